/*
 * Shows the detail page of one points-mall item, which is either a physical good or a coupon
 * depending on the is_coupon extra. onCreate reads the extras and getGoodsInfo sends the detail
 * request to callBack. On success, callBack keeps the bean, asks for recommendations when the user
 * has too few points, then fills the views through setGoodsInfo or setCouponsInfo. Those methods
 * set the status button and, on the first load only, build the web-page tabs. Tapping the status
 * button starts the exchange: coupons go straight to an exchange request, while goods open an
 * order screen or first fetch the default address.
 */
package com.pelvolin.ui.score.ui;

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
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ApiUrls;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;
import com.base.ib.webview.gui.WebFragment;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodsdetail.view.TemaiScrollView;
import com.pelvolin.ui.goodslist.view.JPBrandTitle;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.bean.JPMallCouponsBean;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.ui.score.bean.TradeInfoBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.manager.ScoreExchangeConfirmPresenter;
import com.pelvolin.ui.score.ui.adapter.MallGoodsRecycleAdapter;
import com.pelvolin.ui.score.view.MallGoodsBottomGroupView;
import com.pelvolin.ui.score.view.ViewPagerIndicator;
import com.pelvolin.ui.share.manager.JPShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the loaded bean, the coupon flag and the pager fragments as shared state. The network
 * callbacks and onResume all read this state after the first response arrives.
 */
public class JPMallGoodsExchangeActivity extends SwipeBackActivity implements JPBrandTitle.OnTitleClickListener, MallGoodsRecycleAdapter.MallGoodsRecommandClick {
    private JPBaseTitle mJPBrandTitle;
    /**
     * Only one of goodsBean and couponsBean is filled, the one matching is_coupon; both stay null
     * until a successful detail response.
     */
    private JPMallGoodsBean goodsBean;
    private JPMallCouponsBean couponsBean;
    private RelativeLayout mainLy;
    private LinearLayout bottomLy;
    private TemaiScrollView scroll;
    private ViewStub mBottomGroupViewStub;
    private MallGoodsBottomGroupView mJPTemaiBottomGroupView;
    private LinearLayout goods_detail_lls, goods_detail_lls1, detailsLy;
    private TextView goodsTitle, goodsJifen, tvFreight, goodsValue, goodsFormat, goodsExchangeScore, goodsNum, goodsStatus, scoreNoticeText;
    private TextView goodsTitle1, goodsJifen1, goodsValue1, goodsNum1;
    private ImageView goodsImg;
    private LayoutCallback callBack;
    private PopupWindow sharePopupWin;
    private Context mContext;
    private ContentLayout content_layout;
    private String goods_id;
    private boolean is_coupon;
    private ViewPagerIndicator jp_horizontal_scrollview;
    private HackyViewPager pagers;
    /**
     * Stays null until the first successful load, and setGoodsInfo and setCouponsInfo use that
     * null to build the tabs only once.
     */
    private ArrayList<BaseFragment> mFragments;
    private String page_name = "page_exchange_details";
    private View shadow;
    /**
     * Tab titles for the goods pager, in the same order as the detail and rule URLs in
     * setTabAndPager; their count also sets the offscreen page limit.
     */
    private String[] strarry = new String[]{"商品详情", "兑换规则"};

    /**
     * is_coupon is passed as a string, and onCreate treats only "1" as a coupon; any other value,
     * including null, opens the goods layout.
     */
    public static void startGoodsExchangeAct(Context context, String goods_id, String is_coupon) {
        Intent intent = new Intent(context, JPMallGoodsExchangeActivity.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("is_coupon", is_coupon);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_goodsinfo_exchange);
        mContext = this;
        // initViews must run before initCallBack and addListener, because both use content_layout,
        // which is only found in initViews.
        initViews();
        initCallBack();
        addListener();
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        is_coupon = "1".equals(intent.getStringExtra("is_coupon"));
        // With an empty or missing goods_id no request is sent and only a toast is shown, so the
        // page keeps its initial layout.
        if (!TextUtils.isEmpty(goods_id)) {
            getGoodsInfo(goods_id);
        } else {
            ToastUtil.showShortToast("参数错误，请稍后重试");
        }
    }

