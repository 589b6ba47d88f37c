/*
 * Drives the phone-verification screen: it reads the page type and payment extras from the
 * launching Intent, then runs server requests and passes each reply to IUserVerifyPhoneView. The
 * requests are a mobile-availability check, sending an SMS code, and checking the entered code, or
 * for type 7 submitting a mobile change. Each request kind is guarded by its own MyAsyncTask
 * field, so a new call is ignored while the previous one has not finished. The page type chooses
 * the endpoint, the codetype sent and the success action: opening the next screen, posting
 * event-bus tags, storing a returned sign, or pushing a result into UserVerifyPhoneManager's
 * subject. initIntentParam must run before any request, because every request method branches on
 * type.
 */
package com.pelvolin.ui.register.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.JPUserModifyPasswordActivity;
import com.pelvolin.ui.login.manager.ImageDialog;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.personalcenter.manager.UserManager;
import com.pelvolin.ui.register.bean.JPValidateCodeBean;
import com.pelvolin.ui.register.gui.JPUserRegisterInfoActivity;

import org.simple.eventbus.EventBus;

/**
 * 手机号验证界面数据
 */

public class UserVerifyPhonePresenter {
    private MyAsyncTask<Void, Void, MapBean> codeTask;//获取验证码的task

    private ResultCallback2<MapBean> mCallback;//获得验证码的callback

    private ImageDialog authImageDialog;//图片验证码对话框

    /**
     * Optional bean from the "codeBean" extra; when its mobile text is non-empty, it overrides
     * mobile before the code request and the code check.
     */
    private JPValidateCodeBean codeBean;

    private String page_name = "page_register";
    private String TAG = this.getClass().getSimpleName();
    /**
     * Filled only when the "type" extra is the string "43".
     */
    private String mobileTip = "";
    private String mobile = "";
    /**
     * validatecode and verifyid carry the image-captcha answer and its id; both are reset to ""
     * before each fresh code request and when the dialog is closed.
     */
    private String validatecode = "";
    private String verifyCode;
    private int type;//0注册，1忘记密码，2绑定手机号，7更换绑定手机号，20钱包支付密码
    private int formMoeyBag;//为1时验证成功后回到钱包余额页

    private String paytype;//钱包验证时随请求传递
    private String paysign;//钱包验证时随请求传递

    private String verifyid = "";


    private MyAsyncTask<Void, Void, MapBean> registerTask;
    private BaseCallback registerCallback;//校验验证码callback

    private MyAsyncTask<Void, Void, MapBean> checkMobileTask;
    private BaseCallback checkMobileCallback;//检测手机号回调

    private String oldMobile;
    private BaseCallback updateMobileCallback;
    private MyAsyncTask<Void, Void, MapBean> updateMobileTask;

    private IUserVerifyPhoneView iUserVerifyPhoneView;
    private Activity mContext;

    public UserVerifyPhonePresenter(IUserVerifyPhoneView viewPit) {
        iUserVerifyPhoneView = viewPit;
        // The context comes from the view and is used to start activities and to finish the
        // screen.
        mContext = viewPit.getContext();
    }


    public void initIntentParam(Intent intent) {
        setQimiType(intent);
        // A missing extra becomes "", so these are always sent as strings, never null.
        paytype = intent.getStringExtra("paytype") == null ? "" : intent.getStringExtra("paytype");
        paysign = intent.getStringExtra("paysign") == null ? "" : intent.getStringExtra("paysign");
        formMoeyBag = intent.getIntExtra("formMoeyBag", 0);
        // oldMobile is read only for type 7, the only type that reaches updateBindMobile.
        if (type == 7) {
            oldMobile = intent.getStringExtra("oldMobile");
        }
    }

