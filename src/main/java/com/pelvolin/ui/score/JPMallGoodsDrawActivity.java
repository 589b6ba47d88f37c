/*
 * Shows one points-mall lottery item. It reads goods_id from the launching intent and fetches the
 * item through JPIntegralMallManager, and ContentCallBack passes the result to setGoodsInfo, which
 * fills the header, starts a countdown and loads three WebViews. Three tabs, with a floating copy
 * that appears once scrolling passes the details block, choose which WebView is visible;
 * mCurrentTab and a shared underline layout keep both rows in step. When the status is 2 and the
 * user is logged in, tapping the status button fetches the user's points and either opens the
 * trade screen or shows a shortage notice. Each countdown tick redraws the remaining time, and
 * when it ends the item is reloaded.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPMallGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.JPIntegralMallManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.JPShareDialog;
import com.base.ib.view.MyScrollView;

import org.simple.eventbus.Subscriber;

/**
 * 应用积分换抽奖商品
 * Description:商品详情
 */
public class JPMallGoodsDrawActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, JPCountDownTimer.OnDownTimerListener {

    private Context mContext;

    private RelativeLayout mainLy;
    private TextView goodsJifen, goodsValue, goodsOvertime, mScore, goodsNum, scoreNoticeText;
    private ImageView goodsImg, lotteryIcon;
    private TextView goodsStatus, goodsTitle;
    private RelativeLayout bottomLy;
    private LinearLayout detailsLy;

    //内容选项卡
    private TextView detailTab, detailfloatViewTab, ruleTab, rulefloatViewTab, recordTab, recordfloatViewTab;
    /**
     * Underlines under the inline and floating tab rows; initDetailTab gives both the same layout
     * params, so they move together.
     */
    private TextView tabline, tabfloatLine;
    private WebView detailWeb, ruleWeb, recordWeb;
    private LinearLayout floatView;
    private ImageView lotteryfloatIcon;

    /**
     * One third of the screen width, used as the width of every tab and of the underline; e.g. a
     * 1080 px screen gives 360.
     */
    private int lineWidth;

    private View shadow;
    private MyScrollView scroll;
    private ContentLayout content_layout;
    private ContentCallBack callBack;
    /**
     * Last item returned by the detail request; null until the first successful response, which
     * the share and status-click paths check for.
     */
    private JPMallGoodsBean goodsBean;
    /**
     * At most one countdown is kept here; setGoodsInfo cancels the old one before creating a new
     * one.
     */
    private JPCountDownTimer timer;
    /**
     * 0 = details, 1 = rules, 2 = records, matching the cases in initDetailTab; starts at 0, so
     * the details tab is selected first.
     */
    private int mCurrentTab;//选中的内容标识

    private String goods_id;

    private String page_name = "page_raffle_details";
    protected static final int START_TIMER = 0;
    protected static final int STOP_TIMER = 1;
    private boolean isShowTips = true;
    /**
     * Popup returned by the share dialog, kept so the back key can close it before leaving the
     * screen.
     */
    private PopupWindow sharePopupWin;

    @Subscriber
    public void updateLoginUI(UserBean bean) {
    }

    /**
     * Starts this screen with the item id in the "goods_id" extra, which onCreate reads; an empty
     * id makes onCreate show an error toast instead of loading.
     */
    public static void startMallGoodsDrawAct(Activity act, String goods_id) {
        Intent intent = new Intent(act, JPMallGoodsDrawActivity.class);
        intent.putExtra("goods_id", goods_id);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_draw);
        // Registered here and unregistered in onDestroy, so each registration has a matching
        // removal.
        LoginRefreshManager.getInstance().register(this);//注册监听器
        getTitleBar().setRightIcon(R.drawable.sell_temai_detail_sharebtn);
        getTitleBar().showCenterText(R.string.goodsinfo);
        mContext = this;
        scroll = (MyScrollView) findViewById(R.id.goods_exchange_content);
        Utils.getInstance().setOverScrollMode(scroll);
        shadow = findViewById(R.id.goods_shadow);
        bottomLy = (RelativeLayout) findViewById(R.id.goods_exchange_bottom);
        scroll.setVisibility(View.GONE);
        bottomLy.setVisibility(View.GONE);
        // initViews must run before initCallBack because the callback wraps content_layout, and
        // initCallBack must run before getGoodsInfo because the request hands its result to
        // callBack.
        initViews();
        initCallBack();
        addListener();
        goods_id = getIntent().getStringExtra("goods_id");
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            Utils.getInstance().showShort("参数错误，请稍后重试", this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the points line shows the stored balance again after the user
        // returns from login or the trade screen.
        setMScoreUi();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is set to true, the page visit is reported through the inherited statistical
        // helper, and then page info is set to false; source is cleared so the next visit starts
        // with no source.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        source = "";
    }

