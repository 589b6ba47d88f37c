/*
 * Hosts a web page inside a fragment. The newInstance factories pack the URL and display options
 * into the arguments Bundle; initArguments reads them once the view is inflated, and
 * loadInitialData syncs cookies off the main thread before the first load. WebViewClient and
 * WebChromeClient callbacks report progress, titles, errors and navigation back to the fragment,
 * which drives the progress bar, the ContentLayout layers and the pull-to-refresh layout. A
 * BaseWebPresenter, created in onCreate and shared with the JS bridge, is told of page events and
 * may intercept navigation. Through the BrowserView methods it can queue a pending URL, report
 * share results and inject JavaScript.
 */
package com.base.ib.webview.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragment;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.webview.CookieSyncHelper;
import com.base.ib.webview.core.BaseWebPresenter;
import com.base.ib.webview.core.ControlJsBridge;
import com.base.ib.webview.core.JsObjectBridge;
import com.base.ib.webview.core.RnJsBridge;
import com.base.ib.webview.core.RxEventBus;
import com.base.ib.webview.core.WebController;
import com.base.ib.webview.core.WebViewHelper;
import com.base.ib.webview.view.NestedScrollWebView;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.res.AppResources;
import com.mato.sdk.proxy.Proxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 
 * 页面加载Fragment
 */
public class WebFragment extends RxFragment implements PullToRefreshLayout.OnRefreshListener, BrowserView {
	public ContentLayout contentLayout;
	private NestedScrollWebView webView;
	private WebViewHelper webViewHelper;
	private ProgressBar progressBar;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Controller set through setHost; it must be set before onCreateView, because initViews reads
	 * it to decide focus and the pull-down behaviour.
	 */
	private WebController host;
	private boolean showProgress;
	protected boolean openHardware;
	private boolean pullToRefresh = true;

	/** 链接地址 **/
	private String link;
	/** 应用的上下文对象 **/
	private Context context;
	/**
	 * Set in initArguments and cleared by the first loadInitialData call, so the initial page
	 * loads once however many times onResume and setUserVisibleHint fire.
	 */
	private boolean isInit;
	private String classify;
	private BaseWebPresenter webViewListener;

	private JsObjectBridge jsObject;
	
	private RnJsBridge rnBridge;
	
	/**
	 * Optional listener that receives every progress value before the fragment updates its own
	 * progress bar.
	 */
	private WebViewProgressListener progressListener;
	/** 页面加载状况标识 **/
	private boolean isError;


	/**
	 * Single-Uri callback read by onActivityResult for request code 1; it is cleared after one
	 * delivery.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Multi-Uri callback from onShowFileChooser, answered by onActivityResult for request code 2
	 * and then cleared so each chooser gets one answer.
	 */
	private ValueCallback<Uri[]> uploadCallbackArray;
	private CookieManager cookieManager;

	/**
	 * URL queued by loadUrl(String) and opened by showLoading or by a successful share in
	 * restoreState; empty means nothing is queued.
	 */
	private String pendingUrl = "";
	/**
	 * URL of the last page that started loading, recorded in onPageStarted; onRefresh and
	 * showError reload it.
	 */
	private String lastUrl = "";
	private String scriptUrl, scriptCode;
	/**
	 * Set to true once restoreState sees a share result of 1; onRefresh then passes it to
	 * getHeaders.
	 */
	private boolean isShareSuccess = false;

	/**
	 * Caches the first title seen for each URL so applyCachedTitle can show it again when that URL
	 * restarts; onDestroy sets it to null, after which both title methods skip the cache.
	 */
	private HashMap<String, String> titleMap = new HashMap<>();

	public void setProgressListener(WebViewProgressListener progressListener) {
		this.progressListener = progressListener;
	}


