/*
 * Shows a product page inside a WebView, with a title bar, a bottom bar and an optional countdown.
 * The start intent's "flag" extra picks the source: a plain URL, a serialized JPGoodsBean, or a
 * goods id that is fetched through TaobaoInfoManager and handled in contentcallback. Each path
 * sets the goods, link and loadUrl fields and then calls setConfig. setConfig picks a Site config,
 * places the WebView and sets whether the bottom bar's jump button shows. URL interception, script
 * injection after loads, login and price hints, sharing and back navigation all read those same
 * fields.
 */
package com.pelvolin.ui.taobodetail.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.LogUtil;
import com.base.http.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.common.gui.TitleBar;
import com.pelvolin.ui.goodslist.helper.PushNotiNavigator;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.share.manager.ShareIntentBuider;
import com.pelvolin.ui.start.bean.Site;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.taobodetail.manager.TaobaoInfoManager;
import com.pelvolin.ui.taobodetail.utils.TaoBaoConfigUtil;
import com.pelvolin.ui.webview.gui.BaseWebViewActivity;
import com.pelvolin.ui.webview.util.WebviewUtil;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

import org.simple.eventbus.Subscriber;

public class JPTbInfoActivity extends BaseWebViewActivity implements BaseFragment.OnBottomBarBtnListener, TitleBar.TitleBarBtnListener, JPCountDownTimer.OnDownTimerListener {

    /**
     * Values of the "flag" extra that onCreate switches on; any other value, including the default
     * 0, is handled like a plain URL.
     */
    public static final int INTENT_PARAM_LINK = 1;
    public static final int INTENT_PARAM_ZKGOODS = 2;
    public static final int INTENT_PARAM_ZKGOODS_ID = 3;
    ContentLayout contentLayout;
    TbBottomBar temaiBottomBar;
    private Context mContext;
    /**
     * webview 容器
     */
    private RelativeLayout mainLy;
    /**
     * 改价布局
     */
    private RelativeLayout priceNoticeLy;
    /**
     * 改价文字
     */
    private TextView priceNoticeText;
    private ImageView tbLogTips;
    private Animation showAnim, hideAnim;
    String goodsID = "";
    String link = "";
    String loadUrl = "";
    private PopupWindow sharePopupWin;
    /**
     * Set once the first configured app-scheme URL is seen in overrideUrlLoading, so later scheme
     * redirects don't change the jump button again.
     */
    private boolean isSavedAPPUrl = false;
    private boolean isFirstLoad = true;
    /**
     * Starts true and is recomputed in setConfig, which passes it to TaoBaoConfigUtil to choose
     * the Site.
     */
    private boolean isTaobao = true;
    //推送传递过来的内容
    private int push_noti = 0;
    Site mSite;
    private TaoBaoConfigUtil mConfig;
    private Intent in;
    JPGoodsBean goods;
    //头部倒计时
    private JPCountDownTimer timer;
    //页面从哪里进入的标志
    private int intentParam;

    private ContentCallback contentcallback;

    /**
     * Opens the page for a goods object already in hand; onCreate reads it back with
     * getSerializableExtra, so JPGoodsBean must stay Serializable.
     */
    public static void startTbinfoAct(Activity _context, JPGoodsBean _goods) {
        Intent intent = new Intent(_context, JPTbInfoActivity.class);
        intent.putExtra("goods", _goods);
        intent.putExtra("flag", INTENT_PARAM_ZKGOODS);
        _context.startActivity(intent);
    }

