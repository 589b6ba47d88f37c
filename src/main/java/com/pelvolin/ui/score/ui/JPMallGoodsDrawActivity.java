/*
 * Shows the detail page of a points-mall raffle item, loaded by the goods id passed in the launch
 * intent. onCreate wires the views, the response callback and the reload listener, then calls
 * getGoodsInfo. A successful response stores goodsBean and calls setGoodsInfo, which fills the
 * header, starts the draw countdown, sets the status button through builderGoods and the points
 * line through setMScoreUi. On the first load only, it also builds three web-page tabs. Countdown
 * ticks rewrite the remaining-time text, and the end of the countdown reloads the goods. onResume
 * re-applies the button and points state from the stored user points.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.ib.callback.LayoutCallback;
import com.base.http.ResultCallback2;
import com.base.ib.bean.UserBean;
import com.base.http.LogUtils;
import com.base.http.EventBusManager;
import com.base.ib.gui.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ApiUrls;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.base.ib.webview.gui.WebFragment;
import com.base.image.imageLoader.ImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodsdetail.view.TemaiScrollView;
import com.pelvolin.ui.goodslist.view.JPBrandTitle;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.pintuan.timer.CountDownHelper;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.ui.score.bean.TradeInfoBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.view.ViewPagerIndicator;
import com.pelvolin.ui.share.manager.JPShareManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class JPMallGoodsDrawActivity extends SwipeBackActivity implements JPBrandTitle.OnTitleClickListener, CountDownHelper.CountDownListener {
    /**
     * Page key passed to PageTrackManager when the page starts and ends, and used for page
     * tracking.
     */
    private String page_name = "page_raffle_details";
    private boolean isShowTips = true;
    private JPBaseTitle mJPBrandTitle;
    private RelativeLayout mainLy;
    private TextView scoreNoticeText;
    private TemaiScrollView scroll;
    private LinearLayout bottomLy;
    private ImageView goodsImg;
    private TextView goodsTitle;
    private TextView goodsJifen;
    private TextView goodsValue;
    private TextView goodsOvertime;
    private TextView goodsNum;

    private LinearLayout detailsLy;
    private TextView goodsStatus;
    private TextView mScore;
    private PopupWindow sharePopupWin;
    private Context mContext;

    //商品详情
    private JPMallGoodsBean goodsBean;
    private String goods_id;
    private LayoutCallback callBack;
    private ContentLayout content_layout;

    private View shadow;

    //产品详情商品属性选项卡
    private ViewPagerIndicator jp_horizontal_scrollview;
    private HackyViewPager pagers;

    /**
     * Tab titles in pager order. setGoodsInfo may rewrite the third entry with the applicant count
     * before the tabs are built, and the array length also sets the pager's offscreen page limit.
     */
    private String[] strarry = {"商品详情", "抽奖规则", "抽奖记录"};
    private ArrayList<BaseFragment> mFragments;

    /**
     * Stays 0 unless the loaded goods has status 4, in which case it holds the lottery drawable
     * passed to the tab indicator.
     */
    private int goods_draw_icon = 0;

    /**
     * When a page is selected, passes that fragment's view with id webview_body to
     * scroll.setBottomScrollView. Nothing is passed while mFragments is null or the fragment has
     * no view yet.
     */
    ViewPager.SimpleOnPageChangeListener vLis = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Fragment currentFragment = null;
            if (mFragments != null) {
                currentFragment = mFragments.get(position);
            }
            if (currentFragment != null && currentFragment.getView() != null) {
                View view = currentFragment.getView().findViewById(R.id.webview_body);
                scroll.setBottomScrollView(view);
            }
        }
    };
    /**
     * One countdown per activity. setGoodsInfo replaces it on each load, and it is cancelled when
     * it finishes and in onDestroy.
     */
    private CountDownHelper timer;

    /**
     * The goods_id extra is read in onCreate; a missing or empty id shows a toast and no request
     * is sent.
     */
    public static void startMallGoodsDrawAct(Activity mContext, String goods_id) {
        Intent intent = new Intent(mContext, JPMallGoodsDrawActivity.class);
        intent.putExtra("goods_id", goods_id);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_draw);

        // Registered here and unregistered in onDestroy, so the updateLoginUI subscriber only
        // receives events while the activity exists.
        EventBusManager.getInstance().register(this);
        mContext = this;
        // Order matters: callBack and the reload listener both use content_layout, so the views
        // must be found first, and callBack must exist before getGoodsInfo sends the request.
        initViews();
        initCallBack();
        addListener();
        goods_id = getIntent().getStringExtra("goods_id");
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            ToastUtil.showShortToast("参数错误，请稍后重试");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //设置"我的积分"的显示状态
        setMScoreUi();
        // goodsBean is null until the first successful response, so there is nothing to re-apply
        // before then.
        if (goodsBean != null) {
            builderGoods(goodsBean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().recordPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().recordPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().recordPage(false, page_name, "");
    }

    private void initViews() {
        mJPBrandTitle = (JPBaseTitle) findViewById(R.id.title);
        mJPBrandTitle.showCenterText(R.string.score_goodsinfo);
        // Once goods are loaded, sharing uses the goods text, content and picture; before that it
        // falls back to sharing the app.
        mJPBrandTitle.setRightIcon(R.drawable.top_share_blackbtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsBean != null) {
                    JPShareManager.startShareActivity("https://m.mallapp.example/apps", goodsBean
                            .getShareText(), goodsBean.getShareContent(), goodsBean
                            .getGoods_picurl(), null, 4);
                } else {
                    JPShareManager.shareApp();
                }
            }
        });

        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        scoreNoticeText = (TextView) findViewById(R.id.jp_draw_noticeText);
        // 商品详情根布局布局
        scroll = (TemaiScrollView) findViewById(R.id.goods_exchange_content);
        MiscUtils.disableOverScroll(scroll);
        bottomLy = (LinearLayout) findViewById(R.id.goods_exchange_bottom);
        // 商品头部详情布局
        goodsImg = (ImageView) findViewById(R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(R.id.goods_exchange_jifen);
        goodsValue = (TextView) findViewById(R.id.goods_exchange_value);
        goodsOvertime = (TextView) findViewById(R.id.goods_exchange_overtime);
        goodsNum = (TextView) findViewById(R.id.goods_exchange_num);

        // 商品详情布局
        detailsLy = (LinearLayout) findViewById(R.id.goods_exchange_detailsLy);
        goodsStatus = (TextView) findViewById(R.id.goods_exchange_status);
        mScore = (TextView) findViewById(R.id.goods_exchange_score);

        jp_horizontal_scrollview = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);

        // Gives the scroll view the details layout plus a pixel offset of 50dp plus the status bar
        // height.
        scroll.setBottomLayout(detailsLy, MiscUtils.dpToPx(50) + MiscUtils.getStatusBarHeight());

        pagers = (HackyViewPager) findViewById(R.id.pagers);

        content_layout = (ContentLayout) findViewById(R.id.content_layout);

        // Makes the goods image square at the screen's short side; a 1080 px short side gives a
        // 1080x1080 image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        layoutParams.width = MiscUtils.getScreenShortSide();
        layoutParams.height = layoutParams.width;

        goodsImg.setLayoutParams(layoutParams);

        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
        mScore.setOnClickListener(this);

        // The focus request passes null as the focused view; any NullPointerException it throws is
        // ignored so view setup still completes.
        try {
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException e) {
        }
    }

    private void addListener() {
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Retries with the same goods_id that was read in onCreate.
                getGoodsInfo(goods_id);
            }
        });
    }

    private void setGoodsInfo(JPMallGoodsBean bean) {
        // Fills the header from the bean, then the button state and points line. It builds the
        // tabs and sizes the details area only when mFragments is still null.
        LogUtils.logVerbose("", "goods_picurl=" + bean.getGoods_picurl());
        //商品图片
        ImageManager.getInstance().loadImage(mContext, bean.getGoods_picurl(), 0, goodsImg);
        //标题
        if (!TextUtils.isEmpty(bean.getTitle())) {
            goodsTitle.setText(bean.getTitle());
        }

        //积分
        if (!TextUtils.isEmpty(String.valueOf(bean.getPoint()))) {
            goodsJifen.setText(bean.getPoint() + "积分");
        } else {
            goodsJifen.setText("积分");
        }
        //价值
        if (!TextUtils.isEmpty(bean.getAmount())) {
            goodsValue.setText("价值：¥" + bean.getAmount());
        } else {
            goodsValue.setText("价值：");
        }

        // Status 4 hides the countdown. Otherwise, a positive lottery_time starts a countdown that
        // ticks every 1000 ms. Any previous timer is cancelled first, so a reload does not leave
        // two timers writing the same text.
        if (bean.getStatus() != 4) {
            long OvertTme = bean.getLottery_time();
            if (OvertTme > 0) {
                goodsOvertime.setVisibility(View.VISIBLE);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountDownHelper(OvertTme, 1000);
                timer.setListener(this);
                timer.start();
            } else {
                goodsOvertime.setVisibility(View.GONE);
            }
        } else {
            goodsOvertime.setVisibility(View.GONE);
        }

        String num = bean.getInventory();
        if (!TextUtils.isEmpty(num)) {
            // The label "份数：" is 3 characters long, so the span covers indexes 3 to 3 + length.
            // With inventory "12", characters 3 to 5 take the app colour and 14dp size.
            SpannableStringBuilder style = new SpannableStringBuilder("份数：" + num);
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .common_app)), 3, num.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(MiscUtils.dpToPx(14)), 3, num.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(style);
        } else {
            goodsNum.setText("份数：");
        }

        //设置商品信息界面的状态
        builderGoods(bean);

        //Tab
        if (bean.getStatus() == 4) {
            goods_draw_icon = R.drawable.ic_mall_lottery;
        } else if (!TextUtils.isEmpty(bean.getApply()) && !"0".equals(bean.getApply())) {
            strarry[2] = "抽奖记录(" + bean.getApply() + ")";
        } else {
            strarry[2] = "抽奖记录";
        }

        setMScoreUi();

        // Tabs and pages are built only on the first successful load. Later reloads refresh the
        // header and button, but the tab URLs and titles given to the indicator keep their first
        // values.
        if (mFragments == null) {
            // The details area is set to the content height minus the title bar height, so the
            // tabbed web pages fill the space below the title.
            // It is sized once the content has been laid out: an answer that comes before the first
            // layout would read a content height of 0.
            content_layout.post(new Runnable() {
                @Override
                public void run() {
                    // For example, a content height of 1800 px and a title bar of 150 px give the
                    // details area 1650 px.
                    ViewGroup.LayoutParams params = detailsLy.getLayoutParams();
                    params.height = content_layout.getMeasuredHeight() - mJPBrandTitle.jp_goodsinfo_titleLy
                            .getMeasuredHeight();
                    detailsLy.setLayoutParams(params);
                }
            });

            setTabAndPager(bean);
        }
    }

    /**
     * Resets the button to enabled first, because an earlier call may have disabled it. Statuses 1
     * and 3 are green, 4 is grey, and 2 depends on points; any other status keeps its current
     * background. The text comes from status_msg, except in the early-return case.
     */
    private void builderGoods(JPMallGoodsBean bean) {
        goodsStatus.setEnabled(true);
        //商品的可兑换状态
        switch (bean.getStatus()) {
            case 1:
            case 3:
                goodsStatus.setBackgroundResource(R.drawable.common_green_btn);
                break;
            case 2:
                // 已登录且积分不足时按钮置灰
                int userScore = MiscUtils.toInt(UserPrefs.getInstance(getApplicationContext())
                        .getPoints());
                // A user who is not logged in is not checked against the cost, so the button stays
                // active in the app colour.
                if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn() && bean.getPoint() > userScore) {
                    goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                    goodsStatus.setEnabled(false);
                    goodsStatus.setText("积分不足");
                    return;
                } else {
                    goodsStatus.setBackgroundResource(R.drawable.common_app_2radius_btn);
                }
                break;
            case 4:
                goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
                break;
        }
        String status_msg = bean.getStatus_msg();
        goodsStatus.setText(status_msg);
    }


    private void setTabAndPager(JPMallGoodsBean goods) {
        mFragments = new ArrayList<>();
        // URL order must match the tab titles and the position mapping below: 0 is details, 1 is
        // rules, and any other position is the record page.
        final List<String> urlArray = new ArrayList<>();
        urlArray.add(goods.getDetail_url());
        urlArray.add(goods.getRule_url());
        urlArray.add(goods.getRecord_url());

        int padding = MiscUtils.dpToPx(35);
        int iconWidth = MiscUtils.dpToPx(8);

        // Passes 35dp padding, an 8dp icon width, the tab titles, the optional icon and the pager
        // to the indicator; tab clicks log the tapped page's URL as the event label.
        jp_horizontal_scrollview.setParams(padding, iconWidth, strarry, goods_draw_icon, pagers, true, true, new ViewPagerIndicator.OnVPICommonListener() {
            @Override
            public void refreshTabPosition(int position) {
            }

            @Override
            public void clickTab(int position, boolean isSelect) {

            }

            @Override
            public void doStatisticalWhenClickTab(int position) {
                String itemName = "";
                switch (position) {
                    case 0:
                        itemName = goods.getDetail_url();
                        break;
                    case 1:
                        itemName = goods.getRule_url();
                        break;
                    default:
                        itemName = goods.getRecord_url();
                        break;
                }
                StatistFacade.logEventWithLabel("click_raffle_details", itemName);
            }
        }, null);

        for (int i = 0; i < urlArray.size(); i++) {
            // Each tab is a web fragment for its URL, built with the same options.
            mFragments.add(WebFragment.newInstanceWithOptions(urlArray.get(i), 100, false, false, false, ""));
        }

        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // The limit equals the tab count (3), so the ViewPager keeps every page alive and
        // switching tabs does not rebuild the web pages.
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setLocked(true);
        // Calls the listener directly for page 0, because setting the already-current first item
        // does not report a page change.
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    @Override
    public void onClick(View v, String position) {

    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
    }

    /**
     * 设置"我的积分"的显示状态
     */
    private void setMScoreUi() {
        // 已登陆 ： 我的积分:832分
        UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());
        boolean isLoggedIn = userPrefs.isLoggedIn();
        if (isLoggedIn && mScore != null) {
            String points = userPrefs.getPoints();
            SpannableStringBuilder style = new SpannableStringBuilder("我的积分:" + points);
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .common_app)), 5, points.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mScore.setText(style);
        } else {
            mScore.setText("登录查看积分");
        }
    }

    /**
     * 更新开奖时间
     *
     * @param time
     */
    private void updateDrawOverTimeUI(String time) {
        //时间格式为00天10时18分48秒
        String tmpTime = time;
        String[] timeString = tmpTime.split("天");
        SpannableStringBuilder style = new SpannableStringBuilder("距离抽奖结束：" + time);
        if ("00".equals(timeString[0])) {
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                    .common_app)), 7, style.length(), 0);
        }
        goodsOvertime.setText(style);
    }

    private void initCallBack() {
        // handleCode runs first and ends handling when it returns true. Code "1000" with goods
        // switches to content layer 1 and fills the page; "1000" without goods or "2001" shows the
        // empty state; any other code shows the error state.
        callBack = new LayoutCallback(content_layout) {
            @Override
            public void handleResponse(String flag, MapBean result) {
                // 直接处理自定义错误码
                if (handleCode()) {
                    return;
                }
                if ("1000".equals(flag)) {
                    goodsBean = (JPMallGoodsBean) result.getOfType("goods");
                    if (goodsBean != null) {
                        content_layout.setViewLayer(1);
                        setGoodsInfo(goodsBean);
                    } else {
                        handleEmpty();
                    }
                } else if ("2001".equals(flag)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
    }

    private void getGoodsInfo(String goods_id) {
        // Layer 0 is shown while the request runs; the callback then switches the layer according
        // to the response.
        content_layout.setViewLayer(0);
        JPIntegralMallManager.requestGoodsExchangeDetialData(ApiUrls.buildUrl("mall/lottery/detail"), goods_id, callBack);
    }

    @Override
    public void onClick(View v) {
        // The status button acts only for logged-in users: status 2 opens the confirm page and
        // status 1 shows a not-yet toast. Other statuses do nothing.
        if (v.getId() == R.id.goods_exchange_status) {
            if (LoginManager.getInstance().isLogin()) {
                if (null != goodsBean && goodsBean.getStatus() == 2) {
                    startMallTradeDetail();
                } else if (null != goodsBean && goodsBean.getStatus() == 1) {
                    ToastUtil.showShortToast(getString(R.string.exchange_not_yet));
                }
            }
        } else if (v.getId() == R.id.goods_exchange_score) {
            LoginManager.getInstance().isLogin();
        }
    }

    /**
     * Reads mFragments live and is set on the pager only after setTabAndPager has filled the list,
     * so the count is 3.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the share popup when it is showing, otherwise it goes back; the method
        // returns false in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) { /* 监控/拦截/屏蔽返回键 */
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
    }

    /**
     * 获取现在的积分
     */
    ResultCallback2<MapBean> userScoreCallback = new ResultCallback2<MapBean>() {

        // Hides the loading view and re-enables the button. With code "1000", points at or above
        // the goods cost open the confirm page, and fewer points disable the button and show a
        // notice. A parse failure or any other code still opens the confirm page. It reads
        // goodsBean, so it expects loaded goods.
        @Override
        public void call(MapBean data) {
            //隐藏加载状态量
            content_layout.getLoadingView().setVisibility(View.GONE);
            goodsStatus.setEnabled(true);
            String code = data.getCode();
            if ("1000".equals(code)) {
                //请求成功
                String total_points = (String) data.getOfType("total_points");
                try {
                    int scoreCurrent = Integer.parseInt(total_points);
                    if (scoreCurrent >= goodsBean.getPoint()) {
                        //可以去启动确认兑换页面了
                        startMallTradeDetail();
                    } else {
                        //显示积分不足
                        goodsStatus.setEnabled(false);
                        ToastUtil.showToastRes(R.string.draw_score_notice);
                    }
                } catch (Exception exception) {
                    startMallTradeDetail();
                }

            } else {
                goodsStatus.setEnabled(true);
                startMallTradeDetail();
            }
        }
    };

    /**
     * Shows the loading view; userScoreCallback hides it again when the answer arrives.
     */
    private void getUserScore() {
        //显示加载状态量
        content_layout.getLoadingView().setVisibility(View.VISIBLE);
        JPIntegralMallManager.requestUserScoreData(ApiUrls.buildUrl("member/point"), userScoreCallback);
    }

    /**
     * 启动确认参与抽奖页面
     */
    private void startMallTradeDetail() {
        // Builds the trade info from the loaded goods and opens the confirm page with an empty
        // delivery info and a final argument of 1; goodsBean must already be loaded.
        TradeInfoBean tradeInfo = new TradeInfoBean(goodsBean);
        JPMallTradeDetailActivity.startMallTradeDetail(this, new JPDeliverInfo(), tradeInfo, 1);
    }


    /**
     * Disables and greys the button, then fades the notice text in. When the appear animation
     * ends, the text is hidden and the disappear animation is played on it.
     */
    private void showunExchangeTips() {
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        final Animation appear = AnimationUtils.loadAnimation(mContext, R.anim
                .exchange_draw_appear);
        final Animation disappear = AnimationUtils.loadAnimation(mContext, R.anim
                .tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(appear);
        appear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreNoticeText.setVisibility(View.GONE);
                scoreNoticeText.startAnimation(disappear);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops ticks from updating views after the activity is gone.
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDownTime(String days, String hours, String minutes, String seconds) {
        // For example, "00", "10", "18", "48" give "00天10时18分48秒", the format that
        // updateDrawOverTimeUI splits at "天".
        StringBuffer buffer = new StringBuffer();
        buffer.append(days).append("天").append(hours).append("时").append(minutes).append("分")
                .append(seconds).append("秒");
        updateDrawOverTimeUI(buffer.toString());
    }

    @Override
    public void onDownFinish() {
        // Reloads the goods once the countdown ends, so the page shows the new status; if the
        // response still has a positive lottery_time, setGoodsInfo starts a new countdown.
        if (timer != null) {
            timer.cancel();
        }
        getGoodsInfo(goods_id);
    }
}
