/*
 * Wraps the Alibc trade SDK for login, logout and opening commerce pages, and puts a
 * membership-bind check in front of page opens. show and showWithBindCheck first call
 * tryBindAndOpen. When the app user is logged in but the cached MEMBERSHIP_ID preference is
 * invalid, fetchBind posts to the getbind endpoint in the background and caches a valid id. Its
 * response then either reopens without the check, launches AlibcPageActivity with the returned
 * rurl, or fails the callback. Otherwise openPage builds show params and taoke params from the
 * JSON string and hands off to openByUrl for http URIs or openByBizCode for cart and detail pages,
 * with SDK outcomes reported as one boolean through ResultCallback.
 */
package com.pelvolin.ui.taoke;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.base.ib.callback.BaseCallback;
import com.base.ib.network.NetEngine;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaokeLoginHelper {

    /**
     * Holds the bind-response handler created by tryBindAndOpen; each new bind-checked open
     * replaces it before the fetch starts.
     */
    private static BaseCallback bindCallback;

    /**
     * Starts the SDK's asynchronous initialisation on the application context; success and failure
     * are only logged, and nothing here waits for it to finish.
     */
    public static void init() {
        // 百川SDK
        AlibcTradeSDK.asyncInit(AppEngine.getApplication(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.logVerbose("AlibcUtil", "initAlibcTradeSDK# onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.logDebug("AlibcUtil", "initAlibcTradeSDK# code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * Reports the SDK's own login state, which is separate from the app account state that
     * tryBindAndOpen checks through UserPrefs.
     */
    public static boolean isLogin2() {
        return AlibcLogin.getInstance().isLogin();
    }

    /**
     * Returns an empty string instead of null when the SDK has no session, so callers can display
     * the result directly.
     */
    public static String getNick() {
        return (AlibcLogin.getInstance().getSession() != null) ? AlibcLogin.getInstance().getSession().nick : "";
    }

    /**
     * Shows the SDK login UI; success yields true, while failure shows the SDK message as a toast
     * and yields false; a null callback is allowed.
     */
    public static void login(final ResultCallback callback) {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String openId, String userNick) {
                LogUtils.logVerbose("AlibcUtil", "showLogin# loginResult=" + i + ", openId=" + openId + ", userNick=" + userNick);
                if (null != callback) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(int i, String msg) {
                LogUtils.logDebug("AlibcUtil", "showLogin# code=" + i + ", msg=" + msg);
                ToastUtil.showShortToast(msg);
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Clears the cached membership id before the SDK logout starts, so the next bind-checked open
     * fetches the bind again even if the SDK logout fails.
     */
    public static void logout2(final ResultCallback callback) {
        LogUtils.logVerbose("", "logout");
        PreferenceUtils.saveString("MEMBERSHIP_ID", "");
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String openId, String userNick) {
                LogUtils.logVerbose("AlibcUtil", "logout# loginResult=" + i + ", openId=" + openId + ", userNick=" + userNick);
                if (null != callback) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(int i, String msg) {
                LogUtils.logDebug("AlibcUtil", "showLogin# code=" + i + ", msg=" + msg);
                ToastUtil.showShortToast(msg);
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Always applies the bind check; apart from the log line it is the same as
     * showWithBindCheck(true, ...).
     */
    public static void show(Activity activity, String uri, String json, ResultCallback callback) {
        LogUtils.logVerbose("AlibcUtil", "show# uri=" + uri + ", json=" + json);
        showWithBindCheck(true, activity, uri, json, callback);
    }

    /**
     * When tryBindAndOpen returns true, the open is left to the bind response and nothing else
     * happens here. Otherwise an empty uri only shows a toast, and any other uri opens as page
     * type 2, which openPage treats as a detail page unless the uri starts with "http".
     */
    public static void showWithBindCheck(boolean bindCheck, Activity activity, String uri, String json, ResultCallback callback) {
        if (!tryBindAndOpen(bindCheck, activity, uri, json, callback)) {
            if (TextUtils.isEmpty(uri)) {
                ToastUtil.showShortToast("");
            } else {
                open(activity, 2, uri, json, callback);
            }
        }
    }

    /**
     * Convenience form with no host WebView and fresh default clients.
     */
    public static void open(Activity activity, int pageType, String uri, String json, ResultCallback callback) {
        openPage(activity, pageType, uri, json, null, new WebViewClient(), new WebChromeClient(), callback);
    }

    /**
     * Page type -1 forces OpenType.Auto and every other type forces Native, overriding what
     * buildShowParams set. bizCode and exParams are always empty. Example: pageType 0 with uri ""
     * opens the cart page natively through openBizPage, while pageType 2 with a uri starting
     * "http" goes to openUrl, since the URL test wins over pageType.
     */
    public static void openPage(Activity activity, int pageType, String uri, String json,
                                WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                                ResultCallback callback) {
        LogUtils.logVerbose("AlibcUtil", "open# pageType=" + pageType + ", uri=" + uri + ", params=" + json);
        AlibcShowParams alibcShowParams = buildShowParams(json);
        if (pageType == -1) {
            // wap页
            alibcShowParams.setOpenType(OpenType.Auto);
        } else {
            alibcShowParams.setOpenType(OpenType.Native);
        }
        AlibcTaokeParams alibcTaokeParams = taokeParamsFromJson(json);
        Map<String, String> exParams = new HashMap<>();
        // The null check keeps startsWith from throwing; a null uri falls through to the page
        // branch.
        if (uri != null && uri.startsWith("http")) {
            openUrl(activity, "", uri, webView, webViewClient, webChromeClient, alibcShowParams, alibcTaokeParams, exParams, callback);
        } else {
            AlibcBasePage alibcBasePage;
            String bizCode = "";
            // Only type 0 means the cart; every other non-http type treats uri as the detail item
            // identifier.
            if (pageType == 0) {
                alibcBasePage = new AlibcMyCartsPage();
            } else {
                alibcBasePage = new AlibcDetailPage(uri);
            }
            openBizPage(activity, alibcBasePage, webView, webViewClient, webChromeClient, bizCode, alibcShowParams, alibcTaokeParams, exParams, callback);
        }
    }

    /**
     * Passes everything unchanged to AlibcTrade.openByBizCode and maps onTradeSuccess to true and
     * onFailure to false; unlike login, failures are only logged, with no toast.
     */
    public static void openBizPage(Activity activity, AlibcBasePage alibcBasePage, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                                   String bizCode, AlibcShowParams alibcShowParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> exParams,
                                   final ResultCallback callback) {
        AlibcTrade.openByBizCode(activity, alibcBasePage, webView, webViewClient, webChromeClient, bizCode, alibcShowParams, alibcTaokeParams, exParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        LogUtils.logVerbose("AlibcUtil", "open detail page success");
                        if (null != callback) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onFailure(int i, String msg) {
                        LogUtils.logDebug("AlibcUtil", "code=" + i + ", msg=" + msg);
                        if (null != callback) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Same success and failure mapping as openBizPage, but opens a URL through
     * AlibcTrade.openByUrl.
     */
    public static void openUrl(Activity activity, String bizCode, String url, WebView webView,
                               WebViewClient webViewClient, WebChromeClient webChromeClient,
                               AlibcShowParams alibcShowParams, AlibcTaokeParams alibcTaokeParams,
                               Map<String, String> exParams, final ResultCallback callback) {
        AlibcTrade.openByUrl(activity, bizCode, url, webView, webViewClient, webChromeClient, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                LogUtils.logVerbose("AlibcUtil", "open url success");
                if (null != callback) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(int i, String msg) {
                LogUtils.logDebug("AlibcUtil", "code=" + i + ", msg=" + msg);
                if (null != callback) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Builds show params with the open type from parseOpenType, an empty client type and a fixed
     * back URL; openPage overwrites the open type afterwards.
     */
    public static AlibcShowParams buildShowParams(String json) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(parseOpenType(json));
        alibcShowParams.setClientType("");
        alibcShowParams.setBackUrl("alisdk://");
        return alibcShowParams;
    }

    /**
     * Whatever the JSON holds, the result is OpenType.Auto; parse failures, including a null
     * string, are caught.
     */
    private static OpenType parseOpenType(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int opentype = jsonObject.optInt("opentype");
        } catch (Exception e) {
        }
        return OpenType.Auto;
    }

    /**
     * Reads pid, unionId, subPid, appkey and adzoneid, with optString turning missing keys into
     * empty strings. Null, empty or unparseable JSON falls back to all-empty params, so the result
     * is never null. Example: {"pid":"p1","appkey":"0"} gives pid p1 and empty other fields, with
     * no adzone or extra params because appkey is "0".
     */
    public static AlibcTaokeParams taokeParamsFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject data = new JSONObject(json);
                if (null != data) {
                    return createTaokeParams(
                            data.optString("pid"),
                            data.optString("unionId"),
                            data.optString("subPid"),
                            data.optString("appkey"),
                            data.optString("adzoneid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return createTaokeParams("", "", "", "", "");
    }

    /**
     * A null or empty pid is stored as "". The adzone id and the taokeAppkey entry in extraParams
     * are set only when appkey is non-empty and not "0". Example: appkey "0" with adzoneid "9"
     * leaves the adzone unset.
     */
    public static AlibcTaokeParams createTaokeParams(String pid, String unionId, String subPid, String appkey, String adzoneid) {
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(pid, unionId, subPid);
        alibcTaokeParams.setPid(TextUtils.isEmpty(pid) ? "" : pid);
        alibcTaokeParams.setSubPid(subPid);
        alibcTaokeParams.setUnionId(unionId);

        if (!TextUtils.isEmpty(appkey) && !"0".equals(appkey)) {
            alibcTaokeParams.setAdzoneid(TextUtils.isEmpty(adzoneid) ? "" : adzoneid);
            alibcTaokeParams.extraParams = new HashMap<>();
            alibcTaokeParams.extraParams.put("taokeAppkey", appkey);
        }
        return alibcTaokeParams;
    }

    /**
     * Returns true only when it has started an asynchronous bind fetch and so taken over the open.
     * That requires bindCheck to be set, the app user to be logged in and the cached MEMBERSHIP_ID
     * to fail isMembershipValid. In every other case it returns false and the caller opens
     * immediately.
     */
    private static boolean tryBindAndOpen(boolean bindCheck, final Activity activity, final String uri,
                                          final String json, final ResultCallback callback) {
        if (bindCheck) {
            if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                String membershipId = PreferenceUtils.getString("MEMBERSHIP_ID");
                LogUtils.logVerbose("AlibcUtil", "" + membershipId);
                if (!isMembershipValid(membershipId)) {
                    // A valid membership id in the response reopens the page; fetchBind has
                    // already cached that id.
                    bindCallback = new BaseCallback() {
                        @Override
                        public void handleResponse(String response, MapBean mapBean) {
                            if (mapBean.isCodeSuccess()) {
                                String membershipId = mapBean.getString("");
                                String rurl = mapBean.getString("rurl");
                                if (isMembershipValid(membershipId)) {
                                    // Passing false keeps this reopen from starting another bind
                                    // fetch.
                                    showWithBindCheck(false, activity, uri, json, callback);
                                    return;
                                }
                                // With no valid id but a non-empty rurl, the activity opens the
                                // rurl content as a wap page (type -1). It receives uri and json
                                // so it can finish the original open once polling sees a valid
                                // bind. callback is not passed on, so the caller gets no result on
                                // this path.
                                if (!TextUtils.isEmpty(rurl)) {
                                    LogUtils.logVerbose("AlibcUtil", "getbind# rurl=" + rurl);
                                    Controller.startActivity("com.pelvolin.ui.taoke.gui.AlibcPageActivity", "pageType", "-1", "url",
                                            Controller.parseParams(rurl).getString("content"), "uri", uri, "json", json);
                                    return;
                                }
                                // With neither a valid id nor an rurl, the page is opened anyway
                                // without the check.
                                showWithBindCheck(false, activity, uri, json, callback);
                            } else if (null != callback) {
                                callback.onResult(false);
                            }
                        }
                    };
                    fetchBind(bindCallback);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts an empty form to the getbind endpoint on a background thread and returns the started
     * task so callers can cancel or poll it. On a "1000" response code it copies the membership id
     * and rurl from the data object into the MapBean for the callback. The id is persisted only if
     * valid, so an invalid id never overwrites a cached one. Parse errors are printed and the
     * MapBean is still returned.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchBind(ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> myAsyncTask = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... args) {
                HashMap<String, String> data = new HashMap<>();
                MapBean mapBean = NetEngine.post2(ApiUrls.buildUrl("taoke/getbind"), data);
                try {
                    JSONObject jsonObject = mapBean.popJson();
                    if ("1000".equals(mapBean.getCode())) {
                        jsonObject = jsonObject.getJSONObject("data");
                        String membershipId = jsonObject.optString("");
                        mapBean.putString("", membershipId);
                        mapBean.putString("rurl", jsonObject.optString("rurl"));
                        if (isMembershipValid(membershipId)) {
                            PreferenceUtils.saveString("MEMBERSHIP_ID", membershipId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mapBean;
            }
        };
        return myAsyncTask.execute(new Void[0]);
    }

    /**
     * Valid means non-empty and not "0": null, "" and "0" fail, while "12" passes.
     */
    public static boolean isMembershipValid(String membershipId) {
        return !TextUtils.isEmpty(membershipId) && !"0".equals(membershipId);
    }


    /**
     * Callers subclass this to get one boolean per operation: true on SDK success, false on SDK
     * failure or a failed bind response.
     */
    public abstract static class ResultCallback {
        protected abstract void onResult(boolean ok);
    }

}