    private void initViews() {
        mJPBrandTitle = (JPBaseTitle) findViewById(R.id.title);
        mJPBrandTitle.showCenterText(R.string.score_goodsinfo);
        mJPBrandTitle.setRightIcon(R.drawable.top_share_blackbtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any detail has loaded the app itself is shared; afterwards the share
                // text, content and picture come from whichever bean matches is_coupon.
                if (goodsBean == null && couponsBean == null) {
                    JPShareManager.shareApp();
                } else {
                    if (is_coupon) {
                        JPShareManager.startShareActivity("https://m.shop.example/apps",
                                couponsBean.getShare_text(),
                                couponsBean.getShare_content(),
                                couponsBean.getPic(), null, 4);
                    } else {
                        JPShareManager.startShareActivity("https://m.shop.example/apps",
                                goodsBean.getShareText(),
                                goodsBean.getShareContent(),
                                goodsBean.getGoods_picurl(), null, 4);
                    }
                }
            }
        });
        scroll = (TemaiScrollView) findViewById(R.id.goods_exchange_content);
        mBottomGroupViewStub = (ViewStub) findViewById(R.id.mall_bottom_group);
        mainLy = (RelativeLayout) findViewById(R.id.my_content_view);
        // Over-scroll is turned off on the outer scroll view; the same call is repeated a few
        // lines below with the same argument.
        MiscUtils.disableOverScroll(scroll);
        shadow = findViewById(R.id.goods_shadow);// 底部处理
        bottomLy = (LinearLayout) findViewById(R.id.goods_exchange_bottom);// 底部处理
        scoreNoticeText = (TextView) findViewById(R.id.jp_exchange_noticeText);
        MiscUtils.disableOverScroll(scroll);

        goods_detail_lls = (LinearLayout) findViewById(R.id.goods_detail_lls);
        goods_detail_lls1 = (LinearLayout) findViewById(R.id.goods_detail_lls1);
        goodsImg = (ImageView) findViewById(R.id.goods_exchange_img);
        goodsTitle = (TextView) findViewById(R.id.goods_exchange_title);
        goodsJifen = (TextView) findViewById(R.id.goods_exchange_jifen);// 积分
        tvFreight = (TextView) findViewById(R.id.tv_freight);// 邮费
        goodsValue = (TextView) findViewById(R.id.goods_exchange_value);// 价值
        goodsFormat = (TextView) findViewById(R.id.goods_exchange_format);// 宝贝属性
        goodsNum = (TextView) findViewById(R.id.goods_exchange_num);// 份数

        goodsTitle1 = (TextView) findViewById(R.id.goods_exchange_title1);
        goodsJifen1 = (TextView) findViewById(R.id.goods_exchange_jifen1);// 积分
        goodsValue1 = (TextView) findViewById(R.id.goods_exchange_value1);// 价值
        goodsNum1 = (TextView) findViewById(R.id.goods_exchange_num1);// 份数

        detailsLy = (LinearLayout) findViewById(R.id.goods_exchange_detailsLy);
        // Gives the scroll view the details block plus an offset of 50dp and the status bar
        // height, which the scroll view uses with the lower scroll target set in vLis.
        scroll.setBottomLayout(detailsLy, MiscUtils.dpToPx(50.0F) + MiscUtils.getStatusBarHeight());
        goodsStatus = (TextView) findViewById(R.id.goods_exchange_status);
        goodsExchangeScore = (TextView) findViewById(R.id.goods_exchange_score);
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        jp_horizontal_scrollview = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        pagers = (HackyViewPager) findViewById(R.id.pagers);

        // Makes the main image a square as wide as the screen's short side, e.g. 1080 by 1080 px
        // on a 1080x1920 screen.
        RelativeLayout.LayoutParams goodImgParams = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        goodImgParams.width = MiscUtils.getScreenShortSide();
        goodImgParams.height = goodImgParams.width;
        goodsImg.setLayoutParams(goodImgParams);

        // All three views route to onClick(View) below, which acts on the status button and the
        // score text; a click on goodsValue matches neither branch there.
        goodsValue.setOnClickListener(this);
        goodsStatus.setOnClickListener(this);
        goodsExchangeScore.setOnClickListener(this);
        // A NullPointerException from this focus request is swallowed so that the rest of setup is
        // not affected.
        try {
            scroll.requestChildFocus(goodsTitle, null);
        } catch (NullPointerException ignore) {
        }
    }

    /**
     * Redraws the points line from UserPrefs instead of asking the server, so it only shows what
     * was stored last.
     */
    private void setMScoreUi() {
        if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn() && goodsExchangeScore != null) {
            String points = UserPrefs.getInstance(getApplicationContext()).getPoints();
            String score = "我的积分:" + points;
            SpannableStringBuilder spBuilder = new SpannableStringBuilder(score);
            // The span starts at 5, the length of the prefix "我的积分:", so only the points are
            // coloured; e.g. points "120" gives span 5 to 8.
            spBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 5, points.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsExchangeScore.setText(spBuilder);
        } else {
            goodsExchangeScore.setText("登录查看积分");
        }
    }

    /**
     * Fills the goods block and hides the coupon block; both blocks share the image, the status
     * button and the score line.
     */
    private void setGoodsInfo(JPMallGoodsBean goodsInfoBean) {
        LogUtils.logVerbose("", "goods_picurl=" + goodsInfoBean.getGoods_picurl());
        GlideImageManager.getInstance().loadImage(mContext, goodsInfoBean.getGoods_picurl(), 0, goodsImg);
        goods_detail_lls.setVisibility(View.VISIBLE);
        goods_detail_lls1.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(goodsInfoBean.getTitle())) {
            goodsTitle.setText(goodsInfoBean.getTitle());
        }
        // The point count is an int turned into text, so 300 shows as "300积分".
        String jifen = String.valueOf(goodsInfoBean.getPoint());//需要的积分
        if (!TextUtils.isEmpty(jifen)) {
            goodsJifen.setText(jifen + "积分");
        } else {
            goodsJifen.setText("积分");
        }
        // Freight is shown only when is_postage is 1; otherwise the view's visibility is left as
        // the layout set it.
        if (1 == goodsInfoBean.getIs_postage()) {
            tvFreight.setVisibility(View.VISIBLE);
            tvFreight.setText(mContext.getString(R.string.freight_price, goodsInfoBean.getPostage()));
        }
        if (!TextUtils.isEmpty(goodsInfoBean.getAmount())) {
            goodsValue.setText("价值：¥" + goodsInfoBean.getAmount());
        } else {
            goodsValue.setText("价值：");
        }
        if (!TextUtils.isEmpty(goodsInfoBean.getFormat())) {// 属性
            goodsFormat.setText("宝贝属性：" + goodsInfoBean.getFormat());
        } else {
            goodsFormat.setText("");
        }
        String stock = goodsInfoBean.getStock();
        if (!TextUtils.isEmpty(stock)) {
            String price = "份数：" + stock;
            SpannableStringBuilder spBuilder = new SpannableStringBuilder(price);
            // Offset 3 is the length of "份数：", so the colour and the 14dp size cover only the
            // stock number; e.g. stock "25" gives span 3 to 5.
            spBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 3, stock.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spBuilder.setSpan(new AbsoluteSizeSpan(MiscUtils.dpToPx(14.0F)), 3, stock.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum.setText(spBuilder);
        } else {
            goodsNum.setText("份数：");
        }
        builderGoods(goodsInfoBean);
        setMScoreUi();
        // On a reload through onReload the text is refreshed, but the pager and the details height
        // from the first load are kept.
        if (mFragments == null) {
            sizeDetails();
            setTabAndPager(goodsInfoBean);
        }
    }

    /**
     * Sizes the details area once the content has been laid out: an answer that comes before the
     * first layout would read a content height of 0.
     */
    private void sizeDetails() {
        content_layout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams fl = detailsLy.getLayoutParams();
                // Example: a content height of 1800 px and a title bar of 150 px give a details
                // area of 1650 px.
                fl.height = content_layout.getMeasuredHeight() - mJPBrandTitle.jp_goodsinfo_titleLy.getMeasuredHeight();
                detailsLy.setLayoutParams(fl);
            }
        });
    }

    private void builderGoods(JPMallGoodsBean goodsInfoBean) {
        // Status 1 gets a green background and status 2 the active button. Status 3 and 4 are
        // greyed and disabled. Any other status keeps its background, and only the server message
        // is shown. Only status 2 with enough points sets the button back to enabled.
        switch (goodsInfoBean.getStatus()) {
            case 1:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_green_s));
                break;
            case 2://可兑换
                // Stored points go through MiscUtils.toInt. They are compared only for a logged-in
                // user, so a logged-out user always sees the active button for status 2.
                int PointScore = MiscUtils.toInt(UserPrefs.getInstance(getApplicationContext()).getPoints());
                if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn() && goodsInfoBean.getPoint() > PointScore) {
                    goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                    goodsStatus.setText("积分不足");
                    goodsStatus.setEnabled(false);
                    // Returning here skips the server status message at the end, so "积分不足" stays
                    // as the button text.
                    return;
                }
                goodsStatus.setBackgroundResource(R.drawable.common_app_rectangle_btn);
                goodsStatus.setEnabled(true);
                break;
            case 3:
            case 4:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                goodsStatus.setEnabled(false);
                break;
        }
        // On every path except the short-of-points return, the server message replaces the button
        // text.
        String status_msg = goodsInfoBean.getStatus_msg();
        LogUtils.logVerbose("jiong", "status_msg=" + status_msg);
        goodsStatus.setText(status_msg);
    }

    private void setCouponsInfo(JPMallCouponsBean couponsInfoBean) {
        LogUtils.logVerbose("", "coupons_picurl=" + couponsInfoBean.getPic());
        GlideImageManager.getInstance().loadImage(mContext, couponsInfoBean.getPic(), 0, goodsImg);
        goods_detail_lls.setVisibility(View.GONE);
        goods_detail_lls1.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(couponsInfoBean.getTitle())) {
            goodsTitle1.setText(couponsInfoBean.getTitle());
        }
        String jifen = String.valueOf(couponsInfoBean.getPoint());//需要的积分
        if (!TextUtils.isEmpty(jifen)) {
            goodsJifen1.setText(jifen + "积分");
        } else {
            goodsJifen1.setText("积分");
        }
        if (!TextUtils.isEmpty(couponsInfoBean.getAmount())) {
            goodsValue1.setText("价值：¥" + couponsInfoBean.getAmount());
        } else {
            goodsValue1.setText("价值：");
        }
        String stock1 = "" + couponsInfoBean.getInventory();
        if (!TextUtils.isEmpty(stock1)) {
            String price = "份数：" + stock1;
            SpannableStringBuilder spBuilder = new SpannableStringBuilder(price);
            spBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 3, stock1.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spBuilder.setSpan(new AbsoluteSizeSpan(MiscUtils.dpToPx(14.0F)), 3, stock1.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            goodsNum1.setText(spBuilder);
        } else {
            goodsNum1.setText("份数：");
        }
        builderCoupons(couponsInfoBean);
        setMScoreUi();
        if (mFragments == null) {
            sizeDetails();
            setTabAndPager1(couponsInfoBean);
        }
    }

    /**
     * Uses the same status scheme as builderGoods. In case 2 with enough points only the
     * background changes, and the enabled state is left as it was.
     */
    private void builderCoupons(JPMallCouponsBean couponsInfoBean) {
        switch (couponsInfoBean.getStatus()) {
            case 1:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_green_s));
                break;
            case 2://可兑换
                int PointScore = MiscUtils.toInt(UserPrefs.getInstance(getApplicationContext()).getPoints());
                if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn() && couponsInfoBean.getPoint() > PointScore) {
                    goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                    goodsStatus.setEnabled(false);
                    goodsStatus.setText("积分不足");
                    return;
                }
                goodsStatus.setBackgroundResource(R.drawable.common_app_rectangle_btn);
                break;
            case 3:
            case 4:
                goodsStatus.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
                goodsStatus.setEnabled(false);
                break;
        }
        String status_msg = couponsInfoBean.getStatus_msg();
        LogUtils.logVerbose("jiong", "status_msg=" + status_msg);
        goodsStatus.setText(status_msg);
    }

    /**
     * Builds two web pages, detail then rule, each matching a title in strarry, and links them to
     * the tab indicator.
     */
    private void setTabAndPager(final JPMallGoodsBean goods) {
        mFragments = new ArrayList<>();
        List<String> list = new ArrayList<>();
        list.add(goods.getDetail_url());
        list.add(goods.getRule_url());
        int w = MiscUtils.dpToPx(35.0F);
        int r = MiscUtils.dpToPx(8.0F);
        // w and r are 35dp and 8dp in pixels, handed to the indicator together with the titles and
        // the pager.
        jp_horizontal_scrollview.setParams(w, r, strarry, pagers, true, true, new ViewPagerIndicator.OnVPICommonListener() {
            @Override
            public void refreshTabPosition(int position) {
            }

            @Override
            public void doStatisticalWhenClickTab(int position) {
                // The click event is labelled with the URL of the tapped tab: tab 0 logs the
                // detail URL, and any other tab logs the rule URL.
                StatistFacade.logEventWithLabel("click_exchange_details", position == 0 ? goods.getDetail_url() : goods.getRule_url());
            }

            @Override
            public void clickTab(int position, boolean isRefresh) {

            }
        }, null);
        for (int i = 0; i < list.size(); i++) {
            mFragments.add(WebFragment.newInstanceWithOptions(list.get(i), 100, false, false, false, ""));
        }
        // The adapter reads mFragments on each call, so the list must be filled before it is set,
        // as the loop above does.
        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both web pages alive when the other tab is shown, so neither page
        // reloads on a tab switch.
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setLocked(true);
        // Calls the listener by hand because setCurrentItem(0) on a pager already at 0 does not
        // fire onPageSelected. The listener returns early while the fragment has no view yet.
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    /**
     * The coupon variant has a single rule page, so the tab indicator is hidden and only the rule
     * URL is loaded.
     */
    private void setTabAndPager1(final JPMallCouponsBean coupons) {
        mFragments = new ArrayList<>();
        List<String> list = new ArrayList<>();
        jp_horizontal_scrollview.setVisibility(View.GONE);
        list.add(coupons.getRule_url());
        for (int i = 0; i < list.size(); i++) {
            mFragments.add(WebFragment.newInstanceWithOptions(list.get(i), 100, false, false, false, ""));
        }
        pagers.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        pagers.setOffscreenPageLimit(strarry.length);
        pagers.setLocked(true);
        vLis.onPageSelected(0);
        jp_horizontal_scrollview.setOnPageChangeListener(vLis);
        pagers.setCurrentItem(0);
    }

    @Override
    public void onClick(View view, String str) {

    }

    /**
     * Opens the recommended item with the same two extras that startGoodsExchangeAct sets.
     * CLEAR_TOP asks the system to clear the activities above an existing instance of this class
     * in the task.
     */
    @Override
    public void clickMallGoodsRecommand(JPIntegralBean goods) {
        Intent intent = new Intent(this, JPMallGoodsExchangeActivity.class);
        intent.putExtra("goods_id", goods.getGoods_id());
        intent.putExtra("is_coupon", goods.getIs_coupon());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initCallBack() {
        // The callback is tied to content_layout, which it uses to switch between the loading,
        // content, empty and error views through the helper calls below.
        callBack = new LayoutCallback(content_layout) {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                if (handleCode()) return;
                // Code 1000 is the normal data reply and 2001 the empty reply, as the inline notes
                // say; any other code goes to the error view.
                if ("1000".equals(code)) {//正常请求数据
                    if (is_coupon) {
                        // The bean is read under "coupons" or "goods" according to is_coupon, so a
                        // reply that lacks the expected key ends in handleEmpty.
                        couponsBean = (JPMallCouponsBean) mapBean.getOfType("coupons");
                    } else {
                        goodsBean = (JPMallGoodsBean) mapBean.getOfType("goods");
                    }
                    if (couponsBean == null && goodsBean == null) {
                        handleEmpty();
                    } else {
                        content_layout.setViewLayer(1);
                        if (is_coupon) {
                            // The recommendation check runs before the views are filled; it only
                            // sends its own request, and the page is drawn either way.
                            mallExchangePromotion(couponsBean.getPoint());
                            setCouponsInfo(couponsBean);
                        } else {
                            mallExchangePromotion(goodsBean.getPoint());
                            setGoodsInfo(goodsBean);
                        }
                    }
                } else if ("2001".equals(code)) {//空数据
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        };
    }

    private void addListener() {
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload sends the same request with the goods_id read in onCreate.
                getGoodsInfo(goods_id);
            }
        });
    }

    private void getGoodsInfo(String goods_id) {
        // The loading layer is shown only when the inherited isShowRefreshDialog flag is set;
        // otherwise the current view stays during the request.
        if (isShowRefreshDialog) {
            content_layout.setViewLayer(0);
        }
        if (is_coupon) {
            // The coupon request also sends the static current tab of JPPointsMallFragment, read
            // when the request is made.
            JPIntegralMallManager.requestCouponsExchangeDetialData(ApiUrls.getUrl("mall/exchangecoupon/detail"), goods_id, JPPointsMallFragment.currentTab, callBack);
        } else {
            JPIntegralMallManager.requestGoodsExchangeDetialData(ApiUrls.getUrl("mall/exchange/detail"), goods_id, callBack);
        }
    }

    @Override
    public void onClick(View v) {
        // All exchange actions need a login by LoginManager; with no login this method does
        // nothing more itself.
        if (v.getId() == R.id.goods_exchange_status) {
            if (LoginManager.getInstance().isLogin()) {
                if (is_coupon) {
                    if (couponsBean != null) {
                        // The button is disabled and loading shown while the exchange runs;
                        // getCouponsCallback undoes both whatever the result.
                        goodsStatus.setEnabled(false);
                        content_layout.showLoading(0);
                        JPIntegralMallManager.requestCouponsExchange(ApiUrls.getUrl("mall/doexchangecoupon"), goods_id, JPPointsMallFragment.currentTab + "", getCouponsCallback);
                    }
                } else {
                    // Goods can only be exchanged with status 2. Status 1 gives a not-yet toast,
                    // and other statuses do nothing.
                    if (goodsBean != null && goodsBean.getStatus() == 2) {
                        goodsStatus.setEnabled(false);
                        // With is_postage 1 the order screen opens right away; otherwise the
                        // default address is fetched first and defaultAddressCallback opens the
                        // trade screen.
                        if (1 == goodsBean.getIs_postage()) {
                            ScoreExchangeConfirmPresenter.startJPOrderDetailAct(mContext, goods_id);
                        } else {
                            getDefaultAddress();
                        }
                    } else if (goodsBean != null && goodsBean.getStatus() == 1) {
                        ToastUtil.showShortToast(getString(R.string.exchange_not_yet));
                    }
                }
            }
        } else if (v.getId() == R.id.goods_exchange_score) {
            LoginManager.getInstance().isLogin();
        }
    }

    /**
     * 更新活动区域
     */
    private void mallExchangePromotion(int point) {
        // Example: an item costing 500 points against stored points "300" triggers the
        // recommendation request, while 300 against 300 does not.
        String myCurrentScore = UserPrefs.getInstance(getApplicationContext()).getPoints();
        if (point > MiscUtils.toInt(myCurrentScore)) {
            content_layout.showLoading(0);
            JPIntegralMallManager.mallExchangePromotion(mallExchangeCallback);
        }
    }

    /**
     * Loading is hidden before the reply is read. A 1000 reply with a non-empty list shows the
     * bottom recommendations; any other code shows the title_msg toast when there is one.
     */
    ResultCallback2<MapBean> mallExchangeCallback = new ResultCallback2<MapBean>() {
        @Override
        public void call(MapBean mapBean) {
            content_layout.hideLoading(0);
            List<JPIntegralBean> dataList = (List<JPIntegralBean>) mapBean.getOfType("data");
            String title = (String) mapBean.getOfType("title_msg");
            if ("1000".equals(mapBean.getCode())) {
                if (dataList != null && dataList.size() > 0) {
                    showBottomRecommand(dataList);
                }
            } else {
                if (!TextUtils.isEmpty(title)) {
                    ToastUtil.showLongToast(title);
                }
            }
        }
    };
    //优惠券兑换回调
    ResultCallback2<MapBean> getCouponsCallback = new ResultCallback2<MapBean>() {
        @Override
        public void call(MapBean mapBean) {
            // Runs for success and failure alike: it re-enables the button, hides loading and
            // shows the server message. Only code 1000 redraws the points line.
            goodsStatus.setEnabled(true);
            content_layout.hideLoading(0);
            ToastUtil.showShortToast(mapBean.getMsg());
            isShowLoading = false;
            if ("1000".equals(mapBean.getCode())) {
                setMScoreUi();
            }
        }
    };
    //用户积分查询回调
    ResultCallback2<MapBean> userScoreCallback = new ResultCallback2<MapBean>() {
        @Override
        public void call(MapBean mapBean) {
            content_layout.hideLoading(0);
            goodsStatus.setEnabled(true);
            if ("1000".equals(mapBean.getCode())) {
                String totalPoints = (String) mapBean.getOfType("total_points");
                try {
                    if (Integer.parseInt(totalPoints) >= goodsBean.getPoint()) {
                        if (1 == goodsBean.getIs_postage()) {
                            ScoreExchangeConfirmPresenter.startJPOrderDetailAct(mContext, goods_id);
                        } else {
                            getDefaultAddress();
                        }
                    } else {
                        goodsStatus.setEnabled(false);
                        ToastUtil.showShortToast("您当前可用积分不足");
                    }
                } catch (Exception e) {
                    getDefaultAddress();
                }
            } else {
                goodsStatus.setEnabled(true);
                getDefaultAddress();
            }
        }
    };

    /**
     * Set to false after a coupon exchange reply; no other line shown here reads it.
     */
    private boolean isShowLoading = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the share popup when it is open, and only a second press
                // leaves the page.
                if (sharePopupWin != null && sharePopupWin.isShowing()) {
                    sharePopupWin.dismiss();
                } else {
                    onBackPressed();
                }
                break;
            default:
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Serves the fragments from the shared mFragments list, so the page count is 2 for goods and 1
     * for coupons.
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

    /**
     * Greys and disables the status button, then plays the appear animation on the notice text.
     * When that animation ends, the text is set to GONE and the disappear animation is started on
     * it.
     */
    private void showunExchangeTips() {
        goodsStatus.setEnabled(false);
        goodsStatus.setBackgroundResource(R.drawable.common_grey_btn);
        final Animation showAnim = AnimationUtils.loadAnimation(mContext, R.anim.exchange_draw_appear);
        final Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.tab_footer_disappear);
        scoreNoticeText.setVisibility(View.VISIBLE);
        scoreNoticeText.startAnimation(showAnim);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scoreNoticeText.setVisibility(View.GONE);
                scoreNoticeText.startAnimation(hideAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 获取默认收货地址
     */
    public void getDefaultAddress() {
        // The reply arrives in defaultAddressCallback, which turns it into the next screen or
        // re-enables the button.
        JPIntegralMallManager.requestDefaultAddress(defaultAddressCallback);
    }

    ResultCallback2<MapBean> defaultAddressCallback = new ResultCallback2<MapBean>() {
        @Override
        public void call(MapBean mapBean) {
            // The trade data is always built from goodsBean, since only the goods path in onClick
            // reaches this callback.
            TradeInfoBean tradeInfoBean = new TradeInfoBean(goodsBean);
            if ("1000".equals(mapBean.getCode())) {
                JPDeliverInfo deliverInfo = (JPDeliverInfo) mapBean.getOfType("deliver");
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, deliverInfo, tradeInfoBean, 0);
            } else if ("2001".equals(mapBean.getCode())) {
                // A 2001 reply, the empty code, still opens the trade screen but with no address,
                // so the user can pick one there.
                JPMallTradeDetailActivity.startMallTradeDetail(JPMallGoodsExchangeActivity.this, null, tradeInfoBean, 0);
            } else {
                // Only this failure branch re-enables the button that onClick disabled; it then
                // shows a network or data error depending on connectivity.
                goodsStatus.setEnabled(true);
                if (!MiscUtils.isNetworkAvailable()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    ToastUtil.showToastRes(R.string.data_error2);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the points and the status button on each return to the page, so points stored
        // while away, e.g. after an exchange, change the button state.
        setMScoreUi();
        // Before the first successful load both beans are null and nothing but the points line is
        // redrawn.
        if (is_coupon && couponsBean != null) {
            builderCoupons(couponsBean);
        } else if (goodsBean != null) {
            builderGoods(goodsBean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Points the scroll view's lower scroll target at the web body of the selected page. It
     * returns early when the fragments are not built or the page has no view yet.
     */
    ViewPager.SimpleOnPageChangeListener vLis = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            Fragment fragment = null;
            if (mFragments != null) {
                fragment = mFragments.get(i);
            }
            if (fragment == null || fragment.getView() == null) {
                return;
            }
            View view = fragment.getView().findViewById(R.id.webview_body);
            scroll.setBottomScrollView(view);
        }
    };

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");

        // The start and end times come from the base class and are logged between the two
        // trackPage calls.
        StatistFacade.logEvent(starttime, endtime);

        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    public void showBottomRecommand(List<JPIntegralBean> list) {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (mJPTemaiBottomGroupView == null) {
            mJPTemaiBottomGroupView = (MallGoodsBottomGroupView) mBottomGroupViewStub.inflate();
        }
        mJPTemaiBottomGroupView.setVisibility(View.VISIBLE);
        // Passes this activity as the click target, so a tap on a recommendation comes back to
        // clickMallGoodsRecommand.
        mJPTemaiBottomGroupView.showRecommandView(list, this);
    }
}
