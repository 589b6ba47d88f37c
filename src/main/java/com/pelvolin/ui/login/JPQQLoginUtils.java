/*
 * Drives QQ login through the Tencent SDK and hands the result to JPLoginTask. qqLogin builds a
 * Tencent client from the app's QQ key and logs out any live session so a fresh authorization
 * runs. On success it fills mThirdLoginBean with openid, token and expiry, shows a progress dialog
 * and requests the QQ profile. When the profile returns ret 0, the nickname and picture URL are
 * added and getLoginConfig takes over the dialog; every failure after the dialog appears cancels
 * it.
 */
package com.pelvolin.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.util.Utils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** 腾讯QQ登录逻辑封装 **/
public class JPQQLoginUtils {

	/**
	 * Assigned only in qqLogin, so qqLogout needs an earlier qqLogin call.
	 */
	private Tencent tencent;
	private static final String SCOPE = "all";

	/**
	 * One bean per helper, overwritten field by field on each login, so repeated qqLogin calls on
	 * the same object reuse it.
	 */
	private ThirdLoginBean mThirdLoginBean = new ThirdLoginBean();

	private Activity mContext;

	public JPQQLoginUtils(Activity mContext) {
		this.mContext = mContext;
	}

	/** QQ登录认证入口 **/
	public void qqLogin() {
		// QQ Key填写
		tencent = Tencent.createInstance(JPShareUtils.getInstances(mContext)
				.getQQShareKey(mContext), mContext);
		if (tencent.isSessionValid()) {
			tencent.logout(mContext);
		}

		tencent.login(mContext, SCOPE, new IUiListener() {
			public void onError(UiError ect) {
				Utils.getInstance().showShort("登录失败！", mContext);
			}

			public void onComplete(Object obj) {

				// The Activity may be closing when the SDK calls back, and returning here shows no
				// dialog on it.
				if (mContext.isFinishing()) {
					return;
				}
				// 登录流程开始后弹出一个窗口
				final ProgressDialog loginProgress = new ProgressDialog(mContext);
				loginProgress.setMessage("正在登录，请稍候...");
				loginProgress
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loginProgress.show();

				// 成功登录后发起获取用户基本信息的请求
				if (obj != null) {
					// optString returns an empty string instead of throwing when a key is missing,
					// so an incomplete reply still reaches the profile request.
					JSONObject json = (JSONObject) obj;
					mThirdLoginBean.setClient("qq");
					mThirdLoginBean.setThirdUid(json.optString("openid"));
					mThirdLoginBean.setToken(json.optString("access_token"));
					mThirdLoginBean.setExpires_in(json
							.optString("expires_in"));
				} else {
					// Only a null reply is rejected here, and this cancels the dialog just shown.
					loginProgress.cancel();
					Utils.getInstance().showShort("登录失败",
							mContext);
					return;
				}
				UserInfo info = new UserInfo(mContext, tencent.getQQToken());
				info.getUserInfo(new IUiListener() {
					public void onError(UiError ect) {
						loginProgress.cancel();
						Utils.getInstance().showShort(
								"获取用户信息失败！", mContext);
					}

					public void onComplete(Object opj) {
						if (opj != null) {
							JSONObject json = (JSONObject) opj;
							// ret 0 is the only value treated as success; any other value appends
							// the reply's msg to the toast.
							if (json.optInt("ret") == 0) {
								mThirdLoginBean.setThirdNick(json
										.optString("nickname"));
								mThirdLoginBean.setPicurl(json
										.optString("figureurl_2"));
								JPLog.i("QQLogin", "ThirdLogin ThirdLoginBean= "
										+ mThirdLoginBean.toString());

								// 调用获取登录配置接口
								JPLoginTask.getInstance().getLoginConfig(
										mContext, mThirdLoginBean, loginProgress);
							} else {
								loginProgress.cancel();
								Utils.getInstance().showShort(
										"获取用户信息失败！错误信息："
												+ json.optString("msg"), mContext);
							}
						} else {
							loginProgress.cancel();
							Utils.getInstance().showShort(
									"获取用户信息失败",mContext);
						}
					}

					// Cancelling the profile request closes the dialog silently and only writes a
					// log line.
					public void onCancel() {
						loginProgress.cancel();
						JPLog.i("QQLogin", "获取用户信息取消！ ");
					}
				});
			}

			public void onCancel() {
				JPLog.i("QQLogin", "登录取消！ ");
			}
		});
	}

	public void qqLogout() {
		tencent.logout(mContext);
	}

}
