/*
 * Drives the group-buy order confirmation screen. It turns the launching intent's extras into a
 * JSON parameter string, `content`, then loads the confirmation data, checks the goods and creates
 * the order, pushing each result into IOrderConfirmView. `content` goes with the load, check and
 * create requests and is persisted to SellApiPrefs, so a server-supplied value replaces it for
 * later calls. Loading starts when the host activity emits CREATE. A successful load chains into
 * checkGoods unless isCheck was cleared, and checkGoods ends in the view's creatOrder. The flags
 * isOrderCreating and isGoPay report progress to callers, and order_no feeds the page and click
 * statistics.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.base.http.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.iview.IOrderConfirmView;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.base.ib.view.CustomDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 拼团确认订单 主逻辑处理
 */
public class PTOrderConfirmActivityPresenter implements IOrderConfirmActivityPresenter, OrderConfirmPresenterInf {

    private String TAG = PTOrderConfirmActivityPresenter.class.getSimpleName();
    /**
     * Request code passed to the address activity in clickNoAddressView, so the host's activity
     * result for the address pick carries this value.
     */
    public final int REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY = 9;


    IOrderConfirmView iOrderConfirmView;
    JPOrderConfirmBean bean;
    /**
     * Wallet status read only by getPurseAmount; while it is null, no wallet amount is sent with
     * the load request.
     */
    private JPPurseBean purseBean;

    /**
     * Shared singleton that supplies the coupon code and cancel-coupon state to the load and
     * create requests.
     */
    private PTOrderConfirmManager manager;
    /**
     * 页面传递的参数串
     */
    String content;
    /**
     * When true, a successful doLoadData follows up with checkGoods. setCheck(false) suppresses
     * exactly one such check, because every successful load sets this back to true.
     */
    boolean isCheck = true;

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * True from the moment createOrder sends its request until its response arrives.
     */
    boolean isOrderCreating;//正在创单

    /**
     * Set true once the wallet password or risk-control step hands off to the view's creatOrder;
     * callers read and reset it through isGoPay and setGoPay.
     */
    boolean isGoPay = false;//是否走过支付流程

    /**
     * Builds nothing from the intent here; parsing and the first load are deferred to the CREATE
     * lifecycle event subscribed below.
     */
    public PTOrderConfirmActivityPresenter(IOrderConfirmView iOrderConfirmView) {
        this.iOrderConfirmView = iOrderConfirmView;
        manager = PTOrderConfirmManager.getInstance();

        doDataCollectOnActivityLifeCycle();
        doOnActivityLifeCycle();
    }

