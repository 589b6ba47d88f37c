/*
 * Drives the score-exchange confirm screen: it loads the order preview, re-prices it when the pay
 * type or address changes, and submits the exchange as a check request followed by an order-create
 * request. The constructor hooks into the host RxActivity's lifecycle stream and the app event
 * bus. The CREATE event reads goodsId from the launch Intent and does the first load. RESUME and
 * PAUSE events drive page tracking. goodsId, address_id, payType and order_no are kept as fields
 * and reused by every later request, so they must be set before the calls that send them.
 */
package com.pelvolin.ui.score.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.EventBusManager;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.orderpay.manager.OrderGoPayHelper;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.score.IView.IScroreExchangeConfirmView;
import com.pelvolin.ui.score.bean.ScoreExchangeConfirmBean;
import com.pelvolin.ui.score.net.ScroeExchangeConfirmNet;
import com.pelvolin.ui.score.ui.ScoreExchangeConfirmActivity;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *兑换确认页Presenter
 */
public class ScoreExchangeConfirmPresenter {
    /**
     * View contract; getDependType() is cast to RxActivity, Activity or Context throughout, so the
     * host must be all three.
     */
    private IScroreExchangeConfirmView iScroreExchangeConfirmView;
    /**
     * Last preview bean that arrived non-null; a failed reload leaves the previous one in place.
     */
    private ScoreExchangeConfirmBean mDetailBean;

    /**
     * Set only on ActivityEvent.CREATE, so any request sent before that event carries a null
     * goodsId.
     */
    private String goodsId;
    /**
     * Written only through setAddress_id; changePayType and doLoadData take their own address
     * argument and never store it here.
     */
    private String address_id;
    /**
     * Null until setPayType accepts a value; sent unchanged to all three requests.
     */
    private String payType;
    /**
     * Null until an order is created; used as the label for page tracking, pay-type clicks and the
     * pay statistic.
     */
    private String order_no;
    private String page_name = "page_exchange_pay";
    /**
     * Stamped by clickGoPayButton and read later by goPayStatist as the start of the go-pay event.
     */
    private String goPayStarttime;

    /**
     * The three subscriptions must be made here, before the CREATE event, because init and the
     * first load run only from that event.
     */
    public ScoreExchangeConfirmPresenter(IScroreExchangeConfirmView iScroreExchangeConfirmView) {
        this.iScroreExchangeConfirmView = iScroreExchangeConfirmView;

        //添加生命周期监控-进行 数据统计
        doDataCollectOnActivityLifeCycle();
        //添加生命周期监控
        doOnActivityLifeCycle();
        //获取刷新事件
        initRefreshListener();
    }

    /**
     * "-1" is ignored and leaves the previous pay type in place, so the next request still sends
     * the old value.
     */
    public void setPayType(String payType) {
        if (!payType.equals("-1")) {
            this.payType = payType;
        }

    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    /**
     * 启动本页面
     */
    public static void startJPOrderDetailAct(final Context context, final String goodsId) {
        final Intent intent = new Intent(context, ScoreExchangeConfirmActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    public void onBackPressed() {
        iScroreExchangeConfirmView.getDependType().finish();
    }

    private void init(final Intent intent) {

        initParms(intent);
    }

    private void initParms(final Intent intent) {
        goodsId = intent.getStringExtra("goodsId");
    }

    /**
     * On CREATE, reads goodsId first and then loads with the loading layer shown; in the other
     * order the first request would go out without goodsId.
     */
    private void doOnActivityLifeCycle() {
        ((RxActivity) iScroreExchangeConfirmView.getDependType()).lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(final ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    init(((RxActivity) iScroreExchangeConfirmView.getDependType()).getIntent());
                    doLoadData(true);
                }
            }
        });

    }

