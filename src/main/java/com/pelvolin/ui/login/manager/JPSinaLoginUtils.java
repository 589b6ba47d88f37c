/*
 * Runs Sina Weibo SSO authorization. On a valid token it builds a ThirdLoginBean from the returned
 * bundle and starts the server login through JPLoginTask.getLoginConfig. The singleton keeps the
 * latest SsoHandler so the host activity can fetch it with getmSsoHandler, and each loginSign call
 * replaces it. Every error, invalid result or cancel shows a toast and records a login failure.
 */
package com.pelvolin.ui.login.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.share.manager.JPShareController;
import com.pelvolin.ui.share.manager.WBShareManager;
import com.pelvolin.ui.statist.LoginStatistic;
import com.pelvolin.util.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class JPSinaLoginUtils {

    /**
     * Created on the first getInstances call; the private constructor keeps this the only
     * instance.
     */
    private static JPSinaLoginUtils instance;

    private SsoHandler mSsoHandler;

    public static JPSinaLoginUtils getInstances(){
        if(instance == null){
            instance = new JPSinaLoginUtils();
        }
        return instance;
    }

    private JPSinaLoginUtils() { }

    public void loginSign(final Activity mContext) {
        String APP_KEY = WBShareManager.getWBShareKey();
        String REDIRECT_URL = JPShareController.getShareRedirectUrl();

        String SCOPE = "all";

        AuthInfo mAuthInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);

        // Stored in the field before authorize, so getmSsoHandler can return it while
        // authorization is in progress.
        mSsoHandler = new SsoHandler(mContext, mAuthInfo);

        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                ToastUtil.showShortToast("新浪微博授权失败，请稍后再试");
                LoginStatistic.getInstance().doLoginFailure();
            }

            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null) {
                    Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // Only a token that reports a valid session builds the bean; otherwise the
                    // same failure toast and statistic as a null bundle are used.
                    if (accessToken.isSessionValid()) {
                        ThirdLoginBean mThirdLoginBean=new ThirdLoginBean();
                        mThirdLoginBean.setClient("sina");
                        mThirdLoginBean.setThirdUid(bundle.getString("uid"));
                        mThirdLoginBean.setToken(bundle.getString("access_token"));
                        mThirdLoginBean.setThirdNick(bundle.getString("userName"));
                        mThirdLoginBean.setExpires_in(bundle.getString("expires_in"));
                        // The avatar URL stays empty, since only the bundle's uid, token, userName
                        // and expiry are read.
                        mThirdLoginBean.setPicurl("");

                        // The spinner goes to getLoginConfig, which cancels it when the config
                        // response arrives or when the bean is null.
                        final ProgressDialog dialog = new ProgressDialog(mContext);
                        dialog.setMessage("正在登录，请稍候...");
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.show();

                        JPLoginTask.getInstance().getLoginConfig(mContext,mThirdLoginBean,dialog);

                        // The token is saved after the login request is started and does not wait
                        // for its outcome.
                        AccessTokenKeeper.writeAccessToken(mContext, accessToken);
                    } else {
                        ToastUtil.showShortToast("新浪微博授权失败，请稍后再试");
                        LoginStatistic.getInstance().doLoginFailure();
                    }
                } else {
                    ToastUtil.showShortToast("新浪微博授权失败，请稍后再试");
                    LoginStatistic.getInstance().doLoginFailure();

                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showShortToast("新浪微博授权取消");
                LoginStatistic.getInstance().doLoginFailure();
            }
        });
    }

    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public void setmSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }
}
