/*
 * Hosts a Tencent X5 web page inside the app and bridges it to native screens. Arguments from
 * newInstance are read once in onCreateView. The first link loads the first time the fragment is
 * both created and visible. Page events then flow from NewWebView through the presenter back into
 * the WebViewContract.View and OnJsListener callbacks here. Shared fields such as navUrl,
 * refreshUrl, targetUrl, isError and shareBean are written by the presenter and by page script,
 * and read when reloading after login, refreshing, sharing and showing errors. Registrations made
 * in onCreate are undone in onDestroy, which also tears down the web view.
 */
package com.pelvolin.ui.webviewx5.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.common.network.NetEngine;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.goodslist.view.MainTabView;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.webview.gui.WebViewActivity;
import com.pelvolin.ui.webview.manager.JavascriptInterface;
import com.pelvolin.ui.webview.manager.ShareManager;
import com.pelvolin.ui.webview.manager.WebViewFragmentPresenter;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.ui.webviewx5.view.NewWebView;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.listview.PullToRefreshLayout;
import com.mato.sdk.proxy.Proxy;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as the view for WebViewPresenter and as the listener for script calls from NewWebView,
 * and also takes pull-to-refresh and back-to-top requests from its host.
 */
public class X5WebViewFragment extends BaseFragment implements MainTabView, JavascriptInterface.OnJsListener, WebViewFragmentPresenter, WebViewContract.View, PullToRefreshLayout.OnRefreshListener {

    private String targetUrl;//js页面要跳转的地址
    /**
     * Starting address after placeholders are resolved and the https schema is added; its
     * qmprogresshide=1 and refresh=0 markers also decide the progress-bar and pull-to-refresh
     * defaults.
     */
    private String linkUrl;
    /**
     * Stays false until initArguments sets it, so visibility callbacks that fire before the view
     * exists load nothing; loadInitialUrl clears it after its one load.
     */
    private boolean isInit;//是否需要加载第一次数据
    public ContentLayout contentLayout;
    /**
     * Set by onWebViewReceivedError and cleared before every load, refresh or back step; it
     * chooses the error layer and replaces the title with the failure text.
     */
    boolean isError;
    private boolean pullToRefreshEnabled = true;
    private boolean isOpenHardware;
    private String navUrl = "";
    // also the page now shown; the page's bridge reads it on its own thread
    private volatile String refreshUrl = "";
    /**
     * Once set it stays true, and from then on every pull-to-refresh sends the share-success
     * headers.
     */
    private boolean shareSuccess = false;
    /**
     * Caches the first good title seen for each URL so updateTitleBar can restore it; onDestroy
     * sets it to null, which is why every reader checks for null.
     */
    private HashMap<String, String> titleMap = new HashMap<String, String>();
    private JPShareViewBean shareBean;
    /**
     * Taken from the page's no_reload config; a value of 1 stops reloadOnLogin from reloading when
     * navUrl is empty.
     */
    private int noReload;

    /**
     * Pending H5 payment request; a new appJpPayCall is ignored while this one is still
     * subscribed.
     */
    private rx.Subscription payCallSubscription;

    private PullToRefreshLayout refreshLayout;

    /**
     * Receives the delayed hide message sent when progress reaches 100.
     */
    Handler handler = new FragmentHandler(this);
    private final int msgShowProgress = 6;

    private final int msgHideProgress = 7;
    private final int maxProgress = 100;

    /**
     * 上传图片
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Array form of the chooser callback, answered under request code 2 in onActivityResult.
     */
    private ValueCallback<Uri[]> uploadMessage2;

    NewWebView webView;

