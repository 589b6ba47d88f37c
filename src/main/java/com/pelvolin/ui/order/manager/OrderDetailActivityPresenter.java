/*
 * Runs an order detail screen through the IOrderDetailView it is given. On the activity's CREATE
 * event it reads the launch intent and asks the server for the order detail, then hands the parsed
 * NewOrderDetailBean to the view. The view's button clicks are turned into screen launches,
 * confirmation dialogs, or cancel, delete, confirm-receipt, remind, re-buy and pay requests. Most
 * requests show the loading layer (0) first and go back to content (1) on reply, and successful
 * changes reload with doLoadData(true). Fields shared across these callbacks hold the last bean,
 * pay type, purse amount and cancel reason, and a private EventBus2 drives a pay countdown.
 */
package com.pelvolin.ui.order.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.notification.LocalNotificationScheduler;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.AppConfig;
import com.base.http.utils.EventBus2;
import com.base.http.EventBusManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UrlUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;
import com.pelvolin.ui.moneybag.request.WindControlHelper;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.evaluate.gui.EvaluateApplyActivity;
import com.pelvolin.ui.order.evaluate.gui.EvaluateDetailActivity;
import com.pelvolin.ui.order.gui.CancelAdapter;
import com.pelvolin.ui.order.gui.OrderDetailActivity;
import com.pelvolin.ui.order.iView.IOrderDetailView;
import com.pelvolin.ui.order.net.OrderCancelNet;
import com.pelvolin.ui.order.net.OrderConfirmDeliveryNet;
import com.pelvolin.ui.order.net.OrderDeleteNet;
import com.pelvolin.ui.order.net.OrderDetailNet;
import com.pelvolin.ui.order.net.OrderDetailPayNet;
import com.pelvolin.ui.order.net.OrderRemindDeliveryNet;
import com.pelvolin.ui.orderpay.manager.HuaweiPaySeTypeManager;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.paytype.PayResultCallBack;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.shoppingcart.api.CartBatchAddApi;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.ui.shoppingcart.price.CountDownFormatter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderDetailActivityPresenter {

    /**
     * Used only as the log tag when the detail screen is started without an order number.
     */
    private static String TAG = OrderDetailActivityPresenter.class.getSimpleName();
    /**
     * Page name sent to PageTrackManager on every RESUME and PAUSE, always together with the
     * current orderNo.
     */
    private String page_name = "page_temai_orderdetails";
    /**
     * orderNo comes from the intent's "order_no" extra, or from "content" when that is empty.
     * payType changes only through setPayType. payMoney starts empty, is rewritten by
     * clickGoPayButton, and is read again when the "jpmoneybag" event arrives.
     */
    private String orderNo, pageFrom, payType, payMoney = "", pursePWD;
    /**
     * Last bean from a successful load with code 1000 and non-null data. It stays null until then,
     * so doLoadData skips the purse amount and the PAUSE statistics send an empty string.
     */
    private NewOrderDetailBean mDetailBean;
    /**
     * Read from the intent. A positive value turns off swipe-back and makes the back button open
     * the home tab before finishing.
     */
    private int push_noti;
    /**
     * The key and value of the cancel reason tapped most recently. They live in fields, so a
     * reason picked in an earlier cancel dialog is still set when a new dialog opens.
     */
    private String cancelKey;
    private String cancelValue;
    /**
     * Button types that make isCheckSupportBtn return true. The match is exact and case-sensitive.
     */
    private String[] supportBtnType = new String[]{"reBuy", "refundBeforeDelivery", "refundAfterDelivery", "refunded", "refundH5", "reissueOrder", "orderComment", "goPay"};
    /**
     * Launch flag from the intent. With 1 or 2, swipe-back is off and back opens main tab 1. With
     * any non-zero value, a successful delete opens main tab 1 instead of finishing.
     */
    private int flag;
    /**
     * When true, every successful load scrolls the view to the bottom.
     */
    private boolean afterSale;
    /**
     * Holds the dialog built most recently by the cancel, reissue-choice or message dialogs. Their
     * click listeners dismiss whatever this field points to at click time.
     */
    private CustomDialog alert = null;
    private IOrderDetailView iOrderDetailView;
    /**
     * Private bus shared with CountDownFormatter. The timer posts TimeState values into it and
     * initCountTimeListener observes them.
     */
    private EventBus2 mJpEventBus;
    /**
     * Created at most once, because checkAndStartCountTime starts a timer only while this is null.
     * It is stopped but never cleared, so later reloads with status "1" do not start a new one.
     */
    private CountDownFormatter mCountDownTimer;
    /**
     * Subscription to the countdown's TimeState stream. It is unsubscribed, together with stopping
     * the timer, when a cancel succeeds or a reload shows a status other than "1".
     */
    private Subscription mSubscription;
    /**
     * Purse amount sent with the first detail request, "0". It is cleared after the first load
     * with code 1000, after which the amount computed in doLoadData is sent. For example, the
     * first request sends "0", and a later request with the purse checked and status 1003 sends
     * the balance.
     */
    private String defualtJpPurse_amount = "0";

    /**
     * The value "-1" is ignored, so picking "more payment" keeps the previous pay type. equals is
     * called on the argument, so a null argument throws NullPointerException.
     */
    public void setPayType(String payType) {
        if (!payType.equals("-1")) {
            this.payType = payType;
        }
    }


    public String getPayType() {
        return payType;
    }

    /**
     * Only registers listeners. Intent parsing and the first load happen in the CREATE handler,
     * and both lifecycle subscriptions and the refresh listener read the view supplied here.
     */
    public OrderDetailActivityPresenter(IOrderDetailView iOrderDetailView) {
        this.iOrderDetailView = iOrderDetailView;
        mJpEventBus = new EventBus2();
        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
        initRefreshListener();
    }

    /**
     * 启动订单详情页
     */
    public static void startJPOrderDetailAct(Context context, String order_no, String pageFrom) {
        // Starts with no push flag, flag 0 and afterSale false.
        startJPOrderDetailAct(context, order_no, 0, pageFrom, 0, false);

    }

    public static void startJPOrderDetailAct(Context context, String order_no, String pageFrom, boolean afterSale) {
        // Same as the overload above, except that afterSale is passed through so the loaded page
        // scrolls to the bottom.
        startJPOrderDetailAct(context, order_no, 0, pageFrom, 0, afterSale);
    }

    public static void startJPOrderDetailAct(Context context, String order_no, int flag) {
        // Starts with an empty pageFrom, no push flag and afterSale false.
        startJPOrderDetailAct(context, order_no, 0, "", flag, false);
    }

    public static void startJPOrderDetailAct(Context context, String order_no, int push_noti, String pageFrom, int flag, boolean afterSale) {
        // An empty order number only logs the caller's context. The activity is still started.
        if (TextUtils.isEmpty(order_no)) {
            LogUtils.logDebugAlways(OrderDetailActivityPresenter.TAG, context.toString());
        }
        // The base intent already carries order_no and pageFrom. Putting order_no again keeps the
        // same value, and flag and afterSale are added for initParms to read.
        Intent intent = getJPOrderDetailActIntent(context, order_no, push_noti, pageFrom);
        intent.putExtra("order_no", order_no);
        intent.putExtra("flag", flag);
        intent.putExtra("afterSale", afterSale);
        // CLEAR_TOP lets an existing detail activity in the task be brought forward, with those
        // above it removed, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // NEW_TASK lets this be called from a non-Activity Context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the bare launch intent. With push_noti 0 it carries no flags. With any other value,
     * setFlags replaces all flags with NEW_TASK and the intent gets push_noti plus a "source"
     * extra equal to pageFrom.
     */
    public static Intent getJPOrderDetailActIntent(Context context, String order_no, int push_noti, String pageFrom) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_no", order_no);
        intent.putExtra("pageFrom", pageFrom);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", pageFrom);
        }
        return intent;
    }

    public void onBackPressed() {
        // The flag and push checks run independently, so an order opened from a push with flag 1
        // triggers both tab openings before finish.
        if (this.flag == 1 || this.flag == 2) {
            UrlUtils.openMainTab(1);
        }
        if (this.push_noti > 0) {
            UrlUtils.openHomeTab();
        }

        iOrderDetailView.getDependType().finish();
    }

    private void init(Intent intent) {

        // Only parses the intent. Loading starts separately in the CREATE handler.
        initParms(intent);
    }


    private void initParms(Intent intent) {


        //order_no二选一 方便接口调用
        push_noti = intent.getIntExtra("push_noti", 0);

        // A missing or empty "order_no" falls back to "content". If both are missing, orderNo
        // stays null and is sent that way to the detail request.
        if (!TextUtils.isEmpty(intent.getStringExtra("order_no"))) {
            orderNo = intent.getStringExtra("order_no");
        } else {
            orderNo = intent.getStringExtra("content");
        }
        //pageFrom
        pageFrom = intent.getStringExtra("pageFrom");

        flag = intent.getIntExtra("flag", 0);
        afterSale = intent.getBooleanExtra("afterSale", false);
        // These are the same cases in which onBackPressed opens a tab, so swipe-back is turned off
        // for them.
        if (push_noti > 0 || flag == 1 || flag == 2) {
            iOrderDetailView.getDependType().setSwipeBackEnable(false);
        }
    }

    /**
     * 动态写标题
     */
    private void setTitle(@NonNull NewOrderDetailBean newOrderDetailBean) {


        // getExtra() must not be null here. A missing order action or an unlisted btn gives the
        // view an action built from null instead of the server's one.
        NewOrderDetailBean.OrderActionBean mOrderActionBean = newOrderDetailBean.getExtra().getOrderAction();


        if (mOrderActionBean != null) {
            // Only delOrder, cancelOrder and orderShare reach the title. getBtn() must not be
            // null, because equals is called on it.
            if (mOrderActionBean.getBtn().equals("delOrder") || mOrderActionBean.getBtn().equals("cancelOrder") || mOrderActionBean.getBtn().equals("orderShare")) {
                iOrderDetailView.setTitleText(mOrderActionBean);
            } else {
                iOrderDetailView.setTitleText(new NewOrderDetailBean.OrderActionBean(null));
            }
        } else {
            iOrderDetailView.setTitleText(new NewOrderDetailBean.OrderActionBean(null));
        }
    }


    private void doOnActivityLifeCycle() {

        // The subscription is not bound to any lifecycle event and reacts only to CREATE.
        iOrderDetailView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.CREATE)) {

                    // init must run before doLoadData, because the request reads orderNo, pageFrom
                    // and flag-dependent state that init sets.
                    init(iOrderDetailView.getDependType().getIntent());
                    // The activity itself is passed as the Context for the Huawei SE pay setup,
                    // which is done before the first load.
                    HuaweiPaySeTypeManager.initSEPayInfo((Context) iOrderDetailView.getDependType());
                    doLoadData(true);

                }
            }
        });

    }


    private void doDataCollectOnActivityLifeCycle() {

        // Page tracking subscription. RESUME starts a track, and PAUSE ends it after logging the
        // stay with the view's start and end times.
        iOrderDetailView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                    PageTrackManager.getInstance().trackPage(true, page_name, orderNo);
                } else if (activityEvent.equals(ActivityEvent.PAUSE)) {

                    PageTrackManager.getInstance().trackPage(true, page_name, orderNo);

                    // Before the first successful load mDetailBean is null, so an empty string is
                    // logged in place of the server JSON.
                    StatistFacade.logEventWithData(iOrderDetailView.getDependType().starttime, iOrderDetailView.getDependType().endtime, mDetailBean == null ? "" : mDetailBean.getServer_jsonstr().toString());
                    PageTrackManager.getInstance().trackPage(false, page_name, orderNo);
                }
            }
        });

    }


    /**
     * Acts on the title action's btn. getOrderAction() must not be null here, unlike in setTitle.
     * A btn value not listed does nothing.
     */
    public void clickRightButton(NewOrderDetailBean newOrderDetailBean) {
        if (newOrderDetailBean.getExtra().getOrderAction().getBtn().equals("cancelOrder")) {
            // is_jump "0" opens the cancel-reason dialog. Any other value opens the modify-order
            // screen for this order instead.
            if (newOrderDetailBean.getExtra().getOrderAction().getIs_jump().equals("0")) {
                clickCancelOrder(newOrderDetailBean);
            } else {
                ModifyOrderPresenter.startOrderModifyAct(iOrderDetailView.getDependType(), newOrderDetailBean.getInfo().getOrder_no());
            }
        } else if (newOrderDetailBean.getExtra().getOrderAction().getBtn().equals("delOrder")) {
            clickDeleteOrder(newOrderDetailBean);
        } else if (newOrderDetailBean.getExtra().getOrderAction().getBtn().equals("orderShare")) {
            // Shares with an empty order number. The share text falls back to a resource title
            // inside clickToShare.
            clickToShare(newOrderDetailBean.getExtra().getOrderAction().getShare_text(), newOrderDetailBean.getExtra().getOrderAction().getShare_content(), newOrderDetailBean.getExtra().getOrderAction().getShare_image(),
                    newOrderDetailBean.getExtra().getOrderAction().getShare_url(), "");
        }
    }

    /**
     * 物流信息
     */
    public void clickDeliverOrder(NewOrderDetailBean newOrderDetailBean, boolean isMultipackage) {

        // The click is logged before the isJump check, so it is logged even when nothing opens.
        StatistFacade.logEventWithLabel("click_temai_orderdetails_follow", newOrderDetailBean.getInfo().getOrder_no());

        // Only isJump 1 opens the express screen. isMultipackage is passed straight through.
        if (1 == newOrderDetailBean.getExpress().getIsJump()) {
            MultdexExpessPresenter.startMultdexExpressActivity(iOrderDetailView.getDependType(), newOrderDetailBean.getInfo().getOrder_no(), isMultipackage);
        }
    }

    /**
     * 退款去向
     */
    public void clickMoneyBackButton(NewOrderDetailBean orderCenterBean) {

        // Opens the money-trace screen by class name, passing key and value pairs as extras with
        // the order number as "gid".
        Controller.openActivity("com.pelvolin.aftersales.moneytrace.gui.AftersalesWhereMoneyActivity", "type", "2", "boid", "2", "gid", orderCenterBean.getInfo().getOrder_no());
    }


    /**
     * 取消订单
     */

    public void clickCancelOrder(NewOrderDetailBean newOrderDetailBean) {

        // isPreSell 1 logs the deposit-cancel label, and any other value logs the plain cancel
        // label. The dialog is shown in both cases.
        if (newOrderDetailBean.getmServerJsonBean().getIsPreSell() == 1) {
            StatistFacade.logEventWithLabel("click_temai_orderdetails_deposit_cancel", newOrderDetailBean.getInfo().getOrder_no());
        } else {
            StatistFacade.logEventWithLabel("click_temai_orderdetails_cancel", newOrderDetailBean.getInfo().getOrder_no());
        }
        showCancelOrderDialog(newOrderDetailBean);

    }

    /**
     * 删除订单
     */
    public void clickDeleteOrder(NewOrderDetailBean newOrderDetailBean) {
        // The dialog is shown first and the click is logged at once, so the log does not depend on
        // whether the delete is confirmed.
        showDeleteOrderDialog(newOrderDetailBean);
        StatistFacade.logEventWithLabel("click_temai_orderdetails_delorder", newOrderDetailBean.getInfo().getOrder_no());
    }

    /**
     * 重新购买
     */
    public void clickReAddShoppingBagButton(NewOrderDetailBean newOrderDetailBean) {
        // The goods JSON is built before the request. An order with no shop goods sends an empty
        // string.
        doReAddListToShoppingBag(getAddShoppingBagStringData(newOrderDetailBean));
        StatistFacade.logEventWithLabel("click_temai_orderdetails_rebuy", newOrderDetailBean.getInfo().getOrder_no());
    }

    /**
     * 新订单跳转
     */
    public void clickCheckOrderButton(List<NewOrderDetailBean.ReissueOrderItemBean> reissueOrderList) {
        // Exactly one reissue order opens directly. Zero or several go to the chooser dialog, so
        // an empty list shows a dialog with no rows.
        if (reissueOrderList.size() == 1) {
            clickOneCheckOrderButton(reissueOrderList.get(0));
        } else {
            showcheckOrderDialog(reissueOrderList);
        }
    }

    private void clickOneCheckOrderButton(NewOrderDetailBean.ReissueOrderItemBean reissueOrderItem) {
        // The current screen finishes before the new detail starts, so the new order replaces it
        // instead of sitting on top.
        iOrderDetailView.getDependType().finish();
        startJPOrderDetailAct(iOrderDetailView.getDependType(), reissueOrderItem.getOrder_no(), "");
    }

    /**
     * 旧订单跳转
     */
    public void clickCheckOldOrderButton(String oldOrderNo) {
        iOrderDetailView.getDependType().finish();
        // Same replacement as for a reissue order, with an empty pageFrom.
        startJPOrderDetailAct(iOrderDetailView.getDependType(), oldOrderNo, "");
    }

    public void clickShopButton(final String shopUrl) {

        // The shop URL is passed to Controller.openShop unchanged.
        Controller.openShop(shopUrl);
    }

    public void clickCustomerService(NewOrderDetailBean.OperateBean operateBean, final NewOrderDetailBean.GoodsBean goodsBean) {

        // A non-empty jumpUrl takes priority and opens a web view. Otherwise btn "refunded" opens
        // refund info and "refundAfterDelivery" opens the after-sales type screen. Any other btn
        // does nothing.
        if (!TextUtils.isEmpty(operateBean.getJumpUrl())) {
            UrlUtils.openWebView(operateBean.getJumpUrl(), 0, false, 0);

        } else {
            String btn = operateBean.getBtn();
            if ("refunded".equals(btn)) {
                // The goods bean is sent as a fastjson string, along with boid and sgid as a
                // string.
                Controller.openActivity("com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity", "goodsStr", JSON.toJSONString(goodsBean), "boid", goodsBean.getBoid(), "sgid", String.valueOf(goodsBean.getSgid()));
            } else if ("refundAfterDelivery".equals(btn)) {
                final String goodsStr = JSON.toJSONString(goodsBean);
                Controller.openActivity("com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity", "boid", goodsBean.getBoid(), "sgid", String.valueOf(goodsBean.getSgid()), "comParam", operateBean.getComParam(), "goodsStr", goodsStr);
                // Only the after-delivery refund path is logged, labelled with the goods id.
                StatistFacade.logEventWithLabel("click_temai_returngoods", goodsBean.getGoods_id());
            }
        }
    }


    /**
     * 去付款
     */
    public void clickGoPay(final String jumpUrl) {

        // The jump URL is passed to openScheme unchanged. Unlike clickH5Button, "http" URLs are
        // not sent to a web view.
        Controller.openScheme(jumpUrl);


    }

    /**
     * 商品
     */
    public void clickGoodsItem(NewOrderDetailBean.GoodsBean goodsBean) {
        // A null goods bean shows a toast instead of opening the goods page.
        if (goodsBean != null) {
            //Tj 统计
            StatistFacade.logEventWithLabel("click_temai_orderdetails_complex", goodsBean.getGoods_id());//普通商品

            PinTuanUtils.openLink(goodsBean.getGoods_id());
        } else {
            ToastUtil.showShortToast("商品不存在或已下架");
        }
    }

    public void clickGiftGoodsItem(JSONObject giftBean) {
        // optInt gives 0 when "isJump" is missing, so such a gift shows the toast.
        if (giftBean.optInt("isJump") == 1) {
            PinTuanUtils.openLink(giftBean.optString("goods_id"));
        } else {
            ToastUtil.showShortToast("本商品为赠品，没有商品详情哦~");
        }
    }

    /**
     * 问题小助手
     * 需要商统
     */
    public void clickProblemButton(NewOrderDetailBean newOrderDetailBean) {
        // getOrderHelp() must not be null. The click is logged even when the URL is empty.
        if (!TextUtils.isEmpty(newOrderDetailBean.getExtra().getOrderHelp().getJumpUrl())) {
            UrlUtils.openWebView(newOrderDetailBean.getExtra().getOrderHelp().getJumpUrl(), 0, false, -1);
        }
        StatistFacade.logEventWithLabel("click_temai_orderdetails_problem", "");
    }


    /**
     * 查看评论
     */
    public void clickGoCommentButton(NewOrderDetailBean.OperateBean operateBean) {
        // Both screens open with the orderNo from the intent. The statistics label reads
        // mDetailBean, so this needs a loaded bean.
        if (1 == operateBean.getIsCommented()) {//已评价

            EvaluateDetailActivity.startEvaluateDetailAct(iOrderDetailView.getDependType(), orderNo);
        } else {
            EvaluateApplyActivity.startStarAct(iOrderDetailView.getDependType(), orderNo);
        }
        //诸葛埋点
        ZhugeManager.trackEventWithParams("订单评价", ZhugeManager.buildParams(new String[]{"订单号", orderNo}));
        //商统
        StatistFacade.logEventWithLabel("click_temai_orderdetails_judge", mDetailBean.getInfo().getOrder_no());
    }


    public void clickH5Button(NewOrderDetailBean.OperateBean operateBean) {
        // A null bean or empty URL does nothing.
        if (operateBean != null && !TextUtils.isEmpty(operateBean.getJumpUrl())) {
            String jumpUrl = operateBean.getJumpUrl();
            // Any URL starting with "http", including "https", opens in a web view. Any other
            // value is handled as an app scheme.
            if (jumpUrl.startsWith("http")) {
                UrlUtils.openWebView(jumpUrl, 0, false, -1);
            } else {
                Controller.openScheme(jumpUrl);
            }
        }
    }

    //邮费
    public void clickPostageButton(NewOrderDetailBean newOrderDetailBean) {
        // An empty postage URL does nothing. getExtra() must not be null.
        if (!TextUtils.isEmpty(newOrderDetailBean.getExtra().getPostageUrl())) {
            UrlUtils.openWebView(newOrderDetailBean.getExtra().getPostageUrl(), 0, false, -1);
        }
    }

    public void clickConfirmDeliveryButton(final String orderNumber, final NewOrderDetailBean.OperateBean operateBean) {

        // Only the positive button logs and sends the confirm request. Cancel and a touch outside
        // just close the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder((Context) iOrderDetailView.getDependType());
        builder.setTitleVisible(false).setMessage(R.string.sell_confirm_tips).setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StatistFacade.logEventWithLabel("click_temai_orderdetails_receipt", orderNumber);
                doConfirmDelivery(orderNumber, operateBean);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void clickModifyAddressButton() {
        // The address summary joins user, mobile, province/city/area and address with no
        // separators. For example "A", "123", "B" and "C" give "A123BC". This needs mDetailBean
        // loaded and a change-address block.
        AddressPresenter.startOrderDetailModifyAddressAct(iOrderDetailView.getDependType(), mDetailBean.getContact().getUser() + mDetailBean.getContact().getMobile() + mDetailBean.getContact().getPca() + mDetailBean.getContact().getAddress(), mDetailBean.getInfo().getOrder_no(), mDetailBean.getExtra().getChangeAddress().getTips());
    }

    public void clickRemindDeliveryButton(String orderNumber) {
        // Goes straight to the request, without a confirmation dialog.
        doRemindDelivery(orderNumber);
    }


    public void clickCustomServiceButton(final NewOrderDetailBean.ContactCusSerBean contactCusSerBean) {


        // Only the first comma-separated part of entry is used. For example "1,2" dials the
        // service phone. An empty entry splits to a single empty part and is skipped. A null entry
        // throws.
        String[] entryStr = contactCusSerBean.getEntry().split(",");
        if (!TextUtils.isEmpty(entryStr[0])) {

            // "2" opens the bean's jump URL, "1" calls the phone from AppConfig, and "8" opens
            // AppConfig's service link. Other values do nothing.
            if (entryStr[0].equals("2")) {//客服H5

                Controller.openScheme(contactCusSerBean.getJumpUrl());

            } else if (entryStr[0].equals("1")) {//客服电话

                SellUtils.getInstance().startServiceOnlinePhone(iOrderDetailView.getDependType(), AppConfig.getInstance(iOrderDetailView.getDependType()).getServicePhone());
            } else if (entryStr[0].equals("8")) {//IM

                Controller.openScheme(AppConfig.getInstance(iOrderDetailView.getDependType()).getServiceLink());
            }
        }

    }

    /**
     * 相关问题
     */
    public void clickQuestionButton(NewOrderDetailBean newOrderDetailBean) {

        // getOrderRelatedQuestion() must not be null. The click is logged with the order status
        // code even when there is no URL.
        String jumpUrl = newOrderDetailBean.getExtra().getOrderRelatedQuestion().getJumpUrl();
        if (!TextUtils.isEmpty(jumpUrl)) {
            UrlUtils.openWebView(jumpUrl, 0, false, -1);
        }
        StatistFacade.logEventWithLabel("click_temai_orderdetails_QA", newOrderDetailBean.getStatus().getCode());
    }


    /**
     * 查询物流
     */
    public void clickSearchDeliveryButton(NewOrderDetailBean newOrderDetailBean) {


        MultdexExpessPresenter.startMultdexExpressActivity(iOrderDetailView.getDependType(), newOrderDetailBean.getInfo().getOrder_no(), false);

    }


    public void clickToShare(String share_text, String share_content, String share_img, String share_url, String orderNo) {

        // An empty share text is replaced by the share_goods_title resource. The image, content
        // and URL are passed as given, with null and 2 for the last two arguments.
        JPShareManager.startShareActivity(share_url, TextUtils.isEmpty(share_text) ? AppEngine.getApplication().getString(R.string.share_goods_title) : share_text, share_content, share_img, null, 2);

    }


    public void clickGoPayButton(final NewOrderDetailBean orderEntity) {
        // The purse checkbox decides the path. With the purse, the amount is set first, and then
        // the user either enters a password or the verification method is fetched. Without the
        // purse, the order is paid right away with the current pay type and the click is logged.
        if (iOrderDetailView.getPayTypeLayout().getMoneyBagItemView().isCheckMoneyBag()) {

            // Status 1003 sends the purse balance. Status 1000 sends the whole pay amount and
            // clears the pay type. Any other status sends an empty amount.
            if (orderEntity.getPay().getJpPurse().getStatus() == 1003) {
                payMoney = orderEntity.getPay().getJpPurse().getBalance();
            } else if (orderEntity.getPay().getJpPurse().getStatus() == 1000) {
                // An empty pay type matches what doLoadData sends for status 1000, where the purse
                // covers the whole amount.
                setPayType("");
                payMoney = orderEntity.getMoneyBean().getPay_amount();
            } else {
                payMoney = "";
            }

            //判断是否设置密码
            if (orderEntity.getPay().getJpPurse().getIsSetPwd() == 1) {
                // isSetPwd 1 asks for the password with payMoney shown. Any other value fetches
                // the verification method first.
                PayPassWordManager.getInstance().getPasswordInfo(iOrderDetailView.getDependType(), payMoney).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Kept in a field as the last entered purse password.
                        pursePWD = s;
                        // Reads the payType field at the moment the password arrives, not at the
                        // moment of the click.
                        doGoPay(payType, orderEntity.getInfo().getOrder_no(), payMoney, s, "");
                    }
                });
            } else {
                doCheckInfoData(payMoney, orderEntity);
            }

        } else {

            doGoPay(payType, orderEntity.getInfo().getOrder_no(), "", "", "");

            // isPreSell 1 logs a deposit payment, 2 a final payment, and any other value a plain
            // payment. This is logged only on the path without the purse.
            if (orderEntity.getmServerJsonBean().getIsPreSell() == 1) {
                StatistFacade.logEventWithLabel("click_temai_orderdetails_deposit_pay", orderEntity.getInfo().getOrder_no());
            } else if (orderEntity.getmServerJsonBean().getIsPreSell() == 2) {
                StatistFacade.logEventWithLabel("click_temai_orderdetails_final_pay", orderEntity.getInfo().getOrder_no());
            } else {
                StatistFacade.logEventWithLabel("click_temai_orderdetails_pay", orderEntity.getInfo().getOrder_no());
            }


        }
    }

    /**
     * 获取钱包支付的校验方式
     */
    private void doCheckInfoData(final String payMoney, final NewOrderDetailBean orderEntity) {

        // Shows the loading layer. The request is bound to the activity lifecycle, so a reply
        // after teardown is dropped.
        iOrderDetailView.setNowContentViewLayer(0);

        CheckInfoRequest.checkInfo("3").compose(RxTransformers.bindLifecycle(iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

                iOrderDetailView.setNowContentViewLayer(1);

                // The reply is handled only when toastOnError returns false for its HTTP code.
                // Otherwise the loading layer is simply removed.
                if (!LayoutStateHelper.toastOnError("获取信息失败", mapBean.getHttpCode())) {

                    if (mapBean.getCode().equals("1000")) {

                        // A missing "data" object or an empty "procedure" shows the same failure
                        // toast as a code other than 1000.
                        JSONObject json = mapBean.popJson().optJSONObject("data");
                        if (json == null || TextUtils.isEmpty(json.optString("procedure"))) {
                            ToastUtil.showShortToast("获取信息失败");
                        } else {
                            //procedure 0:表示密码输入流程，1：表示手机校验流程，2：表示短信验证流程
                            final String procedure = json.optString("procedure");
                            // These locals shadow the fields. The server's paytype is used for
                            // this payment and does not change the payType field.
                            final String payType = json.optString("paytype");
                            final String paySign = json.optString("paysign");

                            // Only procedure "0" pays here. "1" and "2" hand over to phone or SMS
                            // verification with paytype and paysign, and any other value does
                            // nothing.
                            if (procedure.equals("0")) {
                                PayPassWordManager.getInstance().getPasswordInfo(iOrderDetailView.getDependType(), payMoney).subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        doGoPay(payType, orderEntity.getInfo().getOrder_no(), payMoney, s, "");
                                    }
                                });
                            } else if (procedure.equals("1")) {
                                UserVerifyPhoneManager.getInstance().verifyPhoneType20(iOrderDetailView.getDependType(), payType, paySign, true);
                            } else if (procedure.equals("2")) {
                                // The mobile number arrives encrypted and is decrypted by
                                // MiscUtils.decrypt before being passed to SMS verification.
                                UserVerifyCodeManager.getInstance().verifyCodeType20(iOrderDetailView.getDependType(), MiscUtils.decrypt(json.optString("mobile")), payType, paySign, true);
                            }
                        }
                    } else {
                        ToastUtil.showShortToast("获取信息失败");
                    }
                }
            }
        });
    }

    /**
     * 统计支付方式
     */
    public void changePayType(String paymentType, boolean needReLoad) {
        // The pay type is stored first, so a reload uses it. "-1" is not stored but is still
        // logged as more payment. A null paymentType throws at the first equals.
        setPayType(paymentType);
        if (needReLoad) {
            doLoadData(true);
        }
        // "11", "10", "7" and "6" each log their own label. Other values log nothing.
        if (paymentType.equals("11")) {
            StatistFacade.logEventWithLabel("click_temai_orderdetails_unionpay", orderNo);
        } else if (paymentType.equals("10")) {
            StatistFacade.logEventWithLabel("click_temai_orderdetails_peerpay", orderNo);
        } else if (paymentType.equals("7")) {
            StatistFacade.logEventWithLabel("click_temai_orderdetails_weixin", orderNo);
        } else if (paymentType.equals("6")) {
            StatistFacade.logEventWithLabel("click_temai_orderdetails_alipay", orderNo);
        } else if (paymentType.equals("-1")) {//更多支付
            StatistFacade.logEventWithLabel("click_temai_orderdetails_morepay", orderNo);
        }
    }

    /**
     * Sends the payment request with the literal "1" as the last argument. The verification code
     * is empty except on the retry after "3". The reply decides between a result page, a retry, a
     * reload or a toast.
     */
    private void doGoPay(final String pay_type, final String order_no, final String jpPurse_amount, final String purse_code, String verify_code) {

        // The loading layer stays until the reply. The request is bound to the lifecycle, so a
        // reply after destroy is not delivered.
        iOrderDetailView.setNowContentViewLayer(0);

        OrderDetailPayNet.getOrderDetailPayNet(pay_type, order_no, jpPurse_amount, purse_code, verify_code, "1").compose(RxTransformers.bindLifecycle(iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(final MapBean mapBean) {
                iOrderDetailView.setNowContentViewLayer(1);

                if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {


                    if ("1000".equals(mapBean.getCode())) {
                        // On success the server's Zhuge event name and JSON are tracked before
                        // is_paid is read.
                        ZhugeManager.trackEventWithJson(mapBean.getString("zg_event"), mapBean.getString("zg_json"));

                        // A missing is_paid becomes "", which falls through to the third-party pay
                        // launch below.
                        String is_paid = (String) mapBean.get("is_paid");
                        if (is_paid == null) {
                            is_paid = "";
                        }
                        // Decrypted for every successful reply, but used only in the "3" branch.
                        String payPhone = MiscUtils.decrypt((String) mapBean.get("mobile"));
                        // "1" and "2" open the result page with the server's pay_no as SUCCESS or
                        // FAIL. "3" needs extra verification. Any other value launches the payment
                        // SDK flow.
                        if (is_paid.equals("1")) {
                            //跳转到支付结果
                            PayResultPresenter.startJPPayResultActivity(iOrderDetailView.getDependType(), (String) mapBean.get("pay_no"), order_no, "SUCCESS");
                        } else if (is_paid.equals("2")) {
                            //跳转到支付结果
                            PayResultPresenter.startJPPayResultActivity(iOrderDetailView.getDependType(), (String) mapBean.get("pay_no"), order_no, "FAIL");
                        } else if ("3".equals(is_paid)) {
                            // The verification result string becomes the verify_code of the
                            // retried request.
                            WindControlHelper.getInstance().verifyWindControl(iOrderDetailView.getDependType(), payPhone).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    // The retry resends this call's pay type, purse amount and
                                    // password together with the verification code.
                                    doGoPay(pay_type,order_no,jpPurse_amount,purse_code,s);
                                }
                            });

                        }else {
                            // The payment helper gets the whole reply and pay type. Its callback
                            // opens the result page with the status it reports and then finishes
                            // this screen.
                            OrderGoPayHelper.orderGoPay(mapBean, pay_type, iOrderDetailView.getDependType(), true, new PayResultCallBack() {
                                @Override
                                public void onCallBack(String pay_no, String order_no2, String status) {

                                    PayResultPresenter.startJPPayResultActivity(iOrderDetailView.getDependType(), pay_no, order_no2 , status);

                                    iOrderDetailView.getDependType().finish();

                                }

                            });
                        }
                    }
                    else if ("2005".equals(mapBean.getCode()) || "2202".equals(mapBean.getCode()) || "2203".equals(mapBean.getCode()) || "2204".equals(mapBean.getCode()) || "2205".equals(mapBean.getCode())) {
                        // These codes toast the message, post true on the shared bus for order
                        // lists, and reload this order.
                        ToastUtil.showShortToast(mapBean.getMsg());
                        EventBusManager.getInstance().getBus().postValue(Boolean.class, true);
                        doLoadData(true);
                    } else if ("2004".equals(mapBean.getCode())) {
                        //重新获取密码
                        ToastUtil.showShortToast(mapBean.getMsg());
                        // The retry keeps the same purse amount and takes the new password. The
                        // pay type comes from the payType field, not from this call's pay_type.
                        PayPassWordManager.getInstance().getPasswordInfo(iOrderDetailView.getDependType(), jpPurse_amount).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                doGoPay(payType, order_no, jpPurse_amount, s, "");
                            }
                        });
                    }else {

                        // Any other code only shows the server message, and the page stays as it
                        // is.
                        ToastUtil.showShortToast(mapBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 转换重新购买json
     */
    private String getAddShoppingBagStringData(NewOrderDetailBean orderEntity) {
        // Flattens every goods item of every shop into one JSON array of goods_id, sku_id and num.
        // For example, two shops where only the first has goods A with sku x and num 2 give
        // [{"goods_id":"A","sku_id":"x","num":2}]. No shops gives "".
        String shoppingBagString = "";

        if (orderEntity.getShop_goods().size() != 0) {

            JSONArray arrayJson = new JSONArray();

            for (int i = 0; i < orderEntity.getShop_goods().size(); i++) {

                if (orderEntity.getShop_goods().get(i).getGoods().size() != 0) {

                    for (int j = 0; j < orderEntity.getShop_goods().get(i).getGoods().size(); j++) {

                        JSONObject goodsJson = new JSONObject();

                        // A JSONException is only printed. The object is still added, possibly
                        // with some keys missing.
                        try {
                            goodsJson.put("goods_id", orderEntity.getShop_goods().get(i).getGoods().get(j).getGoods_id());
                            goodsJson.put("sku_id", orderEntity.getShop_goods().get(i).getGoods().get(j).getSku_id());
                            goodsJson.put("num", orderEntity.getShop_goods().get(i).getGoods().get(j).getNum());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        arrayJson.put(goodsJson);
                    }
                }

            }
            shoppingBagString = arrayJson.toString();
        }
        return shoppingBagString;
    }

    /**
     * The dialog uses its own layout buttons and hides the builder's. Confirm starts disabled and
     * is enabled by the first tap on a reason. The dialog is kept in alert so both buttons can
     * dismiss it.
     */
    public void showCancelOrderDialog(final NewOrderDetailBean orderEntity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(iOrderDetailView.getDependType());
        View layout = LayoutInflater.from(iOrderDetailView.getDependType()).inflate(R.layout.sell_order_detail_reason_list, null);
        final ListView cancelOderList = (ListView) layout.findViewById(R.id.list);
        Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        TextView cancelTipsView = (TextView) layout.findViewById(R.id.cancelTips);
        // The cancel tips are rendered as HTML, and the view is left unchanged when they are
        // empty.
        if (!TextUtils.isEmpty(orderEntity.getExtra().getCancelTips())) {
            cancelTipsView.setText(Html.fromHtml(orderEntity.getExtra().getCancelTips()));
        }
        final Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        positiveButton.setEnabled(false);
        final CancelAdapter adapter = new CancelAdapter(iOrderDetailView.getDependType(), orderEntity.getExtra().getCancelReasons());
        cancelOderList.setAdapter(adapter);

        cancelOderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is stored in the adapter, and notifyDataSetChanged redraws
                // the rows to show the choice.
                adapter.pos = position;

                adapter.notifyDataSetChanged();

                if (adapter.pos == -1) {
                    ToastUtil.showShortToast("请选择取消理由");
                } else {
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(iOrderDetailView.getDependType().getResources().getColor(R.color.common_app));

                    // The key and value are read from the reason at the tapped position. A null
                    // list or null entry leaves the previous key and value in place.
                    if (orderEntity.getExtra().getCancelReasons() != null && !orderEntity.getExtra().getCancelReasons().isEmpty()) {
                        NewOrderDetailBean.CancelReasonsBean cancelReasonsBean = orderEntity.getExtra().getCancelReasons().get(adapter.pos);
                        if (cancelReasonsBean != null) {
                            cancelKey = cancelReasonsBean.getKey();
                            cancelValue = cancelReasonsBean.getValue();
                        }
                    }
                    // The order id, reason text and key are logged as one JSON label for each tap,
                    // not only at confirm time.
                    JSONObject reasonJson = new JSONObject();

                    try {
                        reasonJson.put("orderid", orderEntity.getInfo().getOrder_no());
                        reasonJson.put("reason", cancelValue);
                        reasonJson.put("key", cancelKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatistFacade.logEventWithLabel("click_temai_orderdetails_cancel_reason", reasonJson.toString());
                }
            }
        });

        builder.setButtonsVisible(false);
        // The title is shown, with 16 passed as its gravity.
        builder.setTitleVisible(true).setTitleGravity(16).setTitle("请选择原因");
        builder.setContentView(layout);
        // alert must be assigned before the listeners below run, because they dismiss through the
        // field.
        alert = builder.build();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm tracks the reason text, sends the cancel with cancelKey, logs, and
                // closes the dialog without waiting for the reply.
                ZhugeManager.trackEventWithParams("取消订单", ZhugeManager.buildParams(new String[]{"订单号", orderEntity.getInfo().getOrder_no(),
                        "取消原因", cancelValue}));
                doCancelOrder(orderEntity.getInfo().getOrder_no(), cancelKey, orderEntity.getPay().getPay_no());
                StatistFacade.logEventWithLabel("click_temai_orderdetails_canorder", orderEntity.getInfo().getOrder_no());
                alert.dismiss();
            }
        });
    }

    /**
     * 取消订单
     */
    private void doCancelOrder(final String order_no, String key, final String payNo) {

        // An empty order number shows a toast and returns before the loading layer is shown.
        if (TextUtils.isEmpty(order_no)) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
            return;
        }

        iOrderDetailView.setNowContentViewLayer(0);

        OrderCancelNet.getOrderCancelNet(order_no, key).compose(RxTransformers.bindLifecycle(iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(final MapBean mapBean) {
                iOrderDetailView.setNowContentViewLayer(1);
                if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {

                    // Code 2107 is handled the same as success. The countdown stops and both local
                    // alarms for this order number are cancelled. The order list and the red count
                    // are told to refresh, and the page reloads.
                    if ("1000".equals(mapBean.getCode()) || "2107".equals(mapBean.getCode())) {
                        // The countdown can only be stopped when both exist, so cancelling an
                        // order with no running countdown skips this.
                        if (mSubscription != null && mCountDownTimer != null) {
                            mSubscription.unsubscribe();
                            mCountDownTimer.stop();
                        }
                        ToastUtil.showShortToast(mapBean.getMsg());
                        // The alarm tags are "TYPE_ORDER" and "TYPE_ORDER_BEFORE", each followed
                        // by the order number. They must match the tags used when the alarms were
                        // scheduled.
                        LocalNotificationScheduler.cancelScheduledAlarm(JpNotificationIntent.getOrderNotification(order_no), "TYPE_ORDER" + order_no);
                        LocalNotificationScheduler.cancelScheduledAlarm(JpNotificationIntent.getOrderNotification(order_no), "TYPE_ORDER_BEFORE" + order_no);
                        //刷新订单列表
                        EventBusManager.getInstance().getBus().postValue(Boolean.class, true);
                        // Posted on the default simple-eventbus with the "RefreshRedCount" tag, so
                        // subscribers to that tag refresh their count.
                        EventBus.getDefault().post("cancelOrder","RefreshRedCount");
                        // Any other code shows the message in a dialog with a single dismiss
                        // button.
                        doLoadData(true);
                    }else jumpDialog(mapBean.getMsg());
                }
            }
        });
    }


    private void jumpDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(iOrderDetailView.getDependType());
        // The message goes into a dialog with no title. This replaces alert, so a later cancel
        // dialog's listeners dismiss whichever dialog was built last.
        builder.setTitleVisible(false).setMessage(msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true);
        alert = builder.build();
        alert.show();
    }

    /**
     * 选择要查看的订单
     */
    private void showcheckOrderDialog(final List<NewOrderDetailBean.ReissueOrderItemBean> reissueOrderList) {

        CustomDialog.Builder builder = new CustomDialog.Builder(iOrderDetailView.getDependType());
        // Builds one row per reissue order: a 40dp text row with the order's button text and 14dp
        // left padding, then a 0.67dp divider. For example, three orders give six child views.
        LinearLayout layout = new LinearLayout(iOrderDetailView.getDependType().getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < reissueOrderList.size(); i++) {

            TextView item = new TextView(iOrderDetailView.getDependType().getApplicationContext());

            item.setTextSize(14);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setText(reissueOrderList.get(i).getBtn_text());

            item.setPadding(MiscUtils.dpToPx(14), 0, 0, 0);

            item.setTextColor(iOrderDetailView.getDependType().getResources().getColor(R.color.common_grey_33));
            item.setBackgroundDrawable(iOrderDetailView.getDependType().getResources().getDrawable(R.drawable.common_white_btn));

            // A final copy of the index lets the click listener open the matching order.
            final int finalI = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chooser is dismissed before the current screen is replaced by the chosen
                    // order.
                    alert.dismiss();
                    clickOneCheckOrderButton(reissueOrderList.get(finalI));
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(40)));
            View line = new View(iOrderDetailView.getDependType().getApplicationContext());
            line.setBackgroundColor(iOrderDetailView.getDependType().getResources().getColor(R.color.common_line));
            layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(0.67f)));
        }

        // Without a title, the rows are the only content, and back closes the dialog.
        builder.setTitleVisible(false).setContentView(layout).setCancelable(true);
        alert = builder.build();
        alert.show();
    }

    public void showDeleteOrderDialog(final NewOrderDetailBean orderEntity) {
        CustomDialog.Builder builder = new CustomDialog.Builder((Context) iOrderDetailView.getDependType());
        // The negative button carries the delete label and runs the delete. The positive button
        // only closes the dialog.
        builder.setTitleVisible(true).setTitle("确定要删除订单?").setMessage(R.string.sell_delete_order_msg).setNegativeButton(R.string.sell_delete_order, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                doDeleteOrder(orderEntity.getInfo().getOrder_no());
            }
        }).setPositiveButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 删除订单
     */
    private void doDeleteOrder(final String order_no) {

        // An empty order number shows a toast and returns before the loading layer is shown.
        if (TextUtils.isEmpty(order_no)) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
            return;
        }

        iOrderDetailView.setNowContentViewLayer(0);

        OrderDeleteNet.getOrderDeleteNet(order_no).compose(RxTransformers.bindLifecycle(iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                iOrderDetailView.setNowContentViewLayer(1);
                if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {

                    // On success the order lists are told to refresh. A non-zero flag opens main
                    // tab 1, otherwise the screen finishes, and the message toasts in both cases.
                    if ("1000".equals(mapBean.getCode())) {
                        //刷新订单列表
                        EventBusManager.getInstance().getBus().postValue(Boolean.class, true);
                        if (flag != 0) {
                            UrlUtils.openMainTab(1);
                        } else {
                            iOrderDetailView.getDependType().finish();
                        }
                        ToastUtil.showShortToast(mapBean.getMsg());

                    } else {

                        ToastUtil.showShortToast(mapBean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Sends the JSON built by getAddShoppingBagStringData. The server message toasts for any code
     * that gets past the HTTP check.
     */
    private void doReAddListToShoppingBag(final String data) {

        iOrderDetailView.setNowContentViewLayer(0);

        CartBatchAddApi.addBatch(data).compose(RxTransformers.bindLifecycle(iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                iOrderDetailView.setNowContentViewLayer(1);
                if (!LayoutStateHelper.toastOnError("重新购买失败，稍后再试吧", mapBean.getHttpCode())) {

                    // Codes 1000 and 2011 both count as success. The cart parses the same JSON,
                    // opens with every item selected, and this screen finishes.
                    if ("1000".equals(mapBean.getCode()) || "2011".equals(mapBean.getCode())) {
                        CartManager.getInstance().parseGoodsJson(data);
                        ShoppingCartPresenter.openShoppingCart(true);
                        CartManager.getInstance().setAllSelected(true);
                        iOrderDetailView.getDependType().finish();
                    }
                    ToastUtil.showShortToast(mapBean.getMsg());
                }
            }
        });

    }

    /**
     * Confirms receipt after the dialog. operateBean must not be null, because its jump URL is
     * read on success.
     */
    private void doConfirmDelivery(final String order_no, final NewOrderDetailBean.OperateBean operateBean) {

        if (TextUtils.isEmpty(order_no)) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
            return;
        }

        iOrderDetailView.setNowContentViewLayer(0);

        OrderConfirmDeliveryNet.getOrderConfirmDeliveryNet(order_no).compose(RxTransformers.bindLifecycle(iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

                iOrderDetailView.setNowContentViewLayer(1);
                if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {

                    // Success opens the operate button's jump URL, as a web view for "http"
                    // prefixes and as a scheme otherwise, and then reloads this order.
                    if ("1000".equals(mapBean.getCode())) {
                        //刷新订单列表
                        EventBusManager.getInstance().getBus().postValue(Boolean.class, true);
                        if (!TextUtils.isEmpty(operateBean.getJumpUrl())) {
                            if (operateBean.getJumpUrl().startsWith("http")) {
                                UrlUtils.openWebView(operateBean.getJumpUrl(), 0, false, -1);
                            } else {
                                Controller.openScheme(operateBean.getJumpUrl());
                            }
                        }
                        doLoadData(true);
                    } else {

                        ToastUtil.showShortToast(mapBean.getMsg());
                    }
                }

            }
        });

    }

    private void doRemindDelivery(final String order_no) {

        // An empty order number shows a toast and returns before the loading layer is shown.
        if (TextUtils.isEmpty(order_no)) {
            ToastUtil.showShortToast("订单不存在，请稍候重试!");
            return;
        }

        iOrderDetailView.setNowContentViewLayer(0);

        OrderRemindDeliveryNet.getOrderRemindDeliveryNet(order_no).compose(RxTransformers.bindLifecycle(iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                iOrderDetailView.setNowContentViewLayer(1);
                if (!LayoutStateHelper.toastOnError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {

                    // Any reply that passes the HTTP check scrolls to the top and toasts the
                    // message, whatever its code.
                    iOrderDetailView.scorllTop();

                    ToastUtil.showShortToast(mapBean.getMsg());
                }
            }
        });


    }

    /**
     * Reads the purse checkbox at call time, so a reload follows the current checkbox state.
     */
    public void doLoadData(final boolean showLoading) {

        boolean isJpMoneyBag = iOrderDetailView.getPayTypeLayout().getMoneyBagItemView().isCheckMoneyBag();

        doLoadData(showLoading, isJpMoneyBag);
    }

    /**
     * Builds the detail request from the pay type, a purse amount and pageFrom. A non-empty
     * defualtJpPurse_amount takes priority over the computed amount. Only a reply with code 1000
     * and data replaces mDetailBean and refreshes the view.
     */
    public void doLoadData(final boolean showLoading, boolean isJpMoneyBag) {
        /**显示正在加载**/
        if (showLoading)
            iOrderDetailView.setNowContentViewLayer(0);

        /** 钱包余额 **/
        String jpPurse_amount = "";

        String pay_type = payType;

        // The purse amount comes from the previous bean. Status 1003 gives the balance. Status
        // 1000 gives the full pay amount with an empty pay type. Other statuses, or no bean yet,
        // give "".
        if (isJpMoneyBag) {//钱包支付

            if (mDetailBean != null) {
                if (mDetailBean.getPay().getJpPurse().getStatus() == 1003) {
                    jpPurse_amount = mDetailBean.getPay().getJpPurse().getBalance();
                } else if (mDetailBean.getPay().getJpPurse().getStatus() == 1000) {//钱包省去支付

                    jpPurse_amount = mDetailBean.getMoneyBean().getPay_amount();
                    pay_type = "";
                }

            }
        }
        // For example, the first request sends "0". Later, with the purse checked and status 1003,
        // it sends the balance, and with the purse unchecked it sends "".
        OrderDetailNet.getOrderDetialNet(orderNo, pay_type, TextUtils.isEmpty(defualtJpPurse_amount) ? jpPurse_amount : defualtJpPurse_amount, pageFrom)
                .compose(RxTransformers.applyLayoutTransformer(iOrderDetailView.getContentLayout(), iOrderDetailView.getDependType())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                iOrderDetailView.loadDataEnd();
                // A failing HTTP status is shown through the content layout's state layer plus a
                // network toast, and the old data stays.
                if (LayoutStateHelper.applyLayerForStatus(iOrderDetailView.getContentLayout(), mapBean.getHttpCode())) {
                    ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                } else {
                    if ("1000".equals(mapBean.getCode())) {
                        // Cleared only on code 1000, so a failed first load retries with "0".
                        defualtJpPurse_amount = "";//用完一次之后，要置空
                        NewOrderDetailBean bean = (NewOrderDetailBean) mapBean.getOfType("data");
                        // A success reply without data shows layer 3 instead of the content.
                        if (bean != null) {
                            iOrderDetailView.setNowContentViewLayer(1);

                            // The bean is stored before the title, view data and countdown use it.
                            // Later purse calculations and click handlers read this stored copy.
                            mDetailBean = bean;
                            // 设置标题样式
                            setTitle(mDetailBean);
                            //设置数据源
                            iOrderDetailView.setViewData(mDetailBean);
                            //判断是否需要开启定时器
                            checkAndStartCountTime(mDetailBean);

                            if (afterSale) {
                                iOrderDetailView.scorllBottom();//滚动到底部
                            }
                        } else {
                            iOrderDetailView.setNowContentViewLayer(3);
                        }
                    } else {
                        // Other codes go to the content layout's error view with the server code
                        // and message.
                        iOrderDetailView.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                    }
                }

            }
        });
    }

    /**
     * 判断是否需要开启定时器
     */

    private void checkAndStartCountTime(NewOrderDetailBean mDetailBean) {


        // Only status "1" can show a pay countdown. Any other status stops a running countdown.
        if (mDetailBean.getStatus().getCode().equals("1")) {

            /** 根据剩余时间判断是否需要开启定时器 **/
            long left = mDetailBean.getInfo().getLeftTime();

            // leftTime is compared in milliseconds, so 3600000 is one hour. For example, 1800000
            // starts a timer ticking every 1000 ms, 7200000 shows a fixed formatted duration, and
            // 0 or less shows nothing.
            if (left > 0 && left <= 3600000L && mCountDownTimer == null) {//在1个小时以内
                //初始化时间监听
                initCountTimeListener();
                mCountDownTimer = new CountDownFormatter(mJpEventBus, left, 1000l);
                mCountDownTimer.start2();
            } else if (left > 0 && left > 3600000L) {//超过1个小时
                iOrderDetailView.setPayTime("去付款");
                iOrderDetailView.setHeaderPayInfo(TimeUtil.formatDuration(left));
            }
        } else {
            if (mSubscription != null && mCountDownTimer != null) {
                mSubscription.unsubscribe();
                mCountDownTimer.stop();
            }
        }

    }

    private void initCountTimeListener() {
        // Bound until DESTROY and delivered on the main thread. Unsubscribing, whether by destroy
        // or cancel, also cancels the timer.
        mSubscription = mJpEventBus.observe(CountDownFormatter.TimeState.class).compose(iOrderDetailView.getDependType().bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                mCountDownTimer.cancel();
            }
        }).subscribe(new Action1<CountDownFormatter.TimeState>() {
            @Override
            public void call(CountDownFormatter.TimeState timeState) {
                // -1 shows "00:00", 0 shows minutes:seconds on the button and header, and 1
                // reloads the order. Other values are ignored.
                switch (timeState.status) {
                    case -1:
                        iOrderDetailView.setPayTime("去付款");
                        iOrderDetailView.setHeaderPayInfo("00:00");
                        break;
                    case 0:
                        // Minutes and seconds are joined as TimeState provides them. Any zero
                        // padding comes from the formatter.
                        iOrderDetailView.setPayTime("去付款(" + timeState.minutes + ":" + timeState.seconds + ")");
                        iOrderDetailView.setHeaderPayInfo(timeState.minutes + ":" + timeState.seconds);
                        break;
                    case 1:
                        // The reload is posted on the window's decor view with a 500 ms delay.
                        iOrderDetailView.getDependType().getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doLoadData(true);
                            }
                        }, 500);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void initRefreshListener() {
        // Listens for String events on the shared bus until DESTROY, on the main thread. "refresh"
        // and "address" reload. "jpmoneybag" asks for the purse password and pays, which needs
        // mDetailBean to be loaded.
        EventBusManager.getInstance().getBus().observe(String.class).compose(iOrderDetailView.getDependType().bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (s.equals("refresh") || s.equals("address")) {
                    doLoadData(true);
                } else if (s.equals("jpmoneybag")) {
                    PayPassWordManager.getInstance().getPasswordInfo(iOrderDetailView.getDependType(), payMoney).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Reads payMoney and payType from the fields as they are when the
                            // password arrives.
                            doGoPay(payType, mDetailBean.getInfo().getOrder_no(), payMoney, s, "");
                        }
                    });

                }
            }
        });

    }

    /**
     * A linear scan over supportBtnType. For example "goPay" returns true and "GoPay" false, and
     * null returns false because equals(null) is false.
     */
    public boolean isCheckSupportBtn(String btnType) {
        boolean isSupportClose = false;
        for (int i = 0; i < supportBtnType.length; i++) {
            if (supportBtnType[i].equals(btnType)) {
                isSupportClose = true;
                break;
            }
        }
        return isSupportClose;
    }


}
