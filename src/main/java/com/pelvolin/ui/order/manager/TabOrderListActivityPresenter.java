/*
 * Drives one tab of an order list. It pages order data from the server for a status filter taken
 * from the launching Bundle, pushes results and layer changes into an ITabOrderListView, and
 * handles each per-order button such as pay, re-buy, confirm receipt and remind shipping. All list
 * loading goes through doLoadData, which allows one list request at a time and routes page 1 to
 * handlerResultFirstPage and later pages to handlerResultNotFirstPage. The loadPage field carries
 * the next page number between calls. An empty first page falls back to recommended goods and an
 * ad block. RxBus refresh signals, the evaluate_success event and a confirmed receipt all reload
 * page 1.
 */
package com.pelvolin.ui.order.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.EventBusManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.moneybag.request.WindControlHelper;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.bean.OrderRecommendGoodsBean;
import com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity;
import com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity;
import com.pelvolin.ui.order.iView.ITabOrderListView;
import com.pelvolin.ui.order.net.OrderConfirmDeliveryNet;
import com.pelvolin.ui.order.net.OrderDetailPayNet;
import com.pelvolin.ui.order.net.OrderListNet;
import com.pelvolin.ui.order.net.OrderRecommentGoodsNet;
import com.pelvolin.ui.order.net.OrderRemindDeliveryNet;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.paytype.PayResultCallBack;
import com.pelvolin.ui.shoppingcart.api.CartBatchAddApi;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 订单列表的Presenter层
 */
public class TabOrderListActivityPresenter {
    private ITabOrderListView mView;
    private String TAG = "TabOrderListActivityPresenter";
    // 此页面统计头，用于统计
    private String page_name = "page_temai_orderlist";

    // 下一页的页数
    private int loadPage;
    // 页面显示的条数
    private final int PAGE_SIZE = 20;
    // 页面显示的tab对应的订单状态
    private String type = "0";
    /**
     * Period part of the server filter. It is joined with type as "nowPeriod,type" for list
     * requests and as "nowPeriod::type" for page tracking.
     */
    private String nowPeriod = "0";
    /**
     * Holds the data of the latest successful list response, whether from the first page or a
     * later one; each success overwrites it.
     */
    private NewOrderDataBean orderDataBean;

    /**
     * Rebuilt each time a pay request starts, so the callback always refers to the order whose
     * button was tapped.
     */
    private BaseCallback payCallback;
    /**
     * In-flight pay request. A new one starts only when this is null or reports finished, so taps
     * made while a request runs send nothing.
     */
    private MyAsyncTask payTask;

    /**
     * Subscription of the current list request. While it is still subscribed, doLoadData refuses
     * to start another request.
     */
    private Subscription mSubscription;

    /**
     * Starts true and is cleared when any first-page response arrives, whatever its code; isLoad()
     * exposes the flag to callers.
     */
    private boolean isLoad = true;

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * 支持的按钮类型
     */
    private String[] supportBtnType = new String[]{"reBuy", "confirmDelivery", "h5Jump", "showExpress", "remindDelivery", "toPay", "orderComment",
            "applySale", "payOrder"};

    public TabOrderListActivityPresenter(ITabOrderListView rView, Bundle extras) {
        // The view must be assigned before initRefreshListener runs, because that method reads the
        // view's lifecycle host.
        this.mView = rView;

        // A missing orderType ends up as "0" below. nowPeriod gets no such default here.
        type = extras.getString("orderType");
        nowPeriod = extras.getString("nowPeriod");

        if (TextUtils.isEmpty(type)) {
            type = "0";
        }

        // 如果是待评价，则注册事件总线，接收评价完成获取刷新后的待评价列表
        if ("12".equals(type)) {
            LogUtils.logWarning("zhangsan", "注册事件：评价完刷新待评价列表");
            // Only the tab with type "12" registers, so onEvaluateSuccessEvent fires only on that
            // tab.
            EventBus.getDefault().register(TabOrderListActivityPresenter.this);
        }

        // Binds the RxBus refresh stream to the host's lifecycle as soon as the presenter exists.
        initRefreshListener();
    }

