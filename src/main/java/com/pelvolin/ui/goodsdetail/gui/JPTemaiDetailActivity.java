/*
 * Shows the detail page for one product. initViews hands the launch intent to
 * JPTemaiDetailPresenter and copies the goods and SKU ids back from it, and onCreate ends with the
 * presenter's loadCache call. After that, the presenter drives the screen through the
 * ITemaiDetail.View callbacks implemented here, which fill the price, SKU, coupon, promotion,
 * advert, countdown and bottom-bar views. Optional sections sit in ViewStubs that are inflated
 * once and afterwards only shown or hidden. Clicks from TemaiBottomBar, the SKU area and EventBus
 * events lead to SkuRequestManager, JPTemaiFavorHelper or the presenter, and scrolling feeds title
 * fading and the swipe-back rule.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodsdetail.bean.DiscountDetailBean;
import com.pelvolin.ui.goodsdetail.bean.FreePopInfoBean;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvAreaBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiAdvBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.goodsdetail.bean.JPXianshiBean;
import com.pelvolin.ui.goodsdetail.bean.QuestionInfoBean;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.bean.ScheduleInfoBean;
import com.pelvolin.ui.goodsdetail.interfaces.ITemaiDetail;
import com.pelvolin.ui.goodsdetail.manager.CouponDetailUIController;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiBottomController;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiDetailPresenter;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiFavorHelper;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiScrollHelper;
import com.pelvolin.ui.goodsdetail.manager.JPTemaiStatisticAgentHelper;
import com.pelvolin.ui.goodsdetail.manager.PickupCouponsViewImpl;
import com.pelvolin.ui.goodsdetail.manager.TemaiDetailActivityManager;
import com.pelvolin.ui.goodsdetail.manager.TemaiDetailHelper;
import com.pelvolin.ui.goodsdetail.manager.TemaiMainLayoutPresenter;
import com.pelvolin.ui.goodsdetail.uitls.JPTemaiUtil;
import com.pelvolin.ui.goodsdetail.view.BusinessInfoView;
import com.pelvolin.ui.goodsdetail.view.CouponSummaryView;
import com.pelvolin.ui.goodsdetail.view.FreePostPopView;
import com.pelvolin.ui.goodsdetail.view.JPDescribeAreaView;
import com.pelvolin.ui.goodsdetail.view.JPTemaiAdvAreaLayout;
import com.pelvolin.ui.goodsdetail.view.JPTemaiBottomGroupView;
import com.pelvolin.ui.goodsdetail.view.JPTemaiPinxuanLayout;
import com.pelvolin.ui.goodsdetail.view.PickupCouponsView;
import com.pelvolin.ui.goodsdetail.view.PinTuanView;
import com.pelvolin.ui.goodsdetail.view.QuestionInfoView;
import com.pelvolin.ui.goodsdetail.view.RealPhotoView;
import com.pelvolin.ui.goodsdetail.view.TemaiGoodsTitleView;
import com.pelvolin.ui.goodsdetail.view.TemaiMainLayout;
import com.pelvolin.ui.goodsdetail.view.TemaiScrollView;
import com.pelvolin.ui.goodsdetail.view.XianshiView;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.pintuan.manager.PinTuanPageCallback;
import com.pelvolin.ui.pintuan.bean.ServicePromiseBean;
import com.pelvolin.ui.pintuan.bean.SkuBtnBean;
import com.pelvolin.ui.pintuan.view.PictureAndTextDetailsView;
import com.pelvolin.ui.pintuan.view.PinTuanImagePager;
import com.pelvolin.ui.pintuan.view.SettleGuideView;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.sku.manager.SkuRequestManager;
import com.pelvolin.ui.sku.manager.SkuSelectorContract;
import com.pelvolin.ui.sku.bean.JPTemaiGoodsSku;
import com.pelvolin.ui.sku.bean.JPTemaiSkuInfoBean;
import com.pelvolin.ui.sku.view.SkuContentLayout;
import com.pelvolin.ui.sku.view.SkuLayout;
import com.pelvolin.ui.sku.presenter.SkuUtils;
import com.pelvolin.ui.sku.view.SkuSelectorView;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.IconView;
import com.base.ib.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The activity is itself the listener for every collaborator: the bottom bar, presenter view,
 * favor helper, bottom group, main layout, SKU selector and SKU popup all call back into it. There
 * are two onClick overloads. onClick(View, int) receives numeric bottom-bar item ids, and
 * onClick(View) receives clicks from views registered with setOnClickListener(this).
 */
