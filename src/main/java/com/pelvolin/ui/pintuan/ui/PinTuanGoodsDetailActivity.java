/*
 * Runs the group-buy goods detail page. It reads the goods identifiers from the launching intent
 * and builds a PinTuanGoodsPresenter. The presenter loads the data and calls back through the
 * ViewContract methods (showGoods, showSkuInfo, showValuation and the rest) to fill each section
 * of one scrolling page, and several sections are inflated from ViewStubs only when they have
 * data. Scrolling drives the title bar's colors and its selected tab, and tapping a tab scrolls
 * the content to that section. Swipe-back is switched on and off from the scroll threshold, the
 * detail page offset, the evaluation fragment and push_noti. initIntentData must run before
 * initViews, because the views are handed the presenter, and presenter.start() runs only after
 * both. The instance is registered with PinTuanHolder and EventBus in onCreate and removed again
 * in onDestroy.
 */
package com.pelvolin.ui.pintuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.ib.gui.SwipeBackActivity;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.StatusBarUtil;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MyScrollView;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodsdetail.bean.ScheduleInfoBean;
import com.pelvolin.ui.goodsdetail.gui.JPTemaiTitleFragment;
import com.pelvolin.ui.goodsdetail.manager.BrowseHistoryDialog;
import com.pelvolin.ui.goodsdetail.manager.CouponDialog;
import com.pelvolin.ui.goodsdetail.manager.CouponManager;
import com.pelvolin.ui.goodsdetail.manager.RecommendManager;
import com.pelvolin.ui.goodsdetail.manager.ScrollTitleBar;
import com.pelvolin.ui.goodsdetail.manager.TemaiTracker;
import com.pelvolin.ui.goodsdetail.view.BusinessInfoView;
import com.pelvolin.ui.goodsdetail.view.CouponSummaryView;
import com.pelvolin.ui.goodsdetail.view.JPDescribeAreaView;
import com.pelvolin.ui.goodsdetail.view.JPTemaiBottomGroupView;
import com.pelvolin.ui.goodsdetail.view.JPTemaiPinxuanLayout;
import com.pelvolin.ui.goodsdetail.view.PickupCouponsView;
import com.pelvolin.ui.goodsdetail.view.QuestionInfoView;
import com.pelvolin.ui.goodsdetail.view.TemaiMainLayout;
import com.pelvolin.ui.goodsdetail.view.TemaiScrollView;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.bean.BrandGoodsInfoBean;
import com.pelvolin.ui.pintuan.bean.CoudanLeadBean;
import com.pelvolin.ui.pintuan.bean.NearByItemBean;
import com.pelvolin.ui.pintuan.bean.PinTuanBuyBtnBean;
import com.pelvolin.ui.pintuan.bean.PinTuanGoodsBean;
import com.pelvolin.ui.pintuan.bean.ServicePromiseBean;
import com.pelvolin.ui.pintuan.bean.TabNewerMarkBean;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;
import com.pelvolin.ui.pintuan.bean.VipInfoBean;
import com.pelvolin.ui.pintuan.bean.YxInfoBean;
import com.pelvolin.ui.pintuan.mvp.BackPressHandler;
import com.pelvolin.ui.pintuan.mvp.FavorPresenter;
import com.pelvolin.ui.pintuan.mvp.PinTuanContract;
import com.pelvolin.ui.pintuan.mvp.PinTuanGoodsPresenter;
import com.pelvolin.ui.pintuan.mvp.PinTuanHolder;
import com.pelvolin.ui.pintuan.mvp.ViewContract;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;
import com.pelvolin.ui.pintuan.view.AdImageView;
import com.pelvolin.ui.pintuan.view.BrandInfoView;
import com.pelvolin.ui.pintuan.view.EvaluateLabelView;
import com.pelvolin.ui.pintuan.view.EvaluateModuleView;
import com.pelvolin.ui.pintuan.view.LimitBuyTimeView;
import com.pelvolin.ui.pintuan.view.MembershipCardView;
import com.pelvolin.ui.pintuan.view.PictureAndTextDetailsView;
import com.pelvolin.ui.pintuan.view.PinTuanBaseInfo;
import com.pelvolin.ui.pintuan.view.PinTuanBottomBar;
import com.pelvolin.ui.pintuan.view.PinTuanGoodsDetailLocalShareView;
import com.pelvolin.ui.pintuan.view.PinTuanImagePager;
import com.pelvolin.ui.pintuan.view.PinTuanOldNewView;
import com.pelvolin.ui.pintuan.view.PinTuanPlayView;
import com.pelvolin.ui.pintuan.view.PintuanNearByView;
import com.pelvolin.ui.pintuan.view.SettleGuideView;
import com.pelvolin.ui.pintuan.view.StraightWarehouseView;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.view.SkuSelectorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as the presenter's content view and as the callback target for the title fragment, the
 * bottom group, the main layout's release gesture, the evaluation fragment toggle and the
 * evaluation labels, so most of its public methods are called from those collaborators rather than
 * from the activity itself.
 */