    /**
     * 解析页面类型，字符串类型为"43"时按类型9处理
     */
    private void setQimiType(Intent intent) {
        // When "type" was stored as an int, for example 2, getStringExtra returns null, so the
        // else branch reads 2 with getIntExtra; only the string "43" maps to type 9.
        String fccode = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(fccode) && "43".equals(fccode)) {
            mobileTip = intent.getStringExtra("tip");
            type = 9;
        } else {
            type = intent.getIntExtra("type", 0);
        }
        codeBean = (JPValidateCodeBean) intent.getSerializableExtra("codeBean");
    }

    /**
     * 需要初始化的callBack
     */
    public void initCallBack() {
        mCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, final MapBean resultObj) {
                LogUtils.logVerbose(TAG, "response  httpcode=" + resultObj.getHttpCode());
                // The loading view is hidden before branching, so every outcome leaves it hidden.
                iUserVerifyPhoneView.setLoadingProgressVisible(View.GONE,true);
                // When the shared check from handle() is true, only a generic network error is
                // shown and the response code is ignored.
                if (handle()) {//公共返回处理
                    //接口返回失败处理
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = resultObj.getMsg();
                    if ("1000".equals(code)) {//验证码获取成功后,焦点进入输入验证码，并启动倒计时
                        if (authImageDialog != null) {
                            authImageDialog.dismiss();
                        }
                        iUserVerifyPhoneView.inputCodeFocus();
                        iUserVerifyPhoneView.startTimeTask();
                        ToastUtil.showShortToast(msg);
                    } else if ("2002".equals(code)) {//手机号已注册提示
                        if (type == 0) {
                            if (authImageDialog != null) {
                                authImageDialog.dismiss();
                            }
                            iUserVerifyPhoneView.showPhoneRegisted(msg, mobile);
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } else if ("2100".equals(code)) {//仅注册时提示
                        if (type == 0) {
                            if (authImageDialog != null) {
                                authImageDialog.dismiss();
                            }
                            iUserVerifyPhoneView.showPhoneRegisted(msg, mobile);
                        }
                    } else if ("2110".equals(code)) {//需要输入图片验证码
                        // verifyid is empty on the first request because clickGetVerifyCodeEvent
                        // clears it, so the first 2110 shows no toast and later ones (a wrong
                        // image code) do. The returned verifyid is then stored for the retry.
                        String str = resultObj.getString("imgurl");
                        showCodeDialog(str);
                        if (!TextUtils.isEmpty(verifyid)) {
                            ToastUtil.showShortToast(msg);
                        }
                        verifyid = resultObj.getString("verifyid");
                    } else if ("3010".equals(code)) {
                        ToastUtil.showShortToast(msg);
                        mContext.finish();
                    } else {
                        if (authImageDialog != null) {
                            authImageDialog.dismiss();
                        }
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    /**
     * 请求数据（互斥）
     */
    public void getValidateCode() {
        // A new request starts only when there is no task or the last one has FINISHED; a pending
        // or running task turns this call into a no-op. cancleTask nulls the field so a request
        // can start again.
        if (codeTask == null || MyAsyncTask.Status.FINISHED.equals(codeTask.getStatus())) {
            LogUtils.logVerbose(TAG, "getValidateCode requestData");
            iUserVerifyPhoneView.setLoadingProgressVisible(View.VISIBLE,false);
            // A number from codeBean overrides one set through setMobile.
            if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile_text())) {
                mobile = codeBean.getMobile_text();
            }
            String url = "";
            if (type == 1) {//找回密码
                url = ApiUrls.buildUrl("forget/passwordmobilecode");
            } else if (type == 0) {//注册
                url = ApiUrls.buildUrl("register/mobilecode");
            } else if (type == 2 || type == 10 || type == 8 || type == 9 || type == 20 || type == 21 || type == 22) {//绑定手机号
                url = ApiUrls.buildUrl("register/mobilebindcode");
            } else if (type == 7 || type == 18 || type == 19) {
                url = ApiUrls.buildUrl("msgcode/send");
            }

            // Types 7, 18 and 19 send the type as a string and no payment fields; every other type
            // sends paysign and paytype.
            if (type == 7 || type == 18 || type == 19) {
                codeTask = UserManager.getInstance().requestRegisterCodeData(url, mobile, verifyid, validatecode, String.valueOf(type), "", "", mCallback);
            } else {
                codeTask = UserManager.getInstance().requestValidateData(url, mobile, verifyid, validatecode, paysign, paytype, mCallback);
            }
        }
    }

    /**
     * 注册下一步，验证验证码是否正确
     */
    private void checkRegisterCode() {
        if (registerTask == null || MyAsyncTask.Status.FINISHED.equals(registerTask.getStatus())) {
            iUserVerifyPhoneView.setProgressVisible(View.VISIBLE);
            if (codeBean != null && !TextUtils.isEmpty(codeBean.getMobile_text())) {
                mobile = codeBean.getMobile_text();
            }
            // The callback is rebuilt on each check, so it reads the current type and mobile when
            // the response arrives.
            initRegisterCallback();

            // verifyCode must already be set through setVerifyCode, which clickSubmitEvent does
            // not do itself.
            registerTask = UserManager.getInstance().requestCheckCode(type, mobile, verifyCode, paytype, paysign, registerCallback);
        }
    }

    private void initRegisterCallback() {
        registerCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, final MapBean resultObj) {
                iUserVerifyPhoneView.setProgressVisible(View.GONE);
                if (handle()) {//公共返回处理
                    //接口返回失败处理
                    ToastUtil.showToastRes(R.string.network_error2);
                    // The code input is cleared after a failure, so the user has to enter the code
                    // again.
                    iUserVerifyPhoneView.clearCodeInput();
                } else {
                    String msg = resultObj.getMsg();

                    // The action depends on type; a type with no branch, such as 18 or 19, does
                    // nothing and the screen stays open. Type 7 never arrives here, because
                    // clickSubmitEvent sends it to updateBindMobile.
                    if ("1000".equals(code)) {
                        if (type == 1) {// 忘记密码
                            JPUserModifyPasswordActivity.startUserModifyPasswordAct(mContext, mobile, verifyCode);
                        } else if (type == 0) {// 注册
                            JPUserRegisterInfoActivity.startUserRegisterInfoAct(mContext, mobile, verifyCode, null);
                        } else if (type == 2) {//绑定手机号
                            setSignData(resultObj, msg);
                            EventBusManager.getInstance().postWithTag("user_change", "user_change");
                            // A value of 1 from the "formMoeyBag" extra returns the user to the
                            // wallet balance page before this screen finishes.
                            if (formMoeyBag == 1) {
                                Intent intent = new Intent(mContext, MoneyBagBalanceActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if the balance activity is already
                                // in the task, the activities above it are closed and it comes to
                                // the front.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            }
                            EventBus.getDefault().post("", "bind_card_refresh");
                            mContext.finish();
                        } else if (type == 3) {
                            setSignData(resultObj, msg);
                            mContext.finish();
                        } else if (type == 8) {
                            setSignData(resultObj, msg);
                            // Emitting and then completing resolves the Observable returned by
                            // verifyPhone; after onCompleted, the same subject ignores further
                            // onNext calls until verifyPhone creates a new one.
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onNext("1");
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onCompleted();
                            mContext.finish();
                        } else if (type == 9) {
                            setSignData(resultObj, msg);
                            EventBusManager.getInstance().postWithTag("author_mobile", "author_mobile");
                            mContext.finish();
                        } else if (type == 10) {
                            setSignData(resultObj, msg);
                            EventBusManager.getInstance().postWithTag("protect_change", "protect_change");
                            EventBus.getDefault().post("refreshscore");
                            mContext.finish();
                        } else  if (type == 20) { //钱包设置支付密码
                            setSignData(resultObj, msg);
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onNext("1");
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onCompleted();
                            mContext.finish();
                        } else if (type == 21) {
                            setSignData(resultObj, msg);
                            // Type 21 emits the verified mobile number, not "1", so its subscriber
                            // receives the number itself.
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onNext(mobile);
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onCompleted();
                            mContext.finish();
                        } else if (type == 22) {
                            setSignData(resultObj, msg);
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onNext("1");
                            UserVerifyPhoneManager.getInstance().getVerifyPhoneSubject().onCompleted();
                            mContext.finish();
                        }  /*==此处可添加其他验证手机号验证成功的类型==*/
                    } else {
                        // Any code other than 1000 shows the server message and clears the input.
                        ToastUtil.showShortToast(msg);
                        iUserVerifyPhoneView.clearCodeInput();
                    }
                }
            }
        };
    }

    /**
     * 修改绑定手机号提交到服务端
     */
    private void updateBindMobile() {
        // Same single-flight guard as the other requests. On success the user_change tag is posted
        // and the screen closes.
        if (updateMobileTask == null || MyAsyncTask.Status.FINISHED.equals(updateMobileTask.getStatus())) {
            iUserVerifyPhoneView.setProgressVisible(View.VISIBLE);
            updateMobileCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, final MapBean resultObj) {
                    iUserVerifyPhoneView.setProgressVisible(View.GONE);
                    if (handle()) {//公共返回处理
                        //接口返回失败处理
                        ToastUtil.showToastRes(R.string.network_error2);
                        iUserVerifyPhoneView.clearCodeInput();
                    } else {
                        String msg = resultObj.getMsg();

                        if ("1000".equals(code)) {
                            resultObj.getString("username");
                            setSignData(resultObj, msg);
                            EventBusManager.getInstance().postWithTag("user_change", "user_change");
                            mContext.finish();
                        } else {
                            ToastUtil.showLongToast(msg);
                            iUserVerifyPhoneView.clearCodeInput();
                        }
                    }
                }
            };
            // Sends the new mobile, the oldMobile read from the Intent for type 7, and the entered
            // verifyCode.
            updateMobileTask = UserManager.getInstance().requestUpdateMobile(ApiUrls.buildUrl("member/userremobile"), mobile, oldMobile, verifyCode, updateMobileCallback);
        }
    }

    /**
     * 检查手机号是否可用,不可用获取验证码不可点
     */
    public void getMobileCheck() {
        if (checkMobileTask == null || MyAsyncTask.Status.FINISHED.equals(checkMobileTask.getStatus())) {
            iUserVerifyPhoneView.setLoadingVisible(View.VISIBLE);
            // Maps the page type to the check's codetype: 0 gives "1", 1 gives "2", the binding
            // types (2, 8, 9, 10, 20, 21, 22) give "3", and 7 gives "4". Any other type, such as
            // 18, sends "".
            String codetype = "";
            if (type == 0) {
                codetype = "1";
            } else if (type == 1) {
                codetype = "2";
            } else if (type == 2 || type ==10||type==8||type==9 || type == 20 || type == 21 || type == 22) {
                codetype = "3";
            } else if (type == 7) {
                codetype = "4";
            }
            initCheckMobileCallback();
            checkMobileTask = LoginManager.getInstance().requestMobileChcekInfo(mobile, codetype, paysign, paytype, checkMobileCallback);
        }
    }

    private void initCheckMobileCallback() {
        checkMobileCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, final MapBean resultObj) {
                iUserVerifyPhoneView.setLoadingVisible(View.GONE);
                if (handle()) {//公共返回处理
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = resultObj.getMsg();
                    if ("1000".equals(code)) {//手机号可用
                        // Only code 1000 enables the get-code button; every other code leaves it
                        // in its current state.
                        iUserVerifyPhoneView.setGetCodeEnable(true);
                        iUserVerifyPhoneView.inputCodeFocus();
                    } else if ("3010".equals(code)) {
                        // Code 3010 closes the screen without a message, unlike the same code in
                        // mCallback.
                        mContext.finish();
                    } else if (type == 0) {//注册
                        if ("2002".equals(code)) {
                            iUserVerifyPhoneView.showPhoneRegisted(msg, mobile);
                        } else if ("2100".equals(code)) {
                            iUserVerifyPhoneView.showPhoneRegisted(msg, mobile);
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } else {//非注册，提示
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    /**
     * 展示输入验证码对话框
     */
    private void showCodeDialog(String url) {
        // The dialog is created once and reused; later 2110 responses only refresh the image and
        // show the dialog again, keeping the first listener.
        if (authImageDialog == null) {
            authImageDialog = new ImageDialog(mContext, R.style.MyDialog, url);
            authImageDialog.show();
            authImageDialog.setClicklistener(new ImageDialog.ImageCodeListener() {
                @Override
                public void close(ProgressBar progressBar) {
                    authImageDialog.dismiss();
                    // Closing the dialog clears the captcha state, so the next code request is
                    // sent without an image code.
                    verifyid = "";
                    validatecode = "";
                }

                @Override
                public void commit(String code, ProgressBar progressBar) {
                    // The answer is stored and the code request is sent again with the verifyid
                    // saved from the last 2110; while a request is still running, the guard
                    // ignores this retry.
                    validatecode = code;
                    getValidateCode();
                }

                @Override
                public void clear(ProgressBar progressBar) {
                }
            });
        } else {
            authImageDialog.freshImg(url);
            authImageDialog.show();
        }
    }

    /**
     * The sign is saved only when it is non-empty, but the message is shown in either case.
     */
    private void setSignData(MapBean resultObj, String msg) {
        String sign = resultObj.getString("sign");
        if (!TextUtils.isEmpty(sign)) {
            UserPrefs.getInstance(mContext).setSign(sign);
        }
        ToastUtil.showShortToast(msg);
    }

    public JPValidateCodeBean getCodeBean() {
        return codeBean;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public int getType() {
        return type;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getFormMoeyBag() {
        return formMoeyBag;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getMobileTip() {
        return mobileTip;
    }

    public void cancleTask() {
        if (codeTask != null) {
            // After cancel, the field is nulled so the next getValidateCode can start immediately.
            codeTask.cancel(true);
            codeTask = null;
        }
    }

    public void cancleMobileTask() {
        // Only a RUNNING task is cancelled; a task that is still pending is left as it is.
        if (checkMobileTask != null && MyAsyncTask.Status.RUNNING.equals(checkMobileTask.getStatus())) {
            iUserVerifyPhoneView.setLoadingVisible(View.GONE);
            checkMobileTask.cancel(true);
            checkMobileTask = null;
        }
    }

    // 生命周期统计开始
    public void onPageStartStatist() {
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    /**
     * 结束统计
     */
    public void onPageEndStatist(String start_time, String end_time) {
        // Calls trackPage with true, logs the start and end times, then calls trackPage with
        // false, in that order.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(start_time, end_time);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    public void clickSubmitEvent() {
        // Type 7 submits the mobile change instead of checking the code. The statistics for types
        // 0 and 1 are logged even when the guard skipped the request.
        if (type == 7) {
            updateBindMobile();
        } else {
            checkRegisterCode();
            //添加统计事件
            if (type == 0) {//注册
                StatistFacade.logEventWithLabel("click_reg_nextstep1_btn", mobile);
            } else if (type == 1) {//忘记密码
                StatistFacade.logEventWithLabel("click_findpwd_nextstep1_btn", mobile);
            }
        }
    }


    public void clickGetVerifyCodeEvent() {
        // Clearing the captcha state makes a user-started request begin without an image code.
        // initCallBack must run before getValidateCode, because mCallback stays null until it is
        // built.
        validatecode = "";
        verifyid = "";
        initCallBack();
        getValidateCode();
        //统计
        if (type == 0) {//注册
            StatistFacade.logEventWithLabel("click_reg_requet_verifycode", mobile);
        } else if (type == 1) {//忘记密码
            StatistFacade.logEventWithLabel("click_findpwd_request_verify_code", mobile);
        }
    }

}
