/*
 * Shows one brand's sale page, using the brand id passed in the launch intent. onCreate builds the
 * list header and a shared response callback, then requests the goods list and the coupons.
 * BrandContentCallback receives the goods response and passes the data to setContent, whose show*
 * helpers fill the header and bind the goods adapter. A countdown timer updates the header text on
 * each tick and reloads the page when it ends. Tapping a claimable coupon claims it at once when
 * the user is logged in; otherwise it sets isCollarCoupon and opens login, and updateLoginUI
 * finishes the claim after login succeeds.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.BrandCouponAdapter;
import com.pelvolin.ui.goodslist.bean.BrandCoupon;
import com.pelvolin.bean.JPBrandGoodsListBean;
import com.base.http.MapBean;
import com.pelvolin.bean.UserBean;
import com.pelvolin.manager.BrandListManager;
import com.pelvolin.manager.LoginRefreshManager;
import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.BackToTopView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.EntryView;
import com.base.ib.view.JPGridView;
import com.pelvolin.view.JPShareDialog;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 品牌专场列表页
 */
public class JPBrandListActivity extends BaseActivity implements PullLayout.OnRefreshListener,
        JPCountDownTimer.OnDownTimerListener, ExposedData.OnExposureCallBack, TitleBar.TitleItemClickLinstener {
    private String page_name = "page_home_brand_in";// 页面名称
    private String bid;//（必传）品牌id
    /**
     * Last brand data returned by a successful load, or null before one arrives; the share button
     * falls back to sharing the app while it is null.
     */
    protected JPBrandGoodsListBean brandInfo;
    private PullToRefreshLayout mPullToRefreshLayout;
    private LoadListView mListView;
    private Context mContext;//上下文

    /**
     * Header view inflated once in addHeader and reused by every later setContent.
     */
    private View view;
    private View mainLy;
    private ImageView img;
    private ImageView goodsinfo_logo_icon;
    private TextView goodsinfo_mj_icon;//专场标签
    private View goodsinfo_evening_time_grp;//倒计时区域
    private TextView goodsinfo_lefttime_tv;//倒计时
    private ImageView goodsinfo_eveningshow_img;//时间区域右侧标题
    private View goodsInfo_prferential_grp;//优惠信息控件
    private TextView goodsinfo_preferential_tv;//优惠信息
    private TextView goodsinfo_flag_tv;//商品区域背景右上角的角标
    private EntryView entry;//用户收藏
    /**
     * Replaced on each successful load; onResume calls notifyDataSetChanged on whichever adapter
     * is current.
     */
    private CustomPaintAdapter adapter;
    private ContentCallBack callback;
    private BackToTopView mBackToTopView;
    /**
     * At most one timer runs at a time: showTime cancels the old one before creating a new one,
     * and onDestroy cancels the last one.
     */
    private JPCountDownTimer timer;
    private ContentLayout mContentLayout;
    private StringBuffer buffer;
    /**
     * 0 when the "push_noti" extra is missing; a positive value disables swipe-back and sends back
     * presses to the main screen.
     */
    private int isPush;//是否是推送跳转过来的

    /**
     * Coupon grid that sits inside the list header, not in the activity layout.
     */
    private JPGridView mCouponView;


    /**
     * 品牌详情页列表
     */
    public static void startBrandListAct(Activity activity, String id) {
        // The id goes under "content", which onCreate reads as bid; no "push_noti" extra is added,
        // so isPush ends up 0.
        Intent intent = new Intent(activity, JPBrandListActivity.class);
        intent.putExtra("content", id);
        activity.startActivity(intent);
    }

    public static Intent getBrandListIntent(Context context, int isPush, String brand_id, String source) {
        Intent intent = new Intent(context, JPBrandListActivity.class);
        // Only push launches get the new-task flag, the push marker and the source extra; other
        // callers pass only the brand id.
        if (isPush != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", isPush);
            intent.putExtra("source", source);
        }
        intent.putExtra("content", brand_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_brand_list);
        LoginRefreshManager.getInstance().register(this);
        getTitleBar().showCenterText(com.ixrevia.jiukuaiyou.ui.R.string.app_pelvolin);
        mContext = this;
        JPUmeng.getInstance().onEvent(mContext, "BrandInfo_Views");
        // init must run before getData, because it creates the callback and the header views that
        // the response fills.
        init();
        Intent intent = getIntent();
        bid = intent.getStringExtra("content");
        source = intent.getStringExtra("source");
        isPush = intent.getIntExtra("push_noti", 0);
        // With an empty id or "0", no request is sent and only a toast appears, so the content
        // layer stays in its initial state.
        if (TextUtils.isEmpty(bid) || bid.equals("0"))
            JPUtils.getInstance().showShort("参数错误，请刷新列表后重新请求！", mContext);
        else {
            getData(true);
            getCoupons();
        }
        // Swipe-back is turned off for push launches so that leaving goes through onBackPressed,
        // which opens the main screen.
        if (isPush > 0)
            setSwipeBackEnable(false);
    }

    /**
     * 初始化
     */
    private void init() {
        mContentLayout = (ContentLayout) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.content_layout);
        // A reload from the error or empty view requests again with the progress layer shown.
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true);
            }
        });
        mainLy = findViewById(com.ixrevia.jiukuaiyou.ui.R.id.brand_list_mainLy);
        mListView = (LoadListView) findViewById(com.pelvolin.lib.R.id.jp_list);
        mListView.setFooterTip(com.pelvolin.lib.R.string.refresh_bottom_null);
        mListView.setOnExposureCallBack(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(com.pelvolin.score.R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        ViewGroup entryLy = (ViewGroup) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.user_favor_entry);
        // The receiver registered here is unregistered in onDestroy.
        entry = new EntryView(this, entryLy, source);
        entry.registerReceiver();

        getTitleBar().setRightIcon(com.pelvolin.lib.R.drawable.sell_temai_detail_sharebtn);

        // addHeader must run before setContent, because setContent adds the header again only when
        // none is present.
        addHeader();
        initBackToTopView();
        initCallback();
    }

    private void initCallback() {
        // A single callback instance handles every goods request: the first load, pull-to-refresh,
        // reloads and timer expiry.
        callback = new BrandContentCallback(mContentLayout);
    }

    /**
     * 返回顶部
     */
    public void initBackToTopView() {
        mBackToTopView = (BackToTopView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.mBackToTopView);
        mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, 5);
    }

    private void setContent(final JPBrandGoodsListBean brandInfo) {
        getTitleBar().showCenterText(brandInfo.getShop_name());
        // addHeader has already attached the header, so this check keeps the header from being
        // added twice.
        if (mListView.getHeaderViewsCount() == 0)
            mListView.addHeaderView(view);

        showPinpaiLogo(brandInfo);
        showCornerMark(brandInfo);
        showMjLogo(brandInfo);
        showMsgContent(brandInfo);
        // The time row is hidden only when both helpers return false. For example, an empty
        // superscript and a time of "0" give false and false, so the row becomes GONE.
        boolean has_evening = showEveningImg(brandInfo);
        boolean has_time = showTime(brandInfo);
        if (!has_evening && !has_time)
            goodsinfo_evening_time_grp.setVisibility(View.GONE);
        else
            goodsinfo_evening_time_grp.setVisibility(View.VISIBLE);

        GlideImageManager.getInstance().displayImage(this, brandInfo.getBanner_url(), 9, img);

        // A new adapter is built from this response's list, replacing whatever the previous load
        // showed.
        adapter = new CustomPaintAdapter(this, brandInfo.getLists());
        mListView.setAdapter(adapter);
    }


    private void showMjLogo(JPBrandGoodsListBean brandInfo) {
        // Any discount type needs non-empty discount info to show a tag. Only types 4, 7 and 6 map
        // to a label and a colour; any other type, such as 5, hides the tag.
        if (TextUtils.isEmpty(brandInfo.getDiscount_info())) {
            goodsinfo_mj_icon.setVisibility(View.GONE);
        } else if (brandInfo.getDiscount_type() == 4) {//满减
            goodsinfo_mj_icon.setVisibility(View.VISIBLE);
            goodsinfo_mj_icon.setText(mContext.getString(com.ixrevia.jiukuaiyou.ui.R.string.brand_manjian));
            goodsinfo_mj_icon.setBackgroundResource(com.ixrevia.jiukuaiyou.ui.R.drawable.sell_coupon_title_bg_yellow);
        } else if (brandInfo.getDiscount_type() == 7) {//满减减
            goodsinfo_mj_icon.setVisibility(View.VISIBLE);
            goodsinfo_mj_icon.setText(mContext.getString(com.ixrevia.jiukuaiyou.ui.R.string.brand_manjianjian));
            goodsinfo_mj_icon.setBackgroundResource(com.ixrevia.jiukuaiyou.ui.R.drawable.sell_coupon_title_bg_green);
        } else if (brandInfo.getDiscount_type() == 6) {//满折减
            goodsinfo_mj_icon.setVisibility(View.VISIBLE);
            goodsinfo_mj_icon.setText(mContext.getString(com.ixrevia.jiukuaiyou.ui.R.string.brand_manzhejian));
            goodsinfo_mj_icon.setBackgroundResource(com.ixrevia.jiukuaiyou.ui.R.drawable.sell_coupon_title_bg_red);
        } else
            goodsinfo_mj_icon.setVisibility(View.GONE);
    }

    /**
     * 优惠信息
     */
    private void showMsgContent(JPBrandGoodsListBean brandInfo) {
        // Discount info takes priority over the plain discount text; the group is hidden only when
        // both are empty.
        if (!TextUtils.isEmpty(brandInfo.getDiscount_info())) {
            goodsInfo_prferential_grp.setVisibility(View.VISIBLE);
            goodsinfo_preferential_tv.setText(brandInfo.getDiscount_info());
        } else if (!TextUtils.isEmpty(brandInfo.getDiscount())) {
            goodsInfo_prferential_grp.setVisibility(View.VISIBLE);
            goodsinfo_preferential_tv.setText(brandInfo.getDiscount());
        } else
            goodsInfo_prferential_grp.setVisibility(View.GONE);
    }

    /**
     * 时间
     */
    private boolean showTime(JPBrandGoodsListBean brandInfo) {
        boolean result = false;
        if (!TextUtils.isEmpty(brandInfo.getTime_left_detail())) {
            // A non-numeric value makes Long.parseLong throw NumberFormatException out of this
            // method.
            long lottery_time = Long.parseLong(brandInfo.getTime_left_detail());
            if (lottery_time > 0) {
                goodsinfo_lefttime_tv.setVisibility(View.VISIBLE);
                // The old timer is cancelled first so that two timers never write into the same
                // text view.
                if (timer != null)
                    timer.cancel();

                timer = new JPCountDownTimer(this, lottery_time, 1000, goodsinfo_lefttime_tv);
                timer.setDownTimerListener(this);
                timer.start();
                result = true;
            } else {
                goodsinfo_lefttime_tv.setVisibility(View.GONE);
                // A value of zero or less also hides the corner flag, even when showCornerMark had
                // just made it visible.
                goodsinfo_flag_tv.setVisibility(View.GONE);
            }
        } else
            goodsinfo_lefttime_tv.setVisibility(View.GONE);
        return result;
    }

    /**
     * 时间后面的显示图
     */
    private boolean showEveningImg(JPBrandGoodsListBean brandInfo) {
        boolean result = false;
        // The superscript value is used as an image source for the view on the right of the time
        // row.
        if (!TextUtils.isEmpty(brandInfo.getSuperscript())) {
            goodsinfo_eveningshow_img.setVisibility(View.VISIBLE);
            GlideImageManager.getInstance().displayImage(mContext, brandInfo.getSuperscript(), 3, goodsinfo_eveningshow_img);
            result = true;
        } else
            goodsinfo_eveningshow_img.setVisibility(View.GONE);
        return result;
    }

    /**
     * 品牌logo
     */
    private void showPinpaiLogo(JPBrandGoodsListBean brandInfo) {
        // The two drawables are used as the placeholder and the failure image for the logo.
        GlideImageManager.getInstance().displayImage(mContext, brandInfo.getLogo_url(), com.pelvolin.lib.R.drawable.pinpai_logo_default, com.pelvolin.lib.R.drawable.pinpai_logo_default_failed, goodsinfo_logo_icon);
    }

    /**
     * 角标
     */
    private void showCornerMark(JPBrandGoodsListBean brandInfo) {
        // The corner text appears only when corner_mark is exactly 1 and the corner content is not
        // empty.
        if (brandInfo.getCorner_mark() == 1) {
            if (!TextUtils.isEmpty(brandInfo.getCorner_content())) {
                goodsinfo_flag_tv.setVisibility(View.VISIBLE);
                goodsinfo_flag_tv.setText(brandInfo.getCorner_content());
            } else
                goodsinfo_flag_tv.setVisibility(View.GONE);
        } else
            goodsinfo_flag_tv.setVisibility(View.GONE);

        GlideImageManager.getInstance().displayImage(this, brandInfo.getBanner_url(), 9, img);

        adapter = new CustomPaintAdapter(this, brandInfo.getLists());
        mListView.setAdapter(adapter);
    }


    /**
     * Written by the coupon response and read by the grid click listener to find the tapped
     * coupon.
     */
    private List<BrandCoupon> coupons;

    private void getCoupons() {
        // The coupon request is skipped entirely unless the config switch equals 1.
        if (ConfigPrefs.getInstance(mContext).getShowCouponsSwitch() != 1)
            return;
        BrandListManager.getBrandCouponsList(bid, new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                if (!handleHttpCode()) {
                    // Only code "1000" updates the grid; any other code leaves the current coupons
                    // unchanged.
                    if ("1000".equals(code)) {
                        coupons = (List<BrandCoupon>) response.getOfType("coupons");
                        setBrandCouponView(coupons);
                    }
                }
            }
        });
    }

    private void setBrandCouponView(List<BrandCoupon> coupons) {
        // A null or empty list hides the grid, so the header shows no empty coupon area.
        if (coupons == null || coupons.size() == 0) {
            mCouponView.setVisibility(View.GONE);
            return;
        }

        mCouponView.setVisibility(View.VISIBLE);
        BrandCouponAdapter adapter = new BrandCouponAdapter(this, coupons);
        mCouponView.setAdapter(adapter);
    }

    /**
     * 请求品牌商品列表
     */
    private void getData(boolean isShowProgress) {
        mListView.isEnd();
        // Only the first load, reloads and share refreshes show layer 0; pull-to-refresh passes
        // false.
        if (isShowProgress)
            mContentLayout.setViewLayer(0);
        // The result arrives in BrandContentCallback.handleResponse.
        BrandListManager.getBrandGoodsList(bid, callback);
    }

    @Override
    public void onRefresh() {//刷新
        getData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, bid, "");
        entry.setFavorDot();
        entry.refreshShoppingBag();
        entry.refreshNoPayOrder();
        // Rebinds the list when the user returns to this screen, for example from a goods page.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // A pending claim is dropped if the user is still logged out on return, so leaving login
        // without signing in does not claim the coupon later.
        if (!JPAPP.isLogin)
            isCollarCoupon = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page info is set as active, the visit is recorded with the current source, and then the
        // page is marked inactive; source is cleared so a later pause does not report the same
        // source again.
        JPStatistParams.getInstance().setPageInfo(true, page_name, bid, "");
        statistical.addKeyPageInfo(mContext, page_name, bid);
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, bid, "");
        source = "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // For push launches, the main screen is started after the default back handling, so the
        // user does not leave the app.
        if (isPush > 0) {
            JPMainActivity.startMainAct(this);
            finish();
        }
    }

    /**
     * 添加标题头到listview
     */
    public void addHeader() {
        view = LayoutInflater.from(mContext).inflate(com.ixrevia.jiukuaiyou.ui.R.layout.jp_goodsinfo_image_item, null);
        img = (ImageView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_image_detail);
        // The banner height keeps a 304:126 ratio to the screen width. Multiplying before dividing
        // keeps integer precision: a width of 1080 gives 136080 / 304 = 447.
        img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , JPUtils.getInstance().getWidth(mContext) * 126 / 304));
        goodsinfo_logo_icon = (ImageView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_logo_icon);
        goodsinfo_mj_icon = (TextView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_mj_icon);
        goodsinfo_evening_time_grp = view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_evening_time_grp);
        goodsinfo_lefttime_tv = (TextView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_lefttime_tv);
        goodsinfo_eveningshow_img = (ImageView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_eveningshow_img);
        goodsInfo_prferential_grp = view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_msg_hint_group);
        goodsinfo_preferential_tv = (TextView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_preferential_tv);
        goodsinfo_flag_tv = (TextView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_flag_tv);

        mCouponView = (JPGridView) view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.goodsinfo_brand_coupon);
        mCouponView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when no coupons have loaded yet or when the entry at that
                // position is null.
                if (coupons == null || coupons.get(position) == null)
                    return;
                // Only status 1 can be claimed; taps on coupons with any other status do nothing.
                if (coupons.get(position).getStatus() == 1) {//领取状态
                    coupon_id = coupons.get(position).getCoupon_id();
                    if (JPAPP.isLogin)
                        addCoupon();
                    else {
                        // The flag records a pending claim; updateLoginUI consumes it after login
                        // succeeds.
                        isCollarCoupon = true;
                        JPUserLoginActivity.startUserLoginActivity(mContext);
                    }
                }
            }
        });

        mListView.addHeaderView(view);
    }

    @Override
    public void onDownTime(String day, String hour, String minute, String second) {
        // Builds the remaining-time text on each tick. For example, day "1", hour "2", minute "3"
        // and second "4" give "剩1天2时3分4秒".
        buffer = new StringBuffer();
        buffer.append("剩");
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
        // When the countdown ends, the page reloads quietly; showTime starts a new timer if the
        // fresh data still has time left.
        if (timer != null)
            timer.cancel();
        onRefresh();
    }

    private void updateDrawOverTimeUI(String overTime) {
        goodsinfo_lefttime_tv.setText(overTime);
    }

    private String coupon_id;
    private boolean isCollarCoupon = false;

    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            // Only the right title button, which is the share button, is handled; other ids fall
            // through.
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_title_rightLy:
                JPShareDialog shareDialog = new JPShareDialog(this);
                shareDialog.setShareRefreshListener(new JPShareDialog.onShareRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh requested from the share dialog reloads the page with the
                        // progress layer shown.
                        getData(true);
                    }
                });
                if (brandInfo != null) {
                    // Defaults to an empty string when the brand has no share image.
                    String picUrl = "";
                    if (!TextUtils.isEmpty(brandInfo.getShare_image())) {
                        picUrl = brandInfo.getShare_image();
                    }
                    shareDialog.shareBrand(brandInfo.getShare_text(), brandInfo.getShare_content(), brandInfo.getShare_url(), picUrl);
                    shareDialog.showPopupWin(mainLy);
                } else {
                    shareDialog.shareApp();
                    shareDialog.showPopupWin(mainLy);
                }
                break;
        }
    }

    @Override
    public void onExposed(String data, String server_jsonstr) {
        // Exposure events from the list are forwarded unchanged to the statistics singleton.
        JPStatistical.getInstance().exposeStatic(mContext, data, server_jsonstr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls undo the login registration and the receiver registration done in onCreate
        // and init; cancelling the timer stops ticks after the screen is gone.
        LoginRefreshManager.getInstance().unRegister(this);
        entry.unregisterReceiver();
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data, true);
    }

    /**
     * Called through the event bus with the logged-in user. The flag is cleared before claiming,
     * so a repeated login event claims the coupon only once.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        JPLog.i("", "登录成功，可否领券:" + isCollarCoupon + ", coupon_id:" + coupon_id);
        if (isCollarCoupon) {
            isCollarCoupon = false;
            addCoupon();
        }
    }

    private void addCoupon() {
        // Layer 0 covers the screen during the claim and is hidden in the response whatever the
        // result.
        mContentLayout.showViewLayer(0);
        BrandListManager.addCoupons(bid, coupon_id, new BaseCallBack() {
            @Override
            public void handleResponse(String code, MapBean response) {
                mContentLayout.hideViewLayer(0);
                showMsg();
                if (!handleHttpCode()) {
                    // Coupons are fetched again so the grid shows each coupon's updated status.
                    getCoupons();
                }
            }
        });
    }

    class BrandContentCallback extends ContentCallBack {

        public BrandContentCallback(ContentLayout contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean response) {
            // The pull indicator is stopped first so it ends on every outcome, including errors.
            mPullToRefreshLayout.onRefreshComplete();
            if (!handleHttpCode()) {
                if ("1000".equals(code)) {//成功
                    // Code "1000" switches to the content layer; data that is missing from a
                    // successful response shows the empty view instead.
                    mContentLayout.setViewLayer(1);
                    brandInfo = (JPBrandGoodsListBean) response.getOfType("data");
                    if (brandInfo != null)
                        setContent(brandInfo);
                    else
                        handleEmpty();

                    // The goods count and the current list are passed to the back-to-top
                    // presenter; the list is passed only when data exists.
                    mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("new_goods_count"));
                    if (brandInfo != null)
                        mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(brandInfo.getLists());
                } else {
                    // Code "2002" means no data; any other non-empty code shows a toast with the
                    // server message; an empty code shows the error view.
                    if ("2002".equals(code))//无数据
                        handleEmpty();
                    else if (!TextUtils.isEmpty(code))
                        JPUtils.getInstance().showShort("数据获取错误：" + response.getMsg(), mContext);
                    else//失败
                        handleError();
                }
            }
        }
    }

}
