/*
 * Runs QQ login for one activity. qqLogin creates the Tencent client and starts SSO authorization
 * with mLoginListener, or opens JPThirdLoginActivity when SSO login is not supported. On
 * authorization the listener fills this helper's ThirdLoginBean with openid, token and expiry and
 * shows a spinner. It then requests the QQ profile for nickname and avatar before passing bean and
 * spinner to JPLoginTask.getLoginConfig. qqLogin must run before qqLogout or any listener
 * callback, since they use the tencent field it sets.
 */
package com.pelvolin.ui.login.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.base.http.LogUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.login.gui.JPThirdLoginActivity;
import com.pelvolin.ui.share.manager.QQShareManager;
import com.pelvolin.ui.statist.LoginStatistic;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class JPQQLoginUtils {
    private Activity mContext;

    /**
     * One bean per helper, overwritten field by field on each successful authorization.
     */
    private ThirdLoginBean mThirdLoginBean=new ThirdLoginBean();

    private Tencent tencent;

    /**
     * Set true by qqLogin and false only in the constructor; no callback resets it, so it stays
     * true after the first attempt on this instance.
     */
    private boolean logining=false;

    public boolean isLogining() {
        return logining;
    }

    public JPQQLoginUtils(Activity context) {
        mContext = context;
        logining=false;
    }

    private static final String SCOPE = "all";

    public IUiListener mLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // Once the activity is finishing, the authorization result is dropped without a
            // spinner, toast or statistic.
            if(!mContext.isFinishing()) {

                final ProgressDialog dialog = new ProgressDialog(mContext);
                dialog.setMessage("正在登录，请稍候...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();

                // A null response closes the spinner and aborts; unlike the other failures here,
                // this records no failure statistic.
                if (response != null) {
                    final JSONObject jsonObj = (JSONObject) response;
                    mThirdLoginBean.setClient("qq");
                    mThirdLoginBean.setThirdUid(jsonObj.optString("openid"));
                    mThirdLoginBean.setToken(jsonObj.optString("access_token"));
                    mThirdLoginBean.setExpires_in(jsonObj.optString("expires_in"));
                } else {
                    dialog.cancel();
                    ToastUtil.showShortToast("QQ授权失败，请稍后再试");
                    return;
                }
                // The profile request uses the token held by the tencent client that qqLogin
                // created.
                UserInfo info = new UserInfo(mContext, tencent.getQQToken());
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        if (response != null) {
                            JSONObject jsonObject = (JSONObject) response;
                            // Only a ret of 0 continues. The spinner then stays open and goes to
                            // getLoginConfig, which closes it when the server answers.
                            if (jsonObject.optInt("ret") == 0) {
                                mThirdLoginBean.setThirdNick(jsonObject.optString("nickname"));
                                mThirdLoginBean.setPicurl(jsonObject.optString("figureurl_2"));
                                LogUtils.logVerbose("QQLogin", "ThirdLogin ThirdLoginBean= "+mThirdLoginBean.toString());
                                JPLoginTask.getInstance().getLoginConfig(mContext,mThirdLoginBean,dialog);
                            } else {
                                if(null!=mContext&&!mContext.isFinishing()){
                                    dialog.cancel();
                                }
                                ToastUtil.showShortToast("QQ授权失败，请稍后再试");
                                LoginStatistic.getInstance().doLoginFailure();
                            }
                        } else {
                            if(null!=mContext&&!mContext.isFinishing()){
                                dialog.cancel();
                            }
                            ToastUtil.showShortToast("QQ授权失败，请稍后再试");
                            LoginStatistic.getInstance().doLoginFailure();
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        if(null!=mContext&&!mContext.isFinishing()){
                            dialog.cancel();
                        }
                        ToastUtil.showShortToast("QQ授权获取用户信息失败，请稍后再试");
                        LoginStatistic.getInstance().doLoginFailure();
                    }

                    @Override
                    public void onCancel() {
                        if(null!=mContext&&!mContext.isFinishing()){
                            dialog.cancel();
                        }
                        ToastUtil.showShortToast("QQ登录获取用户信息取消");
                        LogUtils.logVerbose("QQLogin", "获取用户信息取消！ ");
                        LoginStatistic.getInstance().doLoginFailure();
                    }
                });
            }
        }
        // Authorization errors and cancels come before any spinner exists, so they only toast and
        // record the failure.
        @Override
        public void onError(UiError e) {
            ToastUtil.showShortToast("QQ授权失败，请稍后再试");
            LoginStatistic.getInstance().doLoginFailure();
        }

        @Override
        public void onCancel() {
            LogUtils.logVerbose("QQLogin", "登录取消！ ");
            ToastUtil.showShortToast("QQ登录取消");
            LoginStatistic.getInstance().doLoginFailure();
        }
    };

    public void qqLogin(){
        logining=true;
        // A new Tencent client is created on every call, keyed with the QQ share key.
        tencent = Tencent.createInstance(QQShareManager.getQQShareKey(), mContext);
        if(tencent.isSupportSSOLogin(mContext)){
            // A still-valid session is logged out first, so login starts a new authorization
            // instead of reusing it.
            if (tencent.isSessionValid()) {
                tencent.logout(mContext);
            }
            tencent.login(mContext,SCOPE,mLoginListener);
        }else{
            // Without SSO support mLoginListener is not used; login is handed to
            // JPThirdLoginActivity with "qq".
            JPThirdLoginActivity.startThirdLoginAct(mContext,"qq");
        }
    }


    public void qqLogout(){
        tencent.logout(mContext);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Must be called from the host activity's onActivityResult; it routes the SDK result to
        // mLoginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
    }
}
