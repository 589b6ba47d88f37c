/*
 * Hosts a NewWebView in a fragment, loads the link from its arguments the first time the fragment
 * is shown, and acts as the native side of the page's script bridge. newInstance packs the
 * arguments, initData reads them, and initViews wires the views. showData syncs cookies on a
 * background thread before the first load. Callbacks from the web view drive the progress bar, the
 * content layer and the host activity's title bar. Bus events and bridge calls inject script calls
 * into the page or reload it, with redirectUrl, refreshUrl and targetUrl (set through the contract
 * setters) deciding where those loads go.
 */
package com.pelvolin.ui.webview.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.EventBusManager;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.ib.bean.UserBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.network.NetEngine;
import com.base.notification.LocalNotificationScheduler;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.AppConfig;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.webview.CookieSyncHelper;
import com.base.ib.webview.core.RxEventBus;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JpNotificationIntent;
import com.pelvolin.ui.goodslist.helper.SideAdManager;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.goodslist.view.MainTabView;
import com.pelvolin.ui.goodslist.view.SideAdView;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.paytype.PayResultCallBack;
import com.pelvolin.ui.orderpay.paytype.PayTypeFactory;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.pelvolin.ui.webview.manager.JavascriptInterface;
import com.pelvolin.ui.webview.manager.ShareManager;
import com.pelvolin.ui.webview.manager.WebViewFragmentPresenter;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.ui.webview.view.NewWebView;
import com.kepler.jd.a.c;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.kepler.jd.sdk.exception.KeplerNoThisCategoryException;
import com.mato.sdk.proxy.Proxy;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The same instance serves as the contract view for WebViewHelper, the JS listener for NewWebView,
 * the pull-to-refresh listener and the payment result callback, so every bridge call and page
 * event lands on this object's fields.
 */
