/*
 * Receives the WeChat SDK callbacks for this app: onCreate hands the launch intent to the SDK,
 * which calls onResp or onReq. Mini-program results open an in-app page taken from the returned
 * extMsg, and subscribe-message results report a confirmed subscription. Any other response is
 * routed by its transaction string: type "1" reports a share result. Types "0" (login) and "2"
 * (binding) run two chained requests, first exchanging the auth code for a token and then fetching
 * the user profile, and collect both into mThirdLoginBean before handing off. The activity also
 * listens on the event bus and closes when a UserBean is posted.
 */
package com.pelvolin.ui.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.login.manager.JPLoginTask;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.personalcenter.manager.UserAccountClickManager;
import com.pelvolin.ui.personalcenter.manager.WxSubscribeMessageManager;
import com.pelvolin.ui.share.manager.JPShareController;
import com.pelvolin.ui.share.manager.WXShareManager;
import com.pelvolin.ui.statist.LoginStatistic;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.Subscriber;

public class WXEntryActivity extends SwipeBackActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Filled in two stages: token, expiry and openid come from the first response, and nickname,
     * picture and unionid from the second. The finished bean is then passed on.
     */
    private ThirdLoginBean mThirdLoginBean = new ThirdLoginBean();
    /**
     * Holds the running request so that a new one is started only when none exists or the previous
     * one has FINISHED.
     */
    private MyAsyncTask<Void, Void, MapBean> wxAccessTask;
    private MyAsyncTask<Void, Void, MapBean> wxUserInfoTask;
    private BaseCallback wxAccessCallback;
    private BaseCallback wxUserInfoCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_entry);
        // Registered here and unregistered in onDestroy, so updateLoginUI only fires while this
        // activity exists.
        EventBusManager.getInstance().register(this);

        api = WXAPIFactory.createWXAPI(this, WXShareManager.getWxShareKey(), false);
        getTitleBar().setTitle("微信授权");
        // The SDK reads the launching intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.logVerbose("WXEntryActivity", "onResp# type=" + baseResp.getType());
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extraData = ((WXLaunchMiniProgram.Resp)baseResp).extMsg;
            LogUtils.logVerbose("WXEntryActivity", "onResp# extraData=" + extraData);
            // handleExtra is called even when extMsg is empty. Only a non-empty value is used to
            // build the target intent, and both paths pass push flag 4.
            Controller.handleExtra(extraData);
            if (!TextUtils.isEmpty(extraData)) {
                Intent intent = Controller.createIntent(extraData);
                intent.putExtra("push_noti", 4);
                Controller.startActivity(intent);
            } else {
                MainPresenter.startMainActivityWithPush(this, 4);
            }
            finish();
        } else if (baseResp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) baseResp;
            // Only the "confirm" action reports the subscription to the server. Any other action
            // just closes the activity.
            if ("confirm".equals(subscribeMsgResp.action)) {
                ToastUtil.showShortToast("微信消息订阅成功");
                WxSubscribeMessageManager.getInstance().postConfirmSubscribeMessage(subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.reserved);
            }
            finish();
        } else {
            // Transaction strings take the form "type,action,...". For example, "1,goods,9" gives
            // type "1" and action "goods". A null or empty transaction gives type "-1", which
            // matches neither branch below.
            String transaction = baseResp.transaction;
            String transactionType = getTransactionType(transaction);
            String transactionAction = getTransactionAction(transaction);
            // -2 is kept for every errCode that the switch does not list.
            int statusCode = -2;
            String toast = null;

            if ("1".equals(transactionType)) {
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        statusCode = 1;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        statusCode = -1;
                        toast = "取消分享";
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        statusCode = 0;
                        toast = "分享失败";
                        break;
                    default:
                        statusCode = -2;
                        break;
                }

                // Only a cancel or an auth denial shows a toast. Success and other codes report
                // silently.
                if (!TextUtils.isEmpty(toast)) {
                    ToastUtil.showShortToast(toast);
                }
                JPShareController.sharePost(1, transactionAction, statusCode);
                finish();
            }else if("0".equals(transactionType) || "2".equals(transactionType)){

                // Login ("0") and binding ("2") share the same code-for-token exchange. They
                // differ only at the end of getWeixinLoginInfo.
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                    if (sendResp.errCode == 0) { //BaseResp.ErrCode.ERR_OK
                        String code = sendResp.code;
                        // Builds the OAuth access-token request from the share key, the value of
                        // getWxSecret and the code just returned.
                        StringBuffer accessUrl = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token?appid=")
                                .append(WXShareManager.getWxShareKey()).append("&secret=").append(WXShareManager.getWxSecret())
                                .append("&code=").append(code).append("&grant_type=authorization_code");
                        // The transaction type is carried through both requests so that the final
                        // step knows whether to log in or to bind.
                        getAccessTask(accessUrl.toString(),transactionType);
                    } else if (sendResp.errCode == -4) { //BaseResp.ErrCode.ERR_AUTH_DENIED
                        ToastUtil.showShortToast("微信授权失败，请稍后再试");
                        LoginStatistic.getInstance().doLoginFailure();
                        finish();
                    } else if (sendResp.errCode == -2) { //BaseResp.ErrCode.ERR_USER_CANCEL
                        ToastUtil.showShortToast("微信授权取消");
                        LoginStatistic.getInstance().doLoginFailure();
                        finish();
                    } else {
                        ToastUtil.showShortToast("微信授权失败，请稍后再试");
                        LoginStatistic.getInstance().doLoginFailure();
                        finish();
                    }
                }else{
                    ToastUtil.showShortToast("微信授权失败，请稍后再试");
                    LoginStatistic.getInstance().doLoginFailure();
                    finish();
                }
            }


        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.logVerbose("WXEntryActivity", "onReq# type=" + baseReq.getType());
    }

    /**
     * Any UserBean posted on the event bus closes this activity, whoever posts it.
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        finish();
    }

    private void getAccessTask(String url,final String type) {
        // If a previous access request has not finished, the call is ignored, so a repeated
        // response cannot start a second exchange.
        if (wxAccessTask == null || MyAsyncTask.Status.FINISHED.equals(wxAccessTask.getStatus())) {
            final ProgressDialog loginProgress = new ProgressDialog(mContext);
            loginProgress.setMessage("登录中，请稍候...");
            loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog is shown and dismissed only while the activity is not finishing, since a
            // window cannot be shown or dismissed for a closing activity.
            if (!isFinishing()) {
                loginProgress.show();
            }

            wxAccessCallback = new BaseCallback() {
                @Override
                public void handleResponse(String response, MapBean whole) {
                    if (!isFinishing()) {
                        loginProgress.dismiss();
                    }
                    // The parsed result is read from the "thirdBean" key. A missing bean counts as
                    // failure.
                    ThirdLoginBean thirdBean = (ThirdLoginBean) whole.get("thirdBean");
                    if (thirdBean == null) {
                        ToastUtil.showShortToast("微信授权失败，请稍后再试");
                        LoginStatistic.getInstance().doLoginFailure();
                        finish();
                    } else {
                        // The profile request is keyed by the access token and the openid
                        // (getThirdUid) from this response.
                        StringBuffer infoUrl = new StringBuffer("https://api.weixin.qq.com/sns/userinfo?access_token=").append(thirdBean.getToken())
                                .append("&openid=").append(thirdBean.getThirdUid());

                        // The token fields are copied here because the second response's bean is
                        // only read for profile fields.
                        mThirdLoginBean.setExpires_in(thirdBean.getExpires_in());
                        mThirdLoginBean.setToken(thirdBean.getToken());
                        mThirdLoginBean.setThirdUid(thirdBean.getThirdUid());

                        getWeixinLoginInfo(infoUrl.toString(),type);
                    }
                }

            };
            wxAccessTask = LoginManager.getInstance().requestWXLoginInfo(url, wxAccessCallback);
        }
    }

    private void getWeixinLoginInfo(String requestUrl,final String type) {
        // Same guard as getAccessTask: no new profile request starts while one is still running.
        if (wxUserInfoTask == null || MyAsyncTask.Status.FINISHED.equals(wxUserInfoTask.getStatus())) {
            final ProgressDialog loginProgress = new ProgressDialog(mContext);
            loginProgress.setMessage("正在获取登录配置信息，请稍候...");
            loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (!isFinishing()) {
                loginProgress.show();
            }

            wxUserInfoCallback = new BaseCallback() {
                @Override
                public void handleResponse(String response, MapBean whole) {
                    if (!isFinishing()) {
                        loginProgress.dismiss();
                    }
                    ThirdLoginBean thirdBean = (ThirdLoginBean) whole.get("thirdBean");
                    if (thirdBean == null) {
                        ToastUtil.showShortToast("微信授权失败，请稍后再试");
                        LoginStatistic.getInstance().doLoginFailure();
                        finish();
                    } else if (TextUtils.isEmpty(thirdBean.getErrorCode())) {

                        mThirdLoginBean.setClient("weixin");
                        mThirdLoginBean.setPicurl(thirdBean.getPicurl());
                        mThirdLoginBean.setThirdNick(thirdBean.getThirdNick());
                        mThirdLoginBean.setThirdUnionid(thirdBean.getThirdUnionid());
                        // finish is called before the hand-off. The hand-off still receives this
                        // activity and the progress dialog.
                        finish();
                        // Types other than "0" and "2" finish without any further step.
                        if("0".equals(type)){
                            JPLoginTask.getInstance().getLoginConfig(WXEntryActivity.this, mThirdLoginBean, loginProgress);
                        }else if("2".equals(type)){        //微信绑定
                            UserAccountClickManager.bindWx(WXEntryActivity.this,mThirdLoginBean, loginProgress);
                        }
                    } else {
                        ToastUtil.showShortToast("微信授权失败，请稍后再试");
                        LoginStatistic.getInstance().doLoginFailure();
                        finish();
                    }
                }

            };

            wxUserInfoTask = LoginManager.getInstance().requestWXLoginInfo(requestUrl, wxUserInfoCallback);
        }
    }

    public String getTransactionType(String transaction){
        // Returns the text before the first comma, or "-1" for a null or empty transaction.
        return !TextUtils.isEmpty(transaction) ? transaction.substring(0,transaction.indexOf(",")) : "-1";
    }

    public String getTransactionAction(String transaction){
        // Returns the text between the first and last comma. For "1,goods,9", indexOf gives 1 and
        // lastIndexOf gives 7, so the result is "goods". A null or empty transaction gives " ".
        return !TextUtils.isEmpty(transaction) ? transaction.substring(transaction.indexOf(",")+1,transaction.lastIndexOf(",")) : " ";
    }

}