    private void initViews() {
        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        scoreNoticeText = (TextView) findViewById(R.id.jp_draw_noticeText);
        goodsImg = (ImageView) findViewById(R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(R.id.goods_exchange_jifen);
        goodsValue = (TextView) findViewById(R.id.goods_exchange_value);
        goodsOvertime = (TextView) findViewById(R.id.goods_exchange_overtime);
        goodsNum = (TextView) findViewById(R.id.goods_exchange_num);
        detailsLy = (LinearLayout) findViewById(R.id.goods_exchange_detailsLy);
        detailTab = (TextView) findViewById(R.id.goods_exchange_detailTab);
        ruleTab = (TextView) findViewById(R.id.goods_exchange_ruleTab);
        recordTab = (TextView) findViewById(R.id.goods_exchange_record);
        lotteryIcon = (ImageView) findViewById(R.id.goods_draw_lottery);
        tabline = (TextView) findViewById(R.id.goods_exchange_tabline);
        detailWeb = (WebView) findViewById(R.id.goods_exchange_detailWeb);
        ruleWeb = (WebView) findViewById(R.id.goods_exchange_ruleWeb);
        recordWeb = (WebView) findViewById(R.id.goods_exchange_recordWeb);
        //float
        floatView = (LinearLayout) findViewById(R.id.goods_exchange_floatView);
        detailfloatViewTab = (TextView) findViewById(R.id.goods_exchange_floatView_detailTab);
        rulefloatViewTab = (TextView) findViewById(R.id.goods_exchange_floatView_ruleTab);
        recordfloatViewTab = (TextView) findViewById(R.id.goods_exchange_floatView_recordTab);
        lotteryfloatIcon = (ImageView) findViewById(R.id.goods_draw_floatView_lottery);
        tabfloatLine = (TextView) findViewById(R.id.goods_exchange_floatView_tabline);

        //state
        goodsStatus = (TextView) findViewById(R.id.goods_exchange_status);
        mScore = (TextView) findViewById(R.id.goods_exchange_score);
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        // These views were hidden in onCreate and are made visible again here, before any data has
        // arrived.
        scroll.setVisibility(View.VISIBLE);
        bottomLy.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);
        goodsOvertime.setVisibility(View.VISIBLE);
        mScore.setVisibility(View.GONE);


        // All three WebViews get the same settings; only the URL each one loads in setGoodsInfo
        // differs.
        initWebViewSetting(detailWeb);
        initWebViewSetting(ruleWeb);
        initWebViewSetting(recordWeb);

        // Screen width divided by 3 with integer division; any leftover pixels are not used, e.g.
        // 1081 px still gives 360.
        lineWidth = Utils.getInstance().getWidth(mContext) / 3;

        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        imgParam.width = Utils.getInstance().getWidth(mContext);
        // Height is set equal to width, so the item image is a square as wide as the screen.
        imgParam.height = imgParam.width;
        goodsImg.setLayoutParams(imgParam);

        // One params object is shared by all six tabs, so each tab gets width lineWidth.
        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) detailTab.getLayoutParams();
        paramsImg.width = lineWidth;
        detailTab.setLayoutParams(paramsImg);
        ruleTab.setLayoutParams(paramsImg);
        recordTab.setLayoutParams(paramsImg);

        detailfloatViewTab.setLayoutParams(paramsImg);
        rulefloatViewTab.setLayoutParams(paramsImg);
        recordfloatViewTab.setLayoutParams(paramsImg);

        // mCurrentTab is still 0 here, so the details tab and details WebView are shown first.
        initDetailTab(mCurrentTab);