public class PinTuanGoodsDetailActivity extends SwipeBackActivity implements View.OnClickListener, RecommendManager.RecommendCallback, JPTemaiBottomGroupView.OnElementClickListener, TemaiMainLayout.OnReleaseListener,
        ViewContract.ContentView, BackPressHandler, PinTuanContract.PinTuanPresenter, JPEvaluateFragment.ToggleListener, EvaluateLabelView.OnEvaluateLabelClickListener {
    /**
     * May first hold a combined "id_suffix" value; initIntentData cuts it down to the part before
     * the first underscore.
     */
    private String goodsId;
    private String itemId;
    /**
     * Second underscore-separated segment of the incoming goods id, or "" when there is none; it
     * is passed to the SKU selector as its source tag.
     */
    private String secondaryId;
    private PinTuanGoodsPresenter goodsDetailPresenter;
    /**
     * Values 1 or 2 turn on the limited-time buy banner in showGoods; any other value, including
     * the 0 that toInt gives for a missing extra, leaves it hidden.
     */
    private int isLimit;
    /**
     * Held in seconds: showGoods multiplies it by 1000 before comparing it with the server time in
     * milliseconds.
     */
    private long limitEndTime;
    /**
     * Height of the tab strip in pixels. updateScrollTab uses it to judge which section sits under
     * the tabs, and onTabSelected subtracts it so a section lands just below the strip.
     */
    private int tabHeight = MiscUtils.dpToPx(44.0F);
    private JPTemaiTitleFragment titleFragment;
    private ContentLayout contentLayout;
    private SettleGuideView settleGuideView;
    private JPTemaiBottomGroupView bottomGroupView;
    private PinTuanBottomBar bottomBar;

    private JPDescribeAreaView describeAreaView;


    private BrandInfoView brandInfoView;
    private ArrayList<BrandInfoBean> brandInfoList;
    private BrandInfoBean selectedBrandInfo;
    private ScrollTitleBar scrollHelper;
    private TemaiScrollView scrollView;
    private SkuSelectorView skuManager;
    private View shopDivView;
    private RecommendManager recommendManager;
    private PinTuanImagePager imagePager;
    private PinTuanBaseInfo baseInfoView;
    private PinTuanOldNewView oldNewView;
    private TemaiMainLayout mainLayout;
    /**
     * Set when recommendations are shown. onElementClick skips tracking the first recommend click
     * after that and then clears the flag, so later clicks are tracked.
     */
    private boolean recommendShown = false;
    private PictureAndTextDetailsView detailsView;
    private JPEvaluateFragment evaluateFragment;
    private TextView skuEntryView;
    private PinTuanPlayView playView;
    private FavorPresenter favorPresenter;
    private View couponView;
    private CouponManager couponManager;
    private CouponSummaryView couponSummaryView;
    private BrowseHistoryDialog popupManager;
    private AdImageView yxAdView;
    private AdImageView adView;
    private MembershipCardView membershipCardView;
    private StraightWarehouseView warehouseView;
    private PinTuanGoodsDetailLocalShareView localShareView;
    private BusinessInfoView businessInfoView;
    private QuestionInfoView questionInfoView;
    private EvaluateModuleView evaluateModuleView;

    private View couponModuleDiv;
    private View pintuanModuleDiv;
    /**
     * Each stub is inflated at most once; the matching view field stays null until then, and that
     * null is how the code tells whether the section exists yet.
     */
    private ViewStub bagTipStub, bottomGroupStub, describeAreaStub, pickupCouponsStub, remindStub, askEverybodyStub;
    private PickupCouponsView pickupCouponsView;
    private TextView statusTipsView;
    private CouponDialog pickupCouponsManager;
    private PintuanNearByView nearByView;
    private JPTemaiPinxuanLayout pinxuanLayout;

    /**
     * Reads the NearByItemBean stored under R.id.container on the clicked item, loads it into the
     * SKU selector as the buy info and opens the panel in nearby-buy mode. showNearBy attaches it
     * only when ab_status is 2.
     */
    private View.OnClickListener nearByClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NearByItemBean bean = (NearByItemBean) v.getTag(R.id.container);
            skuManager.setBuyInfo(bean);
            showSkuPanel(true, false);
        }
    };
    /**
     * Last page offset reported by the picture-and-text details view; a value of 0 keeps
     * swipe-back possible even past the scroll threshold.
     */
    private int detailOffset;

    private ImageView adImage;

    /**
     * Forwards to bindPresenter, whose body is empty, so the passed view is not kept.
     */
    @Override
    public void setPresenter(PinTuanContract.PinTuanView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(PinTuanContract.PinTuanView presenter) {
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Reports the page as started, keyed by the presenter's page name and the goods id.
        PageTrackManager.getInstance().trackPage(true, goodsDetailPresenter.getPageName(), goodsId);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Sends the start-flagged page report again, then the timing event, then the end-flagged
        // report.
        PageTrackManager.getInstance().trackPage(true, goodsDetailPresenter.getPageName(), goodsId);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, goodsDetailPresenter.getPageName(), goodsId);
    }

    /**
     * Rather than refreshing this instance with new data, it finishes and relaunches with the new
     * intent, so the new goods load in a fresh activity with no state carried over.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder registration lets saveLocalShareImage tell which of several open detail pages
        // is the current one; EventBus registration makes that subscriber reachable.
        setContentView(R.layout.pintuan_goods_detail_activity);
        PinTuanHolder.getInstance().add(this);
        EventBus.getDefault().register(this);

        // Hardware acceleration is requested only on API levels above 16.
        if (Build.VERSION.SDK_INT > 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // initIntentData must come first: it creates goodsDetailPresenter, skuManager and
        // favorPresenter, which initViews hands to the views.
        initIntentData();
        initViews();

        // Tabs start hidden until the goods data arrives.
        titleFragment.setTabVisibility(View.GONE);

        // Starting the load last ensures that every callback target view has already been looked
        // up.
        goodsDetailPresenter.start();
    }

    /**
     * Supports two intent shapes. Type "22" carries the goods id in "content" and yields a type=22
     * deep-link scheme. Any other type reads goods_id, item_id, is_limit, limit_endtime and info,
     * and yields a type=80 scheme whose content is a JSON object holding goods_id. With an empty
     * goods id the scheme stays "".
     */
    private void initIntentData() {

        String type = getIntent().getStringExtra("type");

        String scheme = "";

        String skuId = "";
        if ("22".equals(type)) {
            goodsId = getIntent().getStringExtra("content");
            if (!TextUtils.isEmpty(goodsId)) {
                scheme = "qimi://pelvolin?type=22&content=" + goodsId;
            }
        } else {
            goodsId = getIntent().getStringExtra("goods_id");
            itemId = getIntent().getStringExtra("item_id");
            isLimit = MiscUtils.toInt(getIntent().getStringExtra("is_limit"));
            limitEndTime = MiscUtils.toLong(getIntent().getStringExtra("limit_endtime"));
            skuId = getIntent().getStringExtra("info");
            if (!TextUtils.isEmpty(goodsId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("goods_id", goodsId);
                } catch (JSONException e) {
                }
                scheme = "qimi://pelvolin?type=80&content=" + json.toString();
            }
        }
        // Example: "123_45" gives goodsId "123" and secondaryId "45". "123_" splits to just
        // ["123"] because trailing empty strings are dropped, so secondaryId becomes "".
        if (goodsId != null && goodsId.contains("_")) {
            String[] ids = goodsId.split("_");
            goodsId = ids[0];
            secondaryId = ids.length > 1 ? ids[1] : "";
        }

        goodsDetailPresenter = new PinTuanGoodsPresenter(this);
        goodsDetailPresenter.init(goodsId, itemId, scheme);
        // The "info" extra is used as the SKU id here and as the channel on the SKU selector
        // below.
        goodsDetailPresenter.setSkuId(skuId);

        skuManager = new SkuSelectorView(this);
        skuManager.setGoodsInfo(goodsId, itemId);
        skuManager.setSourceTag(secondaryId);
        skuManager.setChannel(skuId);
        // The SKU selector and the activity share one presenter, so SKU changes made in the dialog
        // reach the same data the page shows.
        skuManager.setController(goodsDetailPresenter);

        favorPresenter = new FavorPresenter(this, goodsDetailPresenter);
    }

    /**
     * Looks up every section view and wires listeners. It relies on the presenter and SKU selector
     * already existing; lazy sections keep only their ViewStub here.
     */
    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                // A reload from the error or empty layout asks the presenter to refresh.
                goodsDetailPresenter.refresh(true);
            }
        });
        mainLayout = (TemaiMainLayout) findViewById(R.id.pintuan_detail_mainlayout);
        mainLayout.setOnReleaseListener(this);
        scrollView = (TemaiScrollView) findViewById(R.id.pintuan_detial_scrollview);
        // These callbacks use titleFragment, which is assigned further down; they run only on
        // later scroll events, by the time it is set.
        scrollHelper = ScrollTitleBar.create(scrollView, new ScrollTitleBar.TitleBarCallback() {

            @Override
            public void setStatusAlpha(int topAlpha) {
                titleFragment.setStatusAlpha(topAlpha);
            }

            @Override
            public void setBarColors(int dy, int alpha, int backgroundColor, int flowLayoutBgColor, int statusBarTextColor) {
                titleFragment.updateScrollColors(dy, alpha, backgroundColor, flowLayoutBgColor, statusBarTextColor);
                // The start time is passed as a string, or "0" while the goods status has not
                // loaded.
                titleFragment.updateHeader(dy, goodsDetailPresenter.getGoodsStatus() != null ? String.valueOf(goodsDetailPresenter.getGoodsStatus().getStart_time()) : "0", goodsDetailPresenter.getShareIconUrl());
            }

            @Override
            public void onThresholdChanged() {
                // Crossing the scroll threshold changes whether swipe-back is allowed, so it is
                // re-evaluated here.
                updateSwipeBackEnable();
            }

            @Override
            public void setIcons(int leftRes, int shareRes, int moreres) {
                titleFragment.updateIcons(leftRes, shareRes, moreres);
            }
        });

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The title bar helper needs the image pager and details heights to scale its
                // fade; the tab selection is then updated from the same scroll position.
                scrollHelper.onScrolled(scrollY, imagePager.getHeight(), detailsView.getHeight());
                updateScrollTab(scrollY);
            }
        });
        titleFragment = (JPTemaiTitleFragment) getSupportFragmentManager().findFragmentById(R.id.pintuan_detail_titlebar);
        titleFragment.bindHost(this);
        titleFragment.setGoodsId(goodsId);
        titleFragment.setFavorPresenter(favorPresenter);
        bottomBar = (PinTuanBottomBar) findViewById(R.id.pintuan_detail_bottombar);
        bottomBar.setPresenter(goodsDetailPresenter);
        bottomBar.setFavorPresenter(favorPresenter);

        imagePager = (PinTuanImagePager) findViewById(R.id.pintuan_detail_imagepager);

        limitBuyView = (LimitBuyTimeView) findViewById(R.id.pintuan_detail_limitbuy);

        // Sizes the ad banner to the screen width at a 375:50 ratio. A 1080 px wide screen, for
        // example, gives 1080 * 50 / 375 = 144 px of height.
        adImage = (ImageView) findViewById(R.id.pintuan_detail_ad_img);
        LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adImage.getLayoutParams();
        adParams.width = MiscUtils.getScreenWidth();
        adParams.height = MiscUtils.getScreenWidth() * 50 / 375;
        adImage.setLayoutParams(adParams);
        adImage.setOnClickListener(this);
        baseInfoView = (PinTuanBaseInfo) findViewById(R.id.pintuan_detail_baseinfo);
        baseInfoView.setPresenter(goodsDetailPresenter);

        describeAreaStub = (ViewStub) findViewById(R.id.pintuan_detail_describe_area_stub);
        pickupCouponsStub = (ViewStub) findViewById(R.id.pintuan_pickup_coupons_stub);

        playView = (PinTuanPlayView) findViewById(R.id.pintuan_play_info);

        oldNewView = (PinTuanOldNewView) findViewById(R.id.pintuan_detail_oldnew_view);

        couponManager = new CouponManager();
        couponView = findViewById(R.id.tv_coupon);
        couponView.setOnClickListener(this);
        couponSummaryView = (CouponSummaryView) findViewById(R.id.coupon_summary);

        yxAdStub = (ViewStub) findViewById(R.id.detail_yxadimg_viewstub);
        adStub = (ViewStub) findViewById(R.id.detail_adimg_viewstub);

        warehouseView = (StraightWarehouseView) findViewById(R.id.detail_straight_warehouse);
        couponModuleDiv = findViewById(R.id.detail_coupon_module_div);
        pintuanModuleDiv = findViewById(R.id.detail_pintuan_module_div);

        membershipCardView = (MembershipCardView) findViewById(R.id.detail_membership_card_view);
        membershipCardView.setGoods_id(goodsId);
        membershipCardView.setPresenter(goodsDetailPresenter);

        pinxuanLayout = (JPTemaiPinxuanLayout) findViewById(R.id.pintuan_detail_pinxuan);
        pinxuanLayout.setLineVisi(View.VISIBLE);

        skuEntryView = (TextView) findViewById(R.id.pintuan_detail_sku_entry);
        skuEntryView.setOnClickListener(this);

        nearByView = (PintuanNearByView) findViewById(R.id.pintuan_nearby_view);

        evaluateModuleView = (EvaluateModuleView) findViewById(R.id.evaluate_module_view);
        evaluateModuleView.setOnEvaluateLabelClickListener(this);
        evaluateModuleView.setGoods_id(goodsId);
        askEverybodyStub = (ViewStub) findViewById(R.id.temai_ask_everybody);

        businessInfoView = (BusinessInfoView) findViewById(R.id.pintuan_business_info);
        brandInfoView = (BrandInfoView) findViewById(R.id.pintuan_brand_info);
        shopDivView = findViewById(R.id.pintuan_shop_div);

        bagTipStub = (ViewStub) findViewById(R.id.temai_bag_tip_stub);
        remindStub = (ViewStub) findViewById(R.id.temai_remind_stub);
        bottomGroupStub = (ViewStub) findViewById(R.id.temai_bottom_group);

        // The Handler is built on the thread running onCreate, so recommendation callbacks posted
        // through it come back on the UI thread.
        recommendManager = new RecommendManager(new Handler(), this);

        detailsView = (PictureAndTextDetailsView) findViewById(R.id.mGoodsDetailView);
        detailsView.setTemaiScrollView(scrollView);
        // Stores the offset of the selected detail page and re-checks swipe-back; the swipe
        // gesture is allowed again only once the details return to offset 0.
        detailsView.setISwipeBack(new PictureAndTextDetailsView.OnPageSelectListener() {

            @Override
            public void onPageSelected2(int offset) {
                detailOffset = offset;
                updateSwipeBackEnable();

            }
        });

        localShareView = (PinTuanGoodsDetailLocalShareView) findViewById(R.id.pintuan_detail_save_shareview);

    }

    /**
     * Chooses the highlighted tab from the scroll position plus the tab height. Example with
     * tabHeight 132: scrollY 900 gives 1032. With the evaluation top at 1000 and the details top
     * at 2000, tab 1 is chosen; at 1900 or more, tab 2. Without an evaluation tab, everything
     * above the details maps to tab 0.
     */
    private void updateScrollTab(int scrollY) {
        int scrollTab = scrollY + tabHeight;
        LogUtils.logVerbose(TAG, "onScroll# scrollY=" + scrollY + ", scrollTab=" + scrollTab + ", " +
                "evluateTop=" + evaluateModuleView.getTop() + ", detailTop=" + detailsView.getTop());
        if (titleFragment.hasEvaluateTab() && scrollTab >= evaluateModuleView.getTop() && scrollTab < detailsView.getTop()) {
            titleFragment.selectTab(1);
        } else if (scrollTab >= detailsView.getTop()) {
            titleFragment.selectTab(2);
        } else {
            titleFragment.selectTab(0);
        }
    }

    /**
     * Swipe-back is allowed when there is no helper, the header threshold is not reached, or the
     * details are at offset 0. A positive push_noti overrides all of these and keeps it off.
     */
    public void updateSwipeBackEnable() {
        boolean enable = scrollHelper == null || !scrollHelper.isReachedThreshold() || detailOffset == 0;
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(enable);
        }
    }

    private LimitBuyTimeView limitBuyView;
    private ViewStub yxAdStub, adStub;

    @Override
    public void onClick(View v) {
        // The coupon list manager is given the goods id again on every click before it is shown.
        if (v.getId() == R.id.tv_coupon) {
            couponManager.setGoodsId(goodsId);
            couponManager.show(this);
        } else if (v.getId() == R.id.temai_pickup_coupons) {
            // The dialog is created on first use and reused after that. It shows the brand list
            // and selection last stored by showBrandList.
            if (pickupCouponsManager == null) {
                pickupCouponsManager = new CouponDialog(mContext);
                pickupCouponsManager.setPresenter(goodsDetailPresenter);
            }
            pickupCouponsManager.showCouponDialog(goodsId, brandInfoList, selectedBrandInfo, goodsDetailPresenter.getGoodsInfo().getReq_coupons_id());
        } else if (v.getId() == R.id.pintuan_detail_sku_entry) {
            // Opens the SKU panel directly on its SKU page, except when the buy button data asks
            // for pop_sku 2. When no buy button data exists yet, it still opens.
            if (goodsDetailPresenter.getBuyBtnBean() == null || goodsDetailPresenter.getBuyBtnBean().getPop_sku() != 2) {
                showSkuPanel(false, true);
            }
        } else if (v.getId() == R.id.pintuan_detail_ad_img) {
            // The jump URL is stored in the tag keyed by this view's id in showGoods; a missing or
            // empty URL makes the tap do nothing.
            if (v.getTag(v.getId()) instanceof String) {
                String jumpUrl = (String) v.getTag(v.getId());
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Controller.startActivityByUrl(jumpUrl);
                }
            }
        }
    }

    /**
     * Does nothing until the presenter holds a SKU list. The flags tell the selector whether to
     * use the nearby buy info and whether to skip its popup.
     */
    private void showSkuPanel(boolean isNearbyBuy, boolean enterSkuPage) {
        if (goodsDetailPresenter.getSkuList() != null) {
            skuManager.setUseBuyInfo(isNearbyBuy);
            skuManager.setSkipPopup(enterSkuPage);
            skuManager.showDialog();
        }
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void showLoading() {
        skuManager.loadSkuData(false);
    }

    @Override
    public void hideLoading() {
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void showGoods(PinTuanGoodsBean goodsBean) {
        //标题
        titleFragment.setShareInfo(goodsBean.getIsHideShareBtn(), goodsBean.getGoodsShareBean());
        titleFragment.setExtraButtonVisibility(goodsBean.getIs_vip_goods() == 3 ? View.GONE : View.VISIBLE);
        //滑动处理
        int shareIconViewH = goodsBean.getGoodsShareBean() != null ? goodsBean.getGoodsShareBean().getShare_icon() : 0;
        scrollHelper.setTopOffset(shareIconViewH);
        titleFragment.setSpecialFlag(goodsBean.getSpecial_flag() == 1);
        //设置保存本地分享详情数据
        localShareView.setGoodsData(goodsBean);
        //轮播图
        imagePager.setGoodsid(goodsBean.getGoods_id());
        imagePager.setIndicatorYxStyle(goodsBean.getIs_youxuan() == 1);
        // The runnable passed to the pager jumps the page to the details tab.
        imagePager.setImages(goodsBean.getImages(), new Runnable() {
            @Override
            public void run() {
                onTabSelected(2);
            }
        });
        imagePager.setEndTimeView(PinTuanUtils.isEnded(goodsDetailPresenter.getGoodsStatus()));
        //限时拼抢购
        if ((isLimit == 1 || isLimit == 2) && limitEndTime * 1000 > TimeUtil.getServerTimeMillis()) {
            limitBuyView.updateLimitBuy(isLimit, goodsBean.getStart_time(), limitEndTime);
            limitBuyView.setVisibility(View.VISIBLE);
            baseInfoView.setHideCountDown(true);
        } else {
            limitBuyView.setVisibility(View.GONE);
            baseInfoView.setHideCountDown(false);
        }

        // The ad image needs a non-empty picture URL; its jump URL goes into the tag that onClick
        // reads.
        if (goodsBean.getAd_info() != null && !TextUtils.isEmpty(goodsBean.getAd_info().getPic_url())) {
            adImage.setVisibility(View.VISIBLE);
            adImage.setTag(R.id.pintuan_detail_ad_img, goodsBean.getAd_info().getJump_url());
            GlideImageManager.getInstance().loadImageSized(this, goodsBean.getAd_info().getPic_url(), 0, 0, adImage);
        } else adImage.setVisibility(View.GONE);
        //商品信息
        baseInfoView.setDetailData(goodsBean);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.setDetailData(goodsBean);
        favorPresenter.refreshFavorState();
        //海淘信息显示
        showHaitaoInfo(goodsBean);
        //新人价
        showNewerMark(goodsBean.getTab_newer_mark());
        //玩法提示
        if (goodsBean.getRule_intro() != null) {
            playView.setVisibility(View.VISIBLE);
            playView.setData(goodsBean.getRule_intro());
            showModuleDiv();
        } else playView.setVisibility(View.GONE);
        // 服务承诺
        showServicePromise(goodsBean);
        //广告栏
        showYxAdView(goodsBean.getYx_adinfo());
        showAdView(goodsBean.getDetail_ad());
        //直邮仓
        warehouseView.setData(goodsBean.getStraight_warehouse());
        //营业时间
        showBusinessInfo(goodsBean.getSchedule_info());
        //品牌区
        showBrandInfo(goodsBean.getBrand_info());
        //详情信息页
        detailsView.setShareData(goodsBean.getGoodsShareBean());
        detailsView.setFragments(goodsBean.getTab_table());
        //商品信息补充
        showFooterText(goodsBean);
        //商品刷新状态
        if (goodsDetailPresenter.getGoodsStatus() != null) {
            showStatusTips(goodsDetailPresenter.getGoodsStatus().getStatus_tips());
            if (!TextUtils.isEmpty(goodsDetailPresenter.getGoodsStatus().getTerminal_tips())) {
                showBottomGroupText(goodsDetailPresenter.getGoodsStatus().getTerminal_tips(), goodsDetailPresenter.getGoodsStatus().getGroupon_url());
            }
            //加载推荐
            recommendManager.loadRecommend(goodsId, goodsDetailPresenter.getGoodsStatus().getRequest_rec(), goodsDetailPresenter.getGoodsStatus().getSleep_time(), goodsDetailPresenter.getGoodsStatus().getIntro_tips(), goodsBean.getGoodsintro_style());
        }

        // The SKU entry and its divider are hidden together when sku_info_hide is 1.
        skuEntryView.setVisibility(goodsBean.getSku_info_hide() == 1 ? View.GONE : View.VISIBLE);
        findViewById(R.id.temai_sku_div).setVisibility(goodsBean.getSku_info_hide() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSkuInfo(JPTemaiSkuInfoBean skuBean) {
        baseInfoView.setSkuData(skuBean);
        bottomBar.setSkuData(skuBean);
        localShareView.setSkuData(skuBean);
    }

    @Override
    public void showTitle(String titleText) {
        skuEntryView.setText(titleText);
    }

    @Override
    public void showPriceInfo(String title, String tuanPrice, String singleSalePrice, String mallPrice, IconStyle iconStyle, String priceTitle) {
        // The title goes to the SKU entry text, not to the title bar.
        showTitle(title);
        baseInfoView.setPriceText(priceTitle, singleSalePrice);
        baseInfoView.bindIconStyle(iconStyle);
        bottomBar.setTuanPriceText(tuanPrice);
        bottomBar.setAlonePrice(mallPrice);
    }

    @Override
    public void showToast(String toastText) {
        // The text is shown in the base info discount line; no toast is displayed.
        baseInfoView.setDiscountInfo(toastText);
    }

    @Override
    public void onBuyClick() {
        showSkuPanel(false, false);
    }

    @Override
    public void showBrandList(ArrayList<BrandInfoBean> brandInfoList, BrandInfoBean selectedBrand) {
        this.brandInfoList = brandInfoList;
        this.selectedBrandInfo = selectedBrand;
        if (brandInfoList != null && brandInfoList.size() > 0) {
            if (pickupCouponsView == null) {
                pickupCouponsView = (PickupCouponsView) pickupCouponsStub.inflate();
                pickupCouponsView.setOnClickListener(this);
            }
            pickupCouponsView.setData(brandInfoList, selectedBrand);
            refreshLayout();
        } else if (pickupCouponsView != null) {
            pickupCouponsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        // Reuses showLoading to reload the SKU data and plays the bottom bar's add-to-cart
        // animation.
        showLoading();
        bottomBar.playAddCartAnim();
    }

    @Override
    public void showContentView() {
        // The add-to-cart animation plays only while the browse-history dialog is showing.
        if (popupManager != null && popupManager.isDialogShowing()) bottomBar.playAddCartAnim();
    }

    @Override
    public void showCoudanLead(CoudanLeadBean coudanLeadBean) {
        // A null bean leaves any existing guide view as it was.
        if (coudanLeadBean != null) {
            if (settleGuideView == null) {
                settleGuideView = (SettleGuideView) bagTipStub.inflate();
            }
            settleGuideView.setData(goodsId, coudanLeadBean);
        }
    }

    @Override
    public void showNearBy(PinTuanNearByBean nearByBean) {
        // Items are made clickable, opening the SKU panel with their buy info, only for ab_status
        // 2; any other status clears the listener.
        if (nearByBean.getAb_status() == 2) {
            nearByView.setOnItemClick(nearByClickListener);
        } else {
            nearByView.setOnItemClick(null);
        }
        nearByView.bindData(nearByBean);
        showModuleDiv();
    }

    @Override
    public void showValuation(final ValuationInfoBean valuation) {
        if (valuation != null) {
            evaluateModuleView.setVisibility(View.VISIBLE);
            evaluateModuleView.setData(valuation);
            // The evaluate tab flag follows whether valuation data exists; updateScrollTab only
            // selects tab 1 when this flag is set.
            titleFragment.setHasEvaluateTab(true);
        } else {
            evaluateModuleView.setVisibility(View.GONE);
            titleFragment.setHasEvaluateTab(false);
        }
        // Tapping the pager's evaluation bubble logs two analytics events and opens the full
        // evaluation list at the bubble's index, or at 0 when no bubble info is present.
        imagePager.showEvaluateToast(valuation, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatistFacade.logEventWithLabel("click_goods_evaluate", goodsId);
                ZhugeManager.trackEventWithJson(valuation.getBubble_info().getZgEvent(), valuation.getBubble_info().getZgJson());
                onEvaluateLabelClick(valuation.getAll_tag_type(), valuation.getBubble_info() != null ? valuation.getBubble_info().getIndex() : 0);
            }
        });
    }

    @Override
    public void showVipInfo(VipInfoBean vipInfoBean) {
        if (vipInfoBean != null) {
            membershipCardView.setVisibility(View.VISIBLE);
            membershipCardView.setData(vipInfoBean);
            refreshLayout();
        } else {
            membershipCardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showIconStyles(List<IconStyle> iconStyles) {
        baseInfoView.setMarkIcons(iconStyles);
    }

    @Override
    public void showBuyButton(PinTuanBuyBtnBean pinTuanBuyBtnBean) {
        // With pop_sku 2 or exactly one SKU, the entry shows the selected SKU text with no arrow,
        // since there is nothing more to choose; otherwise the arrow marks it as openable.
        if (pinTuanBuyBtnBean.getPop_sku() == 2 || skuManager.getSkuCount() == 1) {
            skuEntryView.setText(skuManager.getSelectedText());
            skuEntryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            skuEntryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.usercenter_arrow_icon, 0);
        }
        bottomBar.setBottomBarStyle(pinTuanBuyBtnBean);
    }

    @Override
    public ArrayList<JPTemaiGoodsSku> getSkuList() {
        return skuManager.getSkuList();
    }

    @Override
    public JPTemaiSkuInfoBean getSelectedSku() {
        return skuManager.getSkuInfo();
    }

    @Override
    public void showCoupons(List<JPTemaiCouponBean> coupons, List<List<JPTemaiCouponSummaryBean>> couponSummary) {
        // Once shown, the coupon entry is not hidden again by this method; the coupon list goes to
        // the manager that onClick opens.
        couponView.setVisibility(View.VISIBLE);
        couponSummaryView.setData(couponSummary);
        couponManager.setCoupons(coupons);
        refreshLayout();
    }

    @Override
    public void showQuestion(QuestionInfoBean q) {
        // The question block is inflated the first time data arrives; null hides it only if it
        // already exists.
        if (q != null) {
            if (questionInfoView == null) {
                questionInfoView = (QuestionInfoView) askEverybodyStub.inflate();
            }
            questionInfoView.setVisibility(View.VISIBLE);
            questionInfoView.setData(q);
        } else {
            if (questionInfoView != null) {
                questionInfoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showRequestError(String wxToken) {
        // The received value is handed to the local share view as its token.
        localShareView.setWxtoken(wxToken);
    }

    @Override
    public void showGoodsList(List<JPGoodsBean> favorList, String url, int position) {
        // The flag is set before the group is shown, so the first recommend click that follows is
        // not tracked by onElementClick.
        recommendShown = true;
        showBottomGroup();
        bottomGroupView.setVisibility(View.VISIBLE);
        bottomGroupView.setRecommendData(url, favorList, position);
        // The group has grown, so the content's bottom margin is recomputed to keep it above both
        // bars.
        adjustContentMargin();
    }

    @Override
    public void onElementClick(View v) {
        switch (v.getId()) {
            case R.id.footertext_group:
            case R.id.sellclient_group:
                // For footer and seller rows the tag holds a URL; a null tag skips the jump but
                // the click is still tracked.
                if (v.getTag() != null) {
                    Controller.startActivityByUrl((String) v.getTag());
                }
                TemaiTracker.trackFooterClick(v.getId(), goodsId);
                break;
            case R.id.recommand_view:
                if (!recommendShown) {
                    TemaiTracker.trackPopupAction((String) v.getTag(), goodsId);
                }
                // The recommend case falls through into default, which only breaks.
                recommendShown = false;
            default:
                break;
        }
    }

    private void showFooterText(PinTuanGoodsBean goodsBean) {
        // Null, missing or empty footer text leaves the bottom group untouched.
        if (goodsBean != null && goodsBean.getFooter_text() != null && !goodsBean.getFooter_text().isEmpty()) {
            showBottomGroup();
            bottomGroupView.setVisibility(View.VISIBLE);
            bottomGroupView.setFooterText(goodsBean.getFooter_text());
            adjustContentMargin();
        }
    }


    /**
     * Unlike the footer and recommendation paths, this one does not recompute the content margin.
     */
    private void showBottomGroupText(String msg, String url) {
        showBottomGroup();
        bottomGroupView.setVisibility(View.VISIBLE);
        bottomGroupView.setTerminalTips(msg, url);
    }

    /**
     * Inflates the bottom group on first use and attaches this activity as its click listener;
     * callers set its visibility themselves.
     */
    private void showBottomGroup() {
        if (bottomGroupView == null) {
            bottomGroupView = (JPTemaiBottomGroupView) bottomGroupStub.inflate();
            bottomGroupView.setOnElementClickListener(this);
        }
    }

    /**
     * Applies only while the group is visible. The bottom margin becomes the bottom bar height
     * plus the group's visible content height; for example, 150 px plus 200 px gives 350 px.
     */
    private void adjustContentMargin() {
        if (bottomGroupView != null && bottomGroupView.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            int bottomHeight = bottomGroupView.getVisibleContentHeight();
            params.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
            params.bottomMargin += bottomHeight;
            contentLayout.setLayoutParams(params);
        }
    }

    private void showStatusTips(String statusTips) {
        // Empty tips hide an existing tips view, and the stub is not inflated for them.
        if (!TextUtils.isEmpty(statusTips)) {
            if (statusTipsView == null) {
                statusTipsView = (TextView) remindStub.inflate();
            }
            statusTipsView.setVisibility(View.VISIBLE);
            statusTipsView.setText(statusTips);
        } else if (statusTipsView != null) statusTipsView.setVisibility(View.GONE);
    }

    private void showHaitaoInfo(PinTuanGoodsBean goodsBean) {
        // Regional info is shown capped at 4 lines; null or empty info hides the area only if it
        // was ever inflated.
        if (goodsBean.getHaitao_info() != null && !goodsBean.getHaitao_info().isEmpty()) {
            if (describeAreaView == null) {
                describeAreaView = (JPDescribeAreaView) describeAreaStub.inflate();
            }
            describeAreaView.setMaxLine(4);
            describeAreaView.setData(goodsBean.getHaitao_info(), "", false);
        } else if (describeAreaView != null) {
            describeAreaView.setVisibility(View.GONE);
        }
    }

    private void showNewerMark(TabNewerMarkBean markBean) {
        if (markBean != null && !TextUtils.isEmpty(markBean.getText())) {
            oldNewView.setVisibility(View.VISIBLE);
            oldNewView.setData(markBean);
            refreshLayout();
        } else {
            oldNewView.setVisibility(View.GONE);
        }
    }

    private void showServicePromise(PinTuanGoodsBean goodsBean) {
        ServicePromiseBean serviceBean = goodsBean.getService_promise();
        // The service row needs at least one promise item; otherwise it is hidden.
        if (serviceBean != null && serviceBean.getShow_content() != null && serviceBean.getShow_content().size() > 0) {

            pinxuanLayout.setVisibility(View.VISIBLE);
            List<ServicePromiseBean.PromiseItem> promises = serviceBean.getShow_content();
            pinxuanLayout.setGoodsId(goodsId);
            pinxuanLayout.setData(promises);
        } else {
            pinxuanLayout.setVisibility(View.GONE);
        }
    }

    private void showBusinessInfo(ScheduleInfoBean scheduleBean) {
        // With schedule data the shop divider is shown. Without it, the business view is hidden
        // and the brand view's line is hidden too.
        if (scheduleBean != null) {
            businessInfoView.setVisibility(View.VISIBLE);
            businessInfoView.setGoods_id(goodsId);
            businessInfoView.setViewsData(scheduleBean);

            shopDivView.setVisibility(View.VISIBLE);
        } else {
            businessInfoView.setVisibility(View.GONE);
            brandInfoView.setLineVisibility(View.GONE);
        }
    }

    private void showBrandInfo(BrandGoodsInfoBean brandInfo) {
        // Either this or showBusinessInfo can show the shop divider; neither method hides it.
        if (brandInfo != null) {
            brandInfoView.setVisibility(View.VISIBLE);
            brandInfoView.setData(brandInfo);

            shopDivView.setVisibility(View.VISIBLE);
        } else {
            brandInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Has an empty body, so the calls to it change nothing.
     */
    private void refreshLayout() {
    }


    /**
     * Only ever shows the divider; no path in this class hides it again.
     */
    private void showModuleDiv() {
        pintuanModuleDiv.setVisibility(View.VISIBLE);
    }

    public void showAdView(JPTemaiAdvBean adBean) {
        // Inflates the stub even when there is no ad data, then hides the view in that case.
        if (adView == null) {
            adView = (AdImageView) adStub.inflate();
        }
        if (adBean != null) {
            adView.setVisibility(View.VISIBLE);
            adView.setAdvData(adBean);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public void showYxAdView(YxInfoBean yxData) {
        // Same lazy inflation as showAdView. Here the view's line is also made visible whenever
        // data is present.
        if (yxAdView == null) {
            yxAdView = (AdImageView) yxAdStub.inflate();
        }
        if (yxData != null) {
            yxAdView.setVisibility(View.VISIBLE);
            yxAdView.setYxData(yxData);
            yxAdView.setLineVisibility(View.VISIBLE);
        } else {
            yxAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRelease() {
        // The browse-history dialog is built once per activity and is not shown while the activity
        // is finishing.
        if (popupManager == null) {
            popupManager = new BrowseHistoryDialog(this);
            popupManager.setPageSource(goodsId);
        }
        if (!isFinishing()) {
            popupManager.showBrowseHistoryDialog();
        }
    }

    @Override
    public void onEvaluateLabelClick(String tagType, int bubbleType) {

        ZhugeManager.track("\u8fdb\u5165\u5168\u90e8\u8bc4\u4ef7\u9875", ZhugeManager.buildParams(new String[]{"\u5546\u54c1id", goodsId, "\u5546\u54c1\u540d\u79f0", goodsDetailPresenter.getGoodsInfo().getTitle()}));

        titleFragment.setEvaluateTitleVisibility(View.VISIBLE);
        evaluateFragment = JPEvaluateFragment.newInstance(tagType, goodsId, bubbleType);
        evaluateFragment.setToggleListener(this);
        setSwipeBackEnable(false);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out)
                .replace(R.id.evaluate_fragment_layout, evaluateFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onToggle(boolean show) {
        if (show) {
            titleFragment.setEvaluateTitleVisibility(View.GONE);
            if (push_noti <= 0) setSwipeBackEnable(show);
        } else {
            setSwipeBackEnable(show);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog, the subscriptions, the pending request, both presenters and the
        // recommend manager, then leaves the holder and EventBus so no further share events reach
        // this instance.
        super.onDestroy();
        skuManager.dismissDialog();
        bottomBar.unsubscribeSkuCount();
        detailsView.unsubscribe();
        membershipCardView.cancelRequest();
        goodsDetailPresenter.destroy();
        favorPresenter.destroy();
        recommendManager.release();
        PinTuanHolder.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        if (evaluateFragment != null && evaluateFragment.isAdded() && evaluateFragment.isVisible()) {
            titleFragment.setEvaluateTitleVisibility(View.GONE);
            if (push_noti <= 0) setSwipeBackEnable(true);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out)
                    .remove(evaluateFragment)
                    .commitAllowingStateLoss();
            evaluateFragment = null;
        } else {
            super.onBackPressed();
            if (push_noti > 0) {
                MainPresenter.startMainActivityWithPush(PinTuanGoodsDetailActivity.this, push_noti);
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        WebView scrollView = (WebView) this.scrollView.getBottomScrollView();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        this.scrollView.setIsEnable(false);
        switch (position) {
            case 0:
                scrollContentTo(0);
                break;
            case 1:
                // Subtracting the tab height puts the section just below the tab strip. Example:
                // details top 3000 and tabHeight 132 give 2868; the following onScroll computes
                // 2868 + 132 = 3000, which reaches the details top and selects tab 2 again.
                scrollContentTo(evaluateModuleView.getTop() - tabHeight);
                break;
            case 2:
                scrollContentTo(detailsView.getTop() - tabHeight);
                break;
        }
    }

    private void scrollContentTo(int top) {
        scrollView.scrollTo(0, top);
    }

    @Override
    public void showFavorState(boolean favored) {
        titleFragment.setFavorState(favored);
    }

    @Override
    public void showFavorState(boolean favored, String count, String tip) {
        // The title bar gets only the favored flag; the count and tip go to the bottom bar.
        titleFragment.updateFavorState(favored);
        bottomBar.setFavorState(favored, count, tip);
    }

    //收到保存本地分享通知
    @Subscriber(tag = "share_save_local")
    public void saveLocalShareImage(String msg) {
        // Every open detail page receives this event, so only the instance the holder reports as
        // current opens its share view. Closing that view restores the status bar.
        if (PinTuanHolder.getInstance().getCurrent() == this) {
            localShareView.setOnCloseListener(new PinTuanGoodsDetailLocalShareView.OnCloseListener() {
                @Override
                public void onClose(View v) {
                    setStatusBarMode(true);
                }
            });
            goodsDetailPresenter.requestAccessToken();
            localShareView.setVisibility(View.VISIBLE);
            setStatusBarMode(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        // While the share view is visible, back closes it and restores the status bar, and
        // returning true consumes the key here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && localShareView.getVisibility() == View.VISIBLE) {
            localShareView.setVisibility(View.GONE);
            setStatusBarMode(true);
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * true restores the activity's normal status bar. false switches to a dark full-screen layout
     * for the share view: black on Android M and later, the grey color resource below that.
     */
    private void setStatusBarMode(boolean isBackToOrigin) {
        if (isBackToOrigin) {
            setStatusBar();
        } else {
            StatusBarUtil.setStatusBarColor2(this,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Color.BLACK : getResources().getColor(R.color.common_grey_33), 0);
            StatusBarUtil.setFullScreenLayout(this);
        }

    }
}
