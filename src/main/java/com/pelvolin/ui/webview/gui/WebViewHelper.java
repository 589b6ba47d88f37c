/*
 * Acts as the presenter behind an in-app web page. It tracks page and URL timings for statistics,
 * decides which navigations the web view loads and which become app actions, answers SSL errors,
 * and runs the payment-password, phone-check and image-upload requests that pages trigger.
 * onPageStart and onPageEnd bracket the screen's visible time, while onWebViewPageStarted closes
 * one tracked interval whenever a new http(s) URL starts, so starttime, endtime and mLoadingUrl
 * are shared state whose meaning depends on that call order. Results reach the page through the
 * view interface or by loading a javascript: URL.
 */
package com.pelvolin.ui.webview.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.CodeUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.UrlParamUtils;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.moneybag.request2.CheckInfoRequest;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.start.bean.ThirdApp;
import com.pelvolin.ui.webview.view.NewWebView;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class WebViewHelper implements WebViewContract.Presenter{
    private static final String TAG = "WebViewHelper";
    /**
     * Flag for initPageInfo that turns page tracking off by leaving page_name empty.
     */
    public static final int FLAG_WEBVIEW_NONAME = 100;

    /**
     * Used for starting activities, launching apps and binding request lifecycles; dialogs are
     * built on mView.getNowActivity() instead.
     */
    private Context mContext = AppEngine.getApplication();

    public WebViewContract.View mView;

    /**
     * An empty page_name disables the tracking calls in onPageStart and onPageEnd.
     */
    private String page_name = "";
    private String extend_params = "";
    /**
     * Last http(s) URL that started loading; used to detect a move to a new URL and attached to
     * tracking marks.
     */
    private String mLoadingUrl = "";
    /**
     * starttime and endtime bound the current tracking interval, while mPageStartTime separately
     * stamps each page load for the collect_page_h5 event.
     */
    private String endtime= "";
    private String starttime="";
    private String mPageStartTime = "";

    /**
     * May be null, in which case jumpToOtherApps does nothing.
     */
    private List<ThirdApp> otherAppLists;

    public WebViewHelper(WebViewContract.View view){
        mView = view;
        // Read once here, so later changes to the "thirdApp" cache do not reach this presenter.
        otherAppLists = (List<ThirdApp>) CacheManager2.getCache("thirdApp");
    }

    public WebViewContract.View getView() {
        return mView;
    }

    /**
     * Any flag other than FLAG_WEBVIEW_NONAME tracks under "page_h5"; call this before onPageStart
     * so the name and extend params are set.
     */
    public void initPageInfo(int flag, String extend){
        extend_params = extend;
        if (flag == FLAG_WEBVIEW_NONAME){
            page_name = "";
        }else{
            page_name = "page_h5";
        }
    }

    public void onPageStart(){
        // The start stamp is taken even when tracking is off, and the interval is closed by
        // onPageEnd or by the next URL change.
        starttime = TimeUtil.getCurrentTimeString();
        if(!TextUtils.isEmpty(page_name)){
            PageTrackManager.getInstance().setPageName(page_name);
            PageTrackManager.getInstance().setExtendParams(extend_params);
        }
    }

    public void onPageEnd(){
        endtime = TimeUtil.getCurrentTimeString();
        if(!TextUtils.isEmpty(page_name)) {
            // The page is marked as entered, the interval logged, then marked as left, so the
            // logged event sits between the two marks.
            PageTrackManager.getInstance().markPage(true, page_name, extend_params, mLoadingUrl);
            StatistFacade.logEvent(starttime,endtime);
            PageTrackManager.getInstance().markPage(false, page_name, extend_params, mLoadingUrl);
        }
    }

    @Override
    public void onWebViewPageStarted(NewWebView view, String url){
        // Stamped for every page start, including non-http ones, and read when a page finishes.
        mPageStartTime = TimeUtil.getCurrentTimeString();
        mView.setRefreshUrl(url);

        // Only a non-empty http or https URL that differs from the current one starts a new
        // interval; reloads of the same URL and custom schemes keep the current one.
        if (!TextUtils.isEmpty(url) && !url.equals(mLoadingUrl) && (url.startsWith("http://") || url.startsWith("https://"))) {
            // The first URL has no earlier interval to close, so it only becomes mLoadingUrl.
            if(!TextUtils.isEmpty(mLoadingUrl)){
                endtime = TimeUtil.getCurrentTimeString();
                PageTrackManager.getInstance().markUrlPageStart(mLoadingUrl);
                StatistFacade.logEvent(starttime,endtime);
                PageTrackManager.getInstance().markUrlPageEnd(mLoadingUrl);
                // The next interval starts where this one ended, so no time is lost between URLs:
                // started at 10:00, a new URL at 10:05 logs 10:00–10:05 for the old URL and starts
                // the new one at 10:05.
                starttime = endtime;
            }
            mLoadingUrl = url;
            LogUtils.logVerbose(TAG, "statist mLoadingUrl = " + mLoadingUrl);
        }
    }

    @Override
    public void onWebVieWPageFinished(NewWebView view, String url) {
        // Logs one event per finished http(s) page with type 1 and the latest page-start stamp; a
        // failing put leaves only the keys added before it.
        if(!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))){
            JSONObject value = new JSONObject();
            try {
                value.put("type", 1);
                value.put("start", mPageStartTime);
                value.put("end", TimeUtil.getCurrentTimeString());
            } catch (JSONException e) {
            }
            StatistFacade.logTimedEvent("collect_page_h5", url, value.toString());
        }
    }

    @Override
    public boolean overrideUrlLoading(NewWebView view, String url) {
        boolean result;
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            // All three schemes are passed to dialPhone unchanged.
            MiscUtils.dialPhone(mContext, String.valueOf(Uri.parse(url)));
            result = true;
        } else if(isOtherSchema(url)){
            // Stopping first keeps the web view from trying to load the custom scheme.
            view.stopLoading();

            // This exact URL closes the web screen; if that screen was opened from a push with a
            // value above zero, the main activity is started with that value before finishing.
            if(url.equals("qimi://pelvolin?type=36")){
                if(mView.getNowActivity() != null){
                    // 如有通知栏push 值
                    if(mView.getNowActivity() instanceof WebViewActivity) {
                        WebViewActivity activity = (WebViewActivity) mView.getNowActivity();
                        if(activity.getPushNoti() > 0){
                            MainPresenter.startMainActivityWithPush(activity,activity.getPushNoti());
                        }
                    }
                    mView.getNowActivity().finish();
                }
            }else{
                if(url.startsWith("file://")){
                    // as the platform does: only a local page may open a local file
                    String currentUrl = view.getUrl();
                    if (currentUrl != null && currentUrl.startsWith("file://")) {
                        view.loadUrl(url);
                    }
                }else if(url.startsWith("qimi://")){
                    startQimi(url);
                }else{
                    jumpToOtherApps(url);
                }
            }
            result = true;
        } else if (url.startsWith("http://go_product_detail/")) {
            view.stopLoading();
            Map<String, String> map = UrlParamUtils.getInstance().parseParams(url.substring(25, url.length()));
            // A missing or empty goods_id shows an error toast instead of navigating; the URL
            // still counts as handled.
            if (map.get("goods_id") == null || "".equals(map.get("goods_id"))) {
                ToastUtil.showShortToast("服务器数据错误");
            } else {
                Controller.openSchemeUrl("qimi://pelvolin?type=3&content=" + map.get("goods_id"));
            }
            result = true;
        }//去登陆
        else if (url.startsWith("http://go_login/")) {
            view.stopLoading();
            //支持页面重定向
            if (url.contains("redirectUrl=")) {
                // The text after "redirectUrl=", including anything that follows it in the URL,
                // becomes the redirect.
                mView.setRedirectUrl(url.split("redirectUrl=")[1]);
            } else {
                // Clearing keeps a redirect from an earlier request from being reused after this
                // login.
                mView.setRedirectUrl("");
            }

            Controller.startActivityByClassName("com.pelvolin.ui.login.gui.JPLoginActivity");
            result = true;
        }//分享
        else if (url.startsWith("http://go_share/")) {
            mView.setTargetUrl(url);
            view.stopLoading();

            Map<String, String> map = null;
            try {
                map = shareURLParamRequest(URLDecoder.decode(url.substring(16, url.length()), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                map = shareURLParamRequest(URLDecoder.decode(url.substring(16, url.length())));
            }
            JPShareManager.startShareActivity(map.get("url"), map.get("title"), map.get("content"),
                    map.get("img"), null, 3);
            result = true;
        }//app之间的跳转接口
        else if (url.startsWith("http://go_startapp/")) {
            view.stopLoading();
            Map<String, String> map = UrlParamUtils.getInstance().parseParams(url.substring(19, url.length()));

            // 无法启动app 时提示失败
            if (url.contains("pkgname") && !TextUtils.isEmpty(map.get("pkgname"))) {
                if (!MiscUtils.launchApp(mContext, map.get("pkgname"))) {
                    ToastUtil.showShortToast("应用启动失败");
                }
            }
            result = true;
        } else {
            // Ordinary web URLs fall through to the web view.
            result = false;
        }
        return result;
    }

    /**
     * 检测是否为其他可跳转schema
     * @param url
     * @return
     */
    private boolean isOtherSchema(String url){
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // 不含http 则认为是其他可跳转schema
        if(null != scheme && !scheme.contains("http")){
            return true;
        }

        return false;
    }

    /**
     * The intent is built from the URL only to read its type and needlogin extras; type 43 or
     * needlogin 1 needs a login, and a logged-out user gets the login screen while the target is
     * dropped.
     */
    private void startQimi(String url){
        boolean isFlagActivity = false;
        Intent mIntent = Controller.getSchemeIntent(url);
        String mNeedLogin = mIntent.getStringExtra("needlogin");
        String mStrType = mIntent.getStringExtra("type");
        // 检测登录
        if ((!TextUtils.isEmpty(mStrType) && "43".equals(mStrType)) || "1".equals(mNeedLogin)) {
            if (!UserPrefs.getInstance(mContext).isLoggedIn()) {
                Controller.startActivityByClassName("com.pelvolin.ui.login.gui.JPLoginActivity");
            }else{
                performStartSchemeActivity(url, mIntent, isFlagActivity, mStrType);
            }
        }else{
            performStartSchemeActivity(url, mIntent, isFlagActivity, mStrType);
        }


    }

    private void performStartSchemeActivity(String url, Intent mIntent, boolean isFlagActivity, String mStrType) {
        // Types 43, 55 and 56 pass their redirectUrl extra to the view; every other type clears
        // it.
        if (!TextUtils.isEmpty(mStrType) && ("43".equals(mStrType) || "55".equals(mStrType) || "56".equals(mStrType))) {
            mView.setRedirectUrl(mIntent.getStringExtra("redirectUrl"));
        } else {
            mView.setRedirectUrl("");
        }

        // flag_activity=1 adds CLEAR_TOP and type 22 stores the URL in the "qimi" extra; either
        // sends the prepared intent directly, while other URLs go through startSchemeActivity,
        // which starts from the URL and not from this intent.
        if (url.contains("flag_activity=1")) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            isFlagActivity = true;
        }
        if ("22".equals(mStrType)) {
            mIntent.putExtra("qimi", url);
            isFlagActivity = true;
        }

        if (isFlagActivity) {
            Controller.startIntent(mIntent);
        } else {
            Controller.startSchemeActivity(url);
        }
    }

    private void jumpToOtherApps(String url){
        // Only the first entry whose schema prefixes the URL is used, thanks to the break; a URL
        // matching no entry does nothing.
        if(otherAppLists != null) {
            for (ThirdApp app : otherAppLists) {
                if (url.startsWith(app.getSchema())) {
                    if (MiscUtils.isPackageInstalled(app.getPackagename())) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK is set because the start goes through mContext rather than
                            // an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("跳转" + app.getAppname() + "失败，请刷新后重试");
                        }
                    } else {
                        ToastUtil.showShortToast("未检测到" + app.getAppname());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Splits on "|" and then on the first "=", so values may contain "=". Example:
     * "url=a?b=1|title=Hi|img" gives url→"a?b=1", title→"Hi", img→"". Empty segments are skipped
     * and a repeated key keeps its last value.
     */
    public Map<String, String> shareURLParamRequest(String str) {
        Map<String, String> map = new HashMap<String, String>();
        String[] str_array = str.split("[|]");
        for (String temp : str_array) {
            String[] temp2 = temp.split("[=]", 2);

            if (temp2.length > 1) {
                LogUtils.logVerbose(TAG, "map 0 = " + temp2[0] + " map 1 = " + temp2[1]);
                map.put(temp2[0], temp2[1]);
            } else if (!"".equals(temp2[0])) {
                map.put(temp2[0], "");
            }
        }
        return map;
    }

    /**
     * 该方法在https中被回调
     * 处理https请求
     *
     * @param view
     * @param handler
     * @param error
     */
    @Override
    public void onWebViewReceivedSslError(final NewWebView view, final SslErrorHandler handler, SslError error){
        // With debug logging enabled every SSL error is accepted without asking.
        if (LogUtils.debugEnabled) {
            handler.proceed();
        } else {
            String host = "";
            try{
                // host stays empty when the page URL cannot be parsed, and then only the failing
                // URL's host is compared.
                host = new URL(view.getUrl()).getHost();
            } catch (Exception e){
                e.printStackTrace();
            }
            // Errors on this fixed host, whether for the current page or the failing resource, are
            // cancelled without a prompt.
            if ("m.shop.example".equals(host) || "m.shop.example".equals(Uri.parse(error.getUrl()).getHost())) {
                handler.cancel();
            } else {
                // The dialog needs a live activity; without one the load is cancelled so the
                // handler is not left waiting.
                if(mView.getNowActivity() != null && !mView.getNowActivity().isFinishing()){
                    CustomDialog.Builder builder = new CustomDialog.Builder(mView.getNowActivity());
                    builder.setTitle("安全证书错误").
                            setMessage("该链接网址安全证书已过期或不可信，是否继续浏览").
                            setPositiveButton("继续浏览", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int whichButton) {
                                    handler.proceed();
                                    dialog.dismiss();
                                }
                            }).
                            setNegativeButton("停止加载", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int whichButton) {
                                    handler.cancel();
                                    dialog.dismiss();
                                }
                            }
                            );
                    CustomDialog dialog = builder.create();
                    // Touching outside cancels the dialog, and the cancel listener then cancels
                    // the load, as the negative button does.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(final DialogInterface dialogInterface) {
                            handler.cancel();
                        }
                    });
                    dialog.show();
                } else {
                    handler.cancel();
                }
            }
        }
    }

    public void getPassWordForH5(final NewWebView bodyView){
        // The password is hashed with md5, encrypted, then encoded, and handed to the page
        // function appJpPursePwdResult as a quoted string.
        PayPassWordManager.getInstance().getPasswordInfo(mContext,null).subscribe(new Action1<String>() {
            @Override
            public void call(String pwd) {
                String keyStr = MiscUtils.encrypt(MiscUtils.md5(pwd));
                String enResult = CodeUtils.encode(keyStr.getBytes());
                bodyView.loadUrl("javascript:appJpPursePwdResult('" + enResult + "')");
            }
        });
    }

    public void checkPhone(final NewWebView bodyView){
        // The request is bound to the lifecycle of mContext.
        CheckInfoRequest.checkInfo("3")
                .compose(RxTransformers.bindLifecycle(mContext))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // When toastOnError reports an HTTP error, nothing more is done.
                        boolean isError = LayoutStateHelper.toastOnError(
                                "获取信息失败", mapBean.getHttpCode());
                        if (!isError) {
                            // With code 1000 and a non-empty procedure: 0 sends the password
                            // result to the page, 1 starts phone verification, 2 starts code
                            // verification with the decrypted mobile, and other values do nothing.
                            if (mapBean.getCode().equals("1000")) {
                                JSONObject object = mapBean.popJson().optJSONObject("data");
                                if (object != null && !TextUtils.isEmpty(object.optString("procedure"))) {
                                    String procedure = object.optString("procedure");
                                    String payType = object.optString("paytype");
                                    String paySign = object.optString("paysign");
                                    if ("0".equals(procedure)) {
                                        getPassWordForH5(bodyView);
                                    } else if ("1".equals(procedure)) {
                                        UserVerifyPhoneManager.getInstance().verifyPhoneType20(mView.getNowActivity(), payType, paySign,true);
                                    } else if ("2".equals(procedure)) {
                                        UserVerifyCodeManager.getInstance().verifyCodeType20(mView.getNowActivity(),
                                                MiscUtils.decrypt(object.optString("mobile")), payType, paySign,true);
                                    }
                                } else {
                                    ToastUtil.showShortToast("获取信息失败");
                                }
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * On code 1000 the first non-empty entry of data.path is reported with status 0; every other
     * outcome reports status 1 with null.
     */
    public void uploadImg(Context _context, String path, String type) {
        PhotoSelectManager manager = PhotoSelectManager.getInstance();
        manager.uploadImg(_context, path, type)
                .compose(RxTransformers.bindLifecycle(_context))
                .subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = (JSONObject) mapBean.getOfType("data");
                    JSONArray jsonArray = jsonObject.optJSONArray("path");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String avatar = jsonArray.optString(0);
                        if (!TextUtils.isEmpty(avatar)) {
                            mView.uploadImgResult(0,avatar);
                            return;
                        }
                    }
                    // A missing or empty path array, or an empty first entry, is a failure without
                    // a toast.
                    mView.uploadImgResult(1,null);
                }else{
                    // 上传结果
                    mView.uploadImgResult(1,null);
                    String msg = mapBean.getMsg();
                    // The server's message is preferred; a generic network toast covers an empty
                    // one.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showShortToast(msg);
                    } else {
                        ToastUtil.showShortToast("您的网络好像不给力,请稍候再试");
                    }
                }
            }
        });
    }

    @Override
    public void start() {

    }

    public static void clearCache(){
        try {
            // A throwaway WebView exists only to call clearCache(true), which clears the app's
            // shared web cache including disk files; any failure, including in creating the
            // WebView, is only printed.
            new WebView(AppEngine.getApplication()).clearCache(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
