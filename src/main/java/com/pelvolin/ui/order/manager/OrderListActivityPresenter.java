/*
 * Drives the order list screen for a view that supplies the hosting activity, a content layout and
 * display callbacks. The constructor subscribes to the activity lifecycle: on CREATE it reads the
 * intent extras, sets the title and page name, starts listening for refresh events and loads page
 * 1, and on RESUME and PAUSE it reports page statistics. Page loads go through doLoadData, which
 * allows only one list request in flight at a time through mSubscription and routes each reply to
 * the first-page or later-page handler; those handlers update loadPage and orderDataBean. Click
 * handlers open other screens, log events, or send confirm, remind and re-buy requests.
 */
package com.pelvolin.ui.order.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvolin.lib.DebugLog;
import com.pelvolin.lib.PelvolinApp;
import com.base.http.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.delivery.gui.JPDeliveryActivity;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.order.bean.OrderRecommendGoodsBean;
import com.pelvolin.ui.order.gui.OrderListActivity;
import com.pelvolin.ui.order.iView.IOrderListView;
import com.pelvolin.ui.order.net.OrderConfirmDeliveryNet;
import com.pelvolin.ui.order.net.OrderListNet;
import com.pelvolin.ui.order.net.OrderRecommentGoodsNet;
import com.pelvolin.ui.order.net.OrderRemindDeliveryNet;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.personalcenter.manager.UserRefreshRedCountManager;
import com.pelvolin.ui.shoppingcart.manager.CartRefreshHelper;
import com.pelvolin.ui.shoppingcart.net.ReAddShoppingBagNet;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.ControllerUtil;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.Utils;
import com.base.ib.view.CustomDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class OrderListActivityPresenter {
    /**
     * Launch intent; init replaces it, and the CREATE observer passes it to init so its extras
     * reach initParms.
     */
    Intent mIntent;

    /**
     * Read from the "push_noti" extra, default 0; any positive value makes onBackPressed start the
     * main activity.
     */
    private int push_noti;
    /**
     * Read from the "flag" extra, default 0; the value 1 disables swipe-back and makes back
     * navigation call startMainActivity(1).
     */
    private int flag;
    /**
     * Order type sent with every list request; it starts as "0" and stays "0" when the "content"
     * extra is missing or empty, so it is never null when setTitle or getRecommendType read it.
     */
    private String type;
    private String TAG = OrderListActivityPresenter.class.getSimpleName();
    /**
     * A page with fewer items than this is taken as the last one.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Next page number for doLoadMoreData; set to 2 after a full first page and incremented after
     * each full later page, otherwise left as it was.
     */
    private int loadPage;
    /**
     * Bean of the latest reply with code 1000, from page 1 or a later page, so getOrderDataBean
     * returns whichever load finished last.
     */
    private NewOrderDataBean orderDataBean;
    IOrderListView mView;
    /**
     * Handle of the current list request; while it is still subscribed, doLoadData and
     * clickOrderFilterView refuse to start another.
     */
    private Subscription mSubscription;
    /**
     * Read from the "user_flag" extra; when it equals REFRESH_USER_REDCOUNT, leaving the screen
     * posts a red-count change event.
     */
    private String user_flag;
    /**
     * Statistics page name; setTitle changes it by type, and the lifecycle observer reports
     * whatever value it holds at RESUME and PAUSE.
     */
    String page_name = "page_temai_orderlist";
    /**
     * Time filter sent with each list request; changed only through clickOrderFilterView.
     */
    private int period = 1;

    public NewOrderDataBean getOrderDataBean() {
        return orderDataBean;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * No request is made here; the first load waits for the CREATE event reaching the observers
     * registered below, and type is set to "0" so it is usable before initParms runs.
     */
    public OrderListActivityPresenter(IOrderListView mView,Intent intent) {
        type = "0";
        this.mView = mView;
        this.mIntent = intent;
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
    }

    /**
     * The checks are independent: with push_noti above 0 and flag 1, both startMainActivity calls
     * run, then the red-count event is posted if needed and the activity finishes.
     */
    public void onBackPressed() {
        if(push_noti>0){
            ControllerUtil.startMainActivity();
        }
        if (1 == flag) {
            ControllerUtil.startMainActivity(1);
        }

        if (!TextUtils.isEmpty(user_flag) && UserRefreshRedCountManager.REFRESH_USER_REDCOUNT.equals(user_flag)){
            UserRefreshRedCountManager.getInstance().post("UserRedCountChange","UserRedCountChange");
        }

        mView.getDependType().finish();
    }

    /**
     * Order matters: initParms must set type and flag before setTitle and setSwipeBackEnable read
     * them.
     */
    public void init(Intent intent) {
        this.mIntent = intent;
        initParms(mIntent);
        setTitle();
        setIsShowTaoBaoOrder();
        setSwipeBackEnable();
    }

    /**
     * Example: an intent with no extras gives push_noti 0, flag 0, type "0" and a null user_flag.
     */
    private void initParms(Intent intent) {
        push_noti = intent.getIntExtra("push_noti", 0);
        flag = intent.getIntExtra("flag", 0);
        type = intent.getStringExtra("content");
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        user_flag = intent.getStringExtra("user_flag");
    }

    /**
     * Writes the "content" and "flag" extras that initParms reads back, so orderType becomes type.
     */
    public static void startOrderListActivity(Context context, String orderType, int flag) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("content", orderType);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    //region 初始化
    //初始化界面生命周期
    private void doOnActivityLifeCycle() {
        // Only CREATE triggers setup, so init, the refresh listener and the first page-1 load run
        // once per activity creation.
        mView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    init(mIntent);
                    initRefreshListener();
                    doLoadData(1,true);
                }
            }
        });
    }

    //页面数据收集生命周期
    private void doDataCollectOnActivityLifeCycle() {
        mView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // The page name is pushed on RESUME; on PAUSE it is set again, page timing is
                // reported from the activity's start and end times, and the page is then marked as
                // left.
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, "");
                    StatisticAgent.onPage(mView.getDependType().starttime, mView.getDependType().endtime);
                    JPStatistParams.getInstance().setPageInfo(false, page_name, "");
                }
            }
        });
    }

    private void setSwipeBackEnable() {
        if (1 == flag)
            mView.getDependType().setSwipeBackEnable(false);
    }

    /**
     * Any Boolean posted on the bus, true or false, triggers a page-1 reload with the dialog;
     * binding to DESTROY ends the subscription together with the activity.
     */
    final void initRefreshListener() {
        //监听状态刷新
        OrderRefreshManager.getInstance()
                .getmJpEventBus()
                .registerType(Boolean.class)
                .compose(mView.getDependType()
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        doLoadData(1,true);
                    }
                });
    }


    /**
     * Maps type to title and statistics page name: "0", "1", "4" and "10" get their own names,
     * while "5" reuses the general page name; any other type leaves the title unset and page_name
     * unchanged.
     */
    private void setTitle() {
        if ("0".equals(type)) {
            mView.setTitleText("全部订单");
            page_name = "page_temai_orderlist";
        } else if ("1".equals(type)) {
            page_name = "page_temai_orderlist_dfk";
            mView.setTitleText("待付款订单");
        } else if ("4".equals(type)) {
            page_name = "page_temai_orderlist_ysz";
            mView.setTitleText("待收货订单");
        } else if ("10".equals(type)) {
            page_name = "page_temai_orderlist_dfh";
            mView.setTitleText("待发货");
        } else if ("5".equals(type)) {
            page_name = "page_temai_orderlist";
            mView.setTitleText("查看物流");
        }
    }

    /**
     * The extra order entry is shown only when SellUtils reports it enabled for this activity.
     */
    private void setIsShowTaoBaoOrder() {
        if(SellUtils.getInstance().getTaobaoOrderlist(mView.getDependType())){
           mView.setTaobaoView();
        }
    }
    //endregion

    //region 点击事件
    public void clickOrderFilterView(NewOrderDataBean.MenuBean menuItem){
        // The filter change is ignored while a list request is running, so period never changes
        // under an in-flight load, and picking the current period does nothing; otherwise the new
        // value is stored, its text shown and page 1 reloaded.
        StatisticAgent.onEvent("click_temai_orderlist_past", "");
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            DebugLog.log(TAG, "正在加载数据");
        } else if (period!=menuItem.getValue()){
            period = menuItem.getValue();
            mView.setShowOrderFilterInfo(menuItem.getTxt());
            doLoadData(1,true);
        }

    }

    public void clickGoButton(){
        StatisticAgent.onEvent("click_temai_orderlist_today", "");
        ControllerUtil.startMainActivity(1);
        mView.getDependType().finish();
    }

    public void clickTaobaoOrderButton(){
        ControllerUtil.startWebViewActivity("http://h5.m.taobao.com/mlapp/olist.html", 0,false, -1);
        StatisticAgent.onEvent("click_temai_orderlist_taobao", "");
    }

    public void clickSearchDeliveryButton(NewOrderItemBean mCell){
        StatisticAgent.onEvent("click_temai_orderlist_follow", mCell.getInfo().getOrder_no());
        JPDeliveryActivity.startJPDeliveryAct(mView.getDependType(), mCell.getInfo().getOrder_no(), null);
    }

    public void clickGoPayButton(NewOrderItemBean mCell){
        OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType(),mCell.getInfo().getOrder_no(), "");
        StatisticAgent.onEvent("click_temai_orderlist_pay", mCell.getInfo().getOrder_no());
    }

    public void clickRemindDeliveryButton(NewOrderItemBean mCell){
        doRemindDelivery(mCell);
    }

    public void clickReAddShoppingBagButton(NewOrderItemBean mCell){
        StatisticAgent.onEvent("click_temai_orderlist_rebuy", mCell.getInfo().getOrder_no());
        // The order's goods are serialized first; an order with no goods sends an empty string.
        doReAddListToShoppingBag(getAddShoppingBagStringData(mCell));
    }

    public void clickGoCommentButton(String content){
        ControllerUtil.startWebViewActivity(content, 0, false,-1);
    }

    private String getAddShoppingBagStringData(NewOrderItemBean mCell) {
        String shoppingBagData = "";
        // Returns "" for an order without goods, so no JSON array is built.
        if (mCell.getGoods().size() == 0)
            return shoppingBagData;
        JSONArray array = new JSONArray();
        // Each item becomes one object; example: two goods give [{goods_id, sku_id, num},
        // {goods_id, sku_id, num}]. A JSONException on an item skips only that item, because
        // array.put comes after the puts.
        for (int i = 0; i < mCell.getGoods().size(); i++) {
            JSONObject mData = new JSONObject();
            try {
                mData.put("goods_id", mCell.getGoods().get(i).getGoods_id());
                mData.put("sku_id", mCell.getGoods().get(i).getSku_id());
                mData.put("num", mCell.getGoods().get(i).getNum());
                array.put(mData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        shoppingBagData = array.toString();
        return shoppingBagData;
    }


    public void clickRecommendGoods(OrderRecommendGoodsBean goods) {
        Controller.startActivityForUri(goods.getGoods_jump_url());
        StatisticAgent.onBlockEvent(goods.getActivityname(), goods.getServer_jsonstr(), goods.getX_record());
    }

    public void clickGoodsItem(NewOrderItemBean mCell){
         OrderDetailActivityPresenter.startJPOrderDetailAct(mView.getDependType(),mCell.getInfo().getOrder_no(),"");
    }

    public void clickConfirmDeliveryButton(final NewOrderItemBean mCell){
        StatisticAgent.onEvent("click_temai_orderlist_receipt", mCell.getInfo().getOrder_no());
        // The confirm request is sent only from the positive button; cancel and a touch outside
        // the dialog just close it.
        CustomDialog.Builder builder = new CustomDialog.Builder(mView.getDependType());
        builder.setTitleVisible(false).setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.sell_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                doConfirmDelivery(mCell);
                            }

                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        CustomDialog confirdialog = builder.create();
        confirdialog.setCanceledOnTouchOutside(true);
        confirdialog.show();
    }
    //endregion

    //region 网络请求

    private void doReAddListToShoppingBag(String shoppingBagData) {
        // Layer 0 is shown while the request runs and layer 1 once any reply arrives.
        mView.setNowContentViewLayer(0);
        ReAddShoppingBagNet.getReAddShoppingBagNet(shoppingBagData)
                .compose(RxBaseDataHelper.applyBaseMapBeanData(mView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBeen) {
                        mView.setNowContentViewLayer(1);
                        // When the helper does not handle the HTTP code, the server message is
                        // shown; codes 1000 and 2011 also flag the cart for refresh and close this
                        // screen.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mView.getDependType(), "重新购买失败，稍后再试吧", mapBeen.getHttpCode())) {
                            Utils.getInstance().showShort(mapBeen.getMsg(), PelvolinApp.getContext());
                            if ("1000".equals(mapBeen.getCode()) || "2011".equals(mapBeen.getCode())){
                                CartRefreshHelper.setNeedRefresh((true));
                                mView.getDependType().finish();
                            }

                        }
                    }
                });
    }

    final void doConfirmDelivery(final NewOrderItemBean mCell) {
        // Rejects a null cell or an empty order number before any request; getInfo() itself must
        // be non-null.
        if (mCell == null || TextUtils.isEmpty(mCell.getInfo().getOrder_no())) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", PelvolinApp.getContext());
            return;
        }
        mView.setNowContentViewLayer(0);
        OrderConfirmDeliveryNet.getOrderConfirmDeliveryNet(mCell.getInfo().getOrder_no())
                .compose(RxBaseDataHelper.applyBaseMapBeanData(mView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBeen) {
                        mView.setNowContentViewLayer(1);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mView.getDependType(), "数据获取错误，稍后再试吧", mapBeen.getHttpCode())) {
                            // After code 1000 an optional jump URL opens, then page 1 reloads to
                            // show the new order state; that reload is skipped if a list request
                            // is still running.
                            if ("1000".equals(mapBeen.getCode())) {
                                if (!TextUtils.isEmpty(mCell.getJumpUrl())) {
                                    ControllerUtil.startWebViewActivity(mCell.getJumpUrl(), 0, false, -1);
                                }
                                doLoadData(1,true);
                            } else {
                                Utils.getInstance().showShort(mapBeen.getMsg(), PelvolinApp.getContext());
                            }
                        }
                    }
                });

    }


    private void doRemindDelivery(final NewOrderItemBean mCell) {
        if (mCell == null || TextUtils.isEmpty(mCell.getInfo().getOrder_no())) {
            Utils.getInstance().showShort("订单不存在，请稍候重试!", PelvolinApp.getContext());
            return;
        }
        mView.setNowContentViewLayer(0);
        OrderRemindDeliveryNet.getOrderRemindDeliveryNet(mCell.getInfo().getOrder_no())
                .compose(RxBaseDataHelper.applyBaseMapBeanData(mView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBeen) {
                        mView.setNowContentViewLayer(1);
                        // The server message is shown for every reply the HTTP helper does not
                        // handle, whatever its code.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mView.getDependType(), "数据获取错误，稍后再试吧", mapBeen.getHttpCode())) {
                            Utils.getInstance().showShort(mapBeen.getMsg(), PelvolinApp.getContext());
                        }
                    }
                });

    }


    public void doLoadMoreData() {
        // Requests the stored page. The counter advances only when that page loads in full, so
        // after page 1 set loadPage to 2, this requests page 2 and a full result leaves 3.
        doLoadData(loadPage,false);
    }

    /**
     * The parameter loadPage shadows the field, which only the result handlers change. If a
     * request is in flight the call returns at once; for page 1 it still calls loadDataEnd(true)
     * so the page-1 caller gets its end signal.
     */
    public void doLoadData(final int loadPage, boolean isShowDialog) {
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            DebugLog.log(TAG, "正在加载数据");
            if (loadPage == 1)
                mView.loadDataEnd(true);
            return;
        }
        // Only page-1 loads with the dialog switch to layer 0; later pages keep the list visible.
        if (isShowDialog && loadPage == 1)
                mView.setNowContentViewLayer(0);
        mSubscription = OrderListNet.getOrderListNet(loadPage, PAGE_SIZE, type,period)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mView.getContentLayout(),mView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBeen) {
                        // Replies are routed by the requested page, not by the field, so page-1
                        // reloads always go through the first-page handler.
                        if (loadPage == 1)
                            handlerResultFirstPage(mapBeen);
                        else handlerResultNotFirstPage(mapBeen);

                    }
                });

    }

    /**
     * loadDataEnd(true) runs first for every reply. Example: code 1000 with 20 orders shows them
     * and sets loadPage to 2; with 7 orders it calls loadDataEnd(false) and loadPage keeps its old
     * value.
     */
    final void handlerResultFirstPage(MapBean mapBeen) {
        mView.loadDataEnd(true);
        if (HandlerNetBackInfoHelper.getIsHandleHttpCodeToLayout(mView.getContentLayout(), mapBeen.getHttpCode())) {
            Utils.getInstance().showShort("你的网络好像不太给力\n请稍后再试", PelvolinApp.getContext());
        } else if ("1000".equals(mapBeen.getCode())) {
            orderDataBean = (NewOrderDataBean) mapBeen.getOfType("data");
            List<NewOrderItemBean> order_list = orderDataBean.getOrder_list();
            // An empty list keeps the menu header on the empty view and fetches recommendations
            // with the mapped type, e.g. type "10" asks for "2".
            if (HandlerNetBackInfoHelper.isHanderDataEmptyForContentLayout(mView.getContentLayout(), mapBeen.getMsg(), order_list)) {
                mView.setEmptyViewTip(mapBeen.getMsg());
                mView.setEmptyViewHeaderShow(orderDataBean.getMenu());
                doGetRecommentGoodsNet(getRecommendType(type));
            } else {
                mView.addHeadFilterView(orderDataBean.getMenu());
                mView.setNowContentViewLayer(1);
                mView.setViewData(1, order_list, type);

                if (order_list.size() < PAGE_SIZE)
                    mView.loadDataEnd(false);
                else
                    loadPage = 2;
                mView.showNotiView(orderDataBean.getNoticeData());
            }
        }else if ("3004".equals(mapBeen.getCode())) {
            // Code 3004 shows the server message on the empty view and switches to layer 2 without
            // fetching recommendations.
            mView.setEmptyViewTip(mapBeen.getMsg());
            mView.setNowContentViewLayer(2);
        } else {
            // Any other code is handed to the content layout together with its message.
            mView.getContentLayout().setNotSuccessInfo(mapBeen.getCode(), mapBeen.getMsg());
        }
    }

    /**
     * The body runs only when the HTTP helper returns false for the code. Example: loadPage 3 and
     * 20 orders append page 3 and move loadPage to 4; 7 orders or an empty list end paging and
     * leave it at 3.
     */
    final void handlerResultNotFirstPage(MapBean mapBeen) {
        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(PelvolinApp.getContext(), "加载数据失败", mapBeen.getHttpCode())) {
            if ("1000".equals(mapBeen.getCode())) {
                orderDataBean = (NewOrderDataBean) mapBeen.getOfType("data");
                List<NewOrderItemBean> order_list = orderDataBean.getOrder_list();
                if (!Utils.getInstance().isEmpty(order_list)) {
                    mView.setViewData(loadPage, order_list, type);
                    if (order_list.size() < PAGE_SIZE)
                        mView.loadDataEnd(false);
                    else
                        loadPage++;
                } else {
                    mView.loadDataEnd(false);
                }
            } else if("2002".equals(mapBeen.getCode())){
                // Code 2002 ends paging the same way an empty list does.
                mView.loadDataEnd(false);
            } else if("3004".equals(mapBeen.getCode())){
                // Code 3004 and all others only show the message; loadPage is unchanged, so the
                // next load-more asks for the same page again.
                Utils.getInstance().showShort(mapBeen.getMsg(), PelvolinApp.getContext());
            } else {
                Utils.getInstance().showShort(mapBeen.getMsg(), PelvolinApp.getContext());
            }
        }
    }

    //获取推荐商品暂无订单页面
    public void doGetRecommentGoodsNet(String content) {
        // Layer 0 shows during the request and layer 2 after any reply; goods are set only when
        // both helper checks return 1 and the code is 1000.
        mView.setNowContentViewLayer(0);
        OrderRecommentGoodsNet.getRecommentGoodsNetData(content)
                .compose(RxBaseDataHelper.applyMapBeanDataForContentLayout(mView.getContentLayout(), mView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        mView.setNowContentViewLayer(2);
                        if (HandlerNetBackInfoHelper.getHandleHttpCodeToLayou(PelvolinApp.getContext(), mapBean.getHttpCode()) == 1
                                && "1000".equals(mapBean.getCode())) {
                            List<AdapterGoodsBean> goodsList = (List<AdapterGoodsBean>) mapBean.getOfType("goods");
                            if (HandlerNetBackInfoHelper.getHandleDataToLayou(goodsList) == 1) {
                                mView.setRecommendGoods(goodsList);
                            }

                        }
                    }
                });
    }


    /**
     * Button types this list supports; isCheckSupportBtn compares against them by exact,
     * case-sensitive match.
     */
    private String[] supportBtnType = {"reBuy", "confirmDelivery", "h5Jump", "showExpress", "remindDelivery", "toPay"};

    //订单类型
    private String getRecommendType(String content) {
        // Translates the list type to the recommendation type: "0" to "0", "1" to "1", "10" to
        // "2", "4" to "3"; any other value, such as "5", falls back to "0". content must be
        // non-null.
        String result = "0";
        if (content.equals("0")) {
            result = "0";
        } else if (content.equals("1")) {
            result = "1";
        } else if (content.equals("10")) {
            result = "2";
        } else if (content.equals("4")) {
            result = "3";
        }
        return result;
    }


    /**
     * Linear scan over supportBtnType; the parameter shadows the field type. A null or unknown
     * value returns false, e.g. "toPay" gives true and "ToPay" gives false.
     */
    public boolean isCheckSupportBtn(String type) {
        boolean flag = false;
        for (int i = 0; i < supportBtnType.length; i++) {
            if (supportBtnType[i].equals(type)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    //endregion

}
