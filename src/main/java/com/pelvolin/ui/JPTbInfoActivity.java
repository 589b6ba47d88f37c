/*
 * Shows a Taobao or Tmall product page inside a WebView, started in one of three ways chosen by
 * the "flag" extra: a direct link, a serialized goods bean, or a goods id fetched through
 * TaobaoInfoManager. onCreate resolves a URL from the flag. It either loads that URL at once or
 * asks JPUtils for a click URL, which comes back to handler as message 1; the id flag defers the
 * same steps to contentcallback. setConfig then chooses the Taobao or Tmall site settings into
 * mSite and mConfig, which later drive the WebView margins, injected scripts, app-scheme handling
 * and the go-to-app button. setTitleTmOrTb and setPXPriceTitle turn the goods status into title
 * text, a countdown timer and the bottom bar state. The timer reports back through onDownTime
 * until onDownFinish or onDestroy cancels it.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.UserBean;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.manager.ConfigureManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.TaobaoInfoManager;
import com.pelvolin.util.DateUtils;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.fragment.TbBottomBar;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.BaseWebViewActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TaoBaoConfigUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.JPShareDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.Subscriber;

public class JPTbInfoActivity extends BaseWebViewActivity implements TitleBar.TitleItemClickLinstener, BaseFragment.OnBottomBarBtnListener,JPCountDownTimer.OnDownTimerListener {

    /**
     * Values of the "flag" extra read in onCreate. Any other value, including a missing extra read
     * as 0, falls to the branch that loads the "url" extra directly.
     */
    public static final int INTENT_PARAM_LINK = 0x01;
    public static final int INTENT_PARAM_ZKGOODS = 0x02;
    public static final int INTENT_PARAM_ZKGOODS_ID = 0x03;

    private RelativeLayout mainLy;
    private RelativeLayout priceNoticeLy;
    private TextView priceNoticeText;
    private TbBottomBar temaiBottomBar;
    private ImageView tbLogTips;

    private Context mContext;
    private Intent in;
    private TaoBaoConfigUtil mConfig;
    private Animation showAnim, hideAnim;
    private boolean isTaobao = true;
    private Site mSite;
    private PopupWindow sharePopupWin;

    private String num_iid = "";
    private String link = "";
    private String loadUrl = "";

    /**
     * Set by the first app-scheme URL listed in mSite.appSchemes that overrideUrlLoading
     * intercepts. Later scheme URLs are still blocked but no longer change the jump button.
     */
    private boolean isSavedAPPUrl = false;//满足条件后，判断当前action
    private boolean isFirstLoad = true;

    private int intentParam;
    private JPGoodsBean3 goods;
    /**
     * Non-zero when opened through getTbInfoActIntent with a push value. It disables swipe-back
     * and sends back presses to the main activity, and when it is exactly 1 onPause passes source
     * to the page statistic.
     */
    private int push_noti = 0;
    /**
     * Creation time of this screen. It is the jump tick when the database holds none for the
     * goods, and addJumpInfo stores it once the server reply allows.
     */
    private long newjumpTick;
    private String goodsID = "";

    /**
     * At most one countdown runs at a time: setTitleTmOrTb cancels the previous timer before
     * creating another, and onDownFinish and onDestroy cancel it.
     */
    private JPCountDownTimer timer;
    /**
     * Scratch state rebuilt on every countdown tick by onDownTime and updateDrawOverTimeUI.
     */
    private String[] dayStr;
    private int len;
    private StringBuffer buffer;
    private SpannableStringBuilder builderOvertime;

    private ContentLayout contentLayout;
    private ContentCallBack contentcallback;
    public static void startTbinfoAct(Activity activity, JPGoodsBean3 goods){
        // onCreate reads this bean under the ZKGOODS flag and returns early if it is missing.
        Intent in = new Intent(activity, JPTbInfoActivity.class);
        in.putExtra("goods", goods);
        in.putExtra("flag", INTENT_PARAM_ZKGOODS);
        activity.startActivity(in);
    }

    /**
     * push 建立TbInfoAct intent
     * @param mContext
     * @param push_noti
     * @param good_id
     * @param source
     * @return
     */
    public static Intent getTbInfoActIntent(Context mContext,int push_noti,String good_id,String source ){
        Intent intent = new Intent(mContext, JPTbInfoActivity.class);
        intent.putExtra("content", good_id);
        intent.putExtra("flag", INTENT_PARAM_ZKGOODS_ID);
        // Only push launches get FLAG_ACTIVITY_NEW_TASK, which Android requires when the given
        // context is not an activity, along with the push value and source. A zero push_noti
        // leaves these extras out, so onCreate reads 0.
        if(push_noti != 0){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti",push_noti);
            intent.putExtra("source",source);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_taobao_info);

        LoginRefreshManager.getInstance().register(this);

        mContext = this;
        // Used by onResume and onPause to tag the page statistics.
        page_name = "page_goods";
        // 滑动删除
        getSwipeBackLayout().setEdgeSize(Utils.getInstance().getWidth(mContext) / 12);
        // 初始化数据
        getTitleBar().showCenterText("商品详情");
        getTitleBar().setRightIcon(com.pelvolin.lib.R.drawable.sell_temai_detail_sharebtn);
        getSlidingMenu().setTouchModeAbove(2);
        JPUmeng.getInstance().onEvent(mContext, "GInfo_Views");
        JPUtils.getInstance().setBrowseTbWebTimes(mContext);
        init();
        initWebSetting();
        in = getIntent();
        push_noti = in.getIntExtra("push_noti", 0);
        source = in.getStringExtra("source");
        if (push_noti > 0) {
            // 淘宝相关页面设置滑动删除false
            setSwipeBackEnable(false);
        }

        intentParam = in.getIntExtra("flag", 0);
        // link默认值
        link = "http://m.taobao.com/";
        newjumpTick = System.currentTimeMillis();
        // The id comes from the num_iid extra, or else is cut out of the URL. With an id the page
        // waits for a click URL on handler; without one the raw link loads. getNumiid matches the
        // link directly, so this path expects a non-null "url" extra.
        if (intentParam == INTENT_PARAM_LINK){
            num_iid = in.getStringExtra("num_iid");
            link = in.getStringExtra("url");
            loadUrl = link;
            if (num_iid != null && !num_iid.equals("")) {
                JPUtils.getInstance().getTBClickUrl(handler, num_iid, System.currentTimeMillis(), JPTbInfoActivity.this);
            } else if (getNumiid(link) != null && !getNumiid(link).equals("")) {
                num_iid = getNumiid(link);
                JPUtils.getInstance().getTBClickUrl(handler, num_iid, System.currentTimeMillis(), JPTbInfoActivity.this);
            } else {
                goods = null;
                loadUrl(link);
            }
        } else if (intentParam == INTENT_PARAM_ZKGOODS) {
            goods = (JPGoodsBean3) in.getSerializableExtra("goods");
            if (goods == null) {
                return;
            }
            goodsID = goods.getGoods_id();
            setTitleTmOrTb(goods);
            num_iid = goods.getTao_id();
            link = goods.getTao_url();
            loadUrl = link;
            // A tick stored in the database for this goods takes priority over newjumpTick, so
            // repeat visits reuse the first jump time; a stored 0 means none and newjumpTick is
            // used.
            long jumpTick = newjumpTick;
            if (goods.getGoods_id() != null) {
                long tick = JPDBManager.getInstance().getJumpTick(goods.getGoods_id());
                if (tick != 0) {
                    jumpTick = tick;
                } else {
                    jumpTick = newjumpTick;
                }
            }
            // Only goods whose is_rebate is "0" and that carry a tao id go through the click-URL
            // request; all others load tao_url directly.
            if ("0".equals(goods.getIs_rebate()) && num_iid != null && !num_iid.equals("")) {
                JPUtils.getInstance().getTBClickUrl(handler, num_iid, jumpTick, JPTbInfoActivity.this);
            } else {
                loadUrl(link);
            }
        } else if (intentParam == INTENT_PARAM_ZKGOODS_ID) {
            // Nothing loads here: contentcallback repeats the goods steps once the detail reply
            // arrives, so goods is still null for the calls below.
            goodsID = in.getStringExtra("content");
            getGoodsInfo(goodsID,true);
        } else {
            goods = null;
            link = in.getStringExtra("url");
            loadUrl = link;
            loadUrl(link);
        }
        // These run for every flag except a ZKGOODS launch with no goods bean, which returned
        // above. jumpTick was read before addJumpInfo can store newjumpTick, so a first visit uses
        // newjumpTick.
        addJumpInfo();
        setConfig();
        temaiBottomBar.setGoods(mContext,goods);
        temaiBottomBar.checkShowButton(this, mConfig);
    }

    private void init() {
        // Binds views and loads animations before initWebSetting and setConfig use bodyView and
        // temaiBottomBar. The go-to-Taobao button starts hidden until setConfig decides.
        showAnim = AnimationUtils.loadAnimation(mContext, com.ixrevia.jiukuaiyou.ui.R.anim.tab_footer_appear);
        hideAnim = AnimationUtils.loadAnimation(mContext, com.ixrevia.jiukuaiyou.ui.R.anim.tab_footer_disappear);
        mainLy = (RelativeLayout) findViewById(com.pelvolin.lib.R.id.my_content_view);
        noListText = (TextView) findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
        noListTextTips = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.tb_refresh_tip);

        bodyView = (WebView) findViewById(com.pelvolin.score.R.id.jp_tbinfo_body);
        temaiBottomBar = (TbBottomBar) getSupportFragmentManager().findFragmentById(com.pelvolin.lib.R.id.bottom);
        temaiBottomBar.setGoTaoBaoBtn(false);
        priceNoticeLy = (RelativeLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_tbinfo_price_noticeLy);
        priceNoticeText = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_tbinfo_price_noticeText);
        priceNoticeLy.setOnClickListener(this);
        priceNoticeLy.setVisibility(View.GONE);
        setToTBTextVisible(false);
        tbLogTips = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_tbinfo_login_tips);
        tbLogTips.setOnClickListener(this);

        bar = (ProgressBar) findViewById(com.pelvolin.sell.R.id.progress_bar);
        // Posts message 6 to mhandler after 100 ms, the same step the share refresh repeats before
        // reloading.
        mhandler.sendEmptyMessageDelayed(6, 100L);
        tbinfo_try_again = (TextView) findViewById(com.pelvolin.lib.R.id.tbinfo_try_again);
        contentLayout = (ContentLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.contentlayout);
        // Retries the goods detail request for the same goodsID and shows the progress layer
        // again.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getGoodsInfo(goodsID,true);
            }
        });
        initCallback();
    }

    private void addJumpInfo() {
        // Reports the jump once per goods. It is skipped when goodsID is empty, when getAppTicks
        // is empty, or when the database already marks the goods as posted. Only a "1000" reply
        // that handle() does not consume stores newjumpTick, which later visits read back as
        // jumpTick.
        if (!TextUtils.isEmpty(goodsID) && !TextUtils.isEmpty(JPUtils.getInstance().getAppTicks(mContext)) && !JPDBManager.getInstance().isPost(goodsID)) {
            ConfigureManager.addJumpInfo(goodsID, new BaseCallBack() {
                @Override
                public void handleResponse(String code, MapBean response) {
                    if (!handle(code, response)) {
                        if ("1000".equals(code)) {
                            JPDBManager.getInstance().insertJumpInfo(goodsID, newjumpTick);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPage_name(page_name);
        JPStatistParams.getInstance().setPage_extend_params(goodsID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is set with true before the page statistic and with false after it, bracketing
        // the call. Clearing source afterwards means only the first pause after a push launch
        // carries it.
        JPStatistParams.getInstance().setPageInfo(true,page_name,goodsID,mLoadingUrl);
        statistical.pageStatic(mContext, starttime, endtime, push_noti == 1 ? source : "");
        JPStatistParams.getInstance().setPageInfo(false,page_name,goodsID,mLoadingUrl);
        source = "";
    }

    private void setConfig() {
        // When goods exist, tao_type decides the site; otherwise the link is checked for
        // tmall.com. With neither, isTaobao keeps its previous value. This runs in onCreate and
        // again from contentcallback once goods arrive.
        if (goods != null) {
            if ("1".equals(goods.getTao_type())) {
                isTaobao = false;//天猫商品
            } else {
                isTaobao = true;//淘宝商品
            }
        } else if (link != null) {
            if (link.contains("tmall.com")) {
                isTaobao = false;
            } else {
                isTaobao = true;
            }
        }

        JPLog.i(TAG, "isTaobao = " + isTaobao);
        mConfig = new TaoBaoConfigUtil(this);
        mSite = mConfig.setSite(isTaobao);
        JPLog.i("", "taobaoSite info = " + JPAPP.mTaoBaoSite);
        RelativeLayout.LayoutParams webParam = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
        // A hideTitle of "0" keeps the page flush with the top. Any other value adds a 45.33 dp
        // top margin, or 69.33 dp on KitKat and later, converted with dip2px. Both cases leave
        // room for the bottom bar.
        if ("0".equals(mSite.hideTitle)) {
            webParam.setMargins(0, 0, 0, mContext.getResources().getDimensionPixelSize(com.pelvolin.lib.R.dimen.bottom_bar_height));
        } else {
            float topMargin = 45.33f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                topMargin += 24f;
            }
            webParam.setMargins(0, JPUtils.getInstance().dip2px(mContext, topMargin), 0, mContext.getResources().getDimensionPixelSize(com.pelvolin.lib.R.dimen.bottom_bar_height));
        }
        bodyView.setLayoutParams(webParam);
        // 配置是否显示去淘宝键
        setToTBTextVisible(mConfig.showJumpBtn(goods, link, isTaobao, false));
    }

    @Override
    protected void setToTBTextVisible(boolean show) {
        temaiBottomBar.setGoTaoBaoBtn(show);
    }

    private void setTbAPPLy(JPGoodsBean3 goods) {
        // Status "1" with mSite.tipshow 1 and a non-empty tip shows the site tip; otherwise a VIP
        // goods shows the price notice. Null goods shows nothing.
        if (goods != null){
            JPLog.i("", "mSite.tipshow = " + mSite.tipshow + ",mSite.tip=" + mSite.tip);
            if ("1".equals(goods.getStatus()) && mSite.tipshow == 1 && !TextUtils.isEmpty(mSite.tip)) {
                priceNoticeText.setText(mSite.tip);
                priceNoticeLy.setVisibility(View.VISIBLE);
                priceNoticeLy.startAnimation(showAnim);
            } else if("1".equals(goods.getIs_vip())){
                String paigai_notice = "请忽略原价，拍下后自动变为" + goods.getCprice() + "元";
                SpannableStringBuilder cpBuilder = new SpannableStringBuilder(paigai_notice);
                // 设置cprice高亮显示
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext, 16));
                // The text before the price is 13 characters long, so the enlarged span starts at
                // index 13 and covers exactly the cprice text; for example, cprice "9.9" spans 13
                // to 16.
                cpBuilder.setSpan(span, 13,  13 + goods.getCprice().length(), 34);
                priceNoticeText.setText(cpBuilder);
                priceNoticeLy.setVisibility(View.VISIBLE);
                priceNoticeLy.startAnimation(showAnim);
            }
        }
    }

    /**
     * 从link中获取num_iid，此方式不可靠<br>
     * 获取存在异常时直接返回null
     *
     * @param link
     * @return
     */
    private String getNumiid(String link) {
        String numid = null;
        // matches() needs the whole link to fit, so a link with a fragment or whitespace returns
        // null. Group 4 is the path and query after the host and optional port.
        String http_regexp = "(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)";
        Pattern patt = Pattern.compile(http_regexp);
        Matcher matcher = patt.matcher(link);
        if (matcher.matches()) {
            numid = matcher.group(4);
            JPLog.i(TAG, "numid 1 = " + numid + " 4 = " + matcher.group(4));
            if (numid != null) {
                try {
                    if (!numid.equals("")) {
                        JPLog.i(TAG, "numid sss = " + numid.indexOf("."));
                        numid = numid.substring(2, numid.indexOf("."));
                        JPLog.i(TAG, "numid 2 = " + numid);
                    }
                } catch (NullPointerException nullPointerException) {
                    numid = null;
                } catch (IndexOutOfBoundsException indexException) {
                    numid = null;
                }
            }
        }
        JPLog.i(TAG, "numid 3 = " + numid);
        return numid;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    link = (String) msg.obj;
                    if (link != null && !link.equals("")) {
                        loadUrl(link);
                    } else {
                        if (intentParam == INTENT_PARAM_LINK) {
                            link = in.getStringExtra("url");
                        } else {
                            link = goods.getTao_url();
                        }
                        loadUrl(link);
                    }
                    break;
            }
        }
    };

    @Override
    protected void pageFinished(WebView view, String url) {
        JPLog.i(TAG, "pageFinished intentParam = " + intentParam + " isFirstLoad = " + isFirstLoad);
        JPLog.i(TAG, "pageFinished url = " + url);

        // Each finished page re-evaluates the login tip and price notice against its URL.
        setTbLoginTips(url);
    }


    @Override
    protected void loadChange() {
        // Waits one second, then runs mSite.scripts, or, when the site has no script, a default
        // script that hides the element with id smartAd. bodyView is checked again inside the
        // runnable because onDestroy may have nulled it during the delay.
        if (bodyView == null) {
            JPLog.i("", "webview is null");
        } else {
            bodyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSite != null && !TextUtils.isEmpty(mSite.scripts) && bodyView != null) {
                        JPLog.i(TAG, "scripts =" + mSite.scripts);
                        bodyView.loadUrl(mSite.scripts);
                    } else if (bodyView != null) {
                        JPLog.i(TAG, "scripts is null, load default scripts!");
                        bodyView.loadUrl("javascript:document.getElementById('smartAd').style.display='none';");
                    }
                }
            }, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share popup, then steps back in WebView history, then falls to
        // onBackPressed. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing()) {
                sharePopupWin.dismiss();
            } else if (bodyView.canGoBack()) {
                bodyView.goBack(); // goBack()表示返回WebView的上一页面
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
        // Push launches open the main activity instead of going back. This path does not call the
        // superclass, so it does not finish this activity itself.
        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }else{
            if (bodyView != null && bodyView.canGoBack()) {
                bodyView.goBack(); // goBack()表示返回WebView的上一页面
            }  else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. The WebView is then destroyed and nulled so
        // delayed runnables skip it.
        LoginRefreshManager.getInstance().unRegister(this);

        if (bodyView != null) {
            bodyView.destroy();
            bodyView = null;
        }
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_tbinfo_price_noticeLy:
                priceNoticeLy.setVisibility(View.GONE);
                priceNoticeLy.startAnimation(hideAnim);
                // 仅对老用户保存价格提示关闭状态
                if(goods != null && !"1".equals(goods.getStatus()) && JPUtils.getInstance().isOldUser(mContext)){
                    prefs.setPriceNoticeVisible(false);
                }
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_tbinfo_login_tips:
                // The dismissal is stored, so setTbLoginTips never shows this tip again.
                prefs.setTbIfonLoginTips(false);
                tbLogTips.setVisibility(View.GONE);
                tbLogTips.startAnimation(hideAnim);
                break;
        }
    }

    @Override
    protected void toTAOBAOBtn() {
        JPLog.i(TAG, "Config mConfig.tbAppUrl =" + mConfig.tbAppUrl);
        // Opens mConfig.tbAppUrl as an ACTION_VIEW intent in a new task; if no app can handle it,
        // a toast asks the user to refresh. An empty URL hides the jump button instead.
        if (!TextUtils.isEmpty(mConfig.tbAppUrl)) {
            try {
                Uri uri = Uri.parse(mConfig.tbAppUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                JPUtils.getInstance().showShort("跳转失败，请刷新后重试", this);
            }
        } else {
            setToTBTextVisible(false);
        }
    }

    @Override
    protected void setCookie(String url) {
        String dynamicCookie = ConfigPrefs.getInstance(mContext).getDynamicCookie("dynamicCookie");
        // Falls back to two fixed banner cookies when none is stored. Splitting on ";" yields one
        // name=value entry per cookie; the default gives two, since split drops the trailing empty
        // entry.
        if(TextUtils.isEmpty(dynamicCookie)){
            dynamicCookie = "_isBottomSmartBannerShowed_=1;_isSmartBannerShowed_=1;";
        }

        String[] dynamicCookies = dynamicCookie.split(";");
        JPUtils.getInstance().setCookies(cookieManager,url,mContext,dynamicCookies);
    }

    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {

        // Remembers the first URL the WebView navigates to when no start URL was set.
        if (loadUrl == null || "".equals(loadUrl)) {
            loadUrl = url;
        }

        // For non-web schemes the load is stopped and true is returned, so the WebView never opens
        // them. The scheme is the text before "://"; a URL without it makes substring throw,
        // leaving schemaHead empty and skipping the button update.
        if (isOtherSchema(url)) {
            String schemaHead = "";
            try {
                schemaHead = url.substring(0, url.indexOf("://"));
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            bodyView.stopLoading();
            // Only the first listed scheme counts. taobao and itaobao recheck the button as
            // Taobao, tmall as Tmall, and any other listed scheme only sets the flag.
            if (mSite != null && !TextUtils.isEmpty(schemaHead) && !JPUtils.getInstance().isEmpty(mSite.appSchemes) && mSite.appSchemes.contains(schemaHead) && !isSavedAPPUrl) {
                JPLog.print("Config:" + mSite.appSchemes + ">>" + schemaHead);
                isSavedAPPUrl = true;
                if ("taobao".equals(schemaHead) || "itaobao".equals(schemaHead)) {
                    setToTBTextVisible(mConfig.showJumpBtn(goods, url, true, true));
                } else if ("tmall".equals(schemaHead)) {
                    setToTBTextVisible(mConfig.showJumpBtn(goods, url, false, true));
                }

                JPLog.i(TAG, "isSavedAPPUrl = " + isSavedAPPUrl + " tbAppUrl = " + url);
            }
            return true;
        } else if (url.startsWith("http://m.taobao.com/channel/act/sale/tbdl1.html")
                && JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao")) {
            // Each of these pages is blocked only when the checked package is installed. Every
            // other URL returns false and loads in the WebView.
            bodyView.stopLoading();
            return true;
        } else if (url.startsWith("http://m.tmall.com/channel/act/wap/11111111e.php")
                && JPUtils.getInstance().apkIsInstall(mContext, "com.tmall.wireless")) {
            bodyView.stopLoading();
            return true;
        } else if (url.startsWith("http://h5.m.taobao.com/channel/act/mobile/standrad.html") && JPUtils.getInstance().apkIsInstall(mContext, "com.tmall.wireless")) {
            bodyView.stopLoading();
            return true;
        } else {
            return false;
        }
    }

    private void setTbLoginTips(String url) {
        // The login tip is toggled only when the Taobao app is installed. It appears on the Taobao
        // login page if it is not already shown and the preference still allows it, and it hides
        // on any other page.
        if (JPUtils.getInstance().apkIsInstall(getApplicationContext(), "com.taobao.taobao")) {
            if (url.startsWith("http://login.m.taobao.com/login.htm")) {
                if (!tbLogTips.isShown() && prefs.getTbIfonLoginTips()) {
                    tbLogTips.setVisibility(View.VISIBLE);
                    tbLogTips.startAnimation(showAnim);
                }
            } else {
                if (tbLogTips.isShown()) {
                    tbLogTips.setVisibility(View.GONE);
                    tbLogTips.startAnimation(hideAnim);
                }
            }
        }

        // The price notice hides on the login page whether or not the app is installed.
        if (url.startsWith("http://login.m.taobao.com/login.htm")
                && priceNoticeLy.isShown()) {
            priceNoticeLy.setVisibility(View.GONE);
            priceNoticeLy.startAnimation(hideAnim);
        }
    }
    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case com.pelvolin.sell.R.id.jp_title_close:
                finish();
                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_title_rightLy:
                JPUmeng.getInstance().onEvent(mContext, "Info_Share_Touch");//点击分享按钮
                statistical.actionStatist(mContext, "click_goods_share", goods != null ? goods.getGoods_id() : "", source);
                // The popup is kept in sharePopupWin so the back key can close it. Goods take
                // priority over the link: any goods shares the bean, a bare link shares the link,
                // and with neither the app itself is shared.
                JPShareDialog shareDialog = new JPShareDialog(this);
                shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The refresh reuses the init step: message 6 to mhandler, progress bar
                        // shown, then a reload of the current page.
                        if(bodyView != null) {
                            mhandler.sendEmptyMessageDelayed(6, 100L);
                            bar.setVisibility(View.VISIBLE);
                            bodyView.reload();
                        }
                    }
                });
                if (!TextUtils.isEmpty(link)) {
                    if (goods != null) {
                        sharePopupWin = shareDialog.shareGoods(goods);
                        shareDialog.showPopupWin(mainLy);
                    } else {
                        sharePopupWin = shareDialog.shareGoods(null, null, link, null);
                        shareDialog.showPopupWin(mainLy);
                    }
                } else {
                    if (goods != null) {
                        sharePopupWin = shareDialog.shareGoods(goods);
                        shareDialog.showPopupWin(mainLy);
                    } else {
                        sharePopupWin = shareDialog.shareApp();
                        shareDialog.showPopupWin(mainLy);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data,true);
    }

    public void getGoodsInfo(String id,boolean showProgress){
        // showProgress switches contentLayout to layer 0 before the request; contentcallback
        // switches to layer 1 when a "1000" reply arrives.
        if(showProgress) {
            contentLayout.setViewLayer(0);
        }
        TaobaoInfoManager.requestCpsDetail(id, contentcallback);
    }

    private void initCallback(){
        // For a "1000" reply this mirrors the ZKGOODS branch of onCreate for the fetched bean,
        // then updates the bottom bar, site config and title. A missing field or an unparsable
        // time in the reply shows an error toast and goes back. Code "2002" shows the empty state;
        // any other code shows the error state and the server message.
        contentcallback = new ContentCallBack(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean response) {
                if(!handleHttpCode()){
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);
                        try{
                            goods = (JPGoodsBean3) response.getOfType("goods");
                            num_iid = goods.getTao_id();
                            link = goods.getTao_url();
                            loadUrl = link;
                            long jumpTick = newjumpTick;
                            if (goods.getGoods_id() != null) {
                                long tick = JPDBManager.getInstance().getJumpTick(goods.getGoods_id());
                                if (tick != 0) {
                                    jumpTick = tick;
                                } else {
                                    jumpTick = newjumpTick;
                                }
                            }
                            if ("0".equals(goods.getIs_rebate()) && num_iid != null && !num_iid.equals("")) {
                                JPUtils.getInstance().getTBClickUrl(handler, num_iid, jumpTick, JPTbInfoActivity.this);
                            } else {
                                loadUrl(link);
                            }
                            temaiBottomBar.setGoods(mContext,goods);
                            setConfig();
                            setTitleTmOrTb(goods);
                        }catch (NullPointerException e){
                            JPUtils.getInstance().showLong("返回数据错误，请稍后重试！",JPTbInfoActivity.this);
                            onBackPressed();
                        }catch (NumberFormatException e){
                            JPUtils.getInstance().showLong("返回数据错误，请稍后重试！",JPTbInfoActivity.this);
                            onBackPressed();
                        }
                    } else if("2002".equals(code)){
                        handleEmpty();
                    }else {
                        handleError();
                        JPUtils.getInstance().showShort(response.getMsg(), mContext);
                    }
                }
            }
        };

    }
    private void setNoListText(String tips){
        // Hides the WebView and shows the message; an empty tip uses the no_goods_notice string
        // instead.
        if(bodyView != null) {
            bodyView.setVisibility(View.GONE);
        }
        noListText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(tips)) {
            noListText.setText(mContext.getResources().getString(com.pelvolin.lib.R.string.no_goods_notice));
        } else {
            noListText.setText(JPUtils.getInstance().formatWrapString(tips));
        }
    }

    @Override
    public void disposeBottomBarBtn(int resId) {
        switch (resId) {
            // Records the click statistics before opening the app link through toTAOBAOBtn.
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_tbinfo_gotbLy:
                JPUmeng.getInstance().onEvent(mContext, "GInfo_TbAppTouch");
                statistical.actionStatist(mContext, "click_goods_tb", goods != null ? goods.getGoods_id() : "", source);
                toTAOBAOBtn();
                break;
        }
    }
    public void setPXPriceTitle(JPGoodsBean3 goods) {
        // Null goods or an empty status gives an empty price title. Status "3" shows the sold-out
        // text and disables the Taobao button. Statuses "2" and "6" enable it and any other status
        // disables it; a VIP goods then shows its cprice, or generic activity-price text when
        // cprice is empty.
        String pxTitle = "";
        if (goods != null && !TextUtils.isEmpty(goods.getStatus())) {
            if ("3".equals(goods.getStatus())) {
                pxTitle = "该商品抢光了";
                temaiBottomBar.setTBBtnEnable(false);
            } else {
                if ("2".equals(goods.getStatus())) {
                    temaiBottomBar.setTBBtnEnable(true);
                } else if ("6".equals(goods.getStatus())) {
                    temaiBottomBar.setTBBtnEnable(true);
                } else {
                    temaiBottomBar.setTBBtnEnable(false);
                }
                if ("1".equals(goods.getIs_vip()) && !TextUtils.isEmpty(goods.getCprice())) {
                    pxTitle = "拍下后自动变为" + goods.getCprice() + "元";
                } else if ("1".equals(goods.getIs_vip())) {
                    pxTitle = "拍下后自动变为活动价";
                }
            }
        }
        temaiBottomBar.setPXPriceText(pxTitle);
    }

    public void setTitleTmOrTb(JPGoodsBean3 goods) {
        // tao_type "1" titles the page as Tmall, and anything else as Taobao. The second title
        // line depends on status: "1" shows the start time, while "2", "6", "7" and "8" run a
        // countdown to the end time. Every other case clears it.
        if (goods != null) {
            if ("1".equals(goods.getTao_type())) {
                getTitleBar().showTBCenterTitleText("天猫商品");
            } else {
                getTitleBar().showTBCenterTitleText("淘宝商品");
            }
            String statue = goods.getStatus();
            if (!TextUtils.isEmpty(statue)) {
                if ("1".equals(goods.getStatus())) {
                    if (!TextUtils.isEmpty(goods.getStart_time())) {
                        String startTime = goods.getStart_time();
                        // start_time is in seconds and is scaled to milliseconds before being
                        // compared with the current time.
                        long  time  = Long.parseLong(startTime) * 1000;
                        String title = DateUtils.changeStartShoppingTime(time, Utils.getInstance().getSystemCurrTimeTypeLong(mContext));
                        if (!TextUtils.isEmpty(title)) {
                            getTitleBar().showTBCenterPxText(title);
                            getTitleBar().getCenterPXView().setTextColor(getResources().getColor(com.pelvolin.lib.R.color.user_login_end));
                        } else {
                            getTitleBar().showTBCenterPxText("");
                        }
                    }else {
                        getTitleBar().showTBCenterPxText("");
                    }
                } else if ("2".equals(statue) || "6".equals(statue) || "7".equals(statue) || "8".equals(statue)) {
                    if (!TextUtils.isEmpty(goods.getEnd_time())) {
                        String endTime = goods.getEnd_time();
                        String currtime = Utils.getInstance().getSystemCurrentTime(mContext);
                        // end_time is scaled from seconds to milliseconds and the current time is
                        // subtracted as milliseconds. For example, end_time "1000" and a current
                        // time of 400000 leave 600000 ms, a ten-minute countdown ticking every
                        // 1000 ms.
                        long lottery_time = (Long.parseLong(endTime) * 1000) - (Long.parseLong(currtime));
                        if(lottery_time > 0){
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new JPCountDownTimer(this, lottery_time, 1000,getTitleBar().getCenterPXView());
                            timer.setDownTimerListener(this);
                            timer.start();
                            // Shows the raw millisecond count until onDownTime replaces it with
                            // formatted text.
                            getTitleBar().showTBCenterPxText("" + lottery_time);
                        }else{
                            getTitleBar().showTBCenterPxText("");
                        }
                    }else {
                        getTitleBar().showTBCenterPxText("");
                    }
                }else {
                    getTitleBar().showTBCenterPxText("");
                }
            }else {
                getTitleBar().showTBCenterPxText("");
            }
        }
        setPXPriceTitle(goods);
    }

    @Override
    public void onDownTime(String day, String hour, String minute, String second) {
        // Joins the four parts with 天, 时, 分 and 秒; for example, "3", "12", "05", "09" gives
        // 3天12时05分09秒.
        buffer = new StringBuffer();
        buffer.append(day);
        buffer.append("天");

        buffer.append(hour);
        buffer.append("时");

        buffer.append(minute);
        buffer.append("分");

        buffer.append(second);
        buffer.append("秒");

        updateDrawOverTimeUI(buffer.toString());
    }
    private void updateDrawOverTimeUI(String overTime) {
        // The day part's length sets the offsets. For 3天12时05分09秒, len is 1 and the text becomes
        // 剩3天12时05分09秒, so the colored spans cover 1–2, 3–5, 6–8 and 9–11, which are the day,
        // hour, minute and second digits. These offsets assume the hour, minute and second parts
        // are two characters each.
        dayStr = overTime.split("天");
        len = dayStr[0].length();
        builderOvertime = new SpannableStringBuilder("剩" + overTime);
        //改变字体颜色
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des)), 1, len + 1, 0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des)), len + 2, len + 4, 0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des)), len + 5, len + 7, 0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.black_des)), len + 8, len + 10, 0);
        getTitleBar().getCenterPXView().setText(builderOvertime);
    }
    @Override
    public void onDownFinish() {
        // Clears the countdown text once time runs out, leaving an empty second title line.
        if(timer != null){
            timer.cancel();
        }
        getTitleBar().showTBCenterPxText("");
    }

    @Subscriber()
    public void updateLoginUI(UserBean bean) {

    }
}
