/*
 * Runs a Xiaomi OAuth login in three network steps and hands the collected account data to
 * JPLoginTask. xiaomiLogin shows a spinner dialog and starts the access-token request.
 * waitAndShowFutureResult waits on each SDK future on an AsyncTask thread, and its onPostExecute
 * turns a good token result into fields of mThirdLoginBean before starting the profile and open-id
 * calls together. parseResultJson reads those two replies, sets a completion flag for each, and
 * sends the bean onward only once both flags are set. Any failure cancels the dialog and shows a
 * toast, and onDestroy stops the latest task and blocks the final hand-off.
 */
package com.pelvolin.ui.login.manager;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.base.http.LogUtils;
import com.base.ib.config.DebugConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.statist.LoginStatistic;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JPXiaoMiLoginUtils {
    private Activity mContext;
    /**
     * Set by the token step. The profile and open-id calls read its access token and MAC key, so
     * they must not run before a successful token result.
     */
    private XiaomiOAuthResults results;
    private ProgressDialog loginProgress;
    /**
     * Each call to waitAndShowFutureResult replaces this, so it refers to the most recently
     * started task.
     */
    private AsyncTask waitResultTask;

    private final static String TAG = "JPXiaoMiLoginUtils";
    private final static String redirectUri = "https://www.shop.example";//不能为空，随便一个地址。 

    /**
     * Asks for scopes 1 and 3 without keeping cookies and with the confirm page skipped. The
     * result returns through waitAndShowFutureResult with the GET_ACCESS_TOKEN flag.
     */
    private void getAccessToken() {
        waitAndShowFutureResult(new XiaomiOAuthorize()
                .setAppId(getAppId())
                .setRedirectUrl(redirectUri)
                .setScope(scopes)
                .setKeepCookies(false)
                .setNoMiui(false)
                .setSkipConfirm(true)
                .startGetAccessToken(mContext), GET_ACCESS_TOKEN);
    }

    private void getUserProfile() {
        waitAndShowFutureResult(new XiaomiOAuthorize().callOpenApi(
                mContext, getAppId(), "/user/profile", results.getAccessToken(),
                results.getMacKey(), results.getMacAlgorithm()), GET_USER_PROFILE);
    }

    private void getOpenId() {
        waitAndShowFutureResult(new XiaomiOAuthorize().callOpenApi(
                mContext, getAppId(), "/user/openidV2", results.getAccessToken(),
                results.getMacKey(), results.getMacAlgorithm()), GET_OPENID);
    }


    private long getAppId() {
        return DebugConfig.isDebug ? 2882303761517140624L : 2882303761517137920L;
    }

    /**
     * The flag tells parseResultJson which call a JSON reply belongs to. Token replies are
     * recognised by their type instead, so GET_ACCESS_TOKEN is never tested.
     */
    private <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future, final int flag) {

        waitResultTask = new AsyncTask<Void, Void, V>() {
            Exception e;

            @Override
            protected void onPreExecute() {
            }

            protected V doInBackground(Void[] params) {
                try {
                    V result = null;
                    // getResult blocks until the SDK answers, which is why it runs off the main
                    // thread.
                    result = future.getResult();
                    return result;
                } catch (IOException ioException) {
                    this.e = ioException;
                } catch (OperationCanceledException canceledException) {
                    this.e = canceledException;
                } catch (XMAuthericationException authException) {
                    this.e = authException;
                }

                // Reached only after one of the three caught exceptions, with e set, so
                // onPostExecute can tell a failure apart from an empty reply.
                return null;
            }

            protected void onPostExecute(V result) {

                if (result != null) {
                    // Only the token step yields an XiaomiOAuthResults. Its success fills the bean
                    // and starts the two follow-up calls, which run at the same time and may
                    // finish in either order.
                    if (result instanceof XiaomiOAuthResults) {
                        results = (XiaomiOAuthResults) result;
                        if (results.hasError()) {
                            int errorCode = results.getErrorCode();
                            String error = results.getErrorMessage();
                            cancelProgress();
                            ToastUtil.showShortToast("小米授权失败" + errorCode + "，" + error);
                        } else {
                            mThirdLoginBean.setClient("xiaomi");
                            mThirdLoginBean.setToken(results.getAccessToken());
                            mThirdLoginBean.setExpires_in(results.getExpiresIn());

                            getUserProfile();
                            getOpenId();
                        }
                    } else {
                        // Any other result type is turned into text with toString() and parsed as
                        // JSON.
                        parseResultJson(result.toString(), flag);
                    }
                    LogUtils.logVerbose(TAG, (flag + " onPostExecute = " + result.toString()));

                } else if (this.e != null) {
                    cancelProgress();
                    ToastUtil.showShortToast("小米授权失败" + e.getMessage());
                    LogUtils.logVerbose(TAG, " onPostExecute e= " + e.toString());
                } else {
                    cancelProgress();
                    ToastUtil.showShortToast("小米授权失败,返回信息为空");
                    LogUtils.logVerbose(TAG, " onPostExecute done and ... get no result : ");
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * A reply is good only when its result field is "ok" and data is present; code defaults to 0
     * when absent. For example, a profile reply followed by an open-id reply sets
     * isGetUserProfileComplete, then isGetOpenIdComplete, and the second reply triggers
     * getLoginConfig.
     */
    private void parseResultJson(String json, int flag) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String result = jsonObject.optString("result");
            int code = jsonObject.optInt("code", 0);
            String description = jsonObject.optString("description");
            if ("ok".equals(result)) {
                JSONObject bindData = jsonObject.optJSONObject("data");
                if (!MiscUtils.isNull(bindData)) {

                    if (flag == GET_USER_PROFILE) {
                        mThirdLoginBean.setThirdNick(bindData.optString("miliaoNick"));
                        mThirdLoginBean.setPicurl(bindData.optString("miliaoIcon_320"));
                        isGetUserProfileComplete = true;
                    } else if (flag == GET_OPENID) {
                        mThirdLoginBean.setThirdUid(bindData.optString("openId"));
                        isGetOpenIdComplete = true;
                    }
                    // isGetLoginConfigReq is cleared before the call so the hand-off happens only
                    // once. onDestroy also clears it, which blocks a late reply.
                    if (isGetUserProfileComplete && isGetOpenIdComplete && isGetLoginConfigReq) {
                        isGetLoginConfigReq = false;
                        JPLoginTask.getInstance().getLoginConfig(mContext, mThirdLoginBean, loginProgress);
                    }
                } else {
                    cancelProgress();
                    ToastUtil.showShortToast("小米授权失败,返回信息为空");
                }
            } else {
                cancelProgress();
                ToastUtil.showShortToast("小米授权失败" + code + "，" + description);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            cancelProgress();
            ToastUtil.showShortToast("小米授权失败" + e.getMessage());
        }
    }

    private int GET_ACCESS_TOKEN = 1;
    private int GET_USER_PROFILE = 2;
    private int GET_OPENID = 3;
    private ThirdLoginBean mThirdLoginBean = new ThirdLoginBean();
    /**
     * Nothing in this class resets these flags or isGetLoginConfigReq, so a second xiaomiLogin on
     * the same instance never reaches getLoginConfig again.
     */
    private boolean isGetOpenIdComplete = false;
    private boolean isGetUserProfileComplete = false;
    private int[] scopes = new int[]{1, 3};

    private boolean isGetLoginConfigReq = true;


    public JPXiaoMiLoginUtils(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Cancelling or dismissing the dialog records a login failure and calls onDestroy. When the
     * activity is finishing, the dialog is not shown, but the token request still starts.
     */
    public void xiaomiLogin() {
        //开始登录,显示登录进度条
        loginProgress = new ProgressDialog(mContext);
        loginProgress.setMessage("正在登录，请稍候...");
        loginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loginProgress.setCanceledOnTouchOutside(false);

        loginProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                LoginStatistic.getInstance().doLoginFailure();
                JPXiaoMiLoginUtils.this.onDestroy();
            }
        });
        loginProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                LoginStatistic.getInstance().doLoginFailure();
                JPXiaoMiLoginUtils.this.onDestroy();
            }
        });
        if (!mContext.isFinishing()) {
            loginProgress.show();
        }

        getAccessToken();
    }

    /**
     * Dialog.cancel also fires the cancel listener set in xiaomiLogin, which calls onDestroy.
     */
    private void cancelProgress() {
        LoginStatistic.getInstance().doLoginFailure();
        if (loginProgress != null)
            loginProgress.cancel();

    }

    /**
     * cancel(false) lets a running getResult finish but makes AsyncTask skip onPostExecute.
     * Nothing happens when no task was started or it is already cancelled.
     */
    public void onDestroy() {
        if ((waitResultTask != null) && (!waitResultTask.isCancelled())) {
            waitResultTask.cancel(false);
            isGetLoginConfigReq = false;
        }
    }
}
