/*
 * Runs Sina Weibo SSO authorization and turns a valid token into a login through JPLoginTask.
 * loginSign builds AuthInfo from the app's Weibo key and redirect URL with scope "all", keeps the
 * SsoHandler exposed through getmSsoHandler, and starts authorize. On a valid token it builds a
 * ThirdLoginBean from the returned Bundle and shows a progress dialog that getLoginConfig then
 * receives. Afterwards it saves the token with AccessTokenKeeper. An invalid, failed or cancelled
 * authorization only shows a toast.
 */
package com.pelvolin.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.util.AccessTokenKeeper;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.JPUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class JPSinaLoginUtils {

	/**
	 * Built once; each call replaces the held Activity with the caller's.
	 */
	static JPSinaLoginUtils instance;

	/** 单例获取此类 **/
	public static JPSinaLoginUtils getInstances(Activity mContext) {
		if (instance == null) {
			instance = new JPSinaLoginUtils(mContext);
		} else {
			instance.mContext = mContext;
		}
		return instance;
	}

	private Activity mContext;

	public JPSinaLoginUtils(Activity mContext) {
		this.mContext = mContext;
	}

	private SsoHandler mSsoHandler;

	/**
	 * 新浪微博登录入口
	 * 
	 * @param mContext
	 */
	public void loginSign(final Activity mContext) {
		// The parameter hides the field of the same name, so AuthInfo, the handler and all
		// callbacks use the Activity passed here, not the one held from getInstances.
		AuthInfo mAuthInfo = new AuthInfo(mContext, JPShareUtils
				.getInstances(mContext).getWBShareKey(mContext),
				JPShareUtils.getInstances(mContext).getShareRedirectUrl(mContext),
				"all");
		// Stored before authorize, so getmSsoHandler returns the handler of the latest attempt.
		mSsoHandler = new SsoHandler(mContext, mAuthInfo);
		mSsoHandler.authorize(new WeiboAuthListener() {

			/** 授权异常处理 **/
			public void onWeiboException(WeiboException e) {
				JPUtils.getInstance().showShort("授权失败", mContext);
			}

			/** 授权 成功处理逻辑封装 **/
			public void onComplete(Bundle values) {
				if (values != null) {
					Oauth2AccessToken mAccessToken = Oauth2AccessToken
							.parseAccessToken(values);
					// parseAccessToken builds the token from the Bundle, and isSessionValid
					// decides between logging in and the failure toast.
					if (mAccessToken.isSessionValid()) {

						ThirdLoginBean bean = new ThirdLoginBean();
						bean.setClient("sina");
						bean.setThirdUid(values.getString("uid"));
						bean.setToken(values.getString("access_token"));
						bean.setThirdNick(values.getString("userName"));
						bean.setExpires_in(values.getString("expires_in"));
						// The nickname comes from the userName key, and picurl is set to an empty
						// string because no picture URL is read from the Bundle.
						bean.setPicurl("");
						
						final ProgressDialog loginProgress = new ProgressDialog(
								mContext);
						loginProgress.setMessage("正在登录，请稍候...");
						loginProgress
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						loginProgress.show();

						// 调用获取登录配置接口
						JPLoginTask.getInstance().getLoginConfig(mContext, bean,
								loginProgress);

						// The token is saved right after the config request is issued, whatever
						// that request later reports.
						AccessTokenKeeper.writeAccessToken(mContext,
								mAccessToken);

					} else {
						JPUtils.getInstance().showShort("授权失败",
								mContext);
					}
				} else {
					JPUtils.getInstance().showShort("授权失败",
							mContext);
				}
			}

			/** 取消授权处理 **/
			public void onCancel() {
				JPUtils.getInstance()
						.showShort("授权取消", mContext);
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