	@Override
	public void onDetach() {
		// Uses reflection to set the support Fragment's private mChildFragmentManager field to
		// null after detaching. If the field is missing or cannot be written, the exception is
		// rethrown as a RuntimeException, so detach itself fails.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return 创建一个新实例 并设置传入参数
	 */
	public static BaseFragment newInstance(String url) {
		// Defaults: flag -1, no hardware acceleration, progress bar and pull-to-refresh on, empty
		// classify and no injected scripts.
		return newInstanceWithOptions(url, -1, false, true, true, "");
	}

	public static BaseFragment newInstanceWithClassify(String url, int flag, boolean openHardware, String classify){
		return newInstanceWithOptions(url, flag, openHardware, true, true, classify);
	}

	public static BaseFragment newInstanceWithOptions(String url,  int flag,
			boolean openHardware, boolean showPrgress, boolean pullToRefresh, String classify) {
		return newInstanceWithScripts(url, flag, openHardware, showPrgress, pullToRefresh, classify, "", "");
	}
	/**
	 * @return 创建一个新实例 并设置传入参数
	 */
	public static BaseFragment newInstanceWithScripts(String url, int flag,
														boolean openHardware, boolean showPrgress, boolean pullToRefresh, String classify,
														String scriptCode, String scriptUrl) {
		// All options travel through the arguments Bundle, so they survive fragment recreation.
		// The keys written here must match the keys initArguments and onCreate read.
		BaseFragment wf = new WebFragment();
		Bundle b = new Bundle();
		b.putString("link", url);
		b.putInt("flag", flag);
		b.putBoolean("isOpenHardware", openHardware);
		b.putBoolean("showProgress", showPrgress);
		b.putBoolean("pullToRefresh", pullToRefresh);
		b.putString("classify", classify);
		b.putString("script_code", scriptCode);
		b.putString("script_url", scriptUrl);
		wf.setArguments(b);
		return wf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logVerbose("WebFragment", "onCreate");
		// Applies the proxy switch to WebViews before any view exists; a value of 1 enables proxy
		// support and any other value disables it.
		if (AppConfig.getInstance(getActivity()).getProxySwitch() == 1) { //代理开关状态
			Proxy.supportWebview(getActivity());
		} else {
			Proxy.disableWebview();
		}

		subscribeJsEvents();

		classify = this.getArguments().getString("classify");
		// Objects are created here only when none were injected through the setters beforehand.
		// The order matters: JsObjectBridge is built around webViewListener, and initViews
		// registers jsObject and rnBridge as JavaScript interfaces, so both must exist before
		// onCreateView.
		if (webViewListener == null) {
			webViewListener = new BaseWebPresenter(this);
			setWebViewListener(webViewListener);
		}

		if (jsObject == null) {
			setJsObject(new JsObjectBridge(webViewListener));
		}

		if (rnBridge == null){
			setRnBridge(new RnJsBridge());
		}

	}
	
	/**
	 * Forwards JsActionEvent posts from the event bus into the page as a call to the page's
	 * onQimiAction(action, params), but only if the page defines that function. Delivery happens
	 * on the main thread because WebView.loadUrl needs it, and the subscription ends at DESTROY.
	 * Events that arrive before the WebView exists are dropped.
	 */
	private void subscribeJsEvents() {
		RxEventBus.getInstance()
	    .toObservable()
	    .ofType(RxEventBus.JsActionEvent.class)
	    .compose(this.<RxEventBus.JsActionEvent>bindUntilEvent(FragmentEvent.DESTROY))
	    .subscribeOn(Schedulers.io())
	    .observeOn(AndroidSchedulers.mainThread())
	    .subscribe(new Action1<RxEventBus.JsActionEvent>() {

			@Override
			public void call(RxEventBus.JsActionEvent jsActionEvent) {
				if (webView != null) {
					// Both arguments are escaped before they go inside single-quoted JS literals,
					// and the try/catch keeps a missing or throwing page handler from surfacing as
					// a script error.
					String jsString = "javascript:" + 
							"(function(){" +
							"try{ " +
							"   if(typeof(onQimiAction) == 'function'){" +
							"onQimiAction('" + escapeJsString(jsActionEvent.getAction()) + "','"+ escapeJsString(jsActionEvent.getParams()) + "');" + 
							"     }" +
							"}catch(e){}" +
							"})()"; 
					LogUtils.logWarning("WebFragment", "jsString =  " + jsString);
					webView.loadUrl(jsString);
				}
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
				t.printStackTrace();
			}
		});
	}

	private static String escapeJsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logVerbose("WebFragment", "onCreateView");
		// The inherited view is kept between calls, so a fragment whose view is recreated reuses
		// the old hierarchy and skips initArguments and initViews, and so does not restart the
		// first load.
		if (view != null) {
			return view;
		}
		// context is captured here rather than in onCreate; the cookie sync and header calls that
		// use it run only after this point.
		view = inflater.inflate(AppResources.layout.web_fragment, null);
		context = getActivity();
		initArguments();
		initViews();

		return view;
	}