public class JPTemaiDetailActivity extends SwipeBackActivity
        implements
        TemaiBottomBar.OnItemClick,
        TemaiBottomBar.OnTimeFinish,
        ITemaiDetail.View,
        JPTemaiBottomController.Callback,
        JPTemaiFavorHelper.FavorCallback,
        JPTemaiBottomGroupView.OnElementClickListener,
        TemaiMainLayout.OnReleaseListener,
        PinTuanPageCallback,
        SkuSelectorContract.SkuSelectorCallbacks,
        SkuLayout.PopupShowListener {
    Context mContext;
    TemaiBottomBar temaiBottomBar;
    JPTemaiDetailPresenter mPresenter;
    JPTemaiScrollHelper mJPTemaiScrollHelper;
    /**
     * Copied from the presenter in handleIntent during initViews. onCreate hands it to
     * SkuSelectorView only after that, and it is also used for the cart, coupon and statistics
     * calls further down.
     */
    String goods_id;
    /**
     * Read only by showRemindNOGoods. While it is empty, the out-of-stock reminder dialog never
     * appears.
     */
    private String sku_id;
    private JPTemaiBottomController mJPTemaiBottomController;
    private JPTemaiTitleFragment titleView;
    private TemaiScrollView scroll;
    private TemaiGoodsTitleView temaiGoodsTitleView;
    private TextView goodsMarketingTips;
    private View priceSecGroup;
    private PriceTextView goodsCprice;
    private TextView goodsOprice;
    private IconView goodsBaoyou;
    private IconView iconBaoshui;
    private TextView manjianyouhuijia;
    PinTuanImagePager mDetailImagePager;
    View title_bottom_div;
    /**
     * Both screen sizes are read once in initViews. screenWidth is the limit for the
     * price-wrapping check in isOverWith and the base width for scaling the advert image.
     */
    private int screenWidth;
    private int screenHeight;
    private ContentLayout contentLayout;
    private View coupon_layout;
    private View coupon_array;
    private CouponSummaryView summaryView;
    private ImageView img_sale;
    private ImageView advImageView;
    /**
     * Like the other ViewStub fields, this stub is inflated at most once. The view field paired
     * with it stays null until that first inflate, so the code that shows a section first checks
     * that field.
     */
    private ViewStub imgSaleViewStub;
    private ViewStub advImgViewStub;
    private ViewStub advAreaViewStub;
    private JPTemaiAdvAreaLayout mJPTemaiAdvAreaLayout;
    private TextView sizeInfoView;
    private FreePostPopView mFreePostPopView;
    private RealPhotoView mRealPhotoView;
    private CouponDetailUIController mCouponDetailInfoPresenter;
    private TemaiMainLayoutPresenter mTemaiMainLayoutPresenter;
    SkuLayout skuLayout;
    SkuContentLayout skuContentLayout;
    private JPTemaiFavorHelper mJPTemaiFavorHelper;
    private JPDescribeAreaView mJPJpDescribeAreaView;
    private BusinessInfoView mBusinessInfoView;
    private TemaiMainLayout mTemaiMainLayout;
    private ViewStub mBottomGroupViewStub;
    private JPTemaiBottomGroupView mJPTemaiBottomGroupView;
    private QuestionInfoView mQuestionInfoView;
    private JPTemaiPinxuanLayout pinxuanLayout;
    /**
     * Cached by showPickupCoupons so that updatePickupCoupons and a later click on the pickup view
     * can reuse the last coupon data without asking the presenter again.
     */
    private ArrayList<BrandInfoBean> couponDetailList;
    private BrandInfoBean couponInfo;
    private SkuSelectorView mSkuSelectorView;
    private ViewStub mPickupStub;
    private ViewStub mPintuanStub;
    XianshiView xianshi_group;
    private PinTuanView pintuan_group;
    /**
     * Only one limited-sale countdown runs at a time. showXianshi cancels the previous timer
     * before it creates a new one, and onDestroy cancels the current one.
     */
    private JPCountDownTimer xianshiTimer;
    private PickupCouponsViewImpl pickupCoupons;
    private ViewStub mBagTips;
    private SettleGuideView mSettleGuideView;
    private ViewStub mDescribeAreaStub;
    SkuRequestManager mSkuPresenter;
    private TextView mSkuEntry;
    private ViewStub mRemindStub;
    private ViewStub mAskEveryBodyStub;
    private TextView mRemindTv;
    PictureAndTextDetailsView mGoodsDetailView;
    private ViewStub mRealPhotoStub;
    private PickupCouponsView pickupCouponsView;
    /**
     * The page key passed to the performance and page-start/page-end statistics calls.
     */
    private String page_name = "page_temai_goods";
    /**
     * Set to true once the out-of-stock dialog has been shown, so showRemindNOGoods shows it at
     * most once for the life of this activity instance.
     */
    private boolean no_goods_show;
    private View temai_sku_div;
    /**
     * Handles the two actions registered in onCreate. The detail-refresh action triggers
     * mPresenter.refresh(false), and the shopping-refresh action only refreshes the bag in the
     * bottom bar. A null intent is ignored. The receiver is unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("android.intent.aciton.detail.refresh_action".equals(intent.getAction())) {
                mPresenter.refresh(false);
            } else if ("android.intent.action.shopping.refresh_action".equals(intent.getAction())) {
                temaiBottomBar.refreshShoppingBag();
            }
        }
    };
    /**
     * The last page index reported by mGoodsDetailView. Index 0 lets updateSwipeBack allow
     * swipe-back even when the scroll helper reports the bottom of the page.
     */
    int pageIndex;
    /**
     * Set to true by showBottomRecommand. The next recommand_view element click skips the
     * popup/retract statistic and clears the flag, so only clicks made after an automatic show are
     * recorded.
     */
    private boolean isAutoShowBottomRecommond = false;
    /**
     * Non-null only when setSku finds exactly one SKU whose z and f values are both empty.
     * getSelGoodsSku then returns it in place of the SkuLayout selection, and the cart and buy
     * paths skip the selected-state check for it.
     */
    private JPTemaiGoodsSku onlySku = null;

    public JPTemaiDetailActivity() {
    }

    /**
     * The whole launch payload is the single "content" string extra. initViews later passes
     * getIntent() to the presenter, which reads it.
     */
    public static void startTemaiDetailAct(Activity context, String content) {
        Intent intent = new Intent(context, JPTemaiDetailActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * Instead of rebinding this instance, finishes it and starts a new one with the new content.
     * Every field, inflated stub and timer therefore starts from scratch for the new goods.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startTemaiDetailAct(this, intent.getStringExtra("content"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with TemaiDetailActivityManager here, and onDestroy releases it through
        // finishActivity as its very last step.
        TemaiDetailActivityManager.getInstance().addActivity(this);
        JPTemaiStatisticAgentHelper.performancePageStart(page_name);
        setContentView(R.layout.sell_temai_detail);
        mContext = this;
        // Forces the hardware-accelerated window flag only when SDK_INT is greater than 16, that
        // is, API 17 and above.
        if(Build.VERSION.SDK_INT > 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Order matters here. initViews creates mPresenter and reads goods_id, and initCallback,
        // SkuSelectorView.setGoodsInfo and setTitlebgViewVisb all use those values afterwards.
        initViews();
        initCallback();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.aciton.detail.refresh_action");
        mFilter.addAction("android.intent.action.shopping.refresh_action");
        registerReceiver(refreshReciever, mFilter);
        mSkuSelectorView = new SkuSelectorView(this);
        mSkuSelectorView.setGoodsInfo(goods_id, null);
        mSkuPresenter = new SkuRequestManager(this);
        // mTintManager comes from the base activity. On API 19 and above it tints the status bar
        // with colour 0, and the presenter's title background is shown. In all other cases it is
        // hidden.
        if (Build.VERSION.SDK_INT >= 19 && mTintManager != null) {
            mTintManager.setStatusBarTintColor(0);
            mTintManager.applyTint(true, this);
            mPresenter.setTitlebgViewVisb(View.VISIBLE);
        } else {
            mPresenter.setTitlebgViewVisb(View.GONE);
        }
        // Runs last, once every view, listener and receiver exists, because the presenter's
        // loadCache call is followed by presenter calls back into the View methods that touch
        // them.
        mPresenter.loadCache();
    }

    /**
     * Valid only after mPresenter.handleIntent has parsed the intent. Called earlier, both ids
     * would still hold whatever the presenter holds before parsing.
     */
    private void handleIntent() {
        goods_id = mPresenter.getGoods_id();
        sku_id = mPresenter.getSku_id();
    }

    private void initViews() {
        // The title fragment must be found before the presenter is built, because
        // JPTemaiDetailPresenter receives it in its constructor.
        titleView = (JPTemaiTitleFragment) getSupportFragmentManager().findFragmentById(R.id.temai_detail_titlebar);
        mPresenter = new JPTemaiDetailPresenter(this, titleView);
        mPresenter.handleIntent(getIntent());
        handleIntent();
        titleView.setPresenter(this);
        titleView.setGoodsId(mPresenter.getGoods_id());
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mSkuEntry = (TextView) findViewById(R.id.detail_sku_entry);
        mSkuEntry.setOnClickListener(this);
        skuContentLayout = (SkuContentLayout) findViewById(R.id.vs_sku_content);
        scroll = (TemaiScrollView) findViewById(R.id.temai_detail_content);
        temaiGoodsTitleView = (TemaiGoodsTitleView) findViewById(R.id.temai_goods_title);
        goodsMarketingTips = (TextView) findViewById(R.id.temai_detail_marketing_tips);
        priceSecGroup = findViewById(R.id.temai_detail_second_group);
        goodsCprice = (PriceTextView) findViewById(R.id.temai_detial_cprice);
        goodsOprice = (TextView) findViewById(R.id.temai_detail_oprice);
        goodsBaoyou = (IconView) findViewById(R.id.temai_detail_baoyou);
        iconBaoshui = (IconView) findViewById(R.id.temai_detail_baoshui);
        manjianyouhuijia = (TextView) findViewById(R.id.temai_detial_manjianyouhuijia);
        title_bottom_div = findViewById(R.id.temail_titleview);
        // The bottom bar is a fragment from the layout. The activity receives both its item clicks
        // and its time-finish callback.
        temaiBottomBar = (TemaiBottomBar) getSupportFragmentManager().findFragmentById(R.id.bottom);
        temaiBottomBar.setOnItemClick(this);
        temaiBottomBar.setOnTimeFinish(this);
        coupon_layout = findViewById(R.id.tv_coupon);
        summaryView = (CouponSummaryView) findViewById(R.id.coupon_summary);
        summaryView.setOnClickListener(this);
        coupon_array = findViewById(R.id.array);
        skuLayout = (SkuLayout) findViewById(R.id.vs_sku);
        temai_sku_div = findViewById(R.id.temai_sku_div);
        imgSaleViewStub = (ViewStub) findViewById(R.id.img_sale);
        mDetailImagePager = (PinTuanImagePager) findViewById(R.id.temai_detail_imagepager);
        screenWidth = Utils.getInstance().getWidth(mContext);
        screenHeight = Utils.getInstance().getHeight(mContext);

        mPresenter.setBackShareAlpha(216);
        // JPTemaiScrollHelper turns raw scroll offsets into refresh lines, icon alpha and icon
        // changes, which are all forwarded to the presenter. onScroll also passes the bottom edge
        // of title_bottom_div so the presenter can decide on the title timer, and isScrollBottom
        // re-evaluates swipe-back.
        mJPTemaiScrollHelper = JPTemaiScrollHelper.create(scroll, new JPTemaiScrollHelper.Callback() {

            @Override
            public void onScroll(
                    int scrollY, int firstRefreshLine, int secondRefreshLine, int thirdRefreshLine, int fourthRefreshLine) {
                mPresenter.onScroll(scrollY, firstRefreshLine, secondRefreshLine, thirdRefreshLine, fourthRefreshLine);
                mPresenter.displayTimerInTitle(scrollY, title_bottom_div.getBottom());
            }

            @Override
            public void changeIconAlphal(int newAlpha) {
                mPresenter.changeIconAlphal(newAlpha);
            }

            @Override
            public void changeIconImage(int resPV, int resPV2, int resNAT1) {
                mPresenter.changeIconImage(resPV, resPV2, resNAT1);
            }

            @Override
            public void isScrollBottom() {
                updateSwipeBack();
            }
        });

        // Forwards each raw scroll offset with the image pager height and the detail view height
        // as reference lengths. mGoodsDetailView is assigned later in initViews, but this listener
        // runs only on scroll events, after initViews has finished.
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                mJPTemaiScrollHelper.onScroll(scrollY,
                        mDetailImagePager.getHeight(),
                        mGoodsDetailView.getHeight()
                        );
            }
        });
        pinxuanLayout = (JPTemaiPinxuanLayout) findViewById(R.id.temai_pinxuan);
        xianshi_group = (XianshiView) findViewById(R.id.temai_xianshi_group);
        // The clicked view's tag goes to the statistics call as is. For the pintuan group added
        // later, the constant 2 is passed instead.
        xianshi_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.xianshiPintuanJump();
                JPTemaiStatisticAgentHelper.clickPintuanJoin(v.getTag(),mPresenter.getGoods_id());
            }
        });

        // Registers the @Subscriber methods updateCart and updateUIFromPush. The matching
        // unregister happens in onDestroy.
        EventBus.getDefault().register(this);
        // The SKU area shows loading until refreshSkuRef shows content or an error.
        skuContentLayout.showLoading();
        mCouponDetailInfoPresenter = new CouponDetailUIController();
        mTemaiMainLayout = (TemaiMainLayout) findViewById(R.id.temai_detail_mainlayout);
        mTemaiMainLayout.setOnReleaseListener(this);
        mBottomGroupViewStub = (ViewStub) findViewById(R.id.temai_bottom_group);
        advImgViewStub = (ViewStub) findViewById(R.id.temai_detail_adv_img_stub);
        advAreaViewStub = (ViewStub) findViewById(R.id.temai_adv_area_group_stub);
        sizeInfoView = (TextView) findViewById(R.id.temai_detail_sizeinfo);
        sizeInfoView.setOnClickListener(this);
        mFreePostPopView = (FreePostPopView) findViewById(R.id.temai_post_group);
        mFreePostPopView.setPopClickListener(this);
        mBagTips = (ViewStub) findViewById(R.id.temai_bag_tip_stub);
        mRealPhotoStub = (ViewStub) findViewById(R.id.temai_real_photo);
        mBusinessInfoView = (BusinessInfoView) findViewById(R.id.temai_business_info);
        mDescribeAreaStub = (ViewStub) findViewById(R.id.temai_detail_describe_area_stub);
        mPickupStub = (ViewStub) findViewById(R.id.temai_pickup_coupons_stub);
        mPintuanStub = (ViewStub) findViewById(R.id.temai_pintuan_group_stub);
        mRemindStub = (ViewStub) findViewById(R.id.temai_remind_stub);
        mAskEveryBodyStub = (ViewStub) findViewById(R.id.temai_ask_everybody);
        mGoodsDetailView = (PictureAndTextDetailsView) findViewById(R.id.mGoodsDetailView);
        mGoodsDetailView.setTemaiScrollView(scroll);
        // Page changes inside the picture-and-text view are stored in pageIndex and immediately
        // re-evaluate swipe-back.
        mGoodsDetailView.setISwipeBack(new PictureAndTextDetailsView.OnPageSelectListener() {
            @Override
            public void onPageSelected2(int pageIndex) {
                JPTemaiDetailActivity.this.pageIndex = pageIndex;
                updateSwipeBack();
            }
        });

    }

    private void initCallback() {
        // The content layout reload is a full refresh(true). The SKU reload goes back to loading,
        // resets the SKU state in the presenter and asks only for SKU data again.
        mPresenter.initCallback(contentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                mPresenter.refresh(true);
            }
        });

        skuContentLayout.setOnReloadListener(new SkuContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                skuContentLayout.showLoading();
                mPresenter.resetSku();
                mPresenter.requestSkuData();
            }
        });
        mJPTemaiFavorHelper = JPTemaiFavorHelper.create(this);
        temaiBottomBar.setJPTemaiFavorHelper(mJPTemaiFavorHelper);
        // A new Handler() created in onCreate is bound to the main looper, so whatever the bottom
        // controller posts through it runs on the UI thread. cancelTask in onDestroy stops it.
        mJPTemaiBottomController = new JPTemaiBottomController(new Handler(), this);
        JPTemaiStatisticAgentHelper.setDataFillingEndTime();
    }

    /**
     * Runs only while the bottom group view is visible. The content layout's bottom margin becomes
     * the bottom bar height plus the visible height of the group. For example, 50 + 120 gives 170
     * px. The detail view is then sized to fill the space left over.
     */
    private void updateSecondPageHeight() {
        if (mJPTemaiBottomGroupView != null && mJPTemaiBottomGroupView.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams parames = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            int bottomContentHeight = mJPTemaiBottomGroupView.getVisibleContentHeight();
            parames.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);
            parames.bottomMargin += bottomContentHeight;
            contentLayout.setLayoutParams(parames);
            ViewGroup.LayoutParams layoutParams = mGoodsDetailView.getLayoutParams();
            // Without a parent, the height is the content layout's measured height minus the top
            // padding and the group height. With a parent, it is the parent height minus the
            // padding and the margin above. For example, 1800 - 60 - 170 = 1570 px.
            if (contentLayout.getParent() == null) {
                layoutParams.height = contentLayout.getMeasuredHeight() - TemaiDetailHelper.getPaddingTop(mTintManager);
                layoutParams.height = layoutParams.height - mJPTemaiBottomGroupView.getVisibleContentHeight();
            } else {
                layoutParams.height = ((ViewGroup)(contentLayout.getParent())).getMeasuredHeight() - TemaiDetailHelper.getPaddingTop(mTintManager) - parames.bottomMargin;
            }
            mGoodsDetailView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Swipe-back is allowed when no scroll helper exists, when the page is not scrolled to the
     * bottom, or when the detail pager is on page 0. A page opened with push_noti > 0, a
     * base-activity field, always disables it.
     */
    final void updateSwipeBack() {
        boolean canBack = mJPTemaiScrollHelper == null || !mJPTemaiScrollHelper.isScrollBottom() || pageIndex == 0;
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(canBack);
        }

    }


    /**
     * TemaiMainLayoutPresenter is created lazily on the first release, with the goods id, and
     * reused afterwards. It is shown only while the activity is not finishing.
     */
    @Override
    public void onRelease() {
        if (mTemaiMainLayoutPresenter == null) {
            mTemaiMainLayoutPresenter = new TemaiMainLayoutPresenter(this);
            mTemaiMainLayoutPresenter.setGoods_id(goods_id);
        }
        if(!isFinishing()){
            mTemaiMainLayoutPresenter.show();
        }
    }

    /**
     * Fills the title and then the price pair from the goods-level price areas. setGoodsPrice also
     * re-checks whether the prices need to wrap.
     */
    private void showPrice(JPTemaiGoodsBean data) {
        temaiGoodsTitleView.setData(data.getTitle(), data.getIcon());
        setGoodsPrice(data.getC_area(), data.getO_area());
    }

    /**
     * An UNSPECIFIED measure spec gives each view its natural width. For example, a 400 px current
     * price plus a 350 px second group on a 720 px screen returns true.
     */
    private boolean isOverWith() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        goodsCprice.measure(w, h);
        priceSecGroup.measure(w, h);
        return goodsCprice.getMeasuredWidth() + priceSecGroup.getMeasuredWidth() > screenWidth;
    }

    /**
     * When the prices overflow, the second group is moved below the current price. Otherwise it
     * sits to the right of it. Passing 0 as the anchor to addRule removes that rule, so only one
     * of RIGHT_OF and BELOW stays active.
     */
    private void selfAdaptionPriceView() {
        if (priceSecGroup.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) priceSecGroup.getLayoutParams();
            if (isOverWith()) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.temai_detial_cprice);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.temai_detial_cprice);
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            }
            priceSecGroup.setLayoutParams(layoutParams);
        }
    }

    private void cancleNoramlTime() {
        mPresenter.cancleLimitTimer();
    }

    /**
     * Passes whether the limited-sale group is currently visible, so the presenter can take it
     * into account when showing the normal limit time.
     */
    private void showLimitTime(JPTemaiGoodsBean data) {
        mPresenter.showLimitTime(data, xianshi_group.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows the coupon row and hands the summaries to summaryView and the details to the coupon
     * dialog controller. Both the arrow and the summary open that dialog through onClick(View).
     */
    @Override
    public void showCouponInfo(List<JPTemaiCouponBean> couponDetailInfo, List<List<JPTemaiCouponSummaryBean>> couponSummaryList) {
        coupon_layout.setVisibility(View.VISIBLE);
        summaryView.setData(couponSummaryList);
        coupon_array.setOnClickListener(this);
        mCouponDetailInfoPresenter.setData(couponDetailInfo);
        pinxuanLayout.setDivVisibility(View.VISIBLE);
    }

    /**
     * The SKU area is switched to content first. Which of the three layouts below is used depends
     * on the presenter's SKU list at this moment.
     */
    private void setSku() {
        skuContentLayout.showContent();
        if (mPresenter.getGoodsSkuList() != null && !mPresenter.getGoodsSkuList().isEmpty()) {
            JPTemaiGoodsSku defaultSku = mPresenter.getGoodsSkuList().get(0);
            // The selector is shown when there is more than one SKU, or when a single SKU carries
            // a z or f value. A single SKU without either value is handled as the only SKU
            // instead.
            if (mPresenter.getGoodsSkuList().size() > 1 || !TextUtils.isEmpty(defaultSku.getAv_zvalue()) || !TextUtils.isEmpty(defaultSku.getAv_fvalue())) {
                skuLayout.setVisibility(View.VISIBLE);
                if (mPresenter.getSkuInfoBean() != null) {
                    skuLayout.setTitles(mPresenter.getSkuInfoBean().getZav_name(), mPresenter.getSkuInfoBean().getFav_name());
                }
                skuLayout.setSkuList(mPresenter.getGoodsSkuList());
                skuLayout.setOnSkuSelectChangeListener(new SkuLayout.SkuSelectListener() {
                    @Override
                    public void onSkuSelected(JPTemaiGoodsSku selectedSku) {
                        // Empty prices make setGoodsPrice fall back to the goods-level price
                        // areas. discountSku stays null except for a full selection, which hides
                        // the per-SKU discount unless a goods-level one exists.
                        String cprice = "";
                        String oprice = "";
                        IconStyle baoyouData = null;
                        FreePopInfoBean freeData = null;
                        JPTemaiGoodsSku discountSku = null;

                        // With only the z value chosen, the F price area is shown. The free-post
                        // icon and pop for the selected SKU apply only when
                        // TemaiDetailHelper.isPriceArea reports that the F area is not a price
                        // area; otherwise both stay null.
                        if (selectedSku != null && skuLayout.isColorUnselected()) {//选中前置
                            cprice = selectedSku.getF_c_area();
                            oprice = selectedSku.getF_o_area();
                            if (! TemaiDetailHelper.isPriceArea(selectedSku.getF_c_area())) {
                                baoyouData = selectedSku.getFree_tips_icon();
                                freeData = selectedSku.getFree_pop_info();
                            }
                            mPresenter.updateXianshiFValuePriceView(selectedSku);
                        } else if (selectedSku != null && skuLayout.isSizeUnselected()) {//选中后置
                            cprice = selectedSku.getZ_c_area();
                            oprice = selectedSku.getZ_o_area();
                            if (! TemaiDetailHelper.isPriceArea(selectedSku.getZ_c_area())) {
                                baoyouData = selectedSku.getFree_tips_icon();
                                freeData = selectedSku.getFree_pop_info();
                            }
                            mPresenter.updateXianshiZValuePriceView(selectedSku);
                        } else if (selectedSku != null) {//选中
                            cprice = selectedSku.getCprice();
                            oprice = selectedSku.getPrice();
                            baoyouData = selectedSku.getFree_tips_icon();
                            freeData = selectedSku.getFree_pop_info();
                            mPresenter.updateXianshiPriceView(selectedSku);
                            discountSku = selectedSku;
                        } else {//没有选中
                            baoyouData = mPresenter.getGoodsBean().getFree_tips_icon();
                            freeData = mPresenter.getGoodsBean().getFree_pop_info();
                            mPresenter.resetXianshiPriceView();
                        }
                        updateIconLabel(baoyouData, freeData);
                        setGoodsPrice(cprice, oprice);
                        updateSkuDiscount(discountSku);
                    }
                });
                skuLayout.setOnSizeClickListener(new SkuLayout.SizeClickListener() {
                    @Override
                    public void onSizeClicked(View anchor, JPTemaiGoodsSku currentSku) {
                        mSkuPresenter.showSizeTable(anchor, currentSku, goods_id, mPresenter.getGoodsSkuList());
                    }
                });
                skuLayout.setOnPopupWindowShowListener(this);
            } else {
                skuLayout.setVisibility(View.GONE);
                temai_sku_div.setVisibility(View.GONE);
                sizeInfoView.setVisibility(View.GONE);
                onlySku = defaultSku;
                mPresenter.showDefaultDis();
                mPresenter.updateXianshiPriceView(defaultSku);
            }
        } else {
            // With a null or empty SKU list, the selector, its divider and the size info are all
            // hidden, and onlySku is left unchanged.
            skuLayout.setVisibility(View.GONE);
            temai_sku_div.setVisibility(View.GONE);
            sizeInfoView.setVisibility(View.GONE);
        }
    }

    public void setManjianyouhuijiaVisible(boolean isShow) {
        manjianyouhuijia.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Reused buffers for getLocationInWindow, so that showing a popup does not allocate new arrays
     * each time.
     */
    private int[] popLoc = new int[2];
    private int[] divLoc = new int[2];

    /**
     * If the anchor's distance below the title divider is smaller than skuProBottom, the page
     * scrolls up by the difference. For example, anchor y 300, divider y 200 and skuProBottom 250
     * give offsetY 100, so it scrolls by -150.
     */
    @Override
    public void onPopupShown(View anchor, int skuProBottom) {
        anchor.getLocationInWindow(popLoc);
        mPresenter.getTopbarBottomDividerLocation(divLoc);
        int offsetY = popLoc[1] - divLoc[1];
        if (offsetY < skuProBottom) {
            scroll.smoothScrollBy(0, offsetY - skuProBottom);
        }
    }

    /**
     * An empty discount id hides the discount label. Otherwise the id string itself is shown as
     * the label text.
     */
    @Override
    public void showSkuDis(String disId) {
        if (TextUtils.isEmpty(disId)) {
            setManjianyouhuijiaVisible(false);
        } else {
            setManjianyouhuijiaVisible(true);
            manjianyouhuijia.setText(disId);
        }
    }

    /**
     * A goods-level discount always wins. Without one, the discount for onlySku is requested, or
     * else the discount for the selected SKU, but only when the SkuLayout selected state is 0.
     */
    @Override
    public void updateSkuDis() {
        if (! TextUtils.isEmpty(mPresenter.getGoods_dis())) {
            showSkuDis(mPresenter.getGoods_dis());
        } else {
            if (onlySku != null) {
                mPresenter.showSkuDis(onlySku.getSku_id());
            } else {
                JPTemaiGoodsSku selectedsku = getSelGoodsSku();
                if (selectedsku != null && skuLayout.getSelectedState() == 0) {
                    mPresenter.showSkuDis(selectedsku.getSku_id());
                }
            }
        }
    }

    @Override
    public void setViewLayer(int tag) {
        contentLayout.setViewLayer(tag);
    }

    /**
     * Acts only when all of these hold: a sku_id is present, the page came from push (push_noti >
     * 0), the SKU list is not empty, and the dialog has not been shown yet.
     */
    @Override
    public void showRemindNOGoods() {
        if (TextUtils.isEmpty(sku_id)) {
            return;
        }
        if (push_noti <= 0) {
            return;
        }
        if (mPresenter.getGoodsSkuList() == null || mPresenter.getGoodsSkuList().size() == 0) {
            return;
        }
        if (no_goods_show) {
            return;
        }
        boolean isNoGoods = true;
        // A SKU with stock other than 0 or remind_code other than 0 ends the search. Null entries
        // are skipped, so a list that holds only nulls also counts as out of stock.
        for (JPTemaiGoodsSku sku : mPresenter.getGoodsSkuList()) {
            if(sku == null) {
                continue;
            }
            if (sku.getStock() != 0 || sku.getRemind_code() != 0) {
                isNoGoods = false;
                break;
            }
        }
        if (isNoGoods) {
            no_goods_show = isNoGoods;
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setCancelable(true);
            builder.setTitleVisible(false);
            builder.setMessage(R.string.temai_remind_no_goods);
            builder.setNegativeButton(R.string.sell_i_see, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void updateAdvImageSize(float width, float height) {
        // The new height is scaled from the screen width and the bitmap's width and height by
        // JPTemaiUtil. The layout params are set again so that the change is applied.
        advImageView.getLayoutParams().height = JPTemaiUtil.getHeigtByRadio(screenWidth, width, height);
        advImageView.setLayoutParams(advImageView.getLayoutParams());
    }

    private void clearCallback() {
        mJPTemaiFavorHelper.clearRequestCallback();
    }

    /**
     * Returns true only when a countdown was started. A null bean, empty stock, ended goods or an
     * end time already passed all leave the group hidden and return false.
     */
    private boolean showXianshi(JPXianshiBean xianshiBean) {
        boolean statusBoll = false;
        if (xianshiBean == null || xianshiBean.isStockEmpty() || mPresenter.isEndTimeGoods()) {
            xianshi_group.setVisibility(View.GONE);
        } else {
            xianshi_group.setVisibility(View.VISIBLE);
            xianshi_group.setIconTxt(xianshiBean.getText());
            xianshi_group.setIconStyle(xianshiBean);
            xianshi_group.setPriceTxt(xianshiBean.getCprice());
            long currTime = TimeUtil.getInstance().getSystemCurrTimeTypeLong();
            // end_time is in seconds and is turned into milliseconds to match the system time. For
            // example, an end of 1000 s gives 1,000,000 ms, and a current time of 990,000 gives a
            // 10,000 ms countdown with a tick every 1000 ms.
            long endTime = xianshiBean.getEnd_time() * 1000L;
            if (currTime > endTime) {
                xianshi_group.setVisibility(View.GONE);
            } else {
                xianshi_group.setTimeTxt("");
                if (xianshiTimer != null) {
                    xianshiTimer.cancel();
                }
                xianshiTimer = new JPCountDownTimer(endTime - currTime, 1000L);
                xianshiTimer.setDownTimerListener(new JPCountDownTimer.OnDownTimerListener() {
                    // A single StringBuilder per timer listener is cleared and refilled on every
                    // tick, so the remaining-time text is rebuilt without new builders. Each tick
                    // also feeds the top timer.
                    private StringBuilder builder = new StringBuilder();

                    @Override
                    public void onDownTime(String day, String hh, String mm, String ss) {
                        builder.delete(0, builder.length()).append("还剩")
                                .append(hh).append("小时").append(mm).append("分").append(ss).append("秒");
                        String temp = builder.toString();
                        xianshi_group.setTimeTxt(temp);
                        mPresenter.updateTopTimer(hh, mm, ss);
                    }

                    @Override
                    public void onDownFinish() {
                        xianshi_group.setTimeTxt(mContext.getString(R.string.xianshi_end));
                    }
                });
                xianshiTimer.start();
                statusBoll = true;
            }
        }
        return statusBoll;
    }

    /**
     * The pintuan group is inflated on the first call with a valid bean. A null bean or ended
     * goods leaves any group already shown as it is.
     */
    @Override
    public void showPinTuan(JPXianshiBean pintuanBean) {
        if (pintuanBean != null && ! mPresenter.isEndTimeGoods()) {
            if (pintuan_group == null) {
                pintuan_group = (PinTuanView) mPintuanStub.inflate();
                pintuan_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.xianshiPintuanJump();
                        JPTemaiStatisticAgentHelper.clickPintuanJoin(2,mPresenter.getGoods_id());
                    }
                });
            }
            pintuan_group.setData(pintuanBean);
        }
    }


    @Override
    public void xianshiGroupVisib(int visibility) {
        xianshi_group.setVisibility(visibility);
    }

    /**
     * The stub is inflated on the first call. The advert bean is stored as the view's tag, which
     * onClick(View) reads to find the jump URL and advert id.
     */
    @Override
    public void setAdvImageViewTag(JPTemaiAdvBean advInfo) {
        if (advImageView == null) {
            advImageView = (ImageView) advImgViewStub.inflate();
            advImageView.setOnClickListener(this);
        }
        advImageView.setTag(advInfo);
    }

    /**
     * The view is resized from the bitmap's dimensions before the image is set, so it is shown at
     * the aspect ratio scaled to the screen width.
     */
    @Override
    public void advImageLoadReady(Bitmap bitmap, int topMargin, int bottomMargin) {
        updateAdvImageSize(bitmap.getWidth(), bitmap.getHeight());
        advImageView.setImageBitmap(bitmap);
        advImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAdvImageVisb(int visibility) {
        advImageView.setVisibility(visibility);
    }

    /**
     * Hidden when the service promise, its content list or that list's entries are missing.
     * Otherwise the list is passed on together with the goods id.
     */
    private void showPinxuanInfo(JPTemaiGoodsBean data) {

        ServicePromiseBean pinxuanData = data.getService_promise();
        if (pinxuanData == null || pinxuanData.getShow_content() == null || pinxuanData.getShow_content().size() <= 0) {
            pinxuanLayout.setVisibility(View.GONE);
        } else {
            pinxuanLayout.setVisibility(View.VISIBLE);
            List<ServicePromiseBean.PromiseItem> showContent = pinxuanData.getShow_content();
            pinxuanLayout.setGoodsId(goods_id);
            pinxuanLayout.setData(showContent);
        }
    }

    /**
     * Inflated on the first successful load. The click opens the sale URL that the presenter's SKU
     * info holds at the moment of the click, not at the moment of the load.
     */
    @Override
    public void saleLoadSuc(Bitmap bitmap) {
        if (img_sale == null) {
            img_sale = (ImageView) imgSaleViewStub.inflate();
            img_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControllerUtil.startWebViewActivity(mPresenter.getSkuInfoBean().getSale_url(), 0, false, -1);
                }
            });
        }
        img_sale.setImageBitmap(bitmap);
        img_sale.setVisibility(View.VISIBLE);
    }

    @Override
    public void saleLoadFail() {
        if (img_sale != null) {
            img_sale.setVisibility(View.GONE);
        }
    }


    /**
     * The lists are stored before display so that updatePickupCoupons and the click handler can
     * use them again. Showing them also turns on the divider of the pinxuan layout.
     */
    @Override
    public void showPickupCoupons(ArrayList<BrandInfoBean> couponDetailList, BrandInfoBean couponInfo) {
        this.couponDetailList = couponDetailList;
        this.couponInfo = couponInfo;
        if (pickupCouponsView == null) {
            pickupCouponsView = (PickupCouponsView) mPickupStub.inflate();
            pickupCouponsView.setOnClickListener(this);
        }
        pickupCouponsView.setViewData(couponDetailList, couponInfo);
        pinxuanLayout.setDivVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenPickupCoupons() {
        if (pickupCouponsView != null) {
            pickupCouponsView.setVisibility(View.GONE);
        }
    }

    /**
     * After the limited-sale group is shown, the selected SKU's limited-sale price is applied
     * again, following the same three partial-selection cases as the SKU listener. The normal
     * limit timer is then cancelled.
     */
    @Override
    public void showXianshiInfo(JPXianshiBean xianshiBean) {
        showXianshi(xianshiBean);
        JPTemaiGoodsSku selectedSku = getSelGoodsSku();
        if (selectedSku != null) {
            if (skuLayout.isColorUnselected()) {
                mPresenter.updateXianshiFValuePriceView(selectedSku);
            } else if (skuLayout.isSizeUnselected()) {
                mPresenter.updateXianshiZValuePriceView(selectedSku);
            } else {
                mPresenter.updateXianshiPriceView(selectedSku);
            }
        }
        cancleNoramlTime();
    }

    @Override
    public void updateLimitTimeDownTime(String day, String hour, String minute, String second, String millisecond) {
        mPresenter.updateTopTimer(hour, minute, second, millisecond);
    }

    @Override
    public void showViewLayer(int tag) {
        contentLayout.showViewLayer(tag);
    }

    @Override
    public void hideViewLayer(int tag) {
        contentLayout.hideViewLayer(tag);
    }

    @Override
    public void showToast(String message) {
        JPUtils.getInstance().showShort(message);
    }

    /**
     * Requests SKU data again after a successful add and starts the packing animation, which can
     * also show the settle guide.
     */
    @Override
    public void addShoppingCarSuc(String result) {
        mPresenter.requestSkuData();
        startAddShopppingbag();
    }

    /**
     * Inflated once. On every call the layout is shown and given new info, and its click is sent
     * to onClick(View) by its view id.
     */
    @Override
    public void showAdvArea(JPTemaiAdvAreaBean data) {
        if (mJPTemaiAdvAreaLayout == null) {
            mJPTemaiAdvAreaLayout = (JPTemaiAdvAreaLayout) advAreaViewStub.inflate();
        }
        mJPTemaiAdvAreaLayout.setVisibility(View.VISIBLE);
        mJPTemaiAdvAreaLayout.setAdvInfo(data);
        mJPTemaiAdvAreaLayout.setOnClickListener(this);
    }

    @Override
    public void loadAdvAreaImageSuc(Bitmap bitmap) {
        mJPTemaiAdvAreaLayout.setImageBitmap(bitmap);
    }

    /**
     * Item 1 adds a favorite, but only when both beans are loaded. Item 2 opens the shopping bag.
     * Item 3 opens the SKU dialog when pop_style is 1, and otherwise goes straight to buy or add
     * to the bag. Any other id does nothing.
     */
    @Override
    public void onClick(View view, int clickId) {
        if (clickId == 1) {
            if (mPresenter.getGoodsBean() != null && mPresenter.getSkuInfoBean() != null) {
                clickToCollect(TemaiDetailHelper.getJPGoodsBean(mPresenter.getGoodsBean().getGoods_id(),
                        "",
                        mPresenter.getGoodsBean().getGoods_code(),
                        mPresenter.getGoodsBean().getStarttime(),
                        mPresenter.getGoodsBean().getSales_type(),
                        String.valueOf(mPresenter.getSkuInfoBean().getStatus()),
                        "4"));
            }
            return;
        }
        if (clickId == 2) {
            TemaiDetailHelper.clickToShoppingBag(goods_id);
            return;
        }
        if (clickId == 3) {
            if (mPresenter.getSkuInfoBean() != null
                    && mPresenter.getSkuInfoBean().getPop_style() == 1) {
                showSkuSelectorView();
            } else {
                toSettleOrAddShoppingbag(mPresenter.getGoodsBean());
            }
            return;
        }
    }

    /**
     * An empty colour string keeps the current colours. Otherwise the decoded colour is applied to
     * both the current price and the discount label.
     */
    public void setCprcieColor(String startcolor) {
        if (!TextUtils.isEmpty(startcolor)) {
            int textcolor = Utils.getInstance().getColorDecode(startcolor);
            goodsCprice.setTextColor(textcolor);
            manjianyouhuijia.setTextColor(textcolor);
        }
    }

    /**
     * The goods views are filled before the SKU views, so the SKU step can overwrite prices that
     * showPrice set.
     */
    @Override
    public void refreshAllView(boolean isSuc, JPTemaiGoodsBean data, JPTemaiSkuInfoBean skuInfo) {
        refreshPopView(data);
        refreshSkuRef(isSuc, data, skuInfo);
    }

    /**
     * Resets the page to the goods data. The limited-sale group and the SKU entry are hidden here,
     * and the inline SKU area is shown; refreshSkuRef and showXianshiInfo later decide their final
     * state.
     */
    @Override
    public void refreshPopView(JPTemaiGoodsBean data2) {
        JPShareViewBean shareBean = data2.getGoodsShareBean();
        // A missing share bean gives the scroll helper share icon 0.
        mJPTemaiScrollHelper.setShare_icon(shareBean != null ? shareBean.getShare_icon() : 0);
        setImgPager(data2);
        showPrice(data2);
        showPinxuanInfo(data2);
        setBaoshui(data2.getBaoshui_icon());
        temaiBottomBar.setDefaulfGoodsStatus();
        skuContentLayout.setVisibility(View.VISIBLE);
        mSkuEntry.setVisibility(View.GONE);
        xianshi_group.setVisibility(View.GONE);
        setFooterText(data2);
        mPresenter.loadAdvImage(data2);
        mPresenter.showAdvAreaView(data2.getDetail_mkt_more());
        showDescribeArea(data2);
        mPresenter.showRedDot();
        setCprcieColor(data2.getPrice_color());
        showSizeInfo(data2);
        showBusinessInfoView(data2.getSchedule_info());
        mGoodsDetailView.setFragments(data2.getTab_table());
        // The title countdown is shown only when special_flag equals 1.
        titleView.setShowCountDown(data2.getSpecial_flag() == 1 ? true : false);
        titleView.setShareData(data2.getGoodsShareBean());

    }

    @Override
    public void showRealPhoto(RealPhotoBean data) {
        if (mRealPhotoView == null) {
            mRealPhotoView = (RealPhotoView) mRealPhotoStub.inflate();
        }
        mRealPhotoView.setVisibility(View.VISIBLE);
        mRealPhotoView.setPhotoData(data);
    }

    @Override
    public void hiddenRealPhoto() {
        if (mRealPhotoView != null) {
            mRealPhotoView.setVisibility(View.GONE);
        }
    }

    /**
     * A null goods bean passes null to both the icon and the pop, which hides the icon. The
     * marketing tip is shown only when the discount info carries non-empty market info.
     */
    @Override
    public void setActivityConfig(JPTemaiGoodsBean data, DiscountDetailBean discountInfo) {
        setBaoYouView(data != null ? data.getFree_tips_icon() : null);
        setFreePopView(data != null ? data.getFree_pop_info() : null);
        if (discountInfo != null && ! TextUtils.isEmpty(discountInfo.getActivity_config().getMarket_info())) {
            goodsMarketingTips.setVisibility(View.VISIBLE);
            goodsMarketingTips.setText(discountInfo.getActivity_config().getMarket_info());
        } else {
            goodsMarketingTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shown with the goods id and data when a schedule exists, and hidden when the data is null.
     */
    public void showBusinessInfoView(ScheduleInfoBean data) {
        if (data != null) {
            mBusinessInfoView.setVisibility(View.VISIBLE);
            mBusinessInfoView.setGoods_id(goods_id);
            mBusinessInfoView.setViewsData(data);

        } else {
            mBusinessInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated on the first non-null entity. A null entity hides the view only if it has already
     * been inflated.
     */
    @Override
    public void showAskEverybodyView(QuestionInfoBean entity) {
        if (entity != null) {
            if (mQuestionInfoView == null) {
                mQuestionInfoView = (QuestionInfoView) mAskEveryBodyStub.inflate();
            }
            mQuestionInfoView.setVisibility(View.VISIBLE);
            mQuestionInfoView.setData(entity);
        } else {
            if (mQuestionInfoView != null) {
                mQuestionInfoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateSkuInfo(String title, String cprice, String oprice) {
        updateSkuSelectedStr(title);
        setGoodsPrice(cprice, oprice);
    }

    /**
     * Empty inputs fall back to the goods bean's price areas. For example, cprice "" and oprice
     * "99" show the goods c_area and "¥99". Both fallbacks read mPresenter.getGoodsBean().
     */
    final void setGoodsPrice(String cprice, String oprice) {
        if (!TextUtils.isEmpty(cprice)) {
            goodsCprice.setText(cprice);
        } else {
            goodsCprice.setText(mPresenter.getGoodsBean().getC_area());
        }
        if (!TextUtils.isEmpty(oprice)) {
            goodsOprice.setText("¥" + oprice);
        } else {
            goodsOprice.setText("¥" + mPresenter.getGoodsBean().getO_area());
        }
        // ORs the strike-through flag into the existing paint flags, so the original price is
        // crossed out without losing other flags.
        goodsOprice.getPaint().setFlags(goodsOprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        selfAdaptionPriceView();
    }

    @Override
    public void updateSkuSelectedStr(String selectedStr) {
        mSkuEntry.setText(selectedStr);
    }

    @Override
    public void updateIconLabel(IconStyle iconStyle, FreePopInfoBean freeData) {
        setBaoYouView(iconStyle);
        setFreePopView(freeData);
    }

    /**
     * Does nothing while a goods-level discount exists. Otherwise a SKU triggers a discount lookup
     * for that SKU, and null hides the label.
     */
    @Override
    public void updateSkuDiscount(JPTemaiGoodsSku sku) {
        if (TextUtils.isEmpty(mPresenter.getGoods_dis())) {
            if (sku != null) {
                mPresenter.showSkuDis(sku.getSku_id());
            } else {
                setManjianyouhuijiaVisible(false);
            }
        }
    }

    private void showSizeInfo(JPTemaiGoodsBean data) {
        if (data != null && data.getSize_info() != null) {
            sizeInfoView.setVisibility(View.VISIBLE);
            sizeInfoView.setText(data.getSize_info().getInfo());
        } else {
            sizeInfoView.setVisibility(View.GONE);
        }
    }

    private void setBaoshui(IconStyle iconData) {
        if (iconData != null && !TextUtils.isEmpty(iconData.getText())) {
            setIcon(iconBaoshui, iconData);
        } else {
            iconBaoshui.setVisibility(View.GONE);
        }
    }

    /**
     * The section is drawn at most four lines long. When haitao_info is null or empty, any view
     * already inflated keeps its earlier content.
     */
    private void showDescribeArea(JPTemaiGoodsBean data) {
        if (data.getHaitao_info() != null && ! data.getHaitao_info().isEmpty()) {
            if (mJPJpDescribeAreaView == null) {
                mJPJpDescribeAreaView = (JPDescribeAreaView) mDescribeAreaStub.inflate();
            }
            mJPJpDescribeAreaView.setMaxLine(4);
            mJPJpDescribeAreaView.setData(data.getHaitao_info(), "", false);
        }
    }

    /**
     * On success, pop_style 1 uses the dialog selector behind the SKU entry text. Any other
     * pop_style uses the inline SkuLayout through setSku. After that the bottom bar is enabled,
     * the limit time is shown, and the favor state, sale image and recommendations follow.
     */
    @Override
    public void refreshSkuRef(boolean isSuc, JPTemaiGoodsBean goodsInfo, JPTemaiSkuInfoBean skuInfo) {
        if (isSuc) {
            if (skuInfo.getPop_style() == 1) {
                mSkuSelectorView.updateSkuData(mPresenter.getGoodsSkuList(), mPresenter.getSkuInfoBean());
                mSkuEntry.setVisibility(View.VISIBLE);
                skuContentLayout.setVisibility(View.GONE);
                // Without a selection in the dialog, the entry shows the unselected prompt built
                // from the SKU list. Once a SKU is selected, the entry text is left as it is.
                if (!mSkuSelectorView.hasSelectedSku()) {
                    mSkuEntry.setText(SkuUtils.buildUnselectedText(mPresenter.getGoodsSkuList(), mPresenter.getSkuInfoBean()));
                }
            } else {
                mSkuEntry.setVisibility(View.GONE);
                skuContentLayout.setVisibility(View.VISIBLE);
                setSku();
            }
            enableBottomBar();
            showLimitTime(goodsInfo);

            if (goodsInfo != null && skuInfo != null) {
                JPGoodsBean goodsBean = TemaiDetailHelper.getJPGoodsBean(goodsInfo.getGoods_id(),
                        "",
                        goodsInfo.getGoods_code(),
                        goodsInfo.getStarttime(),
                        goodsInfo.getSales_type(),
                        String.valueOf(skuInfo.getStatus()),
                        "4");
                updateBottomBar(goodsBean);
                setFavorStatue(goodsBean);
            }
            if (skuInfo != null) {
                mPresenter.loadSaleImage(skuInfo.getSale_img());
                // The goods intro style falls back to 1 when no goods info was passed.
                mJPTemaiBottomController.requestRecommand(
                        goods_id,
                        skuInfo.getRequest_rec(),
                        skuInfo.getSleep_time(),
                        skuInfo.getIntro_tips(),
                        goodsInfo != null ? goodsInfo.getGoodsintro_style() : 1
                        );
            }
        } else {
            // On failure, only the SKU area switches to its error state, and its reload listener
            // can then request the SKU data again.
            skuContentLayout.showError();

        }
    }

    /**
     * The remind tip is inflated on first use and hidden when the tip is empty. A terminal tip in
     * the SKU info also fills the sell-client part of the bottom group.
     */
    private void updateBottomBar(JPGoodsBean bean) {
        temaiBottomBar.initGoodsStatus(mPresenter.getGoodsBean(), bean);
        String remindtips = mPresenter.getGoodsBean().getStatus_tips();
        if (!TextUtils.isEmpty(remindtips)) {
            if (mRemindTv == null) {
                mRemindTv = (TextView) mRemindStub.inflate();
            }
            mRemindTv.setVisibility(View.VISIBLE);
            mRemindTv.setText(remindtips);
        } else {
            if (mRemindTv != null) {
                mRemindTv.setVisibility(View.GONE);
            }
        }
        if (mPresenter.getSkuInfoBean() != null && !TextUtils.isEmpty(mPresenter.getSkuInfoBean().getTerminal_tips())) {
            setSellClientView(
                    mPresenter.getSkuInfoBean().getTerminal_tips(),
                    mPresenter.getSkuInfoBean().getGroupon_url());
        }
    }

    /**
     * Runs only for a non-empty footer list. It shows the group and recomputes the heights,
     * because the group now covers part of the screen.
     */
    private void setFooterText(JPTemaiGoodsBean data) {
        if (data != null && data.getFooter_text() != null && ! data.getFooter_text().isEmpty()) {
            initTemaiBottomGroupView();
            mJPTemaiBottomGroupView.setVisibility(View.VISIBLE);
            mJPTemaiBottomGroupView.showFooterText(data.getFooter_text());
            updateSecondPageHeight();
        }
    }

    /**
     * Marks the show as automatic before display, so that the first recommend click afterwards
     * skips the statistic; see onElementClick.
     */
    @Override
    public void showBottomRecommand(List<JPGoodsBean> data, String title, int scrollTime) {
        isAutoShowBottomRecommond = true;
        initTemaiBottomGroupView();
        mJPTemaiBottomGroupView.setVisibility(View.VISIBLE);
        mJPTemaiBottomGroupView.showRecommandView(title, data, scrollTime);
        updateSecondPageHeight();
    }

    private void setSellClientView(String title, String footerTagUrl) {
        initTemaiBottomGroupView();
        mJPTemaiBottomGroupView.setVisibility(View.VISIBLE);
        mJPTemaiBottomGroupView.showSellClientView(title, footerTagUrl);
    }

    /**
     * Creates the bottom group on first use and routes its element clicks to onElementClick. All
     * three callers go through here.
     */
    private void initTemaiBottomGroupView() {
        if (mJPTemaiBottomGroupView == null) {
            mJPTemaiBottomGroupView = (JPTemaiBottomGroupView) mBottomGroupViewStub.inflate();
            mJPTemaiBottomGroupView.setOnElementClickListener(this);
        }
    }

    private void enableBottomBar() {
        temaiBottomBar.setStatusEnableBtn(true);
    }

    /**
     * Dispatches by view id. Coupon taps open the detail dialog. Pickup taps create
     * PickupCouponsViewImpl once and reuse it. Advert, size info, free-post pop and the SKU entry
     * each go to their own helper or jump.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.array || view.getId() == R.id.coupon_summary) {
            mCouponDetailInfoPresenter.setGoodsInfo(goods_id);
            mCouponDetailInfoPresenter.show(this);
        } else if (view.getId() == R.id.temai_pickup_coupons) {
            if (pickupCoupons == null) {
                pickupCoupons = new PickupCouponsViewImpl(mContext);
                pickupCoupons.setPresenter(mPresenter);
            }
            pickupCoupons.clickToPickupCoupons(goods_id, couponDetailList, couponInfo);
        } else if (view.getId() == R.id.temai_detail_adv_img) {
            // The tag is the JPTemaiAdvBean set in setAdvImageViewTag. An empty jump URL neither
            // navigates nor records the banner click.
            if (view.getTag() != null) {
                JPTemaiAdvBean advBean = (JPTemaiAdvBean) view.getTag();
                if (!TextUtils.isEmpty(advBean.getJump_url())) {
                    Controller.startActivityFromUri(advBean.getJump_url());
                    JPTemaiStatisticAgentHelper.clickTemaiBanner(advBean.getAdv_id());
                }
            }
        } else if (view.getId() == R.id.temai_adv_area_group) {
            TemaiDetailHelper.clickAdvAreaGroup(mPresenter.getGoodsBean());
        } else if (view.getId() == R.id.temai_detail_sizeinfo) {
            TemaiDetailHelper.clickSizeInfo(mPresenter.getGoodsBean());
        } else if (view.getId() == R.id.temai_post_pop) {
            // The tag is read as a jump URL string. A null or empty tag does nothing.
            if (view.getTag() != null) {
                String jumpUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Controller.startActivityFromUri(jumpUrl);
                }
            }
        } else if (view.getId() == R.id.temai_post_exit) {
            // The closed state is recorded through TemaiDetailHelper, so setFreePop keeps the pop
            // hidden from then on, and the view is hidden at once.
            TemaiDetailHelper.closeFreePostPop();
            mFreePostPopView.setVisibility(View.GONE);
        } else if (view.getId() == R.id.detail_sku_entry) {
            showSkuSelectorView();
        }
    }

    private void showSkuSelectorView() {
        mSkuSelectorView.showDialog();
    }

    @Override
    public void onElementClick(View view) {
        switch (view.getId()) {
            // Sell-client and footer elements open their tag URI when there is one. In both cases
            // the click is recorded with the element id.
            case R.id.sellclient_group:
            case R.id.footertext_group:
                if (view.getTag() != null) {
                    Controller.startActivityFromUri((String) view.getTag());
                }
                JPTemaiStatisticAgentHelper.clickNoticeAndPintuan(view.getId(), goods_id);
                break;
            case R.id.recommand_view:
                if (!isAutoShowBottomRecommond) {
                    JPTemaiStatisticAgentHelper.clickPopupAndRetract((String) view.getTag(), goods_id);
                }
                isAutoShowBottomRecommond = false;
                break;
        }
    }

    /**
     * Does nothing until a non-empty coupon list has been cached, then shows that cached data
     * again.
     */
    @Override
    public void updatePickupCoupons() {
        if (couponDetailList == null || couponDetailList.size() == 0) {
            return;
        }
        showPickupCoupons(couponDetailList, couponInfo);
    }

    @Override
    public void updateXianshiPrice(String price) {
        if (xianshi_group != null) {
            xianshi_group.setPriceTxt(price);
        }
    }

    /**
     * The packing animation always runs. The settle guide is inflated and shown only when the
     * add-cart guide switch in ConfigPrefs is on.
     */
    public void startAddShopppingbag() {
        temaiBottomBar.startPackingAnim();
        if(ConfigPrefs.getInstance(this).getAddCartGuidSwitch()){
            if (mSettleGuideView == null) {
                mSettleGuideView = (SettleGuideView) mBagTips.inflate();
            }
            mSettleGuideView.show(goods_id);
        }
    }

    /**
     * "2" is the same value as REQUEST_CODE_COLLECT_FAV, the code that clickToCollect passes to
     * the favor helper. On that login result, the favorite request is issued with the current
     * goods and SKU status.
     */
    @Subscriber(tag = "login_suc")
    private void updateCart(String result) {
        if ("2".equals(result)) {
            clickToCollect(TemaiDetailHelper.getJPGoodsBean(mPresenter.getGoodsBean().getGoods_id(),
                    "",
                    mPresenter.getGoodsBean().getGoods_code(),
                    mPresenter.getGoodsBean().getStarttime(),
                    mPresenter.getGoodsBean().getSales_type(),
                    String.valueOf(mPresenter.getSkuInfoBean().getStatus()),
                    "4"));
        }
    }

    /**
     * Any push-driven detail event simply asks for the SKU data again. The result string is only
     * logged.
     */
    @Subscriber(tag = "goods_detail_event")
    private void updateUIFromPush(String result) {
        Logger.d("", "JPPush updateUIFromPush# tag=" + result);
        mPresenter.requestSkuData();
    }

    /**
     * Adding is allowed only when is_able_add is 1, and then only status 2 starts the first SKU
     * button (index 0). A goods bean that cannot be added shows buy_tips, and a null bean does
     * nothing.
     */
    private void toSettleOrAddShoppingbag(JPTemaiGoodsBean goodsBean) {
        if (goodsBean != null) {
            if (goodsBean.getIs_able_add() == 1) {
                if (goodsBean.getStatus() == 2) {//在售状态
                    toSettleOrAddShoppingbag(0);
                }
            } else {
                JPUtils.getInstance().showShort(goodsBean.getBuy_tips());
            }
        }
    }

    /**
     * onlySku takes priority, so a single plain SKU is used even though SkuLayout holds no
     * selection.
     */
    private JPTemaiGoodsSku getSelGoodsSku() {
        return onlySku != null ? onlySku : skuLayout.getSelectedSku();
    }

    /**
     * Goes ahead only with a full selection (selected state 0) or an only SKU. The button at
     * selectedIndex decides the action. For example, with two buttons and index 0, type 1 adds to
     * the bag and type 2 opens the settle jump.
     */
    private void toSettleOrAddShoppingbag(int selectedIndex) {
        JPTemaiGoodsSku selectedSku = getSelGoodsSku();
        if ((selectedSku != null && skuLayout.getSelectedState() == 0) || onlySku != null) {
            SkuBtnBean skuBtnBean = null;
            if (mPresenter.getSkuInfoBean() != null && mPresenter.getSkuInfoBean().getSku_btn() != null && mPresenter.getSkuInfoBean().getSku_btn().size() > selectedIndex) {
                skuBtnBean = mPresenter.getSkuInfoBean().getSku_btn().get(selectedIndex);
            }
            if (skuBtnBean != null) {
                // The statistics event is sent before the action, whatever type the button has.
                StatisticAgent.onEvent(skuBtnBean.getBi_activityname(), selectedSku.getSku_id(), skuBtnBean.getServer_jsonstr());
                if (skuBtnBean.getType() == 1) {//加车
                    toAddShoppingbag(selectedSku);
                } else if (skuBtnBean.getType() == 2) {//立即购买
                    toSettle(selectedSku, skuBtnBean.getJumpurl());
                }
            }
        } else {
            // Without a complete selection, the selected-state hint is shown and the page scrolls
            // to the image pager height minus the title height. For example, 1000 - 150 puts the
            // SKU area at 850.
            String title = skuLayout.getSelectedStateString();
            if (title != null) {
                JPUtils.getInstance().showShort(title);
                int topViewHeight = titleView.getView() != null ? titleView.getView().getHeight() : 0;
                int upSlip = mDetailImagePager.getHeight() - topViewHeight;
                scroll.smoothScrollTo(0, upSlip);
            }
        }
    }

    /**
     * Builds the cart JSON for this goods and SKU and opens the button's jump URL with it.
     */
    private void toSettle(JPTemaiGoodsSku sku, String temaiSkuJumpUrl) {
        int buyCount = 1;		//先默认一个
        SkuUtils.openJump(temaiSkuJumpUrl, SkuUtils.buildCartJson(goods_id, sku.getSku_id(), buyCount));
    }

    /**
     * Adds one unit of the SKU. Success comes back through postSuccessEvent.
     */
    private void toAddShoppingbag(JPTemaiGoodsSku sku) {
        mSkuPresenter.addShoppingBag(goods_id, sku.getSku_id(), 1, 0);
    }

    /**
     * The pager's Runnable scrolls the page to the top of the picture-and-text view. The end-time
     * overlay follows the presenter's ended state.
     */
    public void setImgPager(JPTemaiGoodsBean data) {
        mDetailImagePager.setImages(data.getImages(), new Runnable() {
            @Override
            public void run() {
                scroll.smoothScrollTo(0, mGoodsDetailView.getTop());
            }
        });
        mDetailImagePager.setEndTimeView(mPresenter.isEndTimeGoods());
    }

    /**
     * Tips from the discount activity config replace the given pop data whenever they are present.
     */
    public void setFreePopView(FreePopInfoBean data) {
        if (mPresenter.getDiscountDetailBean() != null
                && mPresenter.getDiscountDetailBean().getActivity_config().getTips() != null) {
            setFreePop(mPresenter.getDiscountDetailBean().getActivity_config().getTips());
        } else {
            setFreePop(data);
        }
    }

    /**
     * Shown only when the user has not closed the pop, the data is not null and it has an image.
     * The jump URL is stored as the tag that onClick reads.
     */
    public void setFreePop(FreePopInfoBean data) {
        if (! TemaiDetailHelper.freePostPopIsClose()
                && data != null
                && !data.isImageEmpty()) {
            mFreePostPopView.setVisibility(View.VISIBLE);
            mFreePostPopView.setImageTag(data.getJump_url());
            mFreePostPopView.setImageUrl(data.getImg_url());
        } else {
            mFreePostPopView.setVisibility(View.GONE);
        }
    }

    /**
     * As with the pop, an icon in the discount activity config replaces the given icon.
     */
    public void setBaoYouView(IconStyle data) {
        if (mPresenter.getDiscountDetailBean() != null
                && mPresenter.getDiscountDetailBean().getActivity_config().getIcon() != null) {
            setBaoYou(mPresenter.getDiscountDetailBean().getActivity_config().getIcon());
        } else {
            setBaoYou(data);
        }
    }

    /**
     * A null icon or one with empty text hides the free-post icon.
     */
    public void setBaoYou(IconStyle data) {
        if (data == null || TextUtils.isEmpty(data.getText())) {
            goodsBaoyou.setVisibility(View.GONE);
        } else {
            goodsBaoyou.setVisibility(View.VISIBLE);
            setIcon(goodsBaoyou, data);
        }
    }

    private void setIcon(IconView icon, IconStyle iconData) {
        if (iconData != null) {
            icon.setData(iconData.text, iconData.text_color, iconData.border_color, iconData.bg_color);
        }
    }

    /**
     * When the bottom bar countdown ends, a refresh is requested. The bottom bar is also updated
     * right away from the goods bean, which is set to status 2 with the add-to-bag message.
     */
    @Override
    public void onTimeFinish() {
        mPresenter.refresh(false);
        JPGoodsBean noStartBean = TemaiDetailHelper.getJPGoodsBean(mPresenter.getGoodsBean().getGoods_id(), "",
                mPresenter.getGoodsBean().getGoods_code(), mPresenter.getGoodsBean().getStarttime(), mPresenter.getGoodsBean().getSales_type(),
                String.valueOf("2"), "4");
        mPresenter.getGoodsBean().setStatus(2);
        mPresenter.getGoodsBean().setStatus_msg(AppContextHolder.getContext().getString(R.string.goodsremind_add_shopping));
        temaiBottomBar.initGoodsStatus(mPresenter.getGoodsBean(), noStartBean);
    }

    /**
     * The favorite state is read from FavorUtil by goods code, not from the server response.
     */
    public void setFavorStatue(JPGoodsBean goodsBean) {
        boolean isFavor = FavorUtil.isGoodsFavor(mContext, goodsBean.getGoods_code());
        showFavorStyle(isFavor);
    }

    private static final String REQUEST_CODE_COLLECT_FAV = "2";

    private void clickToCollect(JPGoodsBean goodsBean) {
        mJPTemaiFavorHelper.clickToCollect(this, goodsBean, REQUEST_CODE_COLLECT_FAV);
    }

    @Override
    public void startLoading(JPGoodsBean goodsBean) {
        temaiBottomBar.showFavorLoading(true);

    }

    @Override
    public void onLoaded() {
        temaiBottomBar.showFavorLoading(false);
    }

    /**
     * favorType "1" also passes the start time to the bottom bar's showYgFavor, and the unfavor
     * case likewise calls showYgUnfavor.
     */
    @Override
    public void onFavorSucceed(String result, String favorType, JPGoodsBean goodsBean) {
        showFavorStyle(true);
        if ("1".equals(favorType)) {
            temaiBottomBar.showYgFavor(goodsBean.getStart_time());
        }
    }

    @Override
    public void onUnFavorSucced(String result, String favorType) {
        showFavorStyle(false);
        if ("1".equals(favorType)) {
            temaiBottomBar.showYgUnfavor();
        }
    }

    public void showFavorStyle(boolean isFavor) {
        if (isFavor) {
            temaiBottomBar.showFavor();
        } else {
            temaiBottomBar.showUnfavor();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPTemaiStatisticAgentHelper.onPageStart(page_name, goods_id);
    }

    /**
     * starttime and endtime are base-activity fields that go to the page-end statistic together
     * with the goods id.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPTemaiStatisticAgentHelper.onPageEnd(page_name, goods_id, starttime, endtime);
    }

    /**
     * A page opened from push first starts the main activity. After that, an extended bottom group
     * is collapsed instead of finishing the page; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if(push_noti > 0) {
            ControllerUtil.startMainActivity();
        }
        if (mJPTemaiBottomGroupView != null && mJPTemaiBottomGroupView.isExtend()) {
            mJPTemaiBottomGroupView.toggle();
        } else {
            finish();
        }
    }

    @Override
    public boolean isPinTuanPage() {
        return false;
    }

    /**
     * The back key is routed to onBackPressed. false is returned for every key, the back key
     * included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Releases what onCreate and later calls set up: the SKU manager and dialog, the detail view
     * subscription, the receiver, the timer, the presenter, the Glide memory cache, favor
     * callbacks, the bottom task and EventBus. The manager entry is removed last, after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        mSkuPresenter.destroy();
        mSkuSelectorView.dismissDialog();
        mGoodsDetailView.unsubscribe();
        unregisterReceiver(refreshReciever);
        if (xianshiTimer != null) {
            xianshiTimer.cancel();
        }
        mPresenter.onDestroy();
        Glide.get(this).clearMemory();
        clearCallback();
        mJPTemaiBottomController.cancelTask();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        TemaiDetailActivityManager.getInstance().finishActivity(this);
    }


    /**
     * Layer 0 of the content layout serves as the progress indicator.
     */
    @Override
    public void setProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            contentLayout.showViewLayer(0);
        } else {
            contentLayout.hideViewLayer(0);

        }
    }

    @Override
    public void finishPage() {

    }

    @Override
    public Context getNowContext() {
        return this;
    }

    /**
     * The data argument is not forwarded. The success handling always receives goods_id.
     */
    @Override
    public void postSuccessEvent(String data) {
        addShoppingCarSuc(goods_id);
    }

    /**
     * Uses the same guard as toSettleOrAddShoppingbag, but adds directly without any button lookup
     * or statistics event.
     */
    @Override
    public void addShoppingbag() {
        JPTemaiGoodsSku selectedSku = getSelGoodsSku();
        if ((selectedSku != null && skuLayout.getSelectedState() == 0) || onlySku != null) {
            toAddShoppingbag(selectedSku);
        }
    }

    @Override
    public SkuLayout getSkuLayout() {
        return skuLayout;
    }
}