    /**
     * type=12时，接受评价完成回传，刷新待评价列表
     */
    @Subscriber(tag = "evaluate_success")
    public void onEvaluateSuccessEvent(MapBean bean) {
        LogUtils.logWarning("zhangsan", "事件：评价完刷新待评价列表");
        // Reloads page 1 with isRefresh false, so the content is not switched to layer 0 before
        // the request.
        doLoadData(1, false);
    }

    /**
     * RxBus接收其他界面传值 通知刷新比订单列表
     */
    private void initRefreshListener() {
        // Any Boolean posted to the RxBus, true or false, triggers a full page-1 refresh. The
        // subscription ends when the host fragment reaches DESTROY.
        EventBusManager.getInstance().getRxBus().toObservable(Boolean.class).compose(mView.getDependType()
                        .<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        doLoadData(1, true);
                    }
                });
    }

    /**
     * 无data数据点击跳转到首页按钮事件
     */
    public void clickGoButton() {
        StatistFacade.logEventWithLabel("click_temai_orderlist_today", "");
        // Switches to main tab index 1 and then closes the current screen, so back does not return
        // to the empty order list.
        UrlUtils.openMainTab(1);
        mView.getDependType().context.finish();
    }

    /**
     * 查看物流的点击事件
     */
    public void clickSearchDeliveryButton(NewOrderItemBean itemData) {
        // The order number serves both as the event label and as the key for the logistics screen.
        StatistFacade.logEventWithLabel("click_temai_orderlist_follow", itemData.getInfo().getOrder_no());
        MultdexExpessPresenter.startMultdexExpressActivity(mView.getDependType().context, itemData.getInfo().getOrder_no(), false);
    }

    /**
     * 待付款按钮的点击事件
     */
    public void clickGoPayButton(NewOrderItemBean itemData) {
        OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType().context, itemData.getInfo().getOrder_no(), "");
        // An isPreSell value of 1 logs the deposit-payment event and any other value logs the
        // ordinary one. Both cases only open the order detail rather than paying here.
        if (itemData.getmServerJsonBean().getIsPreSell() == 1) {
            StatistFacade.logEventWithLabel("click_temai_orderlist_deposit_pay", itemData.getInfo().getOrder_no());
        } else {
            StatistFacade.logEventWithLabel("click_temai_orderlist_pay", itemData.getInfo().getOrder_no());
        }
    }

    /**
     * 催发货点击事件
     */
    public void clickRemindDeliveryButton(NewOrderItemBean itemData) {
        // Validation and the request itself happen in doRemindDelivery.
        doRemindDelivery(itemData);
    }

    /**
     * 重加购按钮事件
     */
    public void clickReAddShoppingBagButton(NewOrderItemBean itemData) {
        // The goods are serialized first. An order without goods sends an empty string to the
        // batch-add request.
        StatistFacade.logEventWithLabel("click_temai_orderlist_rebuy", itemData.getInfo().getOrder_no());
        // 网络请求将得到的数据重新加载到购物车中
        doReAddListToShoppingBag(getAddShoppingBagStringData(itemData));
    }

    /**
     * 待评价按钮点击事件
     */
    public void clickGoCommentButton(int type, NewOrderItemBean itemData) {
        // The same guard and message are used by doConfirmDelivery and doRemindDelivery.
        if (itemData == null || TextUtils.isEmpty(itemData.getInfo().getOrder_no())) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
        } else if (1 == type) {
            // The type parameter shadows the tab field. A value of 1 opens the existing
            // evaluation, and any other value opens the evaluation form.
            EvaluateDetailActivity.startEvaluateDetailAct(mView.getDependType().context, itemData.getInfo().getOrder_no());
        } else {
            EvaluateApplyActivity.startStarAct(mView.getDependType().context, itemData.getInfo().getOrder_no());
        }
    }

    /**
     * H5跳转按钮点击事件
     */
    public void clickH5Button(String jumpUrl) {
        // An empty or null URL is ignored without feedback.
        if (!TextUtils.isEmpty(jumpUrl)) {
            // The check startsWith("http") also matches https, so both open in the web view; any
            // other scheme is resolved by Controller.openUrl.
            if (jumpUrl.startsWith("http")) {
                UrlUtils.openWebView(jumpUrl, 0, false, -1);
            } else {
                Controller.openUrl(jumpUrl);
            }
        }
    }


    /**
     * 将一条订单的商品转换为加购所需的JSON数据
     */
    private String getAddShoppingBagStringData(NewOrderItemBean itemData) {
        String str = "";
        // A two-goods order yields a two-element JSON array of objects with goods_id, sku_id and
        // num. An empty goods list returns "".
        if (itemData.getGoods().size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < itemData.getGoods().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("goods_id", itemData.getGoods().get(i).getGoods_id());
                    jsonObject.put("sku_id", itemData.getGoods().get(i).getSku_id());
                    jsonObject.put("num", itemData.getGoods().get(i).getNum());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // A failing put skips that goods entry, because jsonArray.put is never
                    // reached; the other entries are still added.
                    e.printStackTrace();
                }
            }
            str = jsonArray.toString();
        }

        return str;
    }

    /**
     * 推荐商品点击事件
     */
    public void clickRecommendGoods(OrderRecommendGoodsBean itemData) {
        Controller.openUrl(itemData.getGoods_jump_url());
        // Logs the click with the tracking fields carried by the recommendation item itself.
        StatistFacade.logTimedEventWithTag(itemData.getActivityname(), itemData.getServer_jsonstr(), itemData.getX_record());
    }

    /**
     * 点击整个订单
     */
    public void clickGoodsItem(final NewOrderItemBean item) {
        // An order-level jump URL takes priority; only orders without one open the native order
        // detail.
        if (!TextUtils.isEmpty(item.getInfo().getJumpUrl())) {
            Controller.openUrl(item.getInfo().getJumpUrl());
        } else {
            OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType().context, item.getInfo().getOrder_no(), "");
        }
    }

    public void clickConfirmDeliveryButton(final NewOrderItemBean item) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(mView.getDependType().context);
        // The confirm request is sent only from the positive button, and the click is logged just
        // before it.
        builder.setCancelable(false).setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatistFacade.logEventWithLabel("click_temai_orderlist_receipt", item.getInfo().getOrder_no());
                        doConfirmDelivery(item);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; no request or event is sent.
                        dialog.dismiss();
                    }
                });

        CustomDialog alertDialog = builder.create();
        // Touching outside closes the dialog without confirming receipt.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 重加购购物车
     */
    private void doReAddListToShoppingBag(final String shoppingBagJson) {
        // Layer 0 is shown while the cart request runs, and the response handler restores layer 1.
        mView.setNowContentViewLayer(0);

        // The subscription is bound until the host pauses.
        CartBatchAddApi.addBatch(shoppingBagJson).compose(RxTransformers.<MapBean>bindUntilPause(mView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mView.setNowContentViewLayer(1);
                        // toastOnError returns true for a failing HTTP status after showing the
                        // given toast; nothing else happens in that case.
                        if (!LayoutStateHelper.toastOnError("重新购买失败，稍后再试吧", mapBean.getHttpCode())) {

                            // The server message is shown for every response that passed the HTTP
                            // check, success or not.
                            ToastUtil.showShortToast(mapBean.getMsg());
                            // Codes 1000 and 2011 both count as added. The same JSON is then
                            // parsed into CartManager, the cart opens with every item selected,
                            // and the order list screen finishes.
                            if ("1000".equals(mapBean.getCode()) || "2011".equals(mapBean.getCode())) {
                                CartManager.getInstance().parseGoodsJson(shoppingBagJson);
                                ShoppingCartPresenter.openShoppingCart(true);
                                CartManager.getInstance().setAllSelected(true);
                                mView.getDependType().context.finish();
                            }

                        }
                    }
                });
    }

    /**
     * 确认收货请求
     */
    private void doConfirmDelivery(final NewOrderItemBean item) {
        // An order without a number is refused before any request is sent.
        if (item == null || TextUtils.isEmpty(item.getInfo().getOrder_no())) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
        } else {
            // Layer 0 is shown during the request, and layer 1 is restored on response.
            mView.setNowContentViewLayer(0);
            OrderConfirmDeliveryNet.getOrderConfirmDeliveryNet(item.getInfo().getOrder_no()).compose(RxTransformers
                    .<MapBean>bindUntilPause(mView.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            mView.setNowContentViewLayer(1);
                            if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                if ("1000".equals(mapBean.getCode())) {
                                    // This uses the item-level jump URL, not the info-level one
                                    // that clickGoodsItem reads.
                                    if (!TextUtils.isEmpty(item.getJumpUrl())) {
                                        if (item.getJumpUrl().startsWith("http")) {
                                            UrlUtils.openWebView(item.getJumpUrl(), 0, false, -1);
                                        } else {
                                            Controller.openUrl(item.getJumpUrl());
                                        }
                                    }
                                    // Reloads page 1 as a refresh, so the list shows the order's
                                    // state as the server now reports it.
                                    doLoadData(1, true);
                                } else {
                                    ToastUtil.showShortToast(mapBean.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 催发货
     */
    private void doRemindDelivery(final NewOrderItemBean item) {
        if (item == null || TextUtils.isEmpty(item.getInfo().getOrder_no())) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
        } else {
            mView.setNowContentViewLayer(0);
            OrderRemindDeliveryNet.getOrderRemindDeliveryNet(item.getInfo().getOrder_no()).compose(RxTransformers
                    .<MapBean>bindUntilPause(mView.getDependType()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            mView.setNowContentViewLayer(1);
                            if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                // On success the order detail opens. The server message is toasted
                                // whether or not the code is 1000.
                                if ("1000".equals(mapBean.getCode())) {
                                    OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType().context, item.getInfo().getOrder_no(), "");
                                }
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 加载下一页数据
     */
    public void doLoadMoreData() {
        // Passes the current page. The field advances only once that page has loaded, so the
        // first call after page 1 requests page 2 and a successful response leaves the field at 3.
        doLoadData(loadPage, false);
    }

    /**
     * 网络请求数据
     *
     * @param loadPage  当前要请求的页数
     * @param isRefresh 是否为所有界面刷新
     */
    public void doLoadData(final int loadPage, boolean isRefresh) {
        // A request that is still subscribed blocks a new one, and the call is dropped rather than
        // queued. For page 1, loadDataEnd(true) still stops the view's refresh indicator.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            LogUtils.logDebug(TAG, "正在加载数据");
            if (1 == loadPage) {
                mView.loadDataEnd(true);
            }
            return;
        }

        // 是否为所有界面刷新，
        if (isRefresh && 1 == loadPage) {
            mView.setNowContentViewLayer(0);
        }
        // The filter is sent as nowPeriod + "," + type, for example "0,12" for the evaluation tab
        // with period "0". The page size is fixed at 20, and the request reference is kept in
        // mSubscription for the busy check.
        mSubscription = OrderListNet.getTabOrderListNet(loadPage, PAGE_SIZE, nowPeriod + "," + type).compose(RxTransformers.<MapBean>applyLayoutTransformer(mView.getContentLayout(),
                mView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // This branches on the requested page parameter, which shadows the loadPage field.
                if (1 == loadPage) {
                    // 第一页响应后的操作
                    handlerResultFirstPage(mapBean);
                } else {
                    // 非第一页响应后的操作
                    handlerResultNotFirstPage(mapBean);
                }
            }
        });
    }

    /**
     * 请求第一页数据时，一系列响应后的操作
     */
    private void handlerResultFirstPage(MapBean mapBean) {
        // 停止加载更多和下拉刷新
        mView.loadDataEnd(true);

        // 标记列表界面没有加载
        isLoad = false;
        // 根据网络状态设置页面的层级
        if(LayoutStateHelper.applyLayerForStatus(mView.getContentLayout(), mapBean.getHttpCode())) {
            //弹出网络错误提示
            ToastUtil.showToastRes(R.string.network_error2);
        }else {
            // code为1000表示网络请求成功
            if ("1000".equals(mapBean.getCode())) {
                // The server data replaces the previous bean; the queue, notice and tip fields
                // below are read from it.
                orderDataBean = (NewOrderDataBean) mapBean.getOfType("data");

                List<NewOrderItemBean> itemBeanList = orderDataBean.getOrder_list();
                // 如果没有数据返回则在第二层显示
                if (LayoutStateHelper.showEmptyState(mView.getContentLayout(), mapBean.getMsg(), itemBeanList)) {
                    mView.setEmptyViewTip(mapBean.getMsg());
                    mView.showNotiView(orderDataBean.getNoticeData());
                    // The empty state requests recommended goods and ads for layout 0, both keyed
                    // by the tab type mapped through getRecommendType.
                    doGetRecommentGoodsNet(getRecommendType(type));
                    doGetAdNet(getRecommendType(type), 0);
                } else {
                    //有数据时显示在第一层
                    mView.setNowContentViewLayer(1);
                    // When orders exist, the ad block goes to layout 1 above the list, and page 1
                    // is handed to the view.
                    doGetAdNet(getRecommendType(type), 1);
                    mView.setViewData(1, itemBeanList, type);

                    // 是否有下一页
                    if (0 != orderDataBean.getHas_more_page() && itemBeanList.size() > 2) {
                        loadPage = 2;
                    } else {
                        // 没有更多
                        mView.loadDataEnd(false);
                    }
                    // 排队View的显示
                    if (orderDataBean.queuePop != null) {
                        // A queuePop takes precedence, and the top tip, notice and comment tip are
                        // then not shown.
                        mView.showQueenView(orderDataBean.queuePop);
                    } else {
                        mView.showTopViewTip(orderDataBean.getTop_msg());
                        mView.showNotiView(orderDataBean.getNoticeData());
                        mView.showCommentViewTip(orderDataBean.getShowEvaUrl());
                    }
                }
            } else if ("3004".equals(mapBean.getCode())) {
                // Code 3004 shows the server message on layer 2 without requesting recommendations
                // or ads.
                mView.setEmptyViewTip(mapBean.getMsg());
                mView.setNowContentViewLayer(2);
            } else {
                // 其他错误码
                mView.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
            }
        }
    }

    /**
     * 请求第一业以外页数据时，一系列响应后的操作
     */
    private void handlerResultNotFirstPage(MapBean mapBean) {
        // 错误码弹出网络错误的Toast
        if (LayoutStateHelper.toastOnError("加载数据失败", mapBean.getHttpCode())) {
            // The toast has already been shown. Returning here leaves loadPage unchanged, so the
            // next load-more retries the same page.
            return;
        }
        // 结果码为1000时请求成功
        if ("1000".equals(mapBean.getCode())) {
            // A later page also overwrites orderDataBean, so its has_more flag decides whether
            // paging continues.
            orderDataBean = (NewOrderDataBean) mapBean.getOfType("data");

            List<NewOrderItemBean> itemBeanList = orderDataBean.getOrder_list();

            // An empty later page ends paging without advancing loadPage.
            if (!MiscUtils.isEmpty(itemBeanList)) {
                // The view receives the page field, which has just been advanced past the
                // requested page.
                loadPage++;
                mView.setViewData(loadPage, itemBeanList, type);
                // 是否有下一页
                if (0 == orderDataBean.getHas_more_page()) {
                    // 无更多数据，不显示正在加载更多
                    mView.loadDataEnd(false);
                } else {
                    // 页码保持不变，上面已递增
                    loadPage = loadPage++;
                }
            } else {
                // 没有更多数据
                mView.loadDataEnd(false);
            }
        } else if ("2002".equals(mapBean.getCode())) {
            // 没有更多数据
            mView.loadDataEnd(false);
        } else if ("3004".equals(mapBean.getCode())) {
            // Code 3004 and every other code only toast the message, leaving loadPage unchanged.
            ToastUtil.showShortToast(mapBean.getMsg());
        } else {
            ToastUtil.showShortToast(mapBean.getMsg());
        }
    }

    /**
     * 商品推荐的网络请求
     */
    private void doGetRecommentGoodsNet(String randomType) {
        // Layer 0 is shown during the request, and the response switches to layer 2 even when it
        // fails, so the empty layer is always restored.
        mView.setNowContentViewLayer(0);

        OrderRecommentGoodsNet.getRecommentGoodsNetData(randomType)
                .compose(RxTransformers.<MapBean>applyLayoutTransformer(mView.getContentLayout(),
                        mView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mView.setNowContentViewLayer(2);
                        // The goods list reaches the view only when the HTTP status resolves to
                        // layer 1 and the code is 1000.
                        if (LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), mapBean.getHttpCode()) == 1 && "1000".equals(mapBean.getCode())) {

                            List<JPGoodsBean> itemBeanList = (List<JPGoodsBean>) mapBean.getOfType
                                    ("goods");

                            mView.setRecommendGoods(itemBeanList);
                        }
                    }
                });
    }

    /**
     * 广告位的网络请求
     */
    private void doGetAdNet(String adType, final int whichLayout) {
        // Within this class adType always comes from getRecommendType, so one branch always
        // matches. For example, tab type "10" maps to "2" and then to "fahuo".
        String adUrlType = "";
        if (adType.equals("0")) {
            adUrlType = "dingdan";
        } else if (adType.equals("1")) {
            adUrlType = "fukuan";
        } else if (adType.equals("2")) {
            adUrlType = "fahuo";
        } else if (adType.equals("3")) {
            adUrlType = "shouhuo";
        } else if (adType.equals("12")) {
            adUrlType = "pinjia";
        } else if (adType.equals("13")) {
            adUrlType = "daichengtuan";
        }

        // The layout transformer is applied to this request, as to the list request.
        OrderRecommentGoodsNet.getAdNetData(adUrlType)
                .compose(RxTransformers.<MapBean>applyLayoutTransformer(mView.getContentLayout
                        (), mView
                        .getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The slides list and rate are passed unchanged, together with
                        // whichLayout: 0 for the empty state and 1 for the list.
                        if (LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), mapBean.getHttpCode()) == 1 && "1000".equals(mapBean.getCode())) {
                            List itemBeanList = (List) mapBean.get("slides");
                            double imgRate = mapBean.getDouble("rate");

                            mView.setBlockMultiAd(itemBeanList, imgRate, whichLayout);
                        }
                    }
                });
    }

    /**
     * 将传递的订单类型转换为推荐功能所需的类型
     */
    private String getRecommendType(String type) {
        // Unlisted types such as "5" fall back to "0". Type "10" maps to "2" and type "4" maps to
        // "3", while the others keep their value.
        String randomType = "0";
        if (type.equals("0")) {
            randomType = "0";
        } else if (type.equals("1")) {
            randomType = "1";
        } else if (type.equals("10")) {
            randomType = "2";
        } else if (type.equals("4")) {
            randomType = "3";
        } else if (type.equals("12")) {
            randomType = "12";
        } else if (type.equals("13")) {
            randomType = "13";
        }
        return randomType;
    }

    /**
     * 用于判断按钮类型是否受支持
     *
     * @param type 按钮的类型值
     */
    public boolean isCheckSupportBtn(String type) {
        // Linear scan over the nine supported types; a null or unlisted type returns false.
        boolean isTrue = false;
        for (int i = 0; i < supportBtnType.length; i++) {
            if (supportBtnType[i].equals(type)) {
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }

    /**
     * 申请售后点击事件
     */
    public void clickApplySaleButton(NewOrderItemBean itemData) {
        // Uses the four-argument overload with true, unlike the other order-detail launches in
        // this class.
        OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType().context, itemData.getInfo().getOrder_no(), "", true);
    }

    /**
     * 付款按钮的点击事件
     */
    public void clickPayOrderButton(final NewOrderItemBean itemData, final String payType) {
        // Loading is shown before the busy check, and the callback hides it only on its error
        // paths.
        mView.getContentLayout().showLoading(0);
        if (payTask == null || payTask.isFinish()) {
            // 每次点击重新创建回调，使结果对应本次点击的订单
            payCallback = new BaseCallback() {
                @Override
                public void handleResponse(String url, MapBean mapBean) {
                    // handleCode returning true means the response failed, so loading is hidden
                    // and a fixed error is toasted.
                    if (handleCode()) {
                        mView.getContentLayout().hideLoading(0);
                        ToastUtil.showToast("数据获取错误，稍后再试吧");
                        return;
                    }

                    // 结果码为1000时请求成功
                    if ("1000".equals(mapBean.getCode())) {
                        ZhugeManager.trackEventWithJson(mapBean.getString("zg_event"), mapBean.getString("zg_json"));

                        // A missing is_paid becomes "", which falls through to the payment
                        // selection branch.
                        String isPaid = (String) mapBean.get("is_paid");
                        isPaid = isPaid == null ? "" : isPaid;
                        // The decrypted mobile number is used only by the status-3 verification
                        // step.
                        String mobile = MiscUtils.decrypt((String) mapBean.get("mobile"));

                        // 当支付状态为1时，跳入支付成功的页面
                        if (isPaid.equals("1")) {
                            PayResultPresenter.startJPPayResultActivity(mView.getDependType().context, (String) mapBean.get
                                    ("pay_no"), itemData.getInfo().getOrder_no(), "SUCCESS");
                        }
                        // 当支付状态为2时，跳入支付失败的页面
                        else if (isPaid.equals("2")) {
                            PayResultPresenter.startJPPayResultActivity(mView.getDependType().context, (String) mapBean.get
                                    ("pay_no"), itemData.getInfo().getOrder_no(), "FAIL");
                        } else if ("3".equals(isPaid)) { // 当支付状态为3时，走风控跳转验证
                            // After verification emits, the whole pay request is repeated for the
                            // same order and pay type through this method.
                            WindControlHelper.getInstance().verifyWindControl(mView.getDependType().context, mobile).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    clickPayOrderButton(itemData, payType);
                                }
                            });
                        }
                        // 否则跳转支付方式选择的页面
                        else {
                            // Any other status hands the server data and pay type to
                            // OrderGoPayHelper; its result callback opens the result page with the
                            // values it reports.
                            OrderGoPayHelper.orderGoPay(mapBean, payType, mView.getDependType().context, true, new
                                    PayResultCallBack() {
                                        @Override
                                        public void onCallBack(String pay_no, String order_no, String result) {
                                            PayResultPresenter.startJPPayResultActivity(mView.getDependType().context, pay_no, order_no, result);
                                        }
                                    });
                        }
                    } else {
                        // 不是1000时默认Toast弹出信息
                        mView.getContentLayout().hideLoading(0);
                        ToastUtil.showToast(mapBean.getMsg());
                    }
                }
            };

            payTask = new MyAsyncTask<Void, Void, MapBean>(payCallback) {
                @Override
                protected MapBean doInBackground(Void... params) {
                    // Runs on the background thread of MyAsyncTask for this order and the chosen
                    // pay type. The returned MapBean reaches payCallback.
                    return OrderDetailPayNet.getOrderDetailPayNetData(payType, itemData.getInfo().getOrder_no(), "", "", "", "3");
                }
            }.execute();

        }
    }

    public void onPageStart() {
        // The page-track key joins period and type, for example "0::12".
        PageTrackManager.getInstance().trackPageState(true, page_name, nowPeriod + "::" + type);
    }

    public void onPageEnd(String contextStr, String fragmentName) {
        // Records the page state as true, logs the event with the given context and fragment name,
        // and then records the state as false under the same key.
        PageTrackManager.getInstance().trackPageState(true, page_name, nowPeriod + "::" + type);

        StatistFacade.logEvent(contextStr, fragmentName);

        PageTrackManager.getInstance().trackPageState(false, page_name, nowPeriod + "::" + type);
    }
}