public class WebViewFragment extends RxFragment implements PullToRefreshLayout.OnRefreshListener,
        MainTabView, PayResultCallBack, WebViewContract.View, JavascriptInterface.OnJsListener, WebViewFragmentPresenter {

    private static final String TAG = "WebViewFragment";
    /**
     * Request codes that onActivityResult matches. The chooser is started on the activity, not on
     * this fragment, so a result reaches this fragment's onActivityResult only if the activity
     * passes it on.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int FILECHOOSER_RESULTCODE2 = 2;
    private Context mContext;
    private String link;
    /**
     * Read from the arguments with a default of -1. The value 7 selects the custom progress
     * drawable and keeps pull-to-refresh off in initViews and setPullToRefreshEnable.
     */
    private int flag;
    public ContentLayout content_layout;
    private ProgressBar bar;
    /**
     * Set by onWebViewReceivedError and cleared by every three-argument loadUrl call and by the
     * error layer's reload. While it is set, titles become the failure text and are not cached.
     */
    private boolean isErrer;
    /**
     * Comes from the arguments, but is forced to false when the link contains qmprogresshide=1. It
     * decides whether the bar is shown again on later loads and reloads.
     */
    private boolean showProgress;
    private NewWebView mWebView;
    /**
     * Created in initData with this fragment as its view. setPresenter can replace it, and calls
     * that can run before initData check it for null.
     */
    private WebViewHelper mWebViewHelper;
    protected boolean isOpenHardware;
    /**
     * Pending chooser callbacks. Each is held until onActivityResult answers it and is then
     * cleared, so a callback is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage2;
    /**
     * setShareContentObj and initWebConfig replace it as a whole, while setShareContent overwrites
     * its fields in place.
     */
    private JPShareViewBean jsShareBean;                //js提供的分享内容
    private SideAdView  mSideAdView;
    /**
     * Copied from the side ad view in onDestroyView and passed to setSideAd when initViews builds
     * the side ad.
     */
    private int mSideDragX, mSideDragY;    //ad页面记住的拖拽位置
    private PullToRefreshLayout mPullToRefreshLayout; //下拉刷新
    private boolean isPullToRefreshEnable = true; //下拉刷新是否可用 就算是true也要看链接是否有禁止标示 refresh=0
    private String redirectUrl = ""; //跳转登录后需要跳转的页面
    // also the page now shown; the page's bridge reads it on its own thread
    private volatile String refreshUrl = ""; //分享登录后需要刷新的页面，任意url
    /**
     * Only its share-page prefix is checked, in shareCallback.
     */
    private String targetUrl; //加载的链接
    /**
     * Becomes true after the first successful share and is never reset, so every later pull
     * refresh asks buildHeaders for the shared variant.
     */
    private boolean isShareSuccess = false;
    /**
     * Caches the first title seen for each URL, skipping loads that ended in error. onDestroy sets
     * it to null, so every reader checks for null first.
     */
    private HashMap<String, String> mTitles = new HashMap<String, String>();
    /**
     * initWebConfig fills it with optInt, so it is 0 whenever the page's config omits the key.
     */
    private int no_reload;                //为1时登录状态变化后不重新加载(h5配置)
    private String classify;
    /**
     * Non-null and still subscribed while a pay request is in flight. appJpPayCall ignores further
     * calls until it ends.
     */
    private Subscription paySubscription;
    private OnWebViewProgressChangedListener mChangedListener;
    /**
     * Progress value at which a load counts as finished, and also the cap for the shifted bar
     * value.
     */
    private final int PROGRESSBAR_TIME = 100;
    private final int PROGRESSBAR_CHANGE_TIME = 6;
    private final int PROGRESSBAR_CHANGE_TIME_gone = 7;



    /**
     * The listener gets every raw progress value before the ten-point display shift applied to the
     * bar.
     */
    public void setOnWebViewProgressChanged(OnWebViewProgressChangedListener listener){
        this.mChangedListener = listener;
    }
    
    @Override
    public void onDetach() {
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
    };
    

    /**
     * All the shorter overloads delegate to the six-argument version. Missing values default to
     * showProgress true, pullToRefresh true and classify "".
     */
    public static BaseFragment newInstance(String link, int flag, boolean isOpenHardware,String classify) {
        return newInstance(link, flag, isOpenHardware, true, true,classify);
    }

    public static BaseFragment newInstance(String link, int flag, boolean isOpenHardware) {
        return newInstance(link, flag, isOpenHardware, true, true,"");
    }

    public static BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress) {
        return newInstance(link, flag, isOpenHardware, showProgress, true,"");
    }

    /**
     * The Bundle keys written here are read back in initData (link, flag, isOpenHardware,
     * showProgress, pullToRefresh) and in onCreate (classify).
     */
    public static BaseFragment newInstance(String link, int flag, boolean isOpenHardware, boolean showProgress, boolean pullToRefresh,String classify) {
        WebViewFragment webviewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("flag", flag);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", pullToRefresh);
        bundle.putString("classify", classify);
        webviewFragment.setArguments(bundle);
        return webviewFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logVerbose(TAG, "onCreate");
        //判断代理模式
        if (AppConfig.getInstance(getActivity()).getProxyMode() == 1)
            Proxy.supportWebview(getActivity());
        else
            Proxy.disableWebview();
        EventBusManager.getInstance().register(this);
        ShareManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        initEventListener();
        classify=getArguments().getString("classify");

    }
    /**
     * Forwards each JsActionEvent to the page's onQimiAction function, if the page defines one.
     * The subscription ends at DESTROY and delivers on the main thread, where loadUrl has to run.
     * Both values pass through toJsString, so an action "a" with null params becomes
     * onQimiAction("a","null"), because String.valueOf(null) yields "null".
     */
    private void initEventListener(){
        RxEventBus.getInstance().toObservable()
                .ofType(RxEventBus.JsActionEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxEventBus.JsActionEvent>() {
                    @Override
                    public void call(RxEventBus.JsActionEvent jsActionEvent) {
                        // Events that arrive before onCreateView has found the web view are
                        // dropped, not queued.
                        if(mWebView != null){
                            // The typeof check and the empty catch keep a page that lacks the
                            // function, or whose function throws, from raising a script error.
                            String jsString = "javascript:(function(){try{" +
                                    "    if(typeof(onQimiAction) == 'function'){" +
                                    "onQimiAction(" + toJsString(jsActionEvent.getAction()) + "," + toJsString(jsActionEvent.getParams()) + ");" +
                                    "     }}catch(e){}})()";
                            LogUtils.logWarning(TAG,"jsString =  " + jsString);
                            mWebView.loadUrl(jsString);
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(TAG, "onCreateView");
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.webview_fragment, null);
        mContext = getActivity();
        initData();
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSideDragX = mSideAdView.getDragX();
        mSideDragY = mSideAdView.getDragY();
        LogUtils.logVerbose(TAG, "onDestroyView");
    }

    /**
     * Order matters: the link is resolved first, then CookieSyncHelper appends its parameters, and
     * only then is the result checked for the progress-hide and refresh=0 markers. Setting isInit
     * arms showData for a single first load.
     */
    private void initData() {
        isInit = true;
        link = getArguments().getString("link");
        link = NetEngine.resolveUrl(link);
        link = CookieSyncHelper.getInstance().appendParams(link);
        flag = getArguments().getInt("flag", -1);
        isOpenHardware = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        if (link != null && link.contains("qmprogresshide=1")) {//隐藏加载进度
            showProgress = false;
        }
        isPullToRefreshEnable = getArguments().getBoolean("pullToRefresh", true);
        mWebViewHelper = new WebViewHelper(this);
        mWebViewHelper.initPageInfo(flag, link);
        jsShareBean = new JPShareViewBean();
        // The hardware-acceleration flag is applied to the whole activity window, not only to the
        // web view, and it is never cleared.
        if (isOpenHardware)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    private void initViews() {
        mSideAdView = (SideAdView) view.findViewById(R.id.web_side_ad);
        mSideAdView.setType(4);
        mSideAdView.setSideAd(SideAdManager.getInstance().getSideAd(classify),mSideDragX,mSideDragY);
        mWebView = (NewWebView) view.findViewById(R.id.webview_body);
        mWebView.setWebViewHelper(mWebViewHelper);
        mWebView.setJsListener(this);
        //设置fragment不抢焦点
        if (!((getNowActivity() instanceof WebViewActivity) || "BaseRNActivity".equals(getNowActivity().getClass().getSimpleName()) || "MainActivity".equals(getNowActivity().getClass().getSimpleName()))) {
            mWebView.setFocusable(false);
            mWebView.setFocusableInTouchMode(false);
        } else {
            mWebView.requestFocus();
        }
        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Flag 7 switches to a custom progress drawable and turns refreshing off here. The layout
        // is looked up again further down for every flag.
        if (flag == 7) {
            bar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_diy));
            mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
            mPullToRefreshLayout.setRefreshable(false);
        }
        content_layout=(ContentLayout)view.findViewById(R.id.content_layout);
        if(getNowActivity()!=null){
            // An intent extra type of "68" gives the web view a transparent background and turns
            // off its back navigation. Any other value paints the content layout with the common
            // background colour instead.
            if("68".equals(getNowActivity().getIntent().getStringExtra("type"))){
                mWebView.setBackgroundColor(0);
                mWebView.setCanGoBack(false);
            }else{
                content_layout.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            }
        }
        if (showProgress) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }
        // Looked up again for every flag so the refresh listener is attached even after the flag 7
        // lookup above. setPullToRefreshEnable then decides the final state.
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);

        mPullToRefreshLayout.setOnRefreshListener(this);
        if (getNowActivity() instanceof WebViewActivity) {
            mPullToRefreshLayout.setDownFlexibly(false);
        }
        setPullToRefreshEnable();
    }

    /**
     * 是否能使用下拉刷新
     */
    public void setPullToRefreshEnable() {
        // The && binds before the ||. A link containing refresh=0 turns off both refreshing and
        // upward flexing, and so does a false pullToRefresh argument. Otherwise, for flag 7 the
        // layout keeps the state initViews set, so refreshing stays off.
        if (mPullToRefreshLayout != null) {
            if (!TextUtils.isEmpty(link) && link.contains("refresh=0") || !isPullToRefreshEnable) {
                mPullToRefreshLayout.setRefreshable(false);
                mPullToRefreshLayout.setUpFlexibly(false);
            } else if (flag != 7) {
                mPullToRefreshLayout.setRefreshable(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logVerbose(TAG, "onResume getUserVisibleHint = " + getUserVisibleHint());
        if (getUserVisibleHint()) {
            showData();
            try {
                Method method = mWebView.getClass().getMethod("onResume");
                method.invoke(mWebView, (Object[]) null);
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
                Method method = mWebView.getClass().getMethod("onPause");
                method.invoke(mWebView, (Object[]) null);
            } catch (IllegalAccessException | IllegalArgumentException
                    | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        ShareManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.cancelLongPress();
            mWebView.clearHistory();
            try {
                mWebView.destroy();
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(mTitles != null){
            mTitles.clear();
            mTitles = null;
        }
    }

    /**
     * 当前fragment是否可见，可见时加载页面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logVerbose(TAG, "setUserVisibleHint = " + isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    /**
     * True from initData until the first showData, which guarantees the initial link is loaded
     * only once per instance.
     */
    private boolean isInit;

    private void showData() {
        // Cookies are synced on a computation thread and the link is loaded on the main thread.
        // Binding to DESTROY drops the load if the fragment is destroyed in between.
        LogUtils.logVerbose(TAG, "showData isInit=" + isInit + ",link=" + link);
        if (isInit) {
            isInit = false;
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(rx.Subscriber<? super Boolean> subscriber) {
                    // The emitted value is always true. If the sync throws, the error action only
                    // prints the trace and the page is never loaded.
                    CookieSyncHelper.getInstance().syncCookies(mWebView.getCookieManager(),link,mContext);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                                       @Override
                                       public void call(Boolean aBoolean) {
                                           loadUrl(link, true, false);
                                       }
                                   }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
        }
    }

    /**
     * 加载指定的链接
     */
    public void loadUrl(String url, boolean isCustomHeaderWebView, boolean isRefresh) {
        // Clears the error flag even when the URL is empty. With isCustomHeaderWebView set, the
        // load carries headers from buildHeaders, and isRefresh there marks a load that follows a
        // share. A null or empty URL shows a toast and loads nothing.
        isErrer = false;
        if (url != null && !url.equals("")) {
            if (isCustomHeaderWebView)
                mWebView.loadUrl(url, CookieSyncHelper.getInstance().buildHeaders(mContext, isRefresh));//isRefresh判断是否有分享行为
            else
                mWebView.loadUrl(url);
        } else {
            ToastUtil.showShortToast("加载错误，请退出后重试！");
        }
    }

    /**
     * 加载指定的链接
     * <p>
     */
    public void loadUrl(final String url) {
        // Posts the load to the web view's message queue, so this can be called from any thread,
        // including bridge and SDK callbacks. It always uses the non-share headers, and does
        // nothing if the view has not been created yet.
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url, CookieSyncHelper.getInstance().buildHeaders((mContext), false));
                }
            });
        }
    }

    /**
     * 返回网页的上一页
     */
    public void goBack() {
        // Only steps back in the web view's own history. The activity is left alone.
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * 界面统计
     */
    @Override
    protected void onPageStart() {
        // Forwards the page statistics hooks to the helper once it exists.
        super.onPageStart();
        if (mWebViewHelper != null) {
            mWebViewHelper.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (mWebViewHelper != null) {
            mWebViewHelper.onPageEnd();
        }
    }

    /**
     * 接收分享渠道
     */
    @Subscriber(tag = "shareItemClick")
    private void shareItemClick(int tag) {
        // A tag of 0 is ignored. Any other tag is passed to the page's beforeAppShare function if
        // it exists, so tag 3 runs beforeAppShare(3).
        if (tag == 0)
            return;
        mWebView.loadUrl("javascript:try{" +
                "    if(typeof(beforeAppShare) == 'function'){" +
                "         beforeAppShare(" + tag + ");" +
                "    }}catch(e){}");
    }

    /**
     * 通知h5执行加入购物车动作
     */
    @Subscriber(tag = "event_request_single")
    private void appAddToCartAction(String isMethod) {
        // The event's string parameter is ignored. Only the page's appAddToCartAction function is
        // called.
        try {
            mWebView.loadUrl("javascript:appAddToCartAction()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新获取h5支付密码
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String isMethod) {
        // Asks the helper to fetch the pay password again for the current page.
        mWebViewHelper.getPassWordForH5(mWebView);
    }

    /**
     * 更新用户状态
     *
     * @param userBean
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        // Both the login event and the mobile-binding event trigger the same refresh.
        refreshWbUI();
    }

    /**
     * 更新用户状态
     *
     * @param mobile
     */
    @Subscriber(tag = "author_mobile")
    public void updateAuthorMobileUI(String mobile) {
        refreshWbUI();
    }

    /**
     * 重新连接h5
     */
    private void refreshWbUI() {
        if (showProgress) {
            bar.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(redirectUrl)) {
            if (no_reload != 1) {
                mWebView.reload();
            }
        } else {
            if (redirectUrl.startsWith("qimi://")) {
                Controller.openScheme(redirectUrl);
            } else {//同步cookie后加载
                CookieSyncHelper.getInstance().syncCookies(mWebView.getCookieManager(),redirectUrl,mContext);
                mWebView.loadUrl(redirectUrl);
            }
        }
    }

    /**
     * 刷新webview页面
     *
     * @param event
     */
    @Subscriber(tag = "refresh")
    private void shareRefreshUI(String event) {
        // Refreshes the page in the same way a pull-down gesture does.
        onRefresh();
    }

    //分享回调
    @Subscriber
    public void shareCallback(Bundle bundle) {
        // share_extra is read with getInt, so a missing key counts as 0, the same as a failure. On
        // 1, the fragment records the success, writes a share cookie of 1 for the current URL and
        // follows redirectUrl with the share headers. Any other value writes 0. The result is then
        // passed to the page through setShareResult.
        if (bundle == null) {
            return;
        }
        int extra = bundle.getInt("share_extra");
        if (!TextUtils.isEmpty(targetUrl) && targetUrl.startsWith("http://go_share/")) {//分享页面
            if (extra == 1) {//分享成功
                isShareSuccess = true;
                setShareCookie(mWebView.getUrl(), 1);
                if (!TextUtils.isEmpty(redirectUrl)) {//设置前置登录，跳转
                    if (redirectUrl.startsWith("qimi://")) {
                        Controller.openScheme(redirectUrl);
                    } else {
                        loadUrl(redirectUrl, true, true);
                    }
                }
            } else { //分享失败+取消
                setShareCookie(mWebView.getUrl(), 0);
            }
        } else {
            if (extra == 1) {
                isShareSuccess = true;
                setShareCookie(mWebView.getUrl(), 1);
                if (!TextUtils.isEmpty(redirectUrl)) {//设置前置登录，跳转
                    if (redirectUrl.startsWith("qimi://")) {
                        Controller.openScheme(redirectUrl);
                    } else {
                        loadUrl(redirectUrl, true, true);
                    }
                }
            } else {
                setShareCookie(mWebView.getUrl(), 0);
            }
        }
        setShareResult(extra);
    }

    private void setShareCookie(String shareUrl, int result) {
        //存cookie
        CookieManager cookieManager = mWebView.getCookieManager();
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(shareUrl, "share_result=" + result + ";");
            try {
                URL url2 = new URL(shareUrl);
                String host = url2.getHost();
                cookieManager.setCookie(host, "qm_share_result=" + shareUrl + "|" + result + ";");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    private void setShareResult(int extra) {
        //通知js分享结果
        if (extra != -2) {
            mWebView.loadUrl("javascript:try{" +
                    "    if(typeof(shareResult) == 'function'){" +
                    "         shareResult(" + extra + ");" +
                    "    }}catch(e){}");
        }
    }

    @Override
    public void onRefresh() {
        LogUtils.logVerbose(TAG, "onRefresh url=" + refreshUrl + ", isShareSuccess=" + isShareSuccess);
        mWebView.loadUrl(refreshUrl, CookieSyncHelper.getInstance().buildHeaders(mContext, isShareSuccess));
    }

    @Override
    public void backToTopBtn() {
        if (mWebView != null) {
            // Scrolls the web view back to its top, for example when the hosting tab is tapped
            // again.
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    public void setPresenter(WebViewContract.Presenter mPresenter) {
        mWebViewHelper = (WebViewHelper) mPresenter;
    }

    @Override
    public Activity getNowActivity() {
        return getActivity();
    }

    @Override
    public String getWebViewTitle() {
        return mWebView.getTitle();
    }

    @Override
    public JPShareViewBean getWebJsShareBean() {
        return jsShareBean;
    }

    @Override
    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    @Override
    public void setRefreshUrl(String url) {
        refreshUrl = url;
    }

    @Override
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public boolean onWebViewCanGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Only queries the history and does not navigate, unlike onWebViewCanGoBack.
     */
    public boolean webViewCanGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void onWebViewRefreshComplete() {
        LogUtils.logVerbose(TAG, "onWebViewRefreshComplete");
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onWebViewReceivedError() {
        LogUtils.logVerbose(TAG, "onWebViewReceivedError");
        if (getActivity() != null && !getActivity().isFinishing()) {
            isErrer = true;
            bar.setVisibility(View.GONE);
            setViewLayer();
        }
    }

    private void setViewLayer() {
        // After a successful load this shows layer 1. After an error it shows layer 5 when there
        // is no network and layer 4 otherwise, and registers a reload action. That action returns
        // to layer 1 (with progress shown) or layer 0, clears the error flag and reloads the page.
        LogUtils.logVerbose(TAG, "setViewLayer isErrer=" + isErrer);
        if (!isErrer) {
            content_layout.setViewLayer(1);
        } else {
            if (!MiscUtils.isNetworkAvailable())
                content_layout.setViewLayer(5);
            else
                content_layout.setViewLayer(4);
            content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
                @Override
                public void onReload() {
                    if (showProgress) {
                        bar.setVisibility(View.VISIBLE);
                        content_layout.setViewLayer(1);
                    } else {
                        content_layout.setViewLayer(0);
                    }
                    isErrer = false;
                    mWebView.reload();
                }
            });
        }
    }

    @Override
    public void onWebViewProgressChanged(int progress) {
        LogUtils.logVerbose(TAG, "onWebViewProgressChanged newProgress=" + progress);
        if(mChangedListener!=null){
            mChangedListener.onWebViewProgressChanged(progress);
        }
        if (progress == PROGRESSBAR_TIME) {
            bar.setProgress(progress);
            bar.setProgress(0);
            bar.setVisibility(View.GONE);
            setViewLayer();
        } else {
            // Brings the bar back for a new load when progress is enabled, after a previous load
            // finished and hid it.
            if (showProgress && bar.getVisibility() == View.GONE) {
                bar.setVisibility(View.VISIBLE);
            }
            if (progress <= 10) {
                bar.setProgress(progress + 10);
            } else {
                progress += 10;
                bar.setProgress(progress <= PROGRESSBAR_TIME ? progress : PROGRESSBAR_TIME);
            }
        }
    }

    @Override
    public void onWebViewPageStartTitle(String url) {
        if (mTitles != null && mTitles.containsKey(url)) {
            if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getNowActivity()).setTitleBarText(mTitles.get(url));
            } else if (getNowActivity() != null
                    && getNowActivity() instanceof NewMainActivity) {
                NewMainActivity newMainActivity = (NewMainActivity) getNowActivity();
                if (newMainActivity.getPullAdView() != null) {
                    newMainActivity.getPullAdView().setTitleAndUrl(mTitles.get(url), url);
                }
            }
        }
    }

    @Override
    public void onWebViewReceivedTitle(String url, String title) {
        LogUtils.logVerbose(TAG, "onWebViewReceivedTitle url=" + url + ", title=" + title);
        // After an error, the fixed failure text replaces the page title. That text is shown but
        // never cached, so a later successful load of the same URL can store its real title.
        if (isErrer) {
            title = "加载失败";
        }
        if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getNowActivity()).setTitleBarText(title);
        } else if (getNowActivity() != null
                && getNowActivity() instanceof NewMainActivity) {
            NewMainActivity newMainActivity = (NewMainActivity) getNowActivity();
            if (newMainActivity.getPullAdView() != null) {
                newMainActivity.getPullAdView().setTitleAndUrl(title, url);
            }
        }
        // Only the first non-error title for each URL is kept. Later titles for the same URL are
        // shown but do not replace the cached one.
        if (!isErrer && mTitles != null && !mTitles.containsKey(url)) {
            mTitles.put(url, title);
        }
    }

    @Override
    public void onWebViewOpenFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (getNowActivity() != null) {
            getNowActivity().startActivityForResult(Intent.createChooser(i, "选择操作"), FILECHOOSER_RESULTCODE);
        }
    }

    @Override
    public boolean onWebViewShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessage2 = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (getNowActivity() != null) {
            getNowActivity().startActivityForResult(Intent.createChooser(i, "选择操作"), FILECHOOSER_RESULTCODE2);
        }

        return true;
    }

    @Override
    public void uploadImgResult(int code, String imgUrl) {
        // The URL goes through toJsString, so a code of 1 with a null URL runs
        // appJpUploadPicResult(1,"null").
        mWebView.loadUrl("javascript:appJpUploadPicResult(" + code + "," + toJsString(imgUrl) + ")");
    }

    private static String toJsString(Object value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.logVerbose(TAG, "onActivityResult requestCode="+requestCode+
                ", mUploadMessage="+mUploadMessage+", mUploadMessage2="+mUploadMessage2);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != android.app.Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE2) {
            if (mUploadMessage2 == null) return;
            Uri result = intent == null || resultCode != android.app.Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage2.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMessage2 = null;
        }
    }

    @Override
    public void swithToNativeIntent(String url) {
        // Native routing of the URL happens only while the current page counts as an app page
        // according to WebviewUtil.
        if (WebviewUtil.getInstance().isAppPage(refreshUrl)) {
            mWebViewHelper.overrideUrlLoading(mWebView, url);
        }
    }

    @Override
    public void appJpPursePwdView(String data) {
        // Ignored unless the current page is an app page. A data value of "1" fetches the pay
        // password, and any other value runs the phone check.
        if (!WebviewUtil.getInstance().isAppPage(refreshUrl)) {
            return;
        }
        if ("1".equals(data)) {
            mWebViewHelper.getPassWordForH5(mWebView);
        } else {
            mWebViewHelper.checkPhone(mWebView);
        }
    }

    @Override
    public boolean appJpPayCheck(String data) {
        // "6" is always supported. "7" depends on SellUtils.isInstallWX. Any other value returns
        // false.
        boolean isPayCheck = false;
        if ("6".equals(data)) {
            isPayCheck = true;
        } else if ("7".equals(data)) {
            isPayCheck = SellUtils.getInstance().isInstallWX(mContext);
        }
        return isPayCheck;
    }

    @Override
    public void appJpPayCall(String data, String rechargeLen, String orderNo) {
        if(paySubscription==null||paySubscription.isUnsubscribed()){
            if (getNowActivity() != null) {
                getNowActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content_layout.showLayer(0);
                    }
                });
            }
            paySubscription=JPPayManager.getH5PayCall(data,rechargeLen,orderNo)
            .compose(RxTransformers.bindToContext(mContext))
            .subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    content_layout.hideLayer(0);
                    // toastOnError handles HTTP failures. On code "1000", the three URLs are
                    // stored in SellApiPrefs with H5 pay marked, and then either the payment is
                    // skipped when is_paid is "1" or the pay type named by pay_type starts with
                    // this fragment as its result callback. Any exception shows a toast.
                    if (!LayoutStateHelper.toastOnError("获取信息失败", mapBean.getHttpCode())) {
                        if (mapBean.getCode().equals("1000")) {
                            try {
                                String pay_type = mapBean.getString("pay_type");
                                String cancel_url = mapBean.getString("cancel_url");
                                String result_url = mapBean.getString("result_url");

                                SellApiPrefs prefs = SellApiPrefs.getInstance(mContext);
                                prefs.setH5Pay(true);
                                prefs.setCancelUrl(cancel_url);
                                prefs.setResultUrl(result_url);
                                if ("1".equals(mapBean.getString("is_paid"))) {
                                    SellUtils.payJump(mContext, result_url);
                                } else {
                                    // mContext is the activity captured in onCreateView, so the
                                    // cast to Activity holds as long as the fragment is attached.
                                    PayTypeFactory.createPayType(pay_type).pay(((Activity) mContext), mapBean, "", "", false, WebViewFragment.this, false, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShortToast("获取信息失败");
                            }
                        } else {
                            ToastUtil.showShortToast(mapBean.getMsg());
                        }
                    }

                }
            });
        }
    }

    @Override
    public boolean setShareContent(String url, String text, String desc, String imgUrl, String platform, String wxImg, String notice) {
        // Overwrites every share field on the current bean and always reports success.
        jsShareBean.setShare_url(url);
        jsShareBean.setShare_text(text);
        jsShareBean.setShare_content(desc);
        jsShareBean.setShare_image(imgUrl);
        jsShareBean.setSharePlatform(platform);
        jsShareBean.setShareWXImgUrl(wxImg);
        jsShareBean.setShare_description(notice);
        return true;
    }

    @Override
    public boolean setShareContentObj(String objContent) {
        // Empty input returns false. Malformed JSON also returns false and keeps the previous
        // bean. The share button drawable changes only inside WebViewActivity, when share_icon is
        // 1 and a user is logged in.
        if (TextUtils.isEmpty(objContent)) {
            return false;
        }
        try {
            jsShareBean = new JPShareViewBean(new JSONObject(objContent), true);
            if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
                if (1 == jsShareBean.getShare_icon() && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                    ((WebViewActivity) getNowActivity()).setShareBtnRes(R.drawable.top_share_blackbtn);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setSlidingFocus(boolean focus) {
        // Inside WebViewActivity the activity handles sliding focus. In any other host, the web
        // view's intercept flag is set instead.
        if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getNowActivity()).setSlidingFocus(focus);
        } else {
            mWebView.setIntercept(focus);
        }
    }

    @Override
    public void setShareBtnVisible(boolean visible) {
        if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getNowActivity()).setShareBtnVisible(visible);
        } else if (getNowActivity() != null && getNowActivity() instanceof NewMainActivity) {
            NewMainActivity newMainActivity = (NewMainActivity) getNowActivity();
            if (newMainActivity.getPullAdView() != null) {
                newMainActivity.getPullAdView().setShareBtnVisible(visible);
            }
        }
    }

    @Override
    public void setPullToRefreshEnable(boolean enable) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setUpFlexibly(enable);
        }
    }

    @Override
    public void setNavVisible(boolean visible) {
        if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getNowActivity()).setTitleBarVisible(visible);
        } else if (getNowActivity() != null && getNowActivity() instanceof NewMainActivity) {
            NewMainActivity newMainActivity = (NewMainActivity) getNowActivity();
            if (newMainActivity.getPullAdView() != null) {
                newMainActivity.getPullAdView().setTitleBarVisible(visible);
            }
        }
    }

    @Override
    public void closeWindow() {
        if (null != getNowActivity()) {
            getNowActivity().finish();
        }
    }

    @Override
    public String getCookie() {
        String cookieDomain = "https://m.mall.example";
        CookieSyncHelper.getInstance().syncCookies(mWebView.getCookieManager(),cookieDomain,mContext);
        return CookieSyncHelper.getInstance().getCookies(mWebView.getCookieManager(),cookieDomain);
    }

    @Override
    public void initWebConfig(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            no_reload = obj.optInt("no_reload");
            boolean isPullableUp = obj.optBoolean("setPullToRefreshEnable", true);
            mPullToRefreshLayout.setUpFlexibly(isPullableUp);
            JSONObject titleObj = obj.optJSONObject("setNavRightBtn");
            String img_url = null;
            String jump_url = null;
            if (null != titleObj) {
                img_url = titleObj.optString("img_url");
                jump_url = titleObj.optString("jump_url");
            }
            JSONObject jsShareObj = obj.optJSONObject("setShareContentObj");
            boolean shareBtnVisible = false;
            if (null != jsShareObj) {
                jsShareBean = new JPShareViewBean(jsShareObj, true);
                shareBtnVisible = obj.optBoolean("setShareBtnVisible", false);
            }
            if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
                WebViewActivity webViewActivity = (WebViewActivity) getNowActivity();
                webViewActivity.setShareBtnVisible(shareBtnVisible);
                webViewActivity.setTitleRightBtn(img_url, jump_url);
                if (jsShareBean != null && 1 == jsShareBean.getShare_icon()
                        && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                    webViewActivity.setShareBtnRes(R.drawable.top_share_blackbtn);
                }
            } else if (getNowActivity() != null && getNowActivity() instanceof NewMainActivity) {
                NewMainActivity newMainActivity = (NewMainActivity) getNowActivity();
                if (newMainActivity.getPullAdView() != null) {
                    newMainActivity.getPullAdView().setShareBtnVisible(shareBtnVisible);
                    newMainActivity.getPullAdView().setNavRightBtn(img_url, jump_url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNavRightBtn(String data) {
        JSONObject obj;
        try {
            obj = new JSONObject(data);
            String img_url = obj.optString("img_url");
            String jump_url = obj.optString("jump_url");
            if (getNowActivity() != null && getNowActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getNowActivity()).setTitleRightBtn(img_url, jump_url);
            } else if (getNowActivity() != null
                    && getNowActivity() instanceof NewMainActivity) {
                NewMainActivity newMainActivity = (NewMainActivity) getNowActivity();
                if (newMainActivity.getPullAdView() != null) {
                    newMainActivity.getPullAdView().setNavRightBtn(img_url, jump_url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appJpUploadPicCall() {
        PhotoSelectManager.getInstance().getPhotoURI(mContext)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        try {
                            if ("1".equals(path) || "2".equals(path)) {
                                uploadImgResult(Integer.parseInt(path), null);
                            } else {
                                File file = new File(path);
                                if (file.exists()) {
                                    mWebViewHelper.uploadImg(mContext, path, file.getName());
                                } else {
                                    uploadImgResult(1, null);
                                    ToastUtil.showShortToast("选择图片文件出错");
                                }
                            }
                        } catch (Exception e) {
                            uploadImgResult(1, null);
                            e.printStackTrace();
                            ToastUtil.showShortToast("选择图片失败");
                        }
                    }
                });
    }

    @Override
    public void addLocalNotification(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            LocalNotificationScheduler.scheduleAlarmInSeconds(JpNotificationIntent.getLiveNoticeIntent(
                    obj.optString("not_title"),
                    obj.optString("not_content"),
                    obj.optString("not_link")), "TYPE_LIVE",
                    obj.optString("not_date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTBLogin(final String redirectUrl) {
        TaokeLoginHelper.login(new TaokeLoginHelper.ResultCallback(){
            @Override
            protected void onResult(boolean success) {
                if(success){
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        loadUrl(redirectUrl);
                    } else {
                        loadUrl(refreshUrl);
                    }
                }
            }
        });
    }

    @Override
    public void showJDLogin(final String redirectUrl) {
        c listener = new c() {
            @Override
            public void authSuccess(Object object) {
                if (!TextUtils.isEmpty(redirectUrl)) {
                    loadUrl(redirectUrl);
                } else {
                    loadUrl(refreshUrl);
                }
            }

            @Override
            public void authFailed(int failCode) {
                String text = "授权失败";
                switch (failCode) {
                    case 2:
                        text = "取消授权";
                        break;

                    case -3001:
                        text = "sdk初始化失败";
                        break;

                    case -3002:
                        text = "sdk初始化未完成";
                        break;

                    default:
                        break;
                }
                ToastUtil.showShortToast(text);
            }
        };
        // mContext is cast to Activity, so this must be called while the fragment is attached.
        com.kepler.jd.login.a_2.a().a((Activity) mContext, listener);
    }

    @Override
    public void logoutTBSession() {
        // The logout result is ignored and the page is not reloaded.
        TaokeLoginHelper.logout2(new TaokeLoginHelper.ResultCallback(){
            @Override
            protected void onResult(boolean success) {

            }
        });
    }

    @Override
    public void logoutJDSession() {
        com.kepler.jd.login.a_2.a().a(mContext);
    }

    @Override
    public void openTBApp(String skuId, String iUrl) {
        // Passes a null final argument.
        TaokeLoginHelper.show(getActivity(),skuId,iUrl,null);
    }

    @Override
    public void openJDApp(String packageString) {
        try{
            if(DeviceInfo.isPackageInstalled("com.jingdong.app.mall")){
                Intent cJDIntent = new Intent();
                cJDIntent.setAction(Intent.ACTION_VIEW);
                cJDIntent.setData(Uri.parse(packageString));
                startActivity(cJDIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCallBack(String skuId, String s1, String s2) {

    }

    /**
     * 京东跳转到h5页面
     * @param url
     */
    @Override
    public void openJDPage(String url) {
        // Like the other open calls below, this passes the same customer-info string and only
        // prints a KeplerBufferOverflowException.
        try {
            com.kepler.jd.login.a_2.a().d(url, "kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    /**
     * 京东跳转到商品详情页面
     * @param skuId
     */
    @Override
    public void openJDSkuPage(String skuId) {
        try {
            com.kepler.jd.login.a_2.a().c(skuId, "kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    /**
     * 京东跳转到订单页面
     */
    @Override
    public void openJDOrderPage() {
        try {
            com.kepler.jd.login.a_2.a().b("kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    /**
     * 京东跳转商品列表 根据keyword
     * @param keyword
     */
    @Override
    public void openJDSearchPage(String keyword) {
        try {
            com.kepler.jd.login.a_2.a().b(keyword, "kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳到购物车页面
     */
    @Override
    public void openJDShoppingCartPage() {
        try {
            com.kepler.jd.login.a_2.a().c("kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据分类Id跳转指定分类
     * @param categoryId
     */
    @Override
    public void openJDCategoryListPage(String categoryId) {
        // This call also prints KeplerNoThisCategoryException, so an unknown category id does
        // nothing visible.
        try {
            com.kepler.jd.login.a_2.a().a(categoryId,"kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        } catch (KeplerNoThisCategoryException e){
            e.printStackTrace();
        }
    }

    /**
     * 京东跳转到分类导航页面
     */
    @Override
    public void openJDNavigationPage() {
        try {
            com.kepler.jd.login.a_2.a().a("kepler_customer_Info");
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onWebViewProgressChanged with the page's raw progress, before the bar's
     * ten-point shift and at every step, including 100.
     */
    public interface OnWebViewProgressChangedListener{
        void onWebViewProgressChanged(int progress);
    }

}