        detailTab.setOnClickListener(this);
        ruleTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);

        detailfloatViewTab.setOnClickListener(this);
        rulefloatViewTab.setOnClickListener(this);
        recordfloatViewTab.setOnClickListener(this);

        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);


        try {
            // Moves focus to the title so the scroll view starts at the top instead of scrolling
            // down to a focused WebView; a NullPointerException from this call is ignored.
            scroll.requestChildFocus(goodsTitle, null);   //防止初始界面向下滚
        } catch (NullPointerException e) {
        }
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int y) {
                // Once the scroll offset reaches the top of the details block, the floating tab
                // row is shown in place of the inline tabs that have scrolled off screen;
                // scrolling back above that point hides it again.
                if (y >= detailsLy.getTop()) {
                    floatView.setVisibility(View.VISIBLE);
                } else {
                    floatView.setVisibility(View.GONE);
                }

            }
        });
    }

    private void addListener() {
        // The reload action on the content layout requests the same goods_id again.
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getGoodsInfo(goods_id);
            }
        });
    }
    /**
     * Applies one set of settings to a detail WebView: JavaScript, DOM storage and databases on,
     * app cache off, and network images allowed.
     */
    private void initWebViewSetting(WebView bodyView){
        // 设置WebView属性,运行执行js脚
        bodyView.getSettings().setJavaScriptEnabled(true);

        bodyView.getSettings().setSupportMultipleWindows(true);
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置渲染优先
        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 允许从网络上加载图片
        bodyView.getSettings().setBlockNetworkImage(false);
        bodyView.getSettings().setDomStorageEnabled(true);
        bodyView.getSettings().setDatabaseEnabled(true);
        bodyView.getSettings().setAppCacheEnabled(false);
        bodyView.requestFocus();
        // Each URL is loaded again in this same WebView, so links in the pages open inside the
        // screen rather than in another app.
        bodyView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        bodyView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Fills every part of the screen from one response. It is called on each successful load,
     * including reloads after the countdown ends or after a share refresh, so each part is set
     * again rather than only added.
     */
    private void setGoodsInfo(JPMallGoodsBean goods) {
        //img
        JPLog.i("", "goods_picurl=" + goods.getGoods_picurl());
        GlideImageManager.getInstance().displayImage(mContext, goods.getGoods_picurl(), 0, goodsImg);
        //title
        if (!TextUtils.isEmpty(goods.getTitle())) {
            goodsTitle.setText(goods.getTitle());
        }
        //jifen
        String point = String.valueOf(goods.getPoint());
        if (!TextUtils.isEmpty(point)) {
            // The number is colored and sized at 24 dp, while "积分" keeps the default style; e.g.
            // point 500 gives "500积分" with characters 0 to 3 styled.
            SpannableStringBuilder builder = new SpannableStringBuilder(goods.getPoint() + "积分");
            builder.setSpan(new ForegroundColorSpan(mContext
                    .getResources().getColor(R.color.common_app)), 0, point.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance()
                    .dip2px(mContext, 24)), 0, point.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsJifen.setText(builder);
        } else {
            goodsJifen.setText("积分");
        }
        //value
        if (!TextUtils.isEmpty(goods.getAmount())) {
            goodsValue.setText("价值：" + goods.getAmount() + "元");
        } else {
            goodsValue.setText("价值：");
        }
        //overtime
        if (4 != goods.getStatus()) {
            long lottery_time = goods.getLottery_time();
            if (lottery_time > 0) {
                goodsOvertime.setVisibility(View.VISIBLE);
                // Cancelling the old timer first means only one countdown writes into
                // goodsOvertime after a reload.
                if(timer != null){
                    timer.cancel();
                }
                timer = new JPCountDownTimer(this, lottery_time, 1000, goodsOvertime);
                timer.setDownTimerListener(this);
                timer.start();
            } else {
                goodsOvertime.setVisibility(View.GONE);
            }
        } else {
            goodsOvertime.setVisibility(View.GONE);
        }

        //数量
        String num = goods.getInventory();
        if (!TextUtils.isEmpty(num)) {
            // "份数：" is 3 characters long, so the span from 3 to 3 + num.length() covers only the
            // number; e.g. "20" gives "份数：20" with characters 3 to 5 styled.
            SpannableStringBuilder builder = new SpannableStringBuilder("份数：" + num);
            builder.setSpan(new ForegroundColorSpan(mContext
                    .getResources().getColor(R.color.common_app)), 3, 3 + num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(Utils.getInstance()
                    .dip2px(mContext, 14)), 3, 3 + num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(builder);
        } else {
            goodsNum.setText("份数：");
        }
        // Both lottery icons start hidden and are shown again below only for status 4.
        lotteryIcon.setVisibility(View.GONE);
        lotteryfloatIcon.setVisibility(View.GONE);
        //status
        int status = goods.getStatus();
        // Statuses 1 and 3 get the green button, 2 gets the app-color button and 4 gets the grey
        // one; any other value keeps whatever background the button had before.
        switch (status) {
            case 1:
            case 3:
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case 2:
                goodsStatus.setBackgroundResource(R.drawable.common_app_btn);
                break;
            case 4:
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
            default:
                break;
        }
        if (status == 4) {
            recordTab.setText("抽奖记录");
            recordfloatViewTab.setText("抽奖记录");
            lotteryIcon.setVisibility(View.VISIBLE);
            lotteryfloatIcon.setVisibility(View.VISIBLE);
        } else {
            // The record tab shows the apply count in brackets only when it is neither empty nor
            // "0"; e.g. "12" gives "抽奖记录(12)".
            if (TextUtils.isEmpty(goods.getApply()) || "0".equals(goods.getApply())) {
                recordTab.setText("抽奖记录");
                recordfloatViewTab.setText("抽奖记录");
            } else {
                recordTab.setText("抽奖记录" + "(" + goods.getApply() + ")");
                recordfloatViewTab.setText("抽奖记录" + "(" + goods.getApply() + ")");
            }
        }

        String status_msg = goods.getStatus_msg();
        goodsStatus.setText(status_msg);
        // Called here as well as in onResume so the points line matches the login state as soon as
        // the item is shown.
        setMScoreUi();
        JPLog.i("", "detail_url=" + goods.getDetail_url());

        if (!TextUtils.isEmpty(goods.getDetail_url())) {
            detailWeb.loadUrl(goods.getDetail_url());
        }

        JPLog.i("", "rule_url=" + goods.getRule_url());
        if (!TextUtils.isEmpty(goods.getRule_url())) {
            ruleWeb.loadUrl(goods.getRule_url());
        }
        JPLog.i("", "record_url=" + goods.getRecord_url());
        if (!TextUtils.isEmpty(goods.getRecord_url())) {
            recordWeb.loadUrl(goods.getRecord_url());
        }
        // Set after the loads so the WebViews do not take focus and scroll the page away from the
        // header.
        detailWeb.setFocusable(false);
        ruleWeb.setFocusable(false);
        recordWeb.setFocusable(false);
    }

    /**
     * Uses the login flag and point count stored in UserPrefs; no network request is made here.
     */
    private void setMScoreUi() {
        boolean isLogin = UserPrefs.getInstance(getApplicationContext()).isLogin();
        // Logged-out users never see the points line; it is hidden whenever the user is logged out.
        if (!isLogin && mScore != null) {
            mScore.setVisibility(View.GONE);
        }
        if (isLogin&&mScore!=null) {
            String points = UserPrefs.getInstance(getApplicationContext()).getJDcount();
            mScore.setVisibility(View.VISIBLE);
            // "我的积分：" is 5 characters long, so the color span from 5 to 5 + points.length() covers
            // only the balance.
            SpannableStringBuilder builderScore = new SpannableStringBuilder("我的积分：" + points);
            builderScore.setSpan(new ForegroundColorSpan(mContext
                    .getResources().getColor(R.color.common_app)), 5, points.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mScore.setText(builderScore);
        }
    }

    /**
     * Colors the numbers in text built by onDownTime, such as "2天05时30分09秒". The prefix "距离抽奖结束："
     * is 7 characters and the day part has length len (1 here), so the spans are 7–8 for the day,
     * 9–11 for the hour, 12–14 for the minute and 15–17 for the second, end indexes excluded. The
     * fixed offsets assume hour, minute and second each take two characters.
     */
    private void updateDrawOverTimeUI(String overTime) {
        String[] dayStr = overTime.split("天");
        int len = dayStr[0].length();
        SpannableStringBuilder builderOvertime = new SpannableStringBuilder("距离抽奖结束：" + overTime);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext
                        .getResources().getColor(R.color.common_app)), 7, len + 7,
                0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext
                        .getResources().getColor(R.color.common_app)), len + 8, len + 10,
                0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext
                        .getResources().getColor(R.color.common_app)), len + 11, len + 13,
                0);
        builderOvertime.setSpan(new ForegroundColorSpan(mContext
                        .getResources().getColor(R.color.common_app)), len + 14, len + 16,
                0);
        goodsOvertime.setText(builderOvertime);
    }


    private void initCallBack() {
        // Only handles the response when handleHttpCode returns false. Code "1000" with a goods
        // object shows content layer 1 and fills the screen; "1000" without goods, or code "2001",
        // shows the empty view; any other code shows the error view.
        callBack = new ContentCallBack(content_layout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        goodsBean = (JPMallGoodsBean) response.getOfType("goods");
                        if (null != goodsBean) {
                            content_layout.setViewLayer(1);
                            setGoodsInfo(goodsBean);
                        } else {
                            handleEmpty();
                        }
                    } else if ("2001".equals(code)) {//空数据页面
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        };
    }

    /**
     * Sets content_layout to layer 0 before each request; a successful response sets it to layer
     * 1.
     */
    private void getGoodsInfo(String id) {
        content_layout.setViewLayer(0);
        JPIntegralMallManager.requestGoodsExchangeDetialData("mall/lottery/detail", id, callBack);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The inline and floating copies of each tab lead to the same tab index.
        if (R.id.goods_exchange_detailTab == viewId || R.id.goods_exchange_floatView_detailTab == viewId) {
            mCurrentTab = 0;
            initDetailTab(mCurrentTab);
        } else if (R.id.goods_exchange_ruleTab == viewId || R.id.goods_exchange_floatView_ruleTab == viewId) {
            mCurrentTab = 1;
            initDetailTab(mCurrentTab);
        } else if (R.id.goods_exchange_record == viewId || R.id.goods_exchange_floatView_recordTab == viewId) {
            mCurrentTab = 2;
            initDetailTab(mCurrentTab);
        } else if (R.id.goods_exchange_status == viewId) {
            // Only acts when the user is logged in, the item has loaded and its status is 2; the
            // button is disabled until the points request answers, so repeated taps do not send
            // more requests.
            if (isLogin() && null != goodsBean) {
                if (goodsBean.getStatus() == 2) {//兑换
                    goodsStatus.setEnabled(false);
                    getUserScore();
                }
            }
        }
    }

    /**
     * Sets the selected state on both tab rows, shows only the matching WebView and moves both
     * underlines to leftMargin tab × lineWidth; e.g. tab 2 on a 360 px tab gives 720. Values other
     * than 0, 1 or 2 only reset the underline width.
     */
    private void initDetailTab(int tab) {
        LinearLayout.LayoutParams paramsLine = (LinearLayout.LayoutParams) tabline.getLayoutParams();
        paramsLine.width = lineWidth;
        switch (tab) {
            case 0://商品详情
                detailTab.setSelected(true);
                ruleTab.setSelected(false);
                recordTab.setSelected(false);

                detailfloatViewTab.setSelected(true);
                rulefloatViewTab.setSelected(false);
                recordfloatViewTab.setSelected(false);

                paramsLine.leftMargin = 0;
                detailWeb.setVisibility(View.VISIBLE);
                ruleWeb.setVisibility(View.GONE);
                recordWeb.setVisibility(View.GONE);
                break;
            case 1://规则
                detailTab.setSelected(false);
                ruleTab.setSelected(true);
                recordTab.setSelected(false);

                detailfloatViewTab.setSelected(false);
                rulefloatViewTab.setSelected(true);
                recordfloatViewTab.setSelected(false);

                paramsLine.leftMargin = lineWidth;
                detailWeb.setVisibility(View.GONE);
                ruleWeb.setVisibility(View.VISIBLE);
                recordWeb.setVisibility(View.GONE);
                break;
            case 2://抽奖记录
                detailTab.setSelected(false);
                ruleTab.setSelected(false);
                recordTab.setSelected(true);

                detailfloatViewTab.setSelected(false);
                rulefloatViewTab.setSelected(false);
                recordfloatViewTab.setSelected(true);

                paramsLine.leftMargin = lineWidth * 2;
                detailWeb.setVisibility(View.GONE);
                ruleWeb.setVisibility(View.GONE);
                recordWeb.setVisibility(View.VISIBLE);
                break;
        }
        tabline.setLayoutParams(paramsLine);
        tabfloatLine.setLayoutParams(paramsLine);
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first closes an open share popup; only when no popup is showing does it leave the
        // screen. The method returns false for every key.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing()) {
                sharePopupWin.dismiss();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // A share refresh reloads the item when goods_id is not empty. With a loaded item, the
        // item's share text, content and image are shared; before the first load, the app share is
        // shown instead.
        JPShareDialog shareDialog = new JPShareDialog(this);
        shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(goods_id)) {
                    getGoodsInfo(goods_id);
                }
            }
        });
        if (goodsBean != null) {
            sharePopupWin = shareDialog.shareExchange(goodsBean.getShareText(),
                    goodsBean.getShareContent(), "http://m.mallapp.example/apps", goodsBean.getGoods_picurl());
            shareDialog.showPopupWin(mainLy);
        } else {
            sharePopupWin = shareDialog.shareApp();
            shareDialog.showPopupWin(mainLy);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Shows the loading view of content_layout while the points request runs; userScoreCallback
     * hides it again.
     */
    private void getUserScore() {
        content_layout.getLoadingView().setVisibility(View.VISIBLE);
        JPIntegralMallManager.requestUserScoreData("member/point", userScoreCallback);
    }

    /**
     * Re-enables the status button and then decides. On code "1000", a total_points value of at
     * least the item's point cost opens the trade screen, and a lower value shows the shortage
     * notice. A parse failure, including a missing value, also opens the trade screen, as does any
     * other response code.
     */
    CallBack<MapBean> userScoreCallback = new CallBack<MapBean>() {

        @Override
        public void callBack(MapBean response) {
            content_layout.getLoadingView().setVisibility(View.GONE);
            goodsStatus.setEnabled(true);
            String code = response.getCode();
            if ("1000".equals(code)) {
                String totalStr = (String) response.getOfType("total_points");
                try {
                    int totalPoints = Integer.parseInt(totalStr);
                    if (totalPoints >= goodsBean.getPoint()) {
                        startMallTradeDetail();
                    } else {
                        // The button stays disabled after a shortage, so the user cannot tap it
                        // again while on this screen.
                        goodsStatus.setEnabled(false);
                        showunExchangeTips();
                    }
                } catch (Exception e) {//当用户积分解析异常或是为空时不影响购买
                    startMallTradeDetail();
                }
            } else {
                goodsStatus.setEnabled(true);
                startMallTradeDetail();
            }
        }
    };

    /**
     * Opens the trade screen with an empty delivery info, the loaded item and the value 1.
     */
    private void startMallTradeDetail() {
        JPDeliverInfo info = new JPDeliverInfo();
        JPMallTradeDetailActivity.startMallTradeDetail(this, info, goodsBean, 1);
    }

    /**
     * Also turns the status button grey, overriding the color set from the item status. The notice
     * plays the appear animation; when it ends, the view is hidden and the disappear animation
     * runs.
     */
    private void showunExchangeTips() {
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreNoticeText.setVisibility(View.GONE);
                scoreNoticeText.startAnimation(hideAnim);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginRefreshManager.getInstance().unRegister(this);
        // Cancelling stops further ticks from writing into goodsOvertime after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDownTime(String day, String hour, String minute, String second) {
        StringBuffer buffer = new StringBuffer();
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

    @Override
    public void onDownFinish() {
        if (timer != null) {
            timer.cancel();
        }
        // Reloads the item when the countdown ends so the status, button and record tab reflect
        // the state after the draw.
        getGoodsInfo(goods_id);
    }
}