    /**
     * Builds an intent that only carries the goods id, so the details are fetched over the network
     * after launch. A nonzero pushNoti adds FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity
     * context start it, plus the push and source extras.
     */
    public static Intent getTbInfoActIntent(Context _context, int pushNoti, String _goodsID, String _source) {
        Intent intent = new Intent(_context, JPTbInfoActivity.class);
        intent.putExtra("content", _goodsID);
        intent.putExtra("flag", INTENT_PARAM_ZKGOODS_ID);
        if (pushNoti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", pushNoti);// 是否推送通知
            intent.putExtra("source", _source); // 从哪个tab来的
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_taobao_info);
        LoginRefreshManager.getInstance().register(this);
        mContext = this;
        page_name = "page_goods";

        // The swipe-back edge is a twelfth of the screen width, for example 90 px on a 1080 px
        // wide screen.
        getSwipeBackLayout().setEdgeSize(Utils.getInstance().getWidth(mContext) / 12);// 设置边缘滑动的有效距离，单位是像素
        //set title
        getTitleBar().setLeftBtn(false, R.drawable.top_close_blackbtn);
        getTitleBar().setTitle("\u5546\u54c1\u8be6\u60c5");
        getTitleBar().setRightBtnImage(R.drawable.top_share_blackbtn);

        JPUmeng.getInstance().onEvent(mContext, "GInfo_Views");
        JPUtils.getInstance().setBrowseTbWebTimes(mContext);

        // init must run before the intent is read, because the branches below use bodyView,
        // contentLayout and temaiBottomBar.
        init();
        initWebSetting();

        in = getIntent();
        push_noti = in.getIntExtra("push_noti", 0);
        if (push_noti > 0) {
            // A page opened from a push has no activity behind it to swipe back to.
            setSwipeBackEnable(false);
        }

        intentParam = in.getIntExtra("flag", 0);

        if (intentParam == INTENT_PARAM_LINK) {
            //跳转url
            goods = null;
            link = in.getStringExtra("url");
            loadUrl(link);
        } else if (intentParam == INTENT_PARAM_ZKGOODS) {
            goods = (JPGoodsBean) in.getSerializableExtra("goods");
            // Without goods this returns before setConfig and the bottom-bar setup, so mConfig
            // stays unset for this launch.
            if (goods == null) return;
            goodsID = goods.getGoods_id();
            setTitleTmOrTb(goods);   //获得 商品具体详情 接口返回的 天猫 或者淘宝
            link = goods.getTao_url();
            loadUrl = link;
            loadUrl(link);
        } else if (intentParam == INTENT_PARAM_ZKGOODS_ID) {
            //网络 事件
            goodsID = in.getStringExtra("content");
            // Loads nothing yet; the URL is loaded once the response arrives in contentcallback.
            getGoodsInfo(goodsID, true);
        } else {
            goods = null;
            link = in.getStringExtra("url");
            loadUrl = link;
            loadUrl(link);
        }

        // In the goods-id path this runs before the response with goods null and link still "", so
        // isTaobao ends up true; the callback calls setConfig again with real data.
        setConfig();
        temaiBottomBar.setGoods(goods);
        temaiBottomBar.checkShowButton(this, mConfig);
    }