    ProgressBar progressBar;
    boolean showProgress;//是否显示progressbar
    Context context;
    WebViewPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException unless the object is a WebViewContract.Presenter, and
        // attachPresenter then narrows it further to WebViewPresenter.
        attachPresenter((WebViewContract.Presenter)presenter);

    }

    public void onDetach()
    {
        super.onDetach();
        try
        {
            // Uses reflection to null the support Fragment's private mChildFragmentManager field
            // after detaching. A missing or inaccessible field is rethrown as an unchecked
            // exception, so it crashes instead of being logged.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    public X5WebViewFragment() {
    }

    /**
     * Packs the settings into arguments that initArguments reads back under the same keys; absent
     * keys default to -1 for flag, false for isOpenHardware, and true for showProgress and
     * pullToRefresh.
     */
    public static BaseFragment newInstance(String link, int insertFlag, boolean isOpenHardware, boolean showProgress, boolean PullToRefreshEnabled) {
        BaseFragment fragment = new X5WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("flag", insertFlag);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", PullToRefreshEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, ahead of onCreateView, where the web view is inflated.
        InitManager.initTbsConfig();

        Logger.log("X5WebViewFragment", "onCreate");

        // A webview proxy setting of 1 turns the proxy on for web views; any other value turns it
        // off.
        if (ConfigPrefs.getInstance(getActivity()).getWebviewProxy() == 1) {
            //开启代理服务
            Proxy.supportWebview(getActivity());
        } else {
            Proxy.disableWebview();
        }

        // Each of these three registrations has a matching unregister in onDestroy.
        LoginRefreshManager.getInstance().register(this);
        ShareManager.getInstance().register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("X5WebViewFragment", "onCreateView");
        // The view is kept from the first inflation, so when the view is recreated the same web
        // view and page are reused, and arguments are not read or the page loaded a second time.
        if (null != view) {
            return view;
        }
        view = inflater.inflate(R.layout.webviewx5_fragment, null);
        context = this.getActivity();
        initArguments();
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("X5WebViewFragment", "onDestroyView");
    }

    private void initArguments() {
        isInit = true;
        linkUrl = getArguments().getString("link");
        // Placeholders are resolved before the schema step, so the https step sees the final
        // address.
        linkUrl = NetEngine.resolveUrlPlaceholders(linkUrl);
        linkUrl = WebviewUtil.getInstance().addHttpsSchema(linkUrl);
        int insertFlag = getArguments().getInt("flag", -1);//插码

        isOpenHardware = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        if (null != linkUrl) {
            // A qmprogresshide=1 marker in the link hides the progress bar even when the caller
            // asked for one.
            if (linkUrl.contains("qmprogresshide=1")) {
                showProgress = false;
            }
        }
        pullToRefreshEnabled = getArguments().getBoolean("pullToRefresh", true);
        // The presenter must be built here, before initViews hands it to the web view through
        // setWebViewHelper.
        presenter = new WebViewPresenter(this);
        presenter.init(insertFlag, linkUrl);
        shareBean = new JPShareViewBean();

        // The flag is set on the whole host window, not only on this fragment's views.
        if (isOpenHardware) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

    }

    private void initViews() {
        webView = (NewWebView) view.findViewById(R.id.webview_body);
        webView.setWebViewHelper(presenter);
        webView.setJsListener(this);

        // Only a WebViewActivity host lets the page take focus; in any other host the web view
        // stays unfocusable, even in touch mode.
        if (getHostActivity() instanceof WebViewActivity) {
            webView.requestFocus();
        } else {
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }

        // 设置背景色
        if (getHostActivity() != null) {
            // A type extra of 68 gives a transparent background and turns off going back inside
            // the page; every other value, or none, gets the common background colour.
            String type = getHostActivity().getIntent().getStringExtra("type");
            if ("68".equals(type)) {
                webView.setBackgroundColor(0);
                webView.setCanGoBack(false);
            } else {
                webView.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            }
        }

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);

        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Downward flexing is turned off only in WebViewActivity; isShowRefreshHeaderIconFromNet
        // comes from the base class.
        if (getHostActivity() instanceof WebViewActivity)
            refreshLayout.setDownFlexibly(false);
        if (isShowRefreshHeaderIconFromNet)
            refreshLayout.showHeaderIconFromNet();
        updateRefreshState();
    }

    public void updateRefreshState() {
        if (refreshLayout != null) {
            // Refresh is on only when the link lacks refresh=0 and the caller enabled it; an empty
            // link counts as lacking the marker. Example: a link ending in ?refresh=0 with
            // pullToRefresh true still turns off both refresh and up flexing.
            if (TextUtils.isEmpty(linkUrl) || !linkUrl.contains("refresh=0")) {
                if (pullToRefreshEnabled) {
                    refreshLayout.setRefreshable(true);// 设置是否可以下拉刷新
                } else {
                    refreshLayout.setRefreshable(false);// 设置是否可以下拉刷新
                    refreshLayout.setUpFlexibly(false);
                }
            } else {
                refreshLayout.setRefreshable(false);// 设置是否可以下拉刷新
                refreshLayout.setUpFlexibly(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("X5WebViewFragment", "onResume getUserVisibleHint = " + getUserVisibleHint());
        // Loads the first page only when this fragment is the one shown; hidden tabs wait for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            loadInitialUrl();
        }
        try {
            if (getUserVisibleHint()) {
                // Calls the web view's public onResume by reflection, only while visible; any
                // reflection failure is printed and resume carries on.
                Method method = webView.getClass().getMethod("onResume");
                method.invoke(webView, (Object[]) null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (getUserVisibleHint()) {
                // Mirrors onResume: the web view is paused only while visible, and failures are
                // only printed.
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LoginRefreshManager.getInstance().unRegister(this);
        ShareManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);

        // Stops a pending payment request so its subscriber no longer reaches this fragment.
        if (payCallSubscription != null && !payCallSubscription.isUnsubscribed()) {
            payCallSubscription.unsubscribe();
        }

        if (webView != null) {
            // History and child views are cleared before destroy. Destroying and detaching from
            // the parent share one try, so a failure in either is printed rather than thrown.
            webView.removeAllViews();
            webView.cancelLongPress();
            webView.clearHistory();
            try {
                webView.destroy();
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (null != parent)
                    parent.removeView(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (titleMap != null) {
            // With the map gone, later title callbacks skip caching because they test for null.
            titleMap.clear();
            titleMap = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("X5WebViewFragment", "setUserVisibleHint = " + isVisibleToUser);
        // This can arrive before onCreateView. isInit is then still false, so nothing loads until
        // initArguments has run and onResume or another visibility call follows.
        if (isVisibleToUser == true) {
            loadInitialUrl();
        }
    }

    private void loadInitialUrl() {
        Logger.log("X5WebViewFragment", "showData isInit=" + isInit + ",link=" + linkUrl);
        // Clearing isInit first means onResume and setUserVisibleHint, which both call this, load
        // the link once between them; the cookie is written before the request so the first load
        // carries it.
        if (isInit) {
            isInit = false;
            WebviewUtil.getInstance().setCookie(webView.getCookieManager(), linkUrl, context);
            loadUrl(linkUrl, true, false);

        }
    }

    protected void loadUrl(String url, boolean isHeader, boolean isShareSuccess) {
        // Cleared up front so an earlier failure does not keep the error layer over the new page.
        this.isError = false;
        // A null or empty URL only shows a toast and loads nothing.
        if (url == null || url.equals("")) {
            JPUtils.getInstance().showShort("加载错误，请退出后重试！");
        } else if (isHeader) {
            // With isHeader the request carries the helper's headers, built with the share-success
            // flag passed in.
            webView.loadUrl(url, WebviewUtil.getInstance().getHttpHeaders(context, isShareSuccess));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        presenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        presenter.onPageEnd();
    }

    @Subscriber(tag = "shareItemClick")
    private void shareItemClick(int id) {
        // An id of 0 sends nothing. Otherwise the page's beforeAppShare(id) runs if defined, and
        // the typeof test plus try/catch keep a page without it from raising a script error.
        if (id != 0) {
            webView.loadUrl("javascript:try{"
                    + "    if(typeof(beforeAppShare) == 'function'){ "
                    + "        beforeAppShare(" + id + ");"
                    + "    }"
                    + "}catch(e){}");
        }
    }

    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String msg) {//msg为订单id
        // The order id in msg is not passed on; the presenter is only asked to open the purse
        // password view on this web view.
        presenter.showPursePwdView(webView);
    }

    /**
     * 登录成功后刷新UI数据
     *
     * @param bean
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        reloadOnLogin();
    }

    /**
     * 更新作者手机信息后刷新UI
     */
    @Subscriber(tag = "author_mobile")
    public void updateAuthorMobileUI(String data) {
        reloadOnLogin();
    }

    private void reloadOnLogin() {
        // 登录成功以后，跳转到初始页
        if (showProgress)
            progressBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(navUrl)) {
            if (noReload != 1) {
                webView.reload();
            }
        } else if (navUrl.startsWith("qimi://")) {
            Controller.startActivityFromUri(navUrl);
        } else {
            WebviewUtil.getInstance().setCookie(webView.getCookieManager(), navUrl, context);
            webView.loadUrl(navUrl);
        }
    }

    /**
     * 刷新UI数据
     */
    @Subscriber(tag = "refresh")
    private void shareRefreshUI(String url) {
        onRefresh();
    }

    @Subscriber
    public void shareCallback(Bundle bundle) {
        if (bundle != null) {
            int shareExtra = bundle.getInt("share_extra");
            if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith("http://go_share/")) {
                //通过js分享跳转过来的链接处理
                if (shareExtra == 1) {
                    // A shareExtra of 1 is success. The flag is kept for later refreshes, the page
                    // URL gets share cookies with 1, and navUrl, if set, is opened with success
                    // headers.
                    shareSuccess = true;
                    syncShareCookie(webView.getUrl(), 1);
                    if (!TextUtils.isEmpty(navUrl)) {
                        if (navUrl.startsWith("qimi://")) {
                            Controller.startActivityFromUri(navUrl);
                        } else {
                            loadUrl(navUrl, true, true);// 分享成功以后跳转到指定的url
                        }
                    }
                } else {
                    // Any other value writes the share cookies with result 0 and navigates
                    // nowhere.
                    syncShareCookie(webView.getUrl(), 0);
                }
            } else {
                //普通页面跳转到分享界面
                if (shareExtra == 1) {
                    shareSuccess = true;
                    syncShareCookie(webView.getUrl(), 1);
                    if (!TextUtils.isEmpty(navUrl)) {
                        if (navUrl.startsWith("qimi://")) {
                            Controller.startActivityFromUri(navUrl);
                        } else {
                            loadUrl(navUrl, true, true);// 分享成功以后跳转到指定的url
                        }
                    }
                } else {
                    syncShareCookie(webView.getUrl(), 0);
                }
            }
            // The page is told the raw shareExtra only after the cookies are written.
            notifyShareResult(shareExtra);
        }
    }

    private void syncShareCookie(String url, int share_result) {
        CookieManager cookieManager = webView.getCookieManager();
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "share_result=" + share_result + ";");
            try {
                // new URL throws for a malformed address; the catch then skips only this host
                // cookie.
                cookieManager.setCookie(new URL(url).getHost(), "qm_share_result=" + url + "|" + share_result + ";");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The sync runs even when no cookie manager was returned.
        CookieSyncManager.getInstance().sync();
    }

    private void notifyShareResult(int shareExtra) {
        // A value of -2 skips the page; every other value, including 0 and 1, is passed to
        // shareResult if the page defines it.
        if (shareExtra != -2) {
            // 通知js分享结果
            webView.loadUrl("javascript:try{" + "    if(typeof(shareResult) == 'function'){ "
                    + "        shareResult(" + shareExtra + ");" + "    }" + "}catch(e){}");
        }
    }

    @Override
    public void onRefresh() {
        Logger.log("X5WebViewFragment", "onRefresh url=" + refreshUrl + ", isShareSuccess=" + shareSuccess);
        isError = false;
        // Reloads refreshUrl, the address the presenter last reported, rather than linkUrl, and
        // uses shareSuccess so a page refreshed after a share keeps its success headers.
        webView.loadUrl(refreshUrl, WebviewUtil.getInstance().getHttpHeaders(context, shareSuccess));
    }

    /**
     * 一键回顶部
     */
    @Override
    public void backToTopBtn() {
        if (null != webView) {
            webView.scrollTo(0, 0);

        }
    }

    public void attachPresenter(WebViewContract.Presenter presenter) {
        // Requires a WebViewPresenter; any other Presenter implementation throws
        // ClassCastException.
        this.presenter = (WebViewPresenter) presenter;
    }

    @Override
    public Activity getHostActivity() {
        return this.getActivity();
    }

    @Override
    public String getWebViewTitle() {
        return webView.getTitle();
    }

    @Override
    public JPShareViewBean getWebJsShareBean() {
        return shareBean;
    }

    @Override
    public void setNavUrl(String navUrl) {
        this.navUrl = navUrl;
    }

    @Override
    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    @Override
    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    @Override
    public boolean onWebViewCanGoBack() {
        // Returns true when the back press was spent on page history, so the caller should not
        // close the screen; the error flag is cleared because another page is about to show.
        if (webView.canGoBack()) {
            isError = false;
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onWebViewRefreshComplete() {
        Logger.log("X5WebViewFragment", "onWebViewRefreshComplete");
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onWebViewReceivedError() {
        Logger.log("X5WebViewFragment", "onWebViewReceivedError");
        //加载网页失败处理
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Reached only while the activity exists and is not finishing, so no views are touched
            // on a closing screen.
            isError = true;
            progressBar.setVisibility(View.GONE);
            updateErrorLayer();
        }
    }

    private void updateErrorLayer() {
        Logger.log("X5WebViewFragment", "setViewLayer isErrer=" + isError);
        // With no error, layer 1 is shown. On error the layer depends on network availability, and
        // a ReloadListener is attached so the user can retry.
        if (!isError) {
            contentLayout.setViewLayer(1);
        } else {
            if (Utils.getInstance().isNetWorkAvailable()) {
                contentLayout.setViewLayer(4);// 显示加载失败的动画
            } else {
                contentLayout.setViewLayer(5);// 显示网络有问题的动画
            }
            contentLayout.setOnReloadListener(new ReloadListener(this));
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        Logger.log("X5WebViewFragment", "onWebViewProgressChanged newProgress=" + newProgress);
        // Example: 5 shows 15, 50 shows 60, 95 shows 100 after the cap, and 100 shows 100, then
        // hides 100 ms later.
        if (newProgress == maxProgress) {
            // 加载完毕以后，取消的进度条，显示内容
            progressBar.setProgress(newProgress);

            handler.sendEmptyMessageDelayed(msgHideProgress, 100);//进度条要停留一会,所以延迟100毫秒消失这个progressbar
            // Called at 100 so a successful load replaces an old error layer, while an isError set
            // during this load keeps the error layer.
            updateErrorLayer();
        } else {

            // A bar hidden by a previous page is shown again only when progress bars are on;
            // setProgress still runs on a hidden bar.
            if (showProgress)
            {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            if (newProgress <= 10) {
                progressBar.setProgress(newProgress + 10);
            } else {
                progressBar.setProgress((newProgress + 10) <= maxProgress ? newProgress + 10 : maxProgress);
            }
        }

        // 去掉webview上的广告
        webView.loadUrl("javascript:document.getElementById('smartAd').style.display='none';");
    }

    @Override
    public void updateTitleBar(String url) {
        // Only cached URLs change the title; unknown URLs leave the bar alone until
        // onReceivedTitle arrives.
        if (titleMap != null && titleMap.containsKey(url)) {
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).setTitleBarText(titleMap.get(url));
            } else if (getHostActivity() != null && getHostActivity() instanceof NewMainActivity) {
                NewMainActivity activity = (NewMainActivity) getHostActivity();
                if (activity.getWebTitleBar() != null) {
                    activity.getWebTitleBar().setTitleBarText(titleMap.get(url), url);
                }
            }

        }
    }

    @Override
    public void onReceivedTitle(String url, String title) {
        Logger.log("X5WebViewFragment", "onWebViewReceivedTitle url=" + url + ", title=" + title);
        // After a failed load the bar shows the failure text instead of the page title, and that
        // text is never cached.
        if (isError) {
            title = "加载失败";
        }
        if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getHostActivity()).setTitleBarText(title);
        } else if (getHostActivity() != null && getHostActivity() instanceof NewMainActivity) {
            NewMainActivity activity = (NewMainActivity) getHostActivity();
            if (activity.getWebTitleBar() != null) {
                activity.getWebTitleBar().setTitleBarText(title, url);
            }
        }
        if (!isError) {
            // The first title per URL wins; later titles for the same URL update the bar but not
            // the cache.
            if (titleMap != null && !titleMap.containsKey(url)) {
                titleMap.put(url, title);
            }
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> file) {
        // The callback is held until onActivityResult answers request code 1; the chooser is
        // started only when a host activity exists.
        uploadMessage = file;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (getHostActivity() != null) {
            getHostActivity().startActivityForResult(
                    Intent.createChooser(i, "选择操作"), 1);
        }
    }

    @Override
    public void uploadPicResult(int code, String resultStr) {
        // 转义后放入js字符串
        String safeResult = resultStr == null ? null : resultStr.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled. Example: a'b becomes a\'b. A null result is concatenated as the text null
        // inside the quotes.
        webView.loadUrl("javascript:appJpUploadPicResult(" + code + ",'" + safeResult + "')");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.log("X5WebViewFragment", "onActivityResult requestCode=" + requestCode
                + ", mUploadMessage=" + uploadMessage + ", mUploadMessage2="
                + uploadMessage2);
        if (requestCode == 1) {
            if (uploadMessage != null) {
                // A cancelled picker or missing intent delivers null, which still completes the
                // callback; it is then cleared so each chooser call is answered once.
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null
                        : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else if (requestCode == 2) {
            if (uploadMessage2 != null) {
                Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null
                        : intent.getData();
                if (result == null) {
                    uploadMessage2.onReceiveValue(null);
                } else {
                    // The array callback gets a one-element array or null, never an empty array.
                    uploadMessage2.onReceiveValue(new Uri[]{result});
                }
                uploadMessage2 = null;
            }
        }
    }

    @Override
    public void swithToNativeIntent(String uri) {
        // Native switching is allowed only while the page now shown passes isAppPage.
        if (WebviewUtil.getInstance().isAppPage(refreshUrl)) {
            presenter.switchToNative(webView, uri);
        }
    }

    @Override
    public void appJpPursePwdView(String msg) {
        // Uses the same app-page check as swithToNativeIntent; a msg of 1 shows the purse password
        // view, and any other value hides it.
        if (!WebviewUtil.getInstance().isAppPage(refreshUrl)) {
            return;
        }
        if ("1".equals(msg)) {
            presenter.showPursePwdView(webView);
        } else {
            presenter.hidePursePwdView(webView);
        }

    }

    @Override
    public boolean appJpPayCheck(String msg) {
        // Code 6 always returns true, 7 returns the result of isInstallWX, and every other code
        // returns false.
        if ("6".equals(msg)) {
            return true;
        } else if ("7".equals(msg)) {
            return SellUtils.getInstance().isInstallWX(context);
        }
        return false;
    }

    @Override
    public void appJpPayCall(String data, String verifycode, String callback) {
        // A call made while a request is still running is dropped. The loading runnable is posted
        // to the UI thread because script calls may arrive on another thread.
        if (payCallSubscription == null || payCallSubscription.isUnsubscribed()) {
            if (getHostActivity() != null) {
                getHostActivity().runOnUiThread(new ShowLoadingRunnable(this));
            }
            // The result goes to PayCallSubscriber, which holds this fragment; onDestroy
            // unsubscribes it if it is still running.
            payCallSubscription = JPPayManager.getH5PayCall(data, verifycode, callback)
                    .compose(RxBaseDataHelper.applyBaseMapBeanData(context))
                    .subscribe(new PayCallSubscriber(this));
        }
    }

    @Override
    public boolean setShareContent(String share_url, String share_text, String share_content, String share_image, String sharePlatform, String shareWXImgUrl, String share_description) {
        // Fills the current shareBean in place, whereas setShareContentObj and initWebConfig
        // replace the object.
        shareBean.setShare_url(share_url);
        shareBean.setShare_text(share_text);
        shareBean.setShare_content(share_content);
        shareBean.setShare_image(share_image);
        shareBean.setSharePlatform(sharePlatform);
        shareBean.setShareWXImgUrl(shareWXImgUrl);
        shareBean.setShare_description(share_description);
        return true;
    }

    @Override
    public boolean setShareContentObj(String data) {
        // Returns false for empty input or bad JSON; on bad JSON the previous shareBean is kept.
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            shareBean = new JPShareViewBean(new JSONObject(data), true);
            // The money share icon is set only in WebViewActivity, with share_icon 1 and a
            // logged-in user.
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity &&
                    1 == shareBean.getShare_icon() && UserPrefs.getInstance(AppContextHolder.getContext()).isLogin()) {
                ((WebViewActivity) getHostActivity()).setShareBtnRes(R.drawable.top_share_money_black);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void setSlidingFocus(boolean flag) {
        // WebViewActivity handles sliding focus itself; in any other host the flag goes to the web
        // view's touch interception.
        if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getHostActivity()).setSlidingFocus(flag);
        } else {
            webView.setIntercept(flag);
        }
    }

    @Override
    public void setShareBtnVisible(boolean flag) {
        if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getHostActivity()).setShareBtnVisible(flag);
        } else if (getHostActivity() != null && getHostActivity() instanceof NewMainActivity) {
            NewMainActivity activity = (NewMainActivity) getHostActivity();
            if (activity.getWebTitleBar() != null) {
                activity.getWebTitleBar().setShareBtnVisible(flag);
            }
        }
    }

    @Override
    public void setPullToRefreshEnable(boolean flag) {
        // Only up flexing changes here; refreshability stays as updateRefreshState set it.
        if (refreshLayout != null) {
            refreshLayout.setUpFlexibly(flag);// 在最后一条显示完以后继续拉动,显示后面的视图
        }
    }

    @Override
    public void setNavVisible(boolean flag) {
        if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getHostActivity()).setTitleBarVisible(flag);
        } else if (getHostActivity() != null && getHostActivity() instanceof NewMainActivity) {
            NewMainActivity activity = (NewMainActivity) getHostActivity();
            if (activity.getWebTitleBar() != null) {
                activity.getWebTitleBar().setTitleBarVisible(flag);
            }
        }
    }

    @Override
    public void closeWindow() {
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    public String getCookie() {
        // Writes the app cookies for one fixed site address, then reads back what that address now
        // holds and returns it to the page.
        WebviewUtil.getInstance().setCookie(webView.getCookieManager(), "https://m.shop.example", context);
        return WebviewUtil.getInstance().getCookie(webView.getCookieManager(), "https://m.shop.example");
    }

    @Override
    public void initWebConfig(String param) {
        try {
            JSONObject jb = new JSONObject(param);

            // optInt gives 0 when no_reload is absent, so reload after login stays on unless the
            // page sends 1.
            noReload = jb.optInt("no_reload");
            boolean pullToRefresh = jb.optBoolean("setPullToRefreshEnable", true);
            // refreshLayout is used without a null check; any exception here is caught below, and
            // the rest of the config is skipped.
            refreshLayout.setUpFlexibly(pullToRefresh);

            String imgUrl = null;
            String jumpUrl = null;
            // Without setNavRightBtn both strings stay null; with it, missing keys give empty
            // strings from optString.
            JSONObject nav = jb.optJSONObject("setNavRightBtn");
            if (nav != null) {
                imgUrl = nav.optString("img_url");
                jumpUrl = nav.optString("jump_url");
            }

            // The share button is shown only when setShareContentObj is present and
            // setShareBtnVisible is true; in every other case it is hidden.
            boolean visible = false;
            JSONObject shareObj = jb.optJSONObject("setShareContentObj");
            if (shareObj != null) {
                shareBean = new JPShareViewBean(shareObj, true);
                visible = jb.optBoolean("setShareBtnVisible", false);
            }
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).setShareBtnVisible(visible);
                ((WebViewActivity) getHostActivity()).setTitleRightBtn(imgUrl, jumpUrl);
                if (shareBean != null && 1 == shareBean.getShare_icon() && UserPrefs.getInstance(AppContextHolder.getContext()).isLogin()) {
                    ((WebViewActivity) getHostActivity()).setShareBtnRes(R.drawable.top_share_money_black);
                }
            } else if (getHostActivity() != null && getHostActivity() instanceof NewMainActivity) {
                NewMainActivity activity = (NewMainActivity) getHostActivity();
                if (activity.getWebTitleBar() != null) {
                    activity.getWebTitleBar().setShareBtnVisible(visible);
                    activity.getWebTitleBar().setTitleRightBtn(imgUrl, jumpUrl);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and settings applied before the failing step stay in
            // effect.
            e.printStackTrace();
        }
    }

    @Override
    public void setNavRightBtn(String param) {
        String imgUrl = null;
        String jumpUrl = null;
        try {
            // Bad JSON returns without touching the title bar.
            JSONObject jb = new JSONObject(param);
            imgUrl = jb.optString("img_url");
            jumpUrl = jb.optString("jump_url");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getHostActivity()).setTitleRightBtn(imgUrl, jumpUrl);
        } else if (getHostActivity() != null && getHostActivity() instanceof NewMainActivity) {
            NewMainActivity activity = (NewMainActivity) getHostActivity();
            if (activity.getWebTitleBar() != null) {
                activity.getWebTitleBar().setTitleRightBtn(imgUrl, jumpUrl);
            }
        }
    }

    @Override
    public void appJpUploadPicCall() {
        // The chosen photo is handed to UploadPhotoSubscriber, which holds this fragment.
        PhotoSelectManager.getInstance().getPhotoURI(context)
                .subscribe(new UploadPhotoSubscriber(this));
    }

    @Override
    public void addLocalNotification(String params) {
        try {
            JSONObject param = new JSONObject(params);
            // Missing keys become empty strings, and not_date is passed on as given; any
            // exception, such as bad JSON, is printed and no notification is created.
            Intent notificationIntent = JpNotifiationManager.getLiveNoticeIntent(param.optString("not_title"), param.optString("not_content"), param.optString("not_link"));
            JpNotifiationManager.createLiveTimeNotification(notificationIntent, "TYPE_LIVE", param.optString("not_date"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
