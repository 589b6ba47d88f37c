/*
 * Drives the payment result screen. On the view's CREATE event it reads the pay and order
 * identifiers from the launching intent, falling back to stored preferences, and then synchronises
 * the payment status with the server through one of three request paths chosen by the stored order
 * flag. Responses update shared fields (the last server code, the message and the result bean) and
 * then tell the view which layer and result to show. The repay path submits the order again,
 * passing through wallet password entry, phone or SMS verification, or a third-party pay flow, and
 * each of these ends by running status synchronisation again. The other methods load ads and
 * recommendations, navigate away and finish the activity, and send page statistics.
 */
package com.pelvolin.ui.orderpay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.SlideBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.orderpay.bean.BottomBtn;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.gui.PaymentResultActivity;
import com.pelvolin.ui.orderpay.iview.IPayResultView;
import com.pelvolin.ui.orderpay.paytype.PayResultCallBack;
import com.pelvolin.ui.moneybag.request.WindControlHelper;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.score.net.ScroeExchangeConfirmNet;
import com.pelvolin.ui.score.ui.JPMyGiftListActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class PayResultPresenter {
    /**
     * Per-view preference store that supplies the order flag, the pay type and the fallback
     * identifiers used when the intent lacks them.
     */
    private SellApiPrefs sellApiPrefs;
    // 输入的支付密码
    private String pursePWD;
    // 串单ID
    private String pay_no = "";
    private String order_no;// 大单ID
    /**
     * Replaced in init by the stored pay type, and written back to the store after an immediate
     * pay returns 1000.
     */
    private String payType = "6";// 支付类型（默认6）
    private String info;// 请求所带回来的提示信息
    /**
     * Handle of the running standard status-sync request. The sync and repay paths check that it
     * has finished before starting another request, so the two never overlap.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallback mNewAdsCallback;
    private MyAsyncTask mNewAdsTask;
    private LayoutCallback payResultcallBack;
    private LayoutCallback recommendCallBack;
    private LayoutCallback adCallBack;
    /**
     * Last non-null server code from a sync response. It is passed with info to showPayResult.
     */
    private String mPayCode;
    private CountDownTimer ptCountDownTimer;
    private IPayResultView iPayResultView;
    /**
     * Set only by a standard sync that returns 1000. While it is null, back navigation goes to the
     * order list and the non-presale statistics labels are used.
     */
    private JPPayResultBean mJPPayResultBean;
    /**
     * Switched to the exchange page name when the order flag is 2.
     */
    private String page_name = "page_temai_orderfailed";//增加页面统计需要
    private int gift_status = 0;//增加页面统计需要
    private String goodsInfo;
    /**
     * Holds the code passed by the launching screen, or "SUCCESS" or "FAIL" set after a repay, or
     * the code returned by a third-party pay callback. It becomes "UNKNOWN" when the intent
     * carries none.
     */
    private String client_pay_code = "";

    /**
     * Wallet amount sent with sync requests while it is non-empty. It starts as "0" and is cleared
     * when a standard sync returns 1000 or a group sync returns 2107; after that the view's
     * current amount is sent instead.
     */
    private String defualtJpPurse_amount = "0";//默认支付使用剩余金额

    /**
     * Nothing is read from the intent here. That waits for the CREATE event subscribed to below.
     */
    public PayResultPresenter(IPayResultView iPayResultView) {
        this.iPayResultView = iPayResultView;
        sellApiPrefs = SellApiPrefs.getInstance(this.iPayResultView.getDependType());
        doOnActivityLifeCycle();
    }

    /**
     * 启动支付结果页
     *
     * @param payNo
     * @param orderNo
     */
    public static void startJPPayResultActivity(Context pContext, String payNo, String orderNo, String client_pay_code) {
        // An empty order number is only logged together with the context; the activity still
        // starts.
        if (TextUtils.isEmpty(orderNo)) {
            LogUtils.logDebugAlways(PayResultPresenter.class.getSimpleName(), pContext.toString());
        }
        // The extra keys must match the ones read back in init.
        Intent intent = new Intent(pContext, PaymentResultActivity.class);
        intent.putExtra("pay_no", payNo);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("client_pay_code", client_pay_code);// 第三方支付的返回的状态
        pContext.startActivity(intent);
    }

    /**
     * 页面生命周期
     */
    private void doOnActivityLifeCycle() {
        // Only CREATE is handled, and the order matters. init fills the identifiers and
        // initCallBack builds the callback that the standard sync hands to its request, so both
        // must run before synchronousPay.
        iPayResultView.getDependType().lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                if (activityEvent.equals(ActivityEvent.CREATE)) {
                    init(iPayResultView.getDependType().getIntent());
                    initCallBack();
                    // 初始化华为SE支付信息
                    HuaweiPaySeTypeManager.initSEPayInfo((Context) iPayResultView.getDependType());

                    synchronousPay();
                }
            }
        });
    }

    /**
     * 同步支付状态
     */
    public void synchronousPay() {
        // Flag 0 is the standard order, 1 the group order and 2 the score exchange; any other
        // value starts no request.
        switch (sellApiPrefs.getOrderFlag()) {
            case 0:
                mSynchronousPay();
                break;
            case 1:
                mSynchronousPTPay();
                break;
            case 2:
                mSynchronousScorePay();
                page_name = "page_exchange_orderfailed";
                break;
        }
    }

    /**
     * 获取数据
     *
     * @param intent
     */
    private void init(Intent intent) {
        // Each identifier uses a non-empty intent extra and otherwise the stored value. A stored
        // fallback may itself be empty.
        payType = sellApiPrefs.getPayType();
        if (!TextUtils.isEmpty(intent.getStringExtra("pay_no"))) {
            pay_no = intent.getStringExtra("pay_no");
        } else {
            pay_no = sellApiPrefs.getPay_no();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("order_no"))) {
            order_no = intent.getStringExtra("order_no");
        } else {
            order_no = sellApiPrefs.getOrder_no();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("client_pay_code"))) {
            client_pay_code = intent.getStringExtra("client_pay_code");
        } else {
            // UNKNOWN 无任何　支付标识理由行为
            client_pay_code = "UNKNOWN";
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("goods_info"))) {
            goodsInfo = intent.getStringExtra("goods_info");
        } else {
            goodsInfo = sellApiPrefs.getGoodsInfo();
        }

    }

    /**
     * 同步拼团支付状态
     */
    public void mSynchronousPTPay() {
        // The view goes to layer 0 while the request runs and back to layer 1 when any response
        // arrives, failures included.
        iPayResultView.setNowContentViewLayer(0);
        // The pay type is sent empty when the wallet is open with status 1000, and otherwise it is
        // the view's chosen type. The wallet amount is the default while that is non-empty: the
        // first call sends "0", and after a 2107 response clears it the next call sends the view's
        // amount.
        JPPayManager.requestPTSynchronousPay(sellApiPrefs.getPo_id(), sellApiPrefs.getPi_id(), sellApiPrefs.getContent(),
                pay_no, (iPayResultView.isOpenPurse() && 1000 == iPayResultView.getPurseStatus() ?
                        "" : iPayResultView.getSyPayType()), client_pay_code, order_no, (!TextUtils.isEmpty(defualtJpPurse_amount) ? defualtJpPurse_amount : iPayResultView.getJpPurseAmount()))
                .compose(RxTransformers.<MapBean>bindToLifecycle(iPayResultView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iPayResultView.setNowContentViewLayer(1);

                        // An HTTP-level failure shows the toast and stops before any codes are
                        // read.
                        if (LayoutStateHelper.toastOnError("支付失败", mapBean.getHttpCode())) {
                            return;
                        }

                        mPayCode = mapBean.getCode();
                        info = mapBean.getMsg();
                        // On 1000 the group flow leaves this screen only when a jumpUrl is
                        // present. Without one, nothing more happens.
                        if ("1000".equals(mapBean.getCode())) {
                            String jumpUrl = mapBean.getString("jumpUrl");
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                Controller.startActivityByUrl(jumpUrl);
                                iPayResultView.getDependType().finish();
                            }
                        } else if ("2107".equals(mPayCode)) {
                            defualtJpPurse_amount = "";//清空默认钱包金额
                            iPayResultView.showPayResult(mPayCode, info);
                        } else {
                            ToastUtil.showShortToast(info);
                        }
                    }
                });
    }

    /**
     * 同步积分支付状态
     */
    public void mSynchronousScorePay() {
        iPayResultView.setNowContentViewLayer(0);
        // The score sync sends no wallet fields, only the identifiers, the view's pay type and the
        // client code.
        ScroeExchangeConfirmNet.getMallPayResultNet(pay_no, iPayResultView.getSyPayType(), client_pay_code, order_no)
                .compose(RxTransformers.<MapBean>bindToLifecycle(iPayResultView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        iPayResultView.setNowContentViewLayer(1);

                        if (LayoutStateHelper.toastOnError("支付失败", mapBean.getHttpCode())){
                            return;
                        }

                        // The message and the code overwrite earlier values only when non-empty,
                        // so a blank response keeps the last known ones.
                        if (!TextUtils.isEmpty(mapBean.getMsg())) {
                            info = mapBean.getMsg();
                        }
                        if (!TextUtils.isEmpty(mapBean.getCode())) {
                            mPayCode = mapBean.getCode();
                        }
                        if ("1000".equals(mapBean.getCode())) {
                            iPayResultView.initResultDate((JPPayResultBean) mapBean.getOfType("data"));
                        } else {
                            ToastUtil.showShortToast(info);
                        }
                        // Runs for every response that passed the HTTP check, success or not.
                        iPayResultView.showPayResult(mPayCode, info);
                    }
                });
    }

    /**
     * 同步支付状态
     */
    public void mSynchronousPay() {
        // Returns early while an earlier sync task is unfinished, so repeated triggers don't stack
        // requests.
        if (!MyAsyncTask.isFinish(task)) {
            return;
        }
        iPayResultView.setNowContentViewLayer(0);
        // Refreshes the wallet amounts on the view before its amount is read for the request.
        if (iPayResultView.isOpenPurse() && iPayResultView.getPurseBean() != null) {
            iPayResultView.setPurseAmount();
        }
        // The result arrives in payResultcallBack, which initCallBack must already have built. The
        // returned task is kept for the finish checks and for cancleTask.
        task = JPPayManager.requestSynchronousPay(pay_no, (iPayResultView.isOpenPurse() &&
                1000 == iPayResultView.getPurseStatus() ? "" : iPayResultView.getSyPayType()),
                client_pay_code, order_no, (!TextUtils.isEmpty(defualtJpPurse_amount) ? defualtJpPurse_amount :
                        iPayResultView.getJpPurseAmount()), goodsInfo, payResultcallBack);
    }

    private void initCallBack() {
        // Built once on CREATE and reused by every standard sync.
        payResultcallBack = new LayoutCallback(iPayResultView.getContentLayout()) {

            @Override
            public void handleResponse(String code, MapBean map) {
                iPayResultView.setNowContentViewLayer(1);
                // A null code leaves the previous mPayCode in place.
                if (code != null) {
                    mPayCode = code;
                }
                if (!TextUtils.isEmpty(map.getMsg())) {
                    info = map.getMsg();
                }
                // When handleCode returns true, handling ends before any result is shown.
                if (handleCode()) {
                    return;
                }
                if ("1000".equals(code)) {
                    // The bean is kept for back navigation and statistics. If it is null, tracking
                    // is skipped but the view still receives null.
                    mJPPayResultBean = (JPPayResultBean) map.getOfType("data");
                    if (mJPPayResultBean != null) {
                        ZhugeManager.trackEventWithJson(mJPPayResultBean.getZg_event(), mJPPayResultBean.getZg_json());
                    }
                    iPayResultView.initResultDate(mJPPayResultBean);
                    // After this, later syncs send the view's current wallet amount.
                    defualtJpPurse_amount = "";//清空默认钱包金额
                } else {
                    showMsg();
                }
                // Passes the raw code, which may be null even while mPayCode holds an older one.
                iPayResultView.showPayResult(code, info);
            }

        };
    }



    /**
     * 支付成功页广告
     */
    public void requestSuccessAd() {
        // The callback is recreated on each call. Any code other than 1000 passes null to the
        // view.
        adCallBack = new LayoutCallback(iPayResultView.getContentLayout()) {

            @Override
            public void handleResponse(String code, MapBean map) {
                if (code.equals("1000")) {
                    MultiBlockBean imgAdBean = (MultiBlockBean) map.get("data");
                    iPayResultView.showSuccessAd(imgAdBean);
                } else {
                    iPayResultView.showSuccessAd(null);
                }

            }


        };

        JPPayManager.requestAd(adCallBack);
    }

    /**
     * 重新支付
     */
    public void goPayAgain() {
        // Score exchange orders use their own pay request; every other flag goes through orderPay.
        if (2 == sellApiPrefs.getOrderFlag()) {
            final String syPayType = iPayResultView.getSyPayType();
            ScroeExchangeConfirmNet.getMallPayNet(syPayType, order_no)
                    .compose(RxTransformers.<MapBean>bindToLifecycle(iPayResultView.getDependType()))
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            iPayResultView.setNowContentViewLayer(1);
                            if (LayoutStateHelper.toastOnError("支付失败", mapBean.getHttpCode())){
                                return;
                            }

                            // is_paid "1" or "2" records the outcome in client_pay_code and syncs
                            // again. Any other value starts a third-party payment whose callback
                            // syncs.
                            if ("1000".equals(mapBean.getCode())) {
                                String isPaid = (String) mapBean.get("is_paid");
                                if ("1".equals(isPaid)) {
                                    // 已支付成功
                                    client_pay_code = "SUCCESS";
                                    mSynchronousScorePay();
                                } else if ("2".equals(isPaid)) {
                                    // 未支付，但已失效或失败
                                    client_pay_code = "FAIL";
                                    mSynchronousScorePay();
                                } else {
                                    OrderGoPayHelper.orderGoPay(mapBean, syPayType, (Activity) iPayResultView.getDependType(), false, new PayResultCallBack() {
                                        @Override
                                        public void onCallBack(String payCode, String serverCode, String client_pay_code) {
                                            PayResultPresenter.this.client_pay_code = client_pay_code;
                                            // The flag is read again when the callback fires, to
                                            // pick the sync path.
                                            if (2 == sellApiPrefs.getOrderFlag())
                                                mSynchronousScorePay();
                                            else
                                                mSynchronousPay();
                                        }
                                    });
                                }
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        }
                    });

            // Logged as soon as the request is subscribed, before its result.
            StatistFacade.logEventWithLabel("click_exchange_pay", order_no);

        } else {
            orderPay();
            // The presale label is used only when a result bean exists and its presale value is
            // non-zero.
            if (mJPPayResultBean != null && 0 != mJPPayResultBean.getServerJsonBean().getIsPreSell()) {
                StatistFacade.logEventWithLabel("click_temai_failpay_advance_repay", order_no);
            } else {
                StatistFacade.logEventWithLabel("click_temai_failpay_repay", order_no);
            }

        }

    }

    /**
     * 重新发起订单支付
     */
    private void orderPay() {
        // 钱包开关开启且有钱包信息
        if (iPayResultView.isOpenPurse() && iPayResultView.getPurseBean() != null) {

            // 设置剩余可使用余额和扣除金额
            iPayResultView.setPurseAmount();

            // 支付密码是否设置   isSetPwd:1（已设置） 0（未设置）
            if (iPayResultView.getPurseBean().getIsSetPwd() == 0) {

                // Procedure "0" opens password entry, "1" and "2" hand off to phone or SMS
                // verification with the returned pay type and sign, and any other value does
                // nothing.
                iPayResultView.setNowContentViewLayer(0);
                // 未设置支付密码，先查询需要走的验证流程
                CheckInfoRequest.checkInfo("3")
                        .compose(RxTransformers.<MapBean>bindToLifecycle(iPayResultView.getDependType()))
                        .subscribe(new Action1<MapBean>() {
                            @Override
                            public void call(MapBean mapBean) {
                                iPayResultView.setNowContentViewLayer(1);
                                if (LayoutStateHelper.toastOnError("获取信息失败", mapBean.getHttpCode())){
                                    return;
                                }

                                if (mapBean.getCode().equals("1000")) {
                                    JSONObject json = mapBean.popJson().optJSONObject("data");
                                    if (json != null && !TextUtils.isEmpty(json.optString("procedure"))) {
                                        String procedure = json.optString("procedure");
                                        if (procedure.equals("0")) {
                                            // 设置支付密码
                                            setPassWordDialog();
                                        }
                                        String payType = json.optString("paytype");
                                        String payTypeSign = json.optString("paysign");
                                        // procedure: 1 手机号验证，2 短信验证
                                        if (procedure.equals("1")) {
                                            UserVerifyPhoneManager.getInstance().verifyPhoneType20((Activity) iPayResultView.getDependType(), payType, payTypeSign, true);
                                        } else if (procedure.equals("2")) {
                                            // The mobile number comes encrypted and is decrypted
                                            // before being handed to SMS verification.
                                            String phoneNums = MiscUtils.decrypt(json.optString("mobile"));
                                            UserVerifyCodeManager.getInstance().verifyCodeType20((Activity) iPayResultView.getDependType(), phoneNums, payType, payTypeSign, true);
                                        }
                                    } else {
                                        ToastUtil.showShortToast("获取信息失败");
                                    }
                                } else {
                                    ToastUtil.showShortToast("获取信息失败");
                                }
                            }
                        });
            } else {

                // The password is already set, so password entry opens directly, and its result
                // runs pursePay.
                setPassWordDialog();
            }

        } else {
            // Without a wallet, repay starts only when no task exists or it has finished. It sends
            // an empty wallet amount, safe code and verification code.
            if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
                popPay(pay_no, order_no, iPayResultView.getSyPayType(), "", "", "");
            }

        }
    }

    /**
     * The parameters shadow the fields of the same names, so pay_no, order_no and payType here are
     * the passed values. The content layout shows loading until the response arrives.
     */
    private void popPay(String pay_no, String order_no, String payType, String jpPurseAmount, String safecode, String verifyCode) {

        iPayResultView.getContentLayout().showLoading(0);

        JPPayManager.requestImmediatelyPay(iPayResultView.getDependType(), pay_no, order_no, payType, jpPurseAmount, safecode, verifyCode)
                .compose(RxTransformers.<MapBean>bindToLifecycle(iPayResultView.getDependType()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {


                        iPayResultView.getContentLayout().hideLoading(0);
                        // On 1000, is_paid decides the next step. "1" and "2" record the outcome
                        // and sync again; "3" runs verification and then calls pursePay with the
                        // stored password and the returned code; anything else starts a
                        // third-party payment.
                        if ("1000".equals(map.getCode())) {
                            ZhugeManager.trackEventWithJson(map.getString("zg_event"), map.getString("zg_json"));
                            // 支付标示码
                            sellApiPrefs.setPayType(PayResultPresenter.this.payType);
                            // is_paid 是否已支付(1成功,2失败,3需要验证)
                            String isPaid = (String) map.get("is_paid");
                            String phoneNum = MiscUtils.decrypt((String) map.get("mobile"));


                            if ("1".equals(isPaid)) {
                                // 已支付成功
                                client_pay_code = "SUCCESS";
                                mSynchronousPay();

                            } else if ("2".equals(isPaid)) {
                                // 未支付，但已失效或失败
                                client_pay_code = "FAIL";
                                mSynchronousPay();
                            } else if ("3".equals(isPaid)) {
                                // 验证通过后带验证码重新支付
                                WindControlHelper.getInstance()
                                        .verifyWindControl((Context) iPayResultView.getDependType(), phoneNum)
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String verifyCode) {
                                                pursePay(pursePWD, verifyCode);
                                            }
                                        });
                            } else {
                                OrderGoPayHelper.orderGoPay(map, iPayResultView.getSyPayType(), (Activity) iPayResultView.getDependType(), false, new PayResultCallBack() {
                                    @Override
                                    public void onCallBack(String payCode, String serverCode, String client_pay_code) {
                                        PayResultPresenter.this.client_pay_code = client_pay_code;
                                        if (2 == sellApiPrefs.getOrderFlag())
                                            mSynchronousScorePay();
                                        else
                                            mSynchronousPay();
                                    }

                                });
                            }
                            // The view's countdown is cancelled on every 1000 branch, including
                            // those still waiting on verification or a third-party payment.
                            iPayResultView.cancelCountDownTimer();

                        } else if ("2004".equals(map.getCode())) {
                            ToastUtil.showShortToast(map.getMsg());
                            setPassWordDialog();
                        } else if ("2005".equals(map.getCode())) {
                            ToastUtil.showShortToast(map.getMsg());
                            mSynchronousPay();
                        } else {
                            ToastUtil.showShortToast(map.getMsg());
                        }
                    }
                });
    }

    /**
     * 请求轮播广告和中间弹窗广告
     */
    public void requestAppadsNewAds(String ad_id) {
        // Skipped while an earlier ads task is unfinished. A response code other than 1000 leaves
        // the view untouched.
        if (MyAsyncTask.isFinish(mNewAdsTask)) {
            mNewAdsCallback = new BaseCallback() {
                @Override
                public void handleResponse(String responseCode, MapBean map) {
                    if (responseCode.equals("1000")) {
                        List<SlideBean> slideList = (List<SlideBean>) map.get("slides");
                        double rate = map.getDouble("rate");
                        iPayResultView.showNewAds(slideList, rate);
                        SlideBean midAd = (SlideBean) map.getOfType("mid_popup_ads");
                        iPayResultView.showMidAdsView(midAd);
                    }
                }
            };
            mNewAdsTask = JPPayManager.requestAppadsNewAds(mNewAdsCallback, ad_id);
        }
    }

    /**
     * 支付成功推荐
     */
    public void requestSucRecommendation() {
        // As with the ad request, a code other than 1000 gives the view null.
        recommendCallBack = new LayoutCallback(iPayResultView.getContentLayout()) {

            @Override
            public void handleResponse(String code, MapBean map) {
                if (code.equals("1000")) {
                    List list = (List) map.get("data");
                    iPayResultView.showSuccessRecommend(list);
                } else {
                    iPayResultView.showSuccessRecommend(null);
                }

            }

        };
        JPPayManager.requestRecommendation(recommendCallBack);
    }

    /**
     * 输入支付密码
     */
    public void setPassWordDialog() {
        // Each password emitted is kept in pursePWD so that a later verification retry in popPay
        // can reuse it. It then starts a wallet pay with no verification code.
        PayPassWordManager.getInstance().getPasswordInfo(iPayResultView.getDependType(), iPayResultView.getJpPurseAmount())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        pursePWD = s;
                        pursePay(s, "");
                    }
                });
    }

    /**
     * 钱包支付
     *
     * @param pursePWD
     * @param verifyCode
     */
    private void pursePay(String pursePWD, String verifyCode) {
        // A new pay starts only while no sync task is running. When the wallet is open with status
        // 1000 the pay type is sent empty; otherwise the wallet amount is combined with the view's
        // pay type.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (iPayResultView.isOpenPurse() && 1000 == iPayResultView.getPurseStatus()) {
                popPay(pay_no, order_no, "", iPayResultView.getJpPurseAmount(), pursePWD, verifyCode);
            } else {
                popPay(pay_no, order_no, iPayResultView.getSyPayType(), iPayResultView.getJpPurseAmount(), pursePWD, verifyCode);
            }
        }
    }

    /**
     * 取消同步支付任务
     */
    public void cancleTask() {
        // Only the standard sync task is cancelled here; the Rx requests are bound to the activity
        // lifecycle instead.
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * 点击支付成功页按钮
     */
    public void onClickSuccessBtn(BottomBtn viewBean) {


        // With no button or URL, nothing is started, but the screen still finishes below.
        if (viewBean != null && !TextUtils.isEmpty(viewBean.getBtn_url())) {
            Intent intent = Controller.getIntentByUrl(viewBean.getBtn_url());
            intent.putExtra("flag", 1);
            Controller.startActivity(intent);


            // Presale results log a separate label for each of the two known button URLs; any
            // other URL logs nothing.
            if (mJPPayResultBean != null && 0 != mJPPayResultBean.getServerJsonBean().getIsPreSell()/*预售*/) {
                if ("qimi://pelvolin?type=26".equals((viewBean.getBtn_url()))) {
                    StatistFacade.logEventWithLabel("click_temai_sucpay_advance_stroll", "");
                } else if ("qimi://pelvolin?type=24".equals(viewBean.getBtn_url())) {
                    StatistFacade.logEventWithLabel("click_temai_sucpay_advance_orderdetails", "");
                }
            } else {
                if ("qimi://pelvolin?type=26".equals((viewBean.getBtn_url()))) {
                    StatistFacade.logEventWithLabel("click_temai_sucpay_stroll", "");
                }
            }
        }
        // Runs in every case, whether or not a target was started.
        iPayResultView.getDependType().finish();
    }


    /**
     * 跳转订单详情
     *
     * @param order_status
     */
    public void startOrderDetailAct(String order_status, int entertype) {
        // Opens the order detail and finishes this screen, so back navigation doesn't return here.
        OrderDetailActivityPresenter.startJPOrderDetailAct(iPayResultView.getDependType(), order_status, entertype);
        iPayResultView.getDependType().finish();
    }

    /**
     * 点击实物列表
     */
    public void startGiftList() {
        JPMyGiftListActivity.startJPMyGiftListActivity(iPayResultView.getDependType(), "1", false);
        iPayResultView.getDependType().finish();
    }

    /**
     * 点击全部订单
     */
    public void startToOrderList() {
        Controller.startActivityByClassName("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity", "content", "0", "flag", "");
        iPayResultView.getDependType().finish();

    }

    /**
     * 返回按钮监听
     */
    public void onBackPress() {
        // With a result bean, back opens the bean's finish URL; without one, it goes to the order
        // list.
        if (mJPPayResultBean != null) {
            Controller.startActivityByUrl(mJPPayResultBean.getFinish_url());
            iPayResultView.getDependType().finish();
        } else {
            startToOrderList();
        }
    }

    /**
     * 设置标题栏
     *
     * @param resultCode
     */
    public void setActivityTitle(int resultCode) {
        iPayResultView.setTitleText(resultCode);
    }

    public String getPay_no() {
        return pay_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setClient_pay_code(String client_pay_code) {
        this.client_pay_code = client_pay_code;
    }

    /**
     * 页面统计追加字段：是否有实物奖品
     *
     * @param gift_status 是否有实物奖品(0无)(1有)
     */
    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    /**
     * @return 包含 order_no、gift_status 的统计json
     */
    private String getStatist() {
        // Gives JSON such as {"order_no":"A1","gift_status":0}, or an empty string if building it
        // throws.
        String result = "";
        try {
            result = new JSONObject().put("order_no", order_no).put("gift_status", gift_status).toString();
        } catch (JSONException e) {
            // 拼接失败时返回空串
        }
        return result;
    }

    /**
     * PV页面统计 pu/pd
     */
    public void onPageStart() {
        PageTrackManager.getInstance().trackPage(true, page_name, getStatist());
    }

    /**
     * Sends a page-start record, then the event, then a page-end record, each with the same page
     * name and statistics JSON.
     */
    public void onPageEnd(String evenId, String eventLebal) {
        PageTrackManager.getInstance().trackPage(true, page_name, getStatist());
        StatistFacade.logEvent(evenId, eventLebal);
        PageTrackManager.getInstance().trackPage(false, page_name, getStatist());
    }


    /**
     * 按钮倒计时
     */
    public void initStartBtnTime(final String btn_txt) {
        // The button first shows "1s". When the one-second timer finishes, it shows "0s" and runs
        // the back navigation.
        iPayResultView.setPTTitleBar();
        iPayResultView.setPtBtnText(btn_txt + "（1s)");
        ptCountDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                iPayResultView.setPtBtnText(btn_txt + "（" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                iPayResultView.setPtBtnText(btn_txt + "（0s)");
                onBackPress();
            }
        }.start();
    }

    /**
     * Cancelling before the timer ends stops the automatic back navigation.
     */
    public void canCelBtnTime() {
        if (ptCountDownTimer != null) {
            ptCountDownTimer.cancel();
        }
    }
}