    private void doDataCollectOnActivityLifeCycle() {
        iOrderConfirmView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.RESUME)) {
                } else {
                    if (activityEvent.equals(ActivityEvent.PAUSE)) {
                    }
                }
            }
        });
    }

    private void doOnActivityLifeCycle() {
        iOrderConfirmView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                // On CREATE, parse the intent extras, then load with the loading layer shown, no
                // address id and the wallet off.
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    init(iOrderConfirmView.getDependType().getIntent());
                    doLoadData(true, "", false);
                }
            }
        });
    }

    final void init(Intent intent) {
        initParms(intent);
    }

    /**
     * Builds content as a flat JSON object of the extras, with each value turned into a string by
     * concatenation. For example, extras {goods_id=12, sku=null} become
     * {"goods_id":"12","sku":"null"}. A JSONException stops the loop, but whatever was put so far
     * is still kept.
     */
    private void initParms(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : bundle.keySet()) {
                    // The "uri_qimi" extra is the one key left out of the request parameters.
                    if (!"uri_qimi".equals(key)) {
                        jsonObject.put(key, "" + bundle.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // content is replaced only when the intent has extras; with no bundle it keeps its
            // earlier value, which starts as null.
            content = jsonObject.toString();
        }
        // Persist only a non-empty content so an empty parse does not overwrite a stored one.
        if (!TextUtils.isEmpty(content)) {
            SellApiPrefs.getInstance(iOrderConfirmView.getDependType()).setContent(content);
        }
        Logger.d("bundle", content);
    }

    /**
     * Requests confirmation data with the address id, payType, content, the wallet amount from
     * getPurseAmount and the coupon state; the cancel-coupon value is sent as its string form.
     * showDialog switches the view to layer 0 first, and every response returns it to layer 1.
     */
    @Override
    public void doLoadData(boolean showDialog, String addId, boolean openPurse) {

        if (showDialog)
            iOrderConfirmView.setNowContentViewLayer(0);
        JPPayManager.requestPTOrderConfirmData(addId, payType, content, getPurseAmount(openPurse), manager.getCouponCode(), manager.getCancelCoupon() + "")
                .compose(RxBaseDataHelper.applyBaseMapBeanData(iOrderConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(final MapBean mapBean) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        iOrderConfirmView.loadDataEnd();
                        // A true result means the HTTP failure was already shown as a toast, so
                        // nothing else runs.
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "\u521b\u5efa\u8ba2\u5355\u5931\u8d25", mapBean.getHttpCode())) {
                            final String msg = mapBean.getMsg();
                            String code = mapBean.getCode();
                            if ("1000".equals(code)) {
                                if (!TextUtils.isEmpty(msg))
                                    JPUtils.getInstance().showShort(msg);
                                bean = (JPOrderConfirmBean) mapBean.get("data");
                                // The server may return a newer content; only a non-empty one
                                // replaces the current value and is persisted, so the following
                                // checkGoods and createOrder requests use it.
                                if (!TextUtils.isEmpty(bean.getContent())) {
                                    content = bean.getContent();
                                    SellApiPrefs.getInstance(iOrderConfirmView.getDependType()).setContent(content);
                                }
                                iOrderConfirmView.setViewData(bean);
                                if (isCheck) {
                                    // Check type "3" with an empty wallet amount, so unless the
                                    // activity-over case (msg_code 4) applies, checkGoods goes
                                    // straight to creatOrder("", "", "").
                                    checkGoods("3", getSelectAddId(), payType, "");
                                }
                                isCheck = true;
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    JPUtils.getInstance().showShort(msg);
                                }
                                // For a non-success code, the code and message go to the content
                                // layout for its failure display.
                                iOrderConfirmView.getContentLayout().setNotSuccessInfo(code, msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void setGoPayBtnEnable(boolean willOpenPurse) {
        iOrderConfirmView.setGoPayBtnEnable(willOpenPurse);
    }

    @Override
    public void setCallBackSwitchLayer(boolean isFirstPage) {

    }

    @Override
    public void scrollToBottom() {
        iOrderConfirmView.scrollToBottom();
    }

    @Override
    public void removeSuspend() {
        iOrderConfirmView.removeSuspend();
    }

    //获取使用的钱包金额
    private String getPurseAmount(boolean openPurse) {
        String purseAmount = "";
        if (openPurse && purseBean != null) {
            if (1000 == purseBean.getStatus()) {
                //可足额使用 传入订单金额
                purseAmount = bean.getReal_price();
            } else if (1003 == purseBean.getStatus()) {
                //部分使用 传入钱包可用金额
                purseAmount = purseBean.getBalance();
            }
        } else {
            purseAmount = "";
        }
        return purseAmount;
    }

    /**
     * Shows the loading layer and asks the server to verify the goods with the current content. On
     * success, msg_code 4 shows the activity-over dialog. Otherwise the flow moves on to the
     * view's creatOrder. If a wallet amount was given and the wallet is open, it first fetches the
     * password info and passes that result as creatOrder's first argument.
     */
    public void checkGoods(String checkType, final String addId, String payType, final String purseAmount) {
        iOrderConfirmView.setNowContentViewLayer(0);
        JPPayManager.requestPTCheckGoods(content, checkType, addId, payType, purseAmount)
                .compose(RxBaseDataHelper.applyBaseMapBeanData(iOrderConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(iOrderConfirmView.getDependType(), iOrderConfirmView.getDependType().getString(R.string.data_error2), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                int msg_code = mapBean.getInt("msg_code");
                                String msg = mapBean.getString("msg");
                                String jumpUrl = mapBean.getString("jumpUrl");
                                List list = (List) mapBean.getOfType("data");
                                if (msg_code == 4) {
                                    showActivityOverDialog(iOrderConfirmView.getDependType(), msg, jumpUrl);
                                } else {
                                    if (!TextUtils.isEmpty(purseAmount) && iOrderConfirmView.isOpenPurse()) {
                                        PayPassWordManager.getInstance().getPasswordInfo(iOrderConfirmView.getDependType().getApplication())
                                                .subscribe(new Action1<String>() {
                                                    @Override
                                                    public void call(String purseMoney) {
                                                        iOrderConfirmView.creatOrder(purseMoney, purseAmount, "");
                                                    }
                                                });
                                    } else {
                                        iOrderConfirmView.creatOrder("", "", "");
                                    }
                                }
                            } else {
                                // A non-success code only shows the server message; the view stays
                                // on layer 1 and no order is started.
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Returns early for a null or finishing activity so no window is attached to it. Touching
     * outside the dialog does not close it. OK dismisses when there is no url; otherwise it opens
     * the url through Controller and leaves the dialog open.
     */
    public void showActivityOverDialog(final Activity activity, String msg, final String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitleVisible(false)
                .setMessage(msg)
                .setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(url)) {
                            dialog.dismiss();
                        } else {
                            Controller.startActivityFromUri(url);
                        }
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the create request with the user name, the order fields, content, bean's isRequire
     * alongside the caller's isRequire, and the manager's coupon code. This reads bean, so
     * doLoadData must have succeeded first. The response clears isOrderCreating, restores layer 1
     * and records order_no before any code check, so the statistics event gets the order number
     * even on failure.
     */
    public void createOrder(String add_id, String product_id, String pay_type, String coupon, final String wallet, final String use_jpcoin, String remark, int activity_id, int isRequire, final String goPayStarttime) {
        isOrderCreating = true;
        iOrderConfirmView.setNowContentViewLayer(0);
        JPPayManager.getPTCreateOrderInfo(UserPrefs.getInstance(AppContextHolder.getContext()).getUserName(), add_id, product_id, pay_type,
                content, coupon, activity_id, wallet, use_jpcoin, bean.getIsRequire(), isRequire, remark, manager.getCouponCode())
                .compose(RxBaseDataHelper.applyBaseMapBeanData(iOrderConfirmView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iOrderConfirmView.setNowContentViewLayer(1);
                        isOrderCreating = false;
                        order_no = mapBean.getString("order_no");
                        String msg = mapBean.getMsg();
                        String code = mapBean.getCode();
                        // Becomes "1" only on the success code and is reported in the click event
                        // below.
                        String isPaidFlag = "0";
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(AppContextHolder.getContext(), "\u521b\u5efa\u8ba2\u5355\u5931\u8d25", mapBean.getHttpCode())) {
                            if ("1000".equals(code)) {//创单成功
                                String is_paid = (String) mapBean.get("is_paid");
                                String mobile = (String) mapBean.get("mobile");
                                // The mobile number arrives encoded and is decoded before it is
                                // handed to the risk-control check.
                                mobile = JPUtils.getInstance().AESDecode(mobile);
                                // is_paid "3" routes through wallet risk control, whose returned
                                // code becomes creatOrder's third argument. Any other value marks
                                // the order flag as 1 and passes the whole response to
                                // OrderGoPayHelper.
                                if ("3".equals(is_paid)) {
                                    // 需经过钱包风控验证
                                    PurseWindControlManager.getInstance().getPurseWindControl(iOrderConfirmView.getDependType(), mobile)
                                            .subscribe(new Action1<String>() {
                                                @Override
                                                public void call(String code) {
                                                    Logger.d("code", code);
                                                    isGoPay = true;
                                                    iOrderConfirmView.creatOrder(wallet, use_jpcoin, code);
                                                }
                                            });
                                } else {
                                    SellApiPrefs.getInstance(iOrderConfirmView.getDependType()).setOrderFlag(1);
                                    OrderGoPayHelper.creatOrderGoPay(mapBean, iOrderConfirmView.getDependType(), true);
                                }
                                isPaidFlag = "1";

                            } else if ("2103".equals(code) || "2104".equals(code)) {
                                // Codes 2103 and 2104 show the message and hide the go-pay button,
                                // so the user cannot retry from this screen.
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                                iOrderConfirmView.setGoPayBtnVisible(View.GONE);
                            } else if ("2004".equals(code)) {
                                // Code 2004 shows the message, fetches the password info and
                                // retries the view's creatOrder with that value as the wallet
                                // argument.
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                                PayPassWordManager.getInstance().getPasswordInfo(AppContextHolder.getContext())
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                isGoPay = true;
                                                iOrderConfirmView.creatOrder(s, use_jpcoin, "");
                                            }
                                        });
                            } else if ("2005".equals(code)) {

                                // Code 2005 shows the message and reloads the confirmation data
                                // with the current address and wallet state, running the goods
                                // check again.
                                JPUtils.getInstance().showShort(mapBean.getMsg());
                                doLoadData(true, getSelectAddId(), isOpenPurse());

                            } else if("41017".equals(code) || "41018".equals(code) || "41019".equals(code)){
                                // Codes 41017 to 41019 scroll the page to the top before showing
                                // the message.
                                iOrderConfirmView.scrollToTop();
                                JPUtils.getInstance().showShort(msg);
                            } else {
                                if (!TextUtils.isEmpty(msg))
                                    JPUtils.getInstance().showShort(msg);
                            }

                        }

                        // The click event fires after every response, whatever the code. It
                        // carries the start time, the current time, order_no, the paid flag and
                        // the countdown string; if the put fails, the extra info is "{}".
                        JSONObject extInfoObj = new JSONObject();
                        try {
                            extInfoObj.put("etime", iOrderConfirmView.getCountDownTimerStr());
                        } catch (JSONException e) {

                        }
                        StatisticAgent.onEvent("click_temai_conpage_gotopay", goPayStarttime, TimeUtil.getInstance().getSystemCurrentTime(), order_no, isPaidFlag, "", extInfoObj.toString());
                    }
                });
    }

    @Override
    public void clickNoAddressView() {
        // Opens the address activity with request code 9 and the cart flag from bean, so a
        // confirmation load must have succeeded.
        JPMallDeliverAddressActivity.startDeliverAddressAct(iOrderConfirmView.getDependType(), 1, false, null, 1, REQUESTCODE_NOADDE_JPORDERDETERMINEACTIVITY, bean.getIsHtCart());
    }

    @Override
    public void setBottomAddTips(JPDeliverInfo addressBean) {
        iOrderConfirmView.setBottomAddTips(addressBean);
    }

    @Override
    public String getAddId(JPDeliverInfo addressBean) {
        // Returns "" when the address is null or its id is empty, so the request never receives
        // null.
        return addressBean != null && !TextUtils.isEmpty(addressBean.getId()) ? addressBean.getId() : "";
    }

    @Override
    public String getSelectAddId() {
        return iOrderConfirmView.getSelectAddId();
    }

    @Override
    public boolean isOpenPurse() {
        return iOrderConfirmView.isOpenPurse();
    }

    public boolean isOrderCreating() {
        return isOrderCreating;
    }

    public boolean isGoPay() {
        return isGoPay;
    }

    public void setGoPay(boolean goPay) {
        isGoPay = goPay;
    }

    /**
     * Shows the leave-page dialog only while the activity is not finishing. Setting it
     * non-cancelable means the back key cannot close it. The negative button posts 1 on the
     * shopping cart bus, dismisses the dialog and finishes the activity; the positive button only
     * dismisses it.
     */
    public void showBackPressDialog() {


        if (!iOrderConfirmView.getDependType().isFinishing()) {
            LayoutInflater inflater = LayoutInflater.from(iOrderConfirmView.getDependType());
            View layout = inflater.inflate(R.layout.order_confirm_back_dialog, null);
            final Dialog dialog = new Dialog(iOrderConfirmView.getDependType(), R.style.MyDialog);
            dialog.setContentView(layout);
            dialog.show();
            dialog.setCancelable(false);
            layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCartManager.getInstance().getRxBus().post(Integer.class, 1);
                    dialog.dismiss();
                    iOrderConfirmView.getDependType().finish();
                }
            });
            layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }


    }

    /**
     * Set from each create response and used for page statistics; it stays null until the first
     * createOrder response.
     */
    String order_no;

    public void onPageStart() {
        JPStatistParams.getInstance().setPageInfo(true, "page_group_orderconfirmation", order_no);
    }

    /**
     * Page info is set active, the page is reported, and then it is marked inactive before
     * performance timing ends. The report needs the active page info, so the three calls must stay
     * in this order.
     */
    public void onPageEnd(String paget, String extInfo) {
        JPStatistParams.getInstance().setPageInfo(true, "page_group_orderconfirmation", order_no);
        StatisticAgent.onPage(paget, extInfo);
        JPStatistParams.getInstance().setPageInfo(false, "page_group_orderconfirmation", order_no);
        PerformanceStatistic.getInstance().pageEnd();
    }

    /**
     * Pay type sent with both the load and the goods-check requests.
     */
    String payType;

    /**
     * Logs the coupon click, then opens the coupon screen with the caller's order parameters and
     * the current content.
     */
    public void clickCouponButton(String jpOrderParamString) {
        StatisticAgent.onEvent("click_use_coupon", "");
        CanUseActivityPresenter.startCouponActivity(iOrderConfirmView.getDependType(), jpOrderParamString, content);
    }

}