    /**
     * 初始化（控件）
     */
    private void init() {

        showAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_appear);
        hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);

        mainLy = (RelativeLayout) this.findViewById(R.id.my_content_view);

        noListText = (TextView) this.findViewById(R.id.jp_nolist_text);
        noListTextTips = (TextView) this.findViewById(R.id.tb_refresh_tip);

        bodyView = (WebView) this.findViewById(R.id.jp_tbinfo_body);
        temaiBottomBar = (TbBottomBar) getSupportFragmentManager().findFragmentById(R.id.bottom);
        // The jump button stays hidden until setConfig or overrideUrlLoading decides it should
        // show.
        temaiBottomBar.setGoTaoBaoBtn(false); // 默认隐藏跳转按钮

        priceNoticeLy = (RelativeLayout) this.findViewById(R.id.jp_tbinfo_price_noticeLy);  //改价
        priceNoticeText = (TextView) this.findViewById(R.id.jp_tbinfo_price_noticeText);
        priceNoticeLy.setOnClickListener(this);  //改价布局 点击
        priceNoticeLy.setVisibility(View.GONE);
        setToTBTextVisible(false);

        tbLogTips = (ImageView) this.findViewById(R.id.jp_tbinfo_login_tips);
        tbLogTips.setOnClickListener(this);

        bar = (ProgressBar) this.findViewById(R.id.progress_bar);  // 进度条
        // Sends message 6 to the inherited handler after 100 ms; what it does is handled in the
        // base class.
        mhandler.sendEmptyMessageDelayed(6, 100);

        tbinfo_try_again = (TextView) this.findViewById(R.id.tbinfo_try_again);  //无网络点击刷新控件
        contentLayout = (ContentLayout) this.findViewById(R.id.contentlayout);

        // The reload action always refetches by goodsID, whatever path opened the page.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getGoodsInfo(goodsID, true);
            }
        });
        initCallback();

    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Tags statistics for this page with the goods id, which is "" in the plain-URL path.
        JPStatistParams.getInstance().setPage_name(page_name);
        JPStatistParams.getInstance().setPage_extend_params(goodsID);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Page info is set with true before the timing report and set again with false after it,
        // so StatisticAgent.onPage runs between the two calls.
        JPStatistParams.getInstance().setPageInfo(true, page_name, goodsID, mLoadingUrl);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, goodsID, mLoadingUrl);
    }

    /**
     * 设置跳转配置
     */
    final void setConfig() {
        // Store type comes from goods.getTao_type() when goods exist ("1" sets isTaobao false).
        // Otherwise it comes from the link's domain, and a null link leaves the previous value.
        if (goods != null) {
            if ("1".equals(goods.getTao_type())) {
                isTaobao = false;
            } else {
                isTaobao = true;
            }
        } else {
            if (link != null) {
                if (link.contains("tmall.com")) {
                    isTaobao = false;
                } else {
                    isTaobao = true;
                }
            }
        }

        LogUtil.log(TAG, "isTaobao = " + isTaobao);
        mConfig = new TaoBaoConfigUtil(this);
        mSite = mConfig.setSite(isTaobao);
        LogUtil.log("", "taobaoSite mSite = " + mSite);

        // bodyView's layout params are changed in place and then set again, so the new margins
        // take effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();

        // When hideTitle is "0" the WebView only leaves room for the bottom bar at the bottom.
        // Otherwise its top margin is 48 dp, or 72 dp on API 19 and up when mTintManager exists,
        // converted to pixels.
        if ("0".equals(mSite.hideTitle)) {
            layoutParams.setMargins(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        } else {
            float titleBarHeight = 48;
            if (Build.VERSION.SDK_INT >= 19 && mTintManager != null) {
                titleBarHeight += 24;
            }
            layoutParams.setMargins(0, Utils.getInstance().dip2px(mContext, titleBarHeight), 0, mContext.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        }
        bodyView.setLayoutParams(layoutParams);
        // Any earlier jump-button state is replaced here by what the config says for the current
        // goods and link.
        setToTBTextVisible(mConfig.showJumpBtn(goods, link, isTaobao, false));
    }

    @Override
    protected void setToTBTextVisible(boolean _isVisible) {
        temaiBottomBar.setGoTaoBaoBtn(_isVisible);
    }

    @Override
    protected void pageFinished(WebView view, String url) {
        LogUtil.log(TAG, "pageFinished intentParam = " + intentParam + " isFirstLoad = " + isFirstLoad);
        LogUtil.log(TAG, "pageFinished url = " + url);
        // Each finished page refreshes the login hint and the price-notice visibility for that
        // URL.
        setTbLoginTips(url);
    }

    @Override
    protected void loadChange() {
        if (bodyView == null) {
            LogUtil.log("", "webview is null");
            return;
        }
        // Waits one second after the load change, then runs the Site's script URL, or a default
        // script that hides the element with id smartAd. Both branches check bodyView again
        // because onDestroy may null it during the delay.
        bodyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSite != null && !TextUtils.isEmpty(mSite.scripts) && bodyView != null) {
                    LogUtil.log(TAG, "scripts =" + mSite.scripts);
                    bodyView.loadUrl(mSite.scripts);
                } else if (bodyView != null) {
                    LogUtil.log(TAG, "scripts is null, load default scripts!");
                    bodyView.loadUrl("javascript:document.getElementById('smartAd').style.display='none';");
                }
            }
        }, 1000);
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the share popup, then walks the WebView history, and only then
            // falls through to onBackPressed.
            if ((sharePopupWin != null) && sharePopupWin.isShowing()) {
                sharePopupWin.dismiss();
            } else if (bodyView.canGoBack()) {//如果当前页面可以返回上一页面
                bodyView.goBack();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A push-opened page has no activity of this app below it, so the main activity is started
        // before this one finishes.
        if (push_noti > 0) {
            super.onBackPressed();
            ControllerUtil.startMainActivity();
            finish();
        } else if (bodyView != null && bodyView.canGoBack()) {
            bodyView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        if (bodyView != null) {
            // The WebView is destroyed and the field nulled so that delayed work such as
            // loadChange's runnable finds null and stops.
            bodyView.destroy();
            bodyView = null;
        }

        if (timer != null) {
            // Stops the countdown so its ticks no longer write to this page's title bar.
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_tbinfo_price_noticeLy:  //改价 按钮
                priceNoticeLy.setVisibility(View.GONE);
                priceNoticeLy.startAnimation(hideAnim);
                if (goods != null) {
                    // The "don't show again" preference is only saved for goods whose status is
                    // not "1" and for users JPUtils counts as old; otherwise the notice is hidden
                    // for this page only.
                    if (!"1".equals(goods.getStatus())) {//没上架
                        if (JPUtils.getInstance().isOldUser(mContext)) {//老用户不再显示
                            JPApiPrefs.getInstance(mContext).setPriceNoticeVisible(false);
                        }
                    }
                }
                break;
            case R.id.jp_tbinfo_login_tips:
                // Closing the login hint is saved, so setTbLoginTips won't show it again.
                JPApiPrefs.getInstance(mContext).setTbIfonLoginTips(false);
                tbLogTips.setVisibility(View.GONE);
                tbLogTips.startAnimation(hideAnim);
                break;
        }

    }

    @Override
    protected void toTAOBAOBtn() {
        LogUtil.log(TAG, "Config mConfig.tbAppUrl =" + mConfig.tbAppUrl);
        // Opens the stored app URL with ACTION_VIEW. If no app can handle it, a toast is shown. If
        // no URL is stored, the jump button is hidden instead.
        if (!TextUtils.isEmpty(mConfig.tbAppUrl)) {
            try {
                Uri uri = Uri.parse(mConfig.tbAppUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                JPUtils.getInstance().showShort("\u8df3\u8f6c\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5");
            }
        } else {
            setToTBTextVisible(false);
        }
    }

    @Override
    protected void setCookie(String _url) {
        // With no saved dynamic cookie, the default string splits into two entries,
        // "_isBottomSmartBannerShowed_=1" and "_isSmartBannerShowed_=1", because split drops the
        // trailing empty part.
        String cookie = ConfigPrefs.getInstance(mContext).getDynamicCookie("dynamicCookie");
        if (TextUtils.isEmpty(cookie)) {
            cookie = "_isBottomSmartBannerShowed_=1;_isSmartBannerShowed_=1;";
        }
        WebviewUtil.getInstance().setCookies(cookieManager, _url, mContext, cookie.split(";"));
    }

    @Override
    protected boolean overrideUrlLoading(WebView _webView, String _url) {
        boolean overrideUrl = false;
        //记住第一次加载的链接
        if (loadUrl == null || "".equals(loadUrl)) {
            loadUrl = _url;
        }

        if (isOtherSchema(_url)) {
            //截取url到"://",作为scheme
            String scheme = "";
            try {
                scheme = _url.substring(0, _url.indexOf("://"));
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // Every URL that isOtherSchema accepts is stopped and consumed, whether or not its
            // scheme is listed in mSite.appSchemes.
            bodyView.stopLoading();
            //在数据配置中存在,且未存过appurl
            if (mSite != null && !TextUtils.isEmpty(scheme) && !Utils.getInstance().isEmpty(mSite.appSchemes)
                    && mSite.appSchemes.contains(scheme) && !isSavedAPPUrl) {
                LogUtil.logMessage("Config:" + mSite.appSchemes + ">>" + scheme);
                isSavedAPPUrl = true;

                // Only the first listed scheme URL updates the button: the two matching schemes
                // pass true as the store flag, the third passes false, and other listed schemes
                // only set isSavedAPPUrl.
                if ("taobao".equals(scheme) || "itaobao".equals(scheme)) {
                    setToTBTextVisible(mConfig.showJumpBtn(goods, _url, true, true));
                } else if ("tmall".equals(scheme)) {
                    setToTBTextVisible(mConfig.showJumpBtn(goods, _url, false, true));
                }
                LogUtil.log(TAG, "isSavedAPPUrl = " + isSavedAPPUrl + " tbAppUrl = " + _url);
            }
            overrideUrl = true;

        } else if (_url.startsWith("http://m.taobao.com/channel/act/sale/tbdl1.html") && JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao")) {
            bodyView.stopLoading();
            overrideUrl = true;
        } else if (_url.startsWith("http://m.tmall.com/channel/act/wap/11111111e.php") && JPUtils.getInstance().apkIsInstall(mContext, "com.tmall.wireless")) {
            bodyView.stopLoading();
            overrideUrl = true;
        } else if (_url.startsWith("http://h5.m.taobao.com/channel/act/mobile/standrad.html") && JPUtils.getInstance().apkIsInstall(mContext, "com.tmall.wireless")) {
            bodyView.stopLoading();
            overrideUrl = true;
        } else {
            overrideUrl = false;
        }
        return overrideUrl;
    }

    /**
     * 淘宝登录
     */
    private void setTbLoginTips(String _url) {
        // 检测是否安装淘宝手机客户端
        if (JPUtils.getInstance().apkIsInstall(getApplicationContext(), "com.taobao.taobao")) {

            // 显示淘宝登录提示
            if (_url.startsWith("http://login.m.taobao.com/login.htm")) {// 登录页
                // The hint appears only when the app is installed, the URL is the login page, the
                // hint isn't already showing and the saved preference still allows it. Leaving the
                // login page hides it again.
                if (!tbLogTips.isShown() && JPApiPrefs.getInstance(getApplicationContext()).getTbIfonLoginTips()) {
                    tbLogTips.setVisibility(View.VISIBLE);
                    tbLogTips.startAnimation(showAnim);
                }
            } else if (tbLogTips.isShown()) {
                tbLogTips.setVisibility(View.GONE);
                tbLogTips.startAnimation(hideAnim);
            }
        }
        // 登录页要隐藏改价
        if (_url.startsWith("http://login.m.taobao.com/login.htm")) {
            // The price notice is hidden on the login page even when the app is not installed.
            if (priceNoticeLy.isShown()) {
                priceNoticeLy.setVisibility(View.GONE);
                priceNoticeLy.startAnimation(hideAnim);
            }
        }
    }

    @Override
    public void disposeTitleBarBtn(int btnID) {
        switch (btnID) {
            case R.id.jp_title_back:
            case R.id.jp_title_close:
                // Both back and close run the push navigation first when opened from a push, then
                // finish.
                if (push_noti > 0) {
                    PushNotiNavigator.navigateBack(this, push_noti);
                }
                finish();
                break;
            case R.id.jp_title_rightLy: {
                JPUmeng.getInstance().onEvent(mContext, "Info_Share_Touch");
                ShareIntentBuider shareIntent = new ShareIntentBuider();
                // Sharing picks the goods when there are any, a type-2 link share when only a link
                // exists, and an app share when both are empty.
                if (!TextUtils.isEmpty(link)) {
                    if (goods != null) {
                        shareIntent.shareGoods(goods);
                    } else {
                        shareIntent.setShareType(2);
                        shareIntent.setURL(link);
                    }
                } else if (goods != null) {
                    shareIntent.shareGoods(goods);
                } else {
                    shareIntent.setShareApp();
                }
                Controller.startActivity(shareIntent.createIntent());
                break;
            }
        }
    }

    public void getGoodsInfo(String goodsID, boolean showLoadingView) {
        if (showLoadingView)
            contentLayout.setViewLayer(0);
        TaobaoInfoManager.requestCpsDetail(goodsID, contentcallback);
    }

    private void initCallback() {
        contentcallback = new ContentCallback(contentLayout) {
            @Override
            public void handleResponse(String cmd, MapBean data) {
                // Stops here when handleCode() reports that the base callback handled the response
                // code.
                if (handleCode()) {
                    return;
                }

                if ("1000".equals(cmd)) {
                    contentLayout.setViewLayer(1);
                    try {
                        // Order matters: the URL starts loading before setConfig and
                        // setTitleTmOrTb. A missing goods or link throws NullPointerException, and
                        // a bad time string throws NumberFormatException in setTitleTmOrTb. Both
                        // show a toast and go back.
                        goods = (JPGoodsBean) data.getOfType("goods");
                        link = goods.getTao_url();
                        loadUrl = link;
                        loadUrl(link);

                        temaiBottomBar.setGoods(goods);
                        setConfig();
                        setTitleTmOrTb(goods);
                    } catch (NullPointerException | NumberFormatException ex) {
                        JPUtils.getInstance().showLong("\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                        onBackPressed();
                    }
                } else if ("2002".equals(cmd)) {
                    handleEmpty();
                } else {
                    handleError();
                    JPUtils.getInstance().showShort(data.getMsg());
                }
            }
        };
    }

    @Override
    public void disposeBottomBarBtn(int i) {
        switch (i) {
            case R.id.jp_tbinfo_gotb:
                JPUmeng.getInstance().onEvent(mContext, "GInfo_TbAppTouch");
                // The goods id is reported as "" when the page was opened from a plain URL.
                StatisticAgent.onEvent("click_goods_tb", goods != null ? goods.getGoods_id() : "");
                toTAOBAOBtn();
                break;
        }
    }


    /*******
     * 商品详情固顶信息
     */
    private StringBuffer buffer;
    private String[] dayStr;
    private SpannableStringBuilder builderOvertime;
    private int len;

    public void setPXPriceTitle(JPGoodsBean _goods) {
        String pxPriceText = "";

        // With null goods or an empty status, the text is cleared and the bottom-bar button is
        // left as it was.
        if (_goods != null && !TextUtils.isEmpty(_goods.getStatus())) {
            // Status "3" shows its own text and disables the button. Otherwise only "2" and "6"
            // enable it, and VIP goods get a text that includes cprice when it is present.
            if ("3".equals(_goods.getStatus())) { // 抢光了
                pxPriceText = "\u8be5\u5546\u54c1\u62a2\u5149\u4e86";
                temaiBottomBar.setTBBtnEnable(false);
            } else {
                if ("2".equals(_goods.getStatus())) {
                    temaiBottomBar.setTBBtnEnable(true);
                } else if ("6".equals(_goods.getStatus())) {
                    temaiBottomBar.setTBBtnEnable(true);
                } else {
                    temaiBottomBar.setTBBtnEnable(false);
                }

                if ("1".equals(_goods.getIs_vip()) && !TextUtils.isEmpty(_goods.getCprice())) {
                    pxPriceText = "\u62cd\u4e0b\u540e\u81ea\u52a8\u53d8\u4e3a" + _goods.getCprice() + "\u5143";
                } else if ("1".equals(_goods.getIs_vip())) {
                    pxPriceText = "\u62cd\u4e0b\u540e\u81ea\u52a8\u53d8\u4e3a\u6d3b\u52a8\u4ef7";
                }
            }
        }
        temaiBottomBar.setPXPriceText(pxPriceText);
    }

    /**
     * 根据商品信息，设置头部信息
     *
     * @param goods 服务端返回的商品信息
     */
    public void setTitleTmOrTb(JPGoodsBean goods) {
        // With null goods the title and subtitle stay unchanged, but setPXPriceTitle still runs
        // and clears the price text.
        if (goods != null) {
            if ("1".equals(goods.getTao_type())) { //是否天猫
                getTitleBar().setTitleText("\u5929\u732b\u5546\u54c1");
            } else {
                getTitleBar().setTitleText("\u6dd8\u5b9d\u5546\u54c1");
            }

            String item = goods.getStatus();
            if (!TextUtils.isEmpty(item)) {
                if ("1".equals(goods.getStatus())) {  //上架类型
                    if (!TextUtils.isEmpty(goods.getStart_time())) {
                        // Start times are in seconds; for example "100" becomes 100000 ms before
                        // being formatted.
                        long startTime = Long.parseLong(goods.getStart_time()) * 1000l;
                        String itemChange = TimeUtil.getInstance().formetStartShoppingTime(startTime);
                        if (!TextUtils.isEmpty(itemChange)) {
                            getTitleBar().setSubTitle(itemChange);
                            getTitleBar().getSubTitleView().setTextColor(getResources().getColor(R.color.user_login_end));
                        } else {
                            getTitleBar().setSubTitle("");
                        }
                    } else {
                        getTitleBar().setSubTitle("");
                    }
                } else if ("2".equals(item) || "6".equals(item) || "7".equals(item) || "8".equals(item)) {  //抢购中
                    if (!TextUtils.isEmpty(goods.getEnd_time())) {
                        String end_time = goods.getEnd_time();
                        long currTime = TimeUtil.getInstance().getSystemCurrTimeTypeLong();
                        long endTimeInterval = Long.parseLong(end_time) * 1000l - currTime;
                        if (endTimeInterval > 0) {
                            // Any earlier timer is cancelled first, so repeated calls keep one
                            // countdown running.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new JPCountDownTimer(endTimeInterval, 1000);
                            timer.setDownTimerListener(this);
                            timer.start();

                            // The subtitle shows the raw millisecond count until the first tick
                            // replaces it.
                            getTitleBar().setSubTitle("" + endTimeInterval);
                        } else {
                            getTitleBar().setSubTitle("");
                        }
                    } else {
                        getTitleBar().setSubTitle("");
                    }
                } else {
                    getTitleBar().setSubTitle("");
                }
            } else {
                getTitleBar().setSubTitle("");
            }
        }
        setPXPriceTitle(goods);
    }

    @Override
    public void onDownTime(String day, String hour, String min, String sec) {
        // Builds the subtitle from a fixed prefix, then day, hour, minute and second, each
        // followed by its own fixed escaped character.
        buffer = new StringBuffer();
        buffer.append("\u5269");
        buffer.append(day);
        buffer.append("\u5929");
        buffer.append(hour);
        buffer.append("\u65f6");
        buffer.append(min);
        buffer.append("\u5206");
        buffer.append(sec);
        buffer.append("\u79d2");
        getTitleBar().getSubTitleView().setText(buffer.toString());
    }

    @Override
    public void onDownFinish() {
        // When the countdown ends the subtitle is cleared; the timer object is kept, and a later
        // setTitleTmOrTb call cancels it again before replacing it.
        if (timer != null) timer.cancel();
        getTitleBar().setSubTitle("");
    }
}
