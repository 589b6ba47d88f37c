/*
 * Signs in with a Huawei ID through one HuaweiApiClient built when the class loads, then sends the
 * account data to JPLoginTask.getLoginConfig as a "huawei_open" ThirdLoginBean. Call connect
 * before signIn. If the client is not connected, signIn only shows a toast and starts connecting,
 * so the user has to try again. For the 2001 and 2002 results, signIn starts the returned intent
 * for a result. The host activity must then pass its result to handleOnActivityResult, which
 * either calls signIn again or completes the login. loginProgress links these steps: signIn
 * creates it, the success and authorization paths show it, and the login task receives it.
 */
package com.pelvolin.ui.login.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.utils.ToastUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.statist.LoginStatistic;

public class JPHuaweiLoginUtiils {

	private String TAG = "JPHuaweiLoginUtiils";

	/**
	 * Eager singleton; building the client in the constructor needs AppEngine.getApplication() to
	 * return the application when this class is first loaded.
	 */
	private static JPHuaweiLoginUtiils instance = new JPHuaweiLoginUtiils();

	private HuaweiApiClient client;

	//未登录华为账号的请求码
	private static final int REQUEST_SIGN_IN_UNLOGIN = 1002;
	//未授权华为账号的请求码
	private static final int REQUEST_SIGN_IN_AUTH = 1003;

	private ProgressDialog loginProgress;

	/**
	 * These callbacks only log; signIn checks isConnected itself instead of waiting for
	 * onConnected.
	 */
	private HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
		@Override
		public void onConnected() {
			LogUtils.logWarning(TAG, "onConnected");
		}

		@Override
		public void onConnectionSuspended(int i) {
			LogUtils.logWarning(TAG, "onConnectionSuspended   i=" + i);
		}
	};

	private HuaweiApiClient.OnConnectionFailedListener onConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
			LogUtils.logWarning(TAG, "onConnectionFailed   ErrorCode =" + connectionResult.getErrorCode());
		}
	};

	private JPHuaweiLoginUtiils() {
		HuaweiIdSignInOptions options =
				new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).requestUid()
						.build();

		client = new HuaweiApiClient.Builder(AppEngine.getApplication())
				.addApi(HuaweiId.SIGN_IN_API, options)
				.addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(onConnectionFailedListener)
				.build();
	}

	public static JPHuaweiLoginUtiils getInstance() {
		return instance;
	}

	public void connect(Activity context) {
		client.connect(context);
	}

	public void disconnect() {
		client.disconnect();
	}

	public void signIn(final Activity context) {
		if (!client.isConnected()) {
			LogUtils.logWarning(TAG, "not connected");
			ToastUtil.showShortToast("华为移动服务不可用，请稍后重试~");
			client.connect(context);
		} else {
			// Each signIn creates a new dialog without showing it. In the account-login branch it
			// stays hidden, and the later signIn started from handleOnActivityResult replaces it
			// with another one.
			loginProgress = new ProgressDialog(context);
			loginProgress.setMessage("正在登录，请稍候...");
			loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loginProgress.setCanceledOnTouchOutside(false);
			HuaweiId.HuaweiIdApi.signIn(context, client).setResultCallback(new ResultCallback<SignInResult>() {
				@Override
				public void onResult(SignInResult result) {
					if (result.isSuccess()) {
						LogUtils.logWarning(TAG, "signIn Success");
						showProgressDialog();
						doLoginTask(result.getSignInHuaweiId(), context);
					} else {
						if (result.getStatus().getStatusCode() == 2001) {
							//需要登录华为帐号
							LogUtils.logWarning(TAG, "goto huawei login");
							Intent intent = result.getData();
							context.startActivityForResult(intent, REQUEST_SIGN_IN_UNLOGIN);
						} else if (result.getStatus().getStatusCode() == 2002) {
							//需要授权
							LogUtils.logWarning(TAG, "goto huawei auth");
							showProgressDialog();
							Intent intent = result.getData();
							context.startActivityForResult(intent, REQUEST_SIGN_IN_AUTH);
						} else {
							//其它错误
							LogUtils.logWarning(TAG, "sign error");
							ToastUtil.showShortToast("华为账号授权失败，请稍后再试");
							LoginStatistic.getInstance().doLoginFailure();
						}
					}
				}
			});
		}
	}


	private void showProgressDialog() {
		// The checks stop a second show of an already visible dialog and ignore a dialog cleared
		// by dismissProgressDialog or destory.
		if (loginProgress != null && !loginProgress.isShowing()) {
			loginProgress.show();
		}
	}

	/*
	注意：必须手动调用此方法
	 */
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		// Only the two request codes used by signIn are handled and all others are ignored, so the
		// activity can send every result here. For the account-login request, -1 is
		// Activity.RESULT_OK, which restarts signIn.
		if (requestCode == REQUEST_SIGN_IN_UNLOGIN) {
			//处理unlogin的errorCode
			if (resultCode == -1) {
				// 用户授权/允许登录，继续调用signIn接口
				signIn(activity);
			} else {
				// 用户取消授权/禁止登录
				ToastUtil.showShortToast("华为账号授权取消");
			}
		} else if (requestCode == REQUEST_SIGN_IN_AUTH) {
			//处理unauth的errorCode
			SignInResult signInResult = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
			// For the authorization request, the dialog shown before the authorization screen
			// stays up on success and goes to the login task. Both failure branches dismiss it.
			if (signInResult.isSuccess()) {
				doLoginTask(signInResult.getSignInHuaweiId(), activity);
			} else {
				if (signInResult.getStatus().getStatusCode() == 2003) {
					dismissProgressDialog();
					// 用户取消授权
					ToastUtil.showShortToast("华为账号授权取消");
				} else {
					dismissProgressDialog();
					// 授权失败，其它错误
					ToastUtil.showShortToast("华为账号授权失败，请稍后再试");
					LoginStatistic.getInstance().doLoginFailure();
				}
			}
		}
	}

	private void doLoginTask(@NonNull SignInHuaweiId signInHuaweiId, Activity activity) {
		ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
		thirdLoginBean.setClient("huawei_open");
		thirdLoginBean.setThirdUid(signInHuaweiId.getOpenId());
		thirdLoginBean.setToken(signInHuaweiId.getAccessToken());
		thirdLoginBean.setThirdNick(signInHuaweiId.getDisplayName());
		// The expiry is a fixed "7200" and is not read from the sign-in result.
		thirdLoginBean.setExpires_in("7200");
		// Passes the shared field, so the login task gets the dialog created by the most recent
		// signIn, or null if it was cleared.
		JPLoginTask.getInstance().getLoginConfig(activity, thirdLoginBean, loginProgress);
	}


	public void dismissProgressDialog() {
		if (loginProgress != null && loginProgress.isShowing()) {
			loginProgress.dismiss();
			// After dismissal the reference is dropped, so a later showProgressDialog does nothing
			// until signIn creates a new dialog.
			loginProgress = null;
		}
	}

	public void destory() {
		// Only drops the dialog reference without dismissing it. The client stays connected until
		// disconnect is called.
		loginProgress = null;
	}
}