    /**
     * On PAUSE, the page is tracked again, the activity's start/end times are logged, and the page
     * is then closed with a false flag and an empty label.
     */
    private void doDataCollectOnActivityLifeCycle() {
        ((RxActivity) iScroreExchangeConfirmView.getDependType()).lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(final ActivityEvent event) {
                if (event.equals(ActivityEvent.RESUME)) {
                    PageTrackManager.getInstance().trackPage(true, page_name, order_no);

                } else if (event.equals(ActivityEvent.PAUSE)) {
                    PageTrackManager.getInstance().trackPage(true, page_name, order_no);
                    StatistFacade.logEventWithData(((RxActivity) iScroreExchangeConfirmView.getDependType()).starttime, ((RxActivity) iScroreExchangeConfirmView.getDependType()).endtime, "");
                    PageTrackManager.getInstance().trackPage(false, page_name, "");
                }
            }
        });
    }

    /**
     * 支付方式切换
     */
    public void changePayType(String payType, boolean isReload,String address_id) {
        setPayType(payType);

        if(isReload){
            doLoadData(true,address_id);
        }

        if (payType.equals("7")) {
            StatistFacade.logEventWithLabel("click_exchange_pay_weixin", order_no);
        } else if (payType.equals("6")) {
            StatistFacade.logEventWithLabel("click_exchange_pay_alipay", order_no);
        }
    }

    /**
     * 获取数据
     */
    public void doLoadData(final boolean isShowLoading) {
        doLoadData(isShowLoading,"");
    }
    /**
     * Layer 0 is set before the request and layer 1 after each response. An HTTP failure shows a
     * network toast and stops there. Code "1000" with a data bean fills the view. "1000" with no
     * bean switches to layer 3. Any other code only toasts the server message.
     */
    public void doLoadData(final boolean isShowLoading,String address_id) {
        if (isShowLoading) {
            iScroreExchangeConfirmView.setNowContentViewLayer(0);
        }

        ScroeExchangeConfirmNet.getExchangeConfirmNet(address_id,goodsId,payType)
                .compose(RxTransformers.applyLayoutTransformer(iScroreExchangeConfirmView.getContentLayout(), iScroreExchangeConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iScroreExchangeConfirmView.loadDataEnd();
                        iScroreExchangeConfirmView.setNowContentViewLayer(1);
                        if (LayoutStateHelper.applyLayerForStatus(iScroreExchangeConfirmView.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                            return;
                        }

                        if ("1000".equals(mapBean.getCode())) {
                            ScoreExchangeConfirmBean bean = mapBean.getOfType("data");
                            if (bean != null) {
                                mDetailBean = bean;
                                iScroreExchangeConfirmView.setViewData(mDetailBean);
                            }else{
                                iScroreExchangeConfirmView.setNowContentViewLayer(3);
                            }
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Only String events are handled; "refresh" or "address" triggers a full reload.
     * bindUntilEvent(DESTROY) ends the subscription with the activity, and observeOn keeps
     * doLoadData on the main thread.
     */
    private void initRefreshListener() {
        EventBusManager.getInstance().toObservable()
                .ofType(String.class)
                .compose(((RxActivity) iScroreExchangeConfirmView.getDependType()).<String>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        if(str.equals("refresh") || str.equals("address")){
                            doLoadData(true);
                        }
                    }
                });
    }

    public void clickNoAddress(){
        JPMallDeliverAddressActivity.startDeliverAddressAct(iScroreExchangeConfirmView.getDependType(), 1, false, null,1,9,0);
    }



/**
 * 去付款的处理
 */
    public void clickGoPayButton(){
        if(TextUtils.isEmpty(address_id)){
            ToastUtil.showShortToast("请填写收货地址");
        }else{
            orderCheck();
        }
        goPayStarttime = TimeUtil.getCurrentTimeString();
    }

    /**
     * Runs the pre-order check; only "1000" with a msg_code other than "4" goes on to
     * creatScoreOrder.
     */
    private void orderCheck(){
        // 请网络 下单处理
        iScroreExchangeConfirmView.setNowContentViewLayer(0);
        ScroeExchangeConfirmNet.getOrderCheckmNet(goodsId, address_id, payType,"3")
                .compose(RxTransformers.applyLayoutTransformer(iScroreExchangeConfirmView.getContentLayout(), iScroreExchangeConfirmView.getDependType()))
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iScroreExchangeConfirmView.setNowContentViewLayer(1);
                        if (LayoutStateHelper.applyLayerForStatus(iScroreExchangeConfirmView.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                            return;
                        }

                        if ("1000".equals(mapBean.getCode())) {
                            String msg_code = mapBean.getString("msg_code");
                            // msg_code "4" stops the order. It shows the toast, then a dialog
                            // built from the response's "msg" and "jumpUrl".
                            if("4".equals(msg_code)){
                                ToastUtil.showShortToast(mapBean.getMsg());
                                String msg = mapBean.getString("msg");
                                String jumpUrl = mapBean.getString("jumpUrl");
                                showActivityOverDialog((Activity) iScroreExchangeConfirmView.getDependType(), msg, jumpUrl);
                            }else{
                                creatScoreOrder();

                            }
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            // A non-"1000" code is also passed to the content layout as a state,
                            // together with its message.
                            iScroreExchangeConfirmView.getContentLayout().setState(mapBean.getCode(),mapBean.getMsg());
                        }

                    }
                });
    }

    /**
     *
     * 可配置消息弹窗
     *
     * @param context
     * @param msg
     * @param url     跳转url
     */
    public void showActivityOverDialog(Activity context, String msg, final String url) {
        // Skips the dialog when there is no activity or it is finishing, since it cannot be shown
        // then.
        if (context != null && !context.isFinishing()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            // With no URL the button only dismisses the dialog; with a URL it
                            // opens the link through Controller.openUrl instead.
                            if (TextUtils.isEmpty(url)) {
                                dialogInterface.dismiss();
                            } else {
                                Controller.openUrl(url);
                            }
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 下订单的处理
     */
    private void creatScoreOrder() {
        iScroreExchangeConfirmView.setNowContentViewLayer(0);
        ScroeExchangeConfirmNet.getOrderCreatemNet(UserPrefs.getInstance(iScroreExchangeConfirmView.getDependType()).getUsername(), goodsId, address_id, payType)
                .compose(RxTransformers.applyLayoutTransformer(iScroreExchangeConfirmView.getContentLayout(), iScroreExchangeConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iScroreExchangeConfirmView.setNowContentViewLayer(1);
                        boolean isSuccess = false;
                        if (LayoutStateHelper.applyLayerForStatus(iScroreExchangeConfirmView.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");

                        }  else {
                            if ("1000".equals(mapBean.getCode())) {
                                isSuccess = true;
                                // Stored before the hand-off so the statistic and later page
                                // tracking carry the new order number.
                                order_no = (String) mapBean.get("order_no");
                                SellApiPrefs.getInstance((Context) iScroreExchangeConfirmView.getDependType()).setOrderFlag(2);
                                // The whole response is passed to the pay helper, which reads what
                                // it needs from it.
                                OrderGoPayHelper.creatOrderGoPay(mapBean, (Activity) iScroreExchangeConfirmView.getDependType(), true);

                            } else {
                                // An empty message shows no toast.
                                if (!TextUtils.isEmpty(mapBean.getMsg())) {
                                    ToastUtil.showShortToast(mapBean.getMsg());
                                }
                            }
                        }
                        goPayStatist(isSuccess);
                    }
                });
    }

    /**
     * Sends payResult "1" only after a created order, else "0". The order_no is the current field
     * value, which after a failure may be null or left over from an earlier order.
     */
    private void goPayStatist(boolean isSuccess) {
        String payResult = "0";

        if (isSuccess) {
            payResult = "1";
        }
        StatistFacade.sendEvent("click_exchange_pay", goPayStarttime, TimeUtil.getCurrentTimeString(), order_no, payResult, "", "");
    }


}