	/**
	 * 初始化参数
	 */
	private void initArguments() {
		isInit = true;
		link = this.getArguments().getString("link");
		// The entry URL is first resolved by NetEngine and then formatted by CookieSyncHelper;
		// later loads use this processed link, not the raw argument.
		link = NetEngine.resolveUrl(link);// 入口地址检测
		link = CookieSyncHelper.getInstance().formatUrl(link);
		int flag = getArguments().getInt("flag", -1);
		if (webViewListener != null) {
			webViewListener.initPageInfo(flag, link);
		}

		openHardware = this.getArguments().getBoolean("isOpenHardware", false);
		showProgress = this.getArguments().getBoolean("showProgress", true);
		// A qmprogresshide=1 query flag in the link overrides the showProgress argument and hides
		// the bar.
		if (link != null && link.contains("qmprogresshide=1")) {
			showProgress = false;
		}
		pullToRefresh = this.getArguments().getBoolean("pullToRefresh", true);
		scriptCode = this.getArguments().getString("script_code");
		scriptUrl = this.getArguments().getString("script_url");
		// The hardware flag is set on the hosting activity's whole window, not just on this
		// WebView.
		if (openHardware) {// 开启硬件加速
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// The CookieSyncManager instance must be created before syncShareCookie calls
		// getInstance().sync().
		CookieSyncManager.createInstance(getActivity());
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		LogUtils.logVerbose("WebFragment", "initViews# JsObject=" + jsObject);

		webView = (NestedScrollWebView) view.findViewById(AppResources.id.webview_body);
		webViewHelper = new WebViewHelper();
		// Helper setup runs before the clients and JS interfaces are attached, so the fragment's
		// own clients replace any the helper may have set.
		webViewHelper.init(webView);
		
		webView.setWebChromeClient(webChromeClient);
		
		webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(downloadListener);
		// Exposes three objects to page scripts under the names webviewClickListener, RN and
		// Control; pages reach them by these names.
		webView.addJavascriptInterface(jsObject, "webviewClickListener");
		webView.addJavascriptInterface(rnBridge, "RN");
		webView.addJavascriptInterface(new ControlJsBridge(), "Control");
		//绑定诸葛
		ZhugeManager.addJsBridge(webView);

		// Without a host the WebView is made non-focusable, so it does not take focus from the
		// surrounding views.
		if (host != null)
			webView.requestFocus();
		else {
			webView.setFocusable(false);
			webView.setFocusableInTouchMode(false);
		}

		progressBar = (ProgressBar) view.findViewById(AppResources.id.progress_bar);
		contentLayout = (ContentLayout) view.findViewById(AppResources.id.content_layout);
		if (getActivity2() != null) {
			// type为68时背景透明且不可回退
			if ("68".equals(getActivity2().getIntent().getStringExtra("type"))) {
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setCanGoBack(false);
			} else {
				contentLayout.setBackgroundColor(getResources().getColor(AppResources.color.common_bgcolor));
			}


		}

		if (showProgress) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		refreshLayout = (PullToRefreshLayout) view.findViewById(AppResources.id.mPullToRefreshLayout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setScroller(webView);
		// Pull-down flexibility is turned off only when a host exists and reports that it does not
		// support it.
		if (host != null && !host.supportDownFlexibly()) {
			refreshLayout.setDownFlexibly(false);
		}
		updateRefreshable();
	}

	/**
	 * webview上拉刷新状态判断
	 */
	public void updateRefreshable() {
		if (refreshLayout != null) {
			if ((!TextUtils.isEmpty(link) && link.contains("refresh=0")) || !pullToRefresh) {
				refreshLayout.setRefreshable(false);
				refreshLayout.setUpFlexibly(false);
			} else {
				refreshLayout.setRefreshable(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.logVerbose("WebFragment", "onResume getUserVisibleHint = " + getUserVisibleHint());

		// The initial load and the WebView resume happen only while the fragment is visible to the
		// user. A fragment created hidden in a pager loads later, when setUserVisibleHint(true)
		// arrives.
		if (getUserVisibleHint()) {
			loadInitialData();
			try {
				// WebView.onResume and onPause are called through reflection; any failure is
				// printed and the lifecycle call continues.
				Method method = webView.getClass().getMethod("onResume");
				method.invoke(webView);
			} catch (IllegalAccessException | IllegalArgumentException 
				| NoSuchMethodException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			try {
				Method method = webView.getClass().getMethod("onPause");
				method.invoke(webView);
			} catch (IllegalAccessException | IllegalArgumentException 
					| NoSuchMethodException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除Webview
		if (webView != null) {
			webView.removeAllViews();
			webView.cancelLongPress();
			webView.clearHistory();
			try {
				webView.destroy();
				ViewGroup viewGroup = (ViewGroup) webView.getParent();
				if (viewGroup != null) {
					viewGroup.removeView(webView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Clearing titleMap and setting it to null makes later title callbacks skip caching, since
		// both title methods check it for null.
		if (titleMap != null){
			titleMap.clear();
			titleMap = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtils.logVerbose("WebFragment", "setUserVisibleHint = " + isVisibleToUser);
		if (isVisibleToUser) {
			loadInitialData();
		}
	}
	
	 /**
	  * Runs at most once per isInit cycle. Cookies for link are synced on an io thread; when the
	  * sync finishes, the first load happens on the main thread with cookie headers, and the chain
	  * is dropped if the fragment is destroyed first.
	  */
	 private void loadInitialData()
	 {
		 LogUtils.logVerbose("WebFragment", "showData isInit=" + isInit + ",link=" + link);
		 if (isInit) {
			 isInit = false;
			 Observable.create(new Observable.OnSubscribe<Boolean>() {

				 @Override
				 public void call(
						 Subscriber<? super Boolean> subscriber) {
					 CookieSyncHelper.getInstance().syncCookie(cookieManager, link, context);
					 subscriber.onNext(true);
					 subscriber.onCompleted();
				 }
			 })
			 .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
			 .subscribeOn(Schedulers.io())
			 .observeOn(AndroidSchedulers.mainThread())
			 .subscribe(new Action1<Boolean>() {

				 @Override
				 public void call(Boolean result) {
					 loadUrl(link, true, false);
				 }
			 }, new Action1<Throwable>() {

				 @Override
				 public void call(Throwable t) {
					 t.printStackTrace();
				 }
			 });
		 }
	 }
	 
	/**
	 * 载入网页
	 * 
	 * @param url
	 *            网页地址
	 */
	public void loadUrl(String url, boolean isNeedCookie, boolean isSleepTmWriteCookie) {
		// Clears the error flag before every load attempt, so a new page does not inherit the last
		// error layer.
		isError = false;
		if (url != null && !url.equals("")) {
			Map<String, String> extraHeaders = null;
			// With isNeedCookie, the headers from CookieSyncHelper are sent with the request;
			// isSleepTmWriteCookie is passed straight through to getHeaders.
			if (isNeedCookie){
				extraHeaders = CookieSyncHelper.getInstance().getHeaders(context, isSleepTmWriteCookie);
				webView.loadUrl(url, extraHeaders);
			} else {
				webView.loadUrl(url);
			}
		} else {
			// A null or empty URL loads nothing and only shows a toast.
			ToastUtil.showShortToast("加载错误，请退出后重试！");
		}
	}

	/**
	 * 延迟载入网页
	 *
	 * @param url 网页地址
	 */
	public void loadUrlDelayed(final String url) {
		if (webView != null) {
			// Posting to the WebView's queue defers the load until after the current UI work;
			// nothing happens if the view does not exist yet.
			webView.post(new Runnable() {
				@Override
				public void run() {
					Map<String, String> extraHeaders;
					extraHeaders = CookieSyncHelper.getInstance().getHeaders(context, false);
					webView.loadUrl(url, extraHeaders);
				}
			});
		}
	}

	public void goBack() {
		if (webView != null) {
			webView.goBack();
		}

	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		if (webViewListener != null) {
			webViewListener.onPageStart();
		}
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		if (webViewListener != null) {
			webViewListener.onPageEnd();
		}
	}

	/**
	 * Shows the bar when allowed. With no pending URL it reloads the page, unless the presenter's
	 * no-reload value is 1. A pending URL with the Controller scheme goes to Controller.openUrl;
	 * any other pending URL gets its cookies synced and loads without extra headers. pendingUrl is
	 * not cleared here.
	 */
	@Override
	public void showLoading() {
		if (showProgress)
			progressBar.setVisibility(View.VISIBLE);
	
		if (TextUtils.isEmpty(pendingUrl)){
			if (webViewListener != null && webViewListener.getNo_reload() != 1){
				webView.reload();
			}
		} else{
			if (pendingUrl.startsWith(Controller.SCHEME + "://")) {
				Controller.openUrl(pendingUrl);
			} else {
				CookieSyncHelper.getInstance().syncCookie(cookieManager, pendingUrl, context);
				webView.loadUrl(pendingUrl);
			}
		}
	}

	@Override
	public void restoreState(Bundle state) {
		// share_extra defaults to 0 when absent. A value of 1 records success, sets the share
		// cookie with result 1 and opens any pending URL, with cookie headers and the sleep flag.
		// Any other value writes that value into the cookie, and every value except -2 is passed
		// to the page's shareResult function.
		if (state != null){
			int share_result = state.getInt("share_extra");
			if (share_result == 1){
				isShareSuccess = true;
				syncShareCookie(webView.getUrl(), 1);
				if (!TextUtils.isEmpty(pendingUrl)) {
					if (pendingUrl.startsWith(Controller.SCHEME + "://")) {
						Controller.openUrl(pendingUrl);
					} else {
						loadUrl(pendingUrl, true, true);
					}
				}
			}
			else {
				syncShareCookie(webView.getUrl(), 0);
			}
			
			notifyShareResult(share_result);
		}
	}
	
	/**
	 * Writes share_result for the current page URL and qm_share_result, holding the URL and the
	 * result, for its host. If the URL cannot be parsed, only the first cookie is written. The
	 * sync call runs in every case, even when cookieManager is null.
	 */
	private void syncShareCookie(String url, int share_result){
		if (cookieManager != null)
        {
            cookieManager.setAcceptCookie(true);

            String httpOrs = "share_result=" + share_result + ";";
            cookieManager.setCookie(url, httpOrs);
            try
            {
                URL urls = new URL(url);
                String cookieDoMain = urls.getHost();
                httpOrs = "qm_share_result=" + url + "|" + share_result + ";";
                cookieManager.setCookie(cookieDoMain, httpOrs);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        CookieSyncManager.getInstance().sync();
	}
	
	private void notifyShareResult(int share_result){
		// A result of -2 means the page is not told anything; every other value is passed to the
		// page's shareResult function if it defines one.
		if (share_result != -2){
			String url = "javascript:try{" +
	                "    if(typeof(shareResult) == 'function'){" +
	                "         shareResult(" + share_result + ");" +
	                "    }" +
	                "}catch(e){}";
	        setShareUrl(url);
		}	
	}

	/**
	 * Reloads lastUrl rather than the WebView's own reload, so fresh cookie headers are sent.
	 * After a successful share the headers are requested with the sleep flag set to true.
	 */
	@Override
	public void onRefresh() {
		LogUtils.logVerbose("WebFragment", "onRefresh url=" + lastUrl + ", isShareSuccess=" + isShareSuccess);
		isError = false;
		Map<String, String> extraHeaders = CookieSyncHelper.getInstance().getHeaders(context, isShareSuccess);
		webView.loadUrl(lastUrl, extraHeaders);
	}

	/**
	 * Returns false without navigating when there is no history; otherwise it clears the error
	 * flag, goes back and returns true.
	 */
	public boolean goBackIfPossible(){
		boolean result = false;
		if (webView.canGoBack()){
			isError = false;
			webView.goBack();
			result = true;
		}
		return result;
	}
	
	public boolean canGoBack(){
		return webView.canGoBack();
	}

	/**
	 * 下拉刷新和加载更多复位
	 */
	public void onRefreshComplete(){
		 LogUtils.logVerbose("WebFragment", "onWebViewRefreshComplete");
		 if(refreshLayout != null){
			 refreshLayout.refreshFinish();
		 }
	}

	/**
	 * 请求错误显示
	 */
	public void onReceivedError2(){
		 LogUtils.logVerbose("WebFragment", "onWebViewReceivedError");
		 // Errors that arrive after the activity has started finishing are ignored, so no views
		 // are touched during teardown.
		 if (getActivity() != null && !getActivity().isFinishing()){
			 isError = true;
             progressBar.setVisibility(View.GONE);
             showErrorLayer();
		 }
	}

	/**
	 * With no error it shows layer 1. With an error it shows layer 5 when the network is
	 * unavailable and layer 4 otherwise, and installs a reload listener. That listener shows layer
	 * 1 with the bar, or layer 0 when progress is hidden, clears the error and reloads the
	 * WebView.
	 */
	private void showErrorLayer(){
		LogUtils.logVerbose("WebFragment", "setViewLayer isErrer=" + isError);
        if (!isError) {
        	contentLayout.setViewLayer(1);
        } else {
        	if (!MiscUtils.isNetworkAvailable()){
        		contentLayout.setViewLayer(5);
        	} else{
        		contentLayout.setViewLayer(4);
        	}
        	
			contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

				@Override
				public void onReload() {
					if (showProgress) {
						progressBar.setVisibility(View.VISIBLE);
						contentLayout.setViewLayer(1);
					} else {
						contentLayout.setViewLayer(0);
					}
					isError = false;
					webView.reload();
				}
			});
        }
	}

	/**
	 * 加载进度
	 * @param newProgress 进度
	 */
	public void onProgressChanged2(int newProgress){
		LogUtils.logVerbose("WebFragment", "onWebViewProgressChanged newProgress=" + newProgress);
		if (progressListener != null)
		{
			progressListener.onWebViewProgressChanged(newProgress);
		}
		
		if (newProgress == 100) {		
			progressBar.setProgress(newProgress);
			progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            showErrorLayer();
        } else {
        	// A bar hidden by a finished load is shown again when the next load reports progress,
        	// but only if showProgress allows it.
        	if (showProgress && progressBar.getVisibility() == View.GONE) {
        		progressBar.setVisibility(View.VISIBLE);
        	}	
        	if (newProgress <= 10){
        		progressBar.setProgress(newProgress + 10);
        	} else{
        		 int i = newProgress + 10;
        	     final int progress = i > 100 ? 100 : i;
        	    progressBar.setProgress(progress);
        	}
        }
    }

    /**
     * 设置指定url的缓存标题
     * @param url String
     */
    public void applyCachedTitle(String url) {
    	if (titleMap == null) {
    		return;
    	}
		if (titleMap != null && titleMap.containsKey(url)) {
			if (host != null){
				host.setWebViewTitle(titleMap.get(url));
			}
		}
    }
    
    /**
     * 缓存标题
     * @param url String
     * @param title String
     */
    public void onTitleReceived(String url, String title) {
        LogUtils.logVerbose("WebFragment", "onWebViewReceivedTitle url=" + url + ", title=" + title);
        // While the page is in the error state the host gets a fixed failure title. That title is
        // never cached, and the first successful title for a URL is never overwritten.
        if  (isError){
        	title = "加载失败";
        }
        
        if (host != null){
        	host.setWebViewTitle(title);
        }
        
        if (!isError && titleMap != null && !titleMap.containsKey(url)) {
        	titleMap.put(url, title);
        }
    }

	/**
	 * 文件选择器页面
	 * @param filePathCallback
	 * @return
	 */
	public boolean openFileChooser(ValueCallback<Uri[]> filePathCallback) {
		uploadCallbackArray = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		if (getActivity2() != null) {
			getActivity2().startActivityForResult(
					Intent.createChooser(i, "选择操作"), 2);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtils.logVerbose("WebFragment", "onActivityResult requestCode=" + requestCode + ", mUploadMessage=" +  uploadMessage + ", mUploadMessage2=" + uploadCallbackArray);
		if (requestCode == 1) {
			if (null == uploadMessage) {
				return;
			}
			// A cancelled pick or a missing Intent delivers null, which still completes the
			// callback.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;

		} else if (requestCode == 2) {
			if (null == uploadCallbackArray) {
				return;
			}
			Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null
					: intent.getData();
			// The single picked Uri is wrapped in a one-element array; a cancelled pick passes
			// null rather than an empty array.
			uploadCallbackArray.onReceiveValue(result == null ? null
					: new Uri[] { result });
			uploadCallbackArray = null;
		}
	}

	public void setWebViewListener(BaseWebPresenter listener) {
		this.webViewListener = listener;
	}

	public void setJsObject(JsObjectBridge jsObject){
		this.jsObject = jsObject;
	}

	public void setRnBridge(RnJsBridge rnJsBridge){
		this.rnBridge = rnJsBridge;
	}

	public void setHost(WebController web) {
		this.host = web;
	}

	@Override
	public WebController getPresenter() {
		return host;
	}

	@Override
	public Activity getActivity2() {
		return getActivity();
	}

	public String getWebTitle(){
		return webView.getTitle();
	}
	
	@Override
	public void reload() {
		onRefresh();
	}

	@Override
	public void loadUrl(String url) {
		pendingUrl = url;
	}

	@Override
	public void setTitle(final String url) {
		if (webViewListener != null) {
			getActivity2().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webViewListener.shouldOverrideUrlLoading(webView, url);
				}
			});
		}
	}

	@Override
	public void setRefreshEnabled(boolean enable) {
		if (refreshLayout != null) {
			refreshLayout.setUpFlexibly(enable);
		}
	}

	@Override
	public void setFullScreen(boolean enable) {
		// The WebView's intercept flag changes only when a host exists and its setSlidingFocus
		// call returns false.
		if (host != null && !host.setSlidingFocus(enable)) {
			webView.setIntercept(enable);
		}
	}

	@Override
	public void setProgressVisible(boolean visible) {
		if (host != null){
			host.setTitleBarVisibility(visible);
		}
	}

	@Override
	public void showError(String aimUrl) {
		if (!TextUtils.isEmpty(aimUrl)){
			loadUrlDelayed(aimUrl);
		}
		else {
			loadUrlDelayed(lastUrl);
		}
	}

	@Override
	public void setShareUrl(String aimUrl) {
		try{
			LogUtils.logVerbose("WebFragment", "loadJsUrl# js=" + aimUrl);
			webView.loadUrl(aimUrl);
		}
		catch(Exception e){
			// 忽略加载异常
		}
	}
	
	public interface WebViewProgressListener{
		public void onWebViewProgressChanged(int newProgress);
	}

	private WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.logVerbose("WebFragment", "onPageStarted url=" + url);
			// lastUrl is updated at every page start, including redirects, so a refresh reloads
			// the most recent start URL.
			lastUrl = url;
			if (webViewListener != null)
			{
				webViewListener.onWebViewPageStarted(view, url);
			}

			applyCachedTitle(url);

			// Cookie sync for each started page runs on a new plain thread so the UI callback
			// returns at once; the page load does not wait for it.
			new Thread(new Runnable(){
				public void run(){
					CookieSyncHelper.getInstance().syncCookie(cookieManager, url, getActivity());
				}
			}).start();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtils.logVerbose("WebFragment", "onPageFinished url="
					+ url);

			//刷新结束
			onRefreshComplete();
			// Automatic image loading is re-enabled here in case it was turned off, for example by
			// the helper's setup.
			if (!view.getSettings().getLoadsImagesAutomatically()){
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			// The injected code runs after every finished page, not only the first one. scriptUrl
			// is added as a new script element appended to the body.
			if (!TextUtils.isEmpty(scriptCode)){
				String script = "javascript:" + scriptCode;
				setShareUrl(script);
			}
			if (!TextUtils.isEmpty(scriptUrl)){
				String script2 = "javascript:var newscript = document.createElement('script');newscript.src='" +
						scriptUrl + "';document.body.appendChild(newscript);";
				setShareUrl(script2);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.logVerbose("WebFragment", "shouldOverrideUrlLoading url=" + url);

			boolean isInterrupted = false;
			if (webViewListener != null){
				isInterrupted = webViewListener.shouldOverrideUrlLoading(view,url);
			}
			if (!isInterrupted){
				String currUrl = view.getUrl();
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", currUrl);
				LogUtils.logVerbose("WebFragment", "shouldOverrideUrlLoading currUrl=" + currUrl);

				url = NetEngine.resolveUrl(url);
				LogUtils.logVerbose("WebFragment", "loadUrl=" + url);
				view.loadUrl(url, extraHeaders);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtils.logVerbose("WebFragment", "onReceivedError failingUrl=" + failingUrl);
			// Only this legacy error callback is overridden, so the error layer appears for the
			// failures it reports.
			onReceivedError2();

		}


		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			LogUtils.logVerbose("WebFragment", "onReceivedSslError");

	        // The SSL decision is left to the presenter; with no presenter, the handler is never
	        // told to proceed or cancel.
	        if (webViewListener != null){
	        	webViewListener.onWebViewReceivedSslError(view, handler);
	        }
		}

	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogUtils.logDebug("WebFragment", consoleMessage.message());
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onJsAlert(WebView webView, String url, String message,
				JsResult result) {
			boolean flag = false;
			// The alert is confirmed at once without a dialog, and super's return value is passed
			// back; a finishing or missing activity returns false.
			if (getActivity2() != null && !getActivity2().isFinishing()) {
				result.confirm();
				flag = super.onJsAlert(webView, url, message, result);
			}
			return flag;
		}

		@Override
		public boolean onJsConfirm(WebView webView, String url, String message,
				JsResult result) {
			boolean flag = false;
			if (getActivity2() != null && !getActivity2().isFinishing()) {
				final JsResult jsResult = result;
				// A confirm opens a real dialog. OK confirms; Cancel and dismissal both cancel, so
				// the script always gets an answer. Returning true tells the WebView this code
				// handles the result.
				new AlertDialog.Builder(getActivity2())
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								jsResult.confirm();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								jsResult.cancel();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								jsResult.cancel();
							}
						})
						.show();
				flag = true;
			}
			return flag;
		}

		@Override
		public boolean onJsPrompt(WebView webView, String url, String message,
				String defaultValue, JsPromptResult result) {
			boolean flag = false;
			// Like alerts, prompts are confirmed at once without showing any input.
			if (getActivity2() != null && !getActivity2().isFinishing()) {
				result.confirm();
				flag = super
						.onJsPrompt(webView, url, message, defaultValue, result);
			}
			return flag;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			onProgressChanged2(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title is cached under view.getUrl(), the current URL of the WebView.
			onTitleReceived(view.getUrl(), title);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
			return WebFragment.this.openFileChooser(filePathCallback);
		}
	};

	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			try {
				// Downloads are handed to whatever activity handles ACTION_VIEW for the URL; a
				// missing handler or detached fragment only logs the exception message.
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getActivity().startActivity(in);
			} catch (Exception e) {
				LogUtils.logDebug("WebFragment", e.getMessage());
			}

		}
	};

}
