/*
 * Builds and drives the shopping cart screen: it asks ShoppingCartPresenter to load the bag, and
 * on each showCart it rebuilds the scrolling content list from the returned JPShoppingBag. Reloads
 * start from onCreateView, onResume, pull-to-refresh, reload, login events and value-cache events
 * posted through the CartManager singleton. CartManager holds the selection state shared with the
 * presenter and the bottom bar, while the presenter owns edit mode. After layout, the tops of the
 * cart group titles are measured into groupTops and titleHeightThreshold, and onScroll uses them
 * to pin a copy of the current group title in floatView. onScroll also slides the gift bar at the
 * bottom in and out. The title bar, bottom bar and VIP card rows report back through the listener
 * methods, which update CartManager and often trigger another reload.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.widget.Space;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.EventBusManager;
import com.base.ib.bean.UserBean;
import com.base.ib.gui.BaseFragment;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.AccountUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.MyScrollView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.view.YouLikeGoodsView;
import com.pelvolin.ui.goodsdetail.manager.CouponDialog;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.main.NewMainActivity;
import com.pelvolin.ui.goodslist.view.SideAdView;
import com.pelvolin.ui.goodslist.view.StatusBarView;
import com.pelvolin.ui.orderpay.gui.OrderConfirmActivity;
import com.pelvolin.ui.shoppingcart.bean.ActivityGoods;
import com.pelvolin.ui.shoppingcart.bean.BuyMemCardInfo;
import com.pelvolin.ui.shoppingcart.bean.CartGroup;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.presenter.CartManager;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;
import com.pelvolin.ui.shoppingcart.view.ActivityView;
import com.pelvolin.ui.shoppingcart.view.BottomActionListener;
import com.pelvolin.ui.shoppingcart.view.CartGroupTitleView;
import com.pelvolin.ui.shoppingcart.view.FreebuyItemView;
import com.pelvolin.ui.shoppingcart.view.MemberCardView;
import com.pelvolin.ui.shoppingcart.view.SellShoppingBagItemView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagBottomView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagTitleView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagView;
import com.pelvolin.ui.shoppingcart.view.TitleActionListener;
import com.pelvolin.ui.start.bean.SideAdBean;
import com.pelvolin.ui.start.view.NoticeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * Serves as the view passed to ShoppingCartPresenter, and as the listener for its own title bar,
 * bottom bar, scroll view, pull-to-refresh layout and content layout reload.
 */
public class ShoppingBagFragment extends RxFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContentLayout.OnReloadListener, MyScrollView.OnScrollListener, PullToRefreshLayout.OnRefreshListener, NewMainActivity.BackInterceptor, BottomActionListener, TitleActionListener, ShoppingBagView {
    /**
     * The continuous VIP card views are filled from subMemCards index 0 in showCart.
     */
    private CheckBox continuousVipCheckBox;
    private TextView continuousVipDesView;
    private TextView continuousVipOriginalPrice;
    private TextView continuousVipCurrentPrice;
    /**
     * Pinned copy of a cart group title drawn over the scroll view; showFloatGroup rebuilds its
     * only child and onScroll moves it.
     */
    private LinearLayout floatView;
    /**
     * Set to 44dp in initViews; onScroll uses it to push the pinned title up as the next group's
     * boundary approaches.
     */
    private int floatViewHeight;
    /**
     * Group title views in group order, so index i matches groupTops[i] and cart group i.
     */
    private List<CartGroupTitleView> cartGroupTitles;
    /**
     * Last goods row of the last group; its top plus 104dp becomes titleHeightThreshold.
     */
    private View lastGoodsItem;
    /**
     * Position in bag.depreciateSkuIds that the next tap on the price-drop tip scrolls to;
     * showCart does not reset it, so the position carries over across reloads.
     */
    private int depreciateIndex;
    private View depreciateLayout;
    private TextView depreciateTipsView;
    private View depreciateCloseView;
    /**
     * Set once the price-drop tip is closed; no code here sets it back to false, so later showCart
     * calls in this fragment keep the tip hidden.
     */
    private boolean depreciateDismissed;
    private ContentLayout contentLayout;
    /**
     * Root of the inflated layout; showCart registers its one-shot layout listener on this view's
     * tree observer.
     */
    private View rootView;

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static BaseFragment newInstance() {
        return new ShoppingBagFragment();
    }

    private ShoppingCartPresenter presenter;

    private ShoppingBagBottomView bottomView;

    /**
     * Bag from the latest showCart call, or null before the first one; click handlers,
     * getCurrentCart and showFloatGroup read it when they run, so they always see the newest bag.
     */
    private JPShoppingBag shoppingBag;


    private LinearLayout contentContainer;
    private MyScrollView scrollView;
    private PullToRefreshLayout refreshLayout;

    /**
     * Coupon dialog created on the first showBrandList call and reused afterwards.
     */
    private CouponDialog brandManager;
    /**
     * Shared by the custom empty-cart buttons; each button stores its URL as its tag.
     */
    private View.OnClickListener tagClickListener;

    private ShoppingBagTitleView titleView;

    /**
     * Process-wide singleton that holds selected goods, edit lists and the value cache that both
     * binders subscribe to.
     */
    private CartManager cartManager;
    private SideAdView sideAdView;
    private StatusBarView statusBarView;
    /**
     * Created by showCart only for free-buy bags and filled by showFreebuyGoods. After a later bag
     * without free-buy it stays referenced but detached by removeAllViews, so isShown is false and
     * getFreeBuyHeight returns 0.
     */
    private LinearLayout freeBuyLayout;

    /**
     * When false, showCart posts the RedCount event and clears the all-selected flag on every
     * call.
     */
    private boolean titleVisible;

    /**
     * Bottom of the pinned-title range in content coordinates: last goods row top plus 104dp.
     * Beyond it onScroll hides floatView.
     */
    private int titleHeightThreshold;

    /**
     * Top of each group title inside contentContainer, measured once per showCart after layout;
     * null until the first measurement.
     */
    private int[] groupTops;

    /**
     * Set to 10dp in initViews; used for the gaps between groups, before the extra goods lists and
     * between free-buy items.
     */
    private int itemSpacing = 0;
    /**
     * Empty-cart view added by showCart. showFreebuyGoods hides it, and showRecommendGoods makes
     * its empty area wrap content so the recommendations fit below.
     */
    private View blankView = null;

    /**
     * A resume with every item selected scrolls back to the top, drops the pinned title and
     * reloads without animation. The scrollView check means nothing happens before initViews has
     * run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cartManager.isAllSelected()) {
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
                presenter.refreshBag(false, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");
                floatView.setVisibility(View.GONE);
                floatGroupIndex = -1;
            }
        }
    }

    /**
     * Undoes the register call in onCreateView. The value-cache subscriptions end by themselves
     * through bindUntilEvent(DESTROY).
     */
    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns false, so the host activity handles back presses itself.
     */
    @Override
    public boolean canHandleBack() {
        return false;
    }

    /**
     * Order matters here: presenter must exist before initViews, because initViews calls
     * updateEditButton, which reads presenter.isEditMode(). The bus registration lets
     * updateLoginUI receive UserBean posts.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.sell_shoppingbag_list_new, null);
        cartManager = CartManager.getInstance();
        EventBusManager.getInstance().register(this);
        presenter = new ShoppingCartPresenter(this);
        initViews(rootView);
        bindEditChangeEvent();
        bindCountChangeEvent();

        presenter.refreshBag(false, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");

        return rootView;
    }

    /**
     * With the title shown, the back arrow appears and the status bar spacer is hidden; without
     * it, the reverse.
     */
    void setTitleVisible(boolean showTitle) {
        titleVisible = showTitle;
        if (titleVisible) {
            titleView.setLeftVisibility(View.VISIBLE);
        } else {
            titleView.setLeftVisibility(View.GONE);
        }
        if (titleVisible) {
            statusBarView.setVisibility(View.GONE);
        } else {
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when animate is false. Otherwise it resets scroll and the pinned title before
     * an animated reload.
     */
    public void refreshCart(boolean animate) {
        if (animate) {
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
                floatView.setVisibility(View.GONE);
                floatGroupIndex = -1;
            }
            presenter.refreshBag(animate, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");
        }
    }

    /**
     * Reloads the cart on Boolean events of the value cache
     */
    private void bindEditChangeEvent() {
        // The subscription lives until the fragment's DESTROY event. A true value (editing) also
        // resets scroll and the pinned title. The false values posted by onClick and onRightClick
        // only reload the bag.
        CartManager.getInstance().getValueCache().toObservable(Boolean.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isEditing) {
                if (isEditing) {
                    scrollView.scrollTo(0, 0);
                    floatView.setVisibility(View.GONE);
                    floatGroupIndex = -1;
                }
                presenter.refreshBag(false, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");
            }
        });
    }

    /**
     * Reloads the cart on Integer events of the value cache
     */
    private void bindCountChangeEvent() {
        // The Integer value itself is ignored; any count change triggers an animated reload.
        CartManager.getInstance().getValueCache().toObservable(Integer.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer value) {
                presenter.refreshBag(true, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");
            }
        });
    }

    /**
     * Must run after presenter is created; binds every view field and attaches the listeners this
     * class implements.
     */
    public void initViews(View view) {
        sideAdView = (SideAdView) view.findViewById(R.id.shopping_bag_slide_ad);
        sideAdView.setType(3);
        titleView = (ShoppingBagTitleView) view.findViewById(R.id.title);
        titleView.setIShoppingTitleView(this);
        titleView.setLeftVisibility(View.GONE);
        // showTotalCount takes a visibility constant, so the title count stays hidden until
        // showCart finds goods.
        showTotalCount(View.GONE);
        statusBarView = (StatusBarView) view.findViewById(R.id.mStatusBar);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        bottomView = (ShoppingBagBottomView) view.findViewById(R.id.jp_shoppingbag_bottomRl);
        bottomView.setIShoppingBottomView(this);

        // Placed after bottomView is found, because updateEditButton calls bottomView as well as
        // titleView.
        updateEditButton();

        scrollView = (MyScrollView) view.findViewById(R.id.mScrollView);
        scrollView.setOnScrollListener(this);
        contentContainer = (LinearLayout) view.findViewById(R.id.mLinearLayout);

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Links pull-to-refresh to the scroll view so it can tell when the content is at the top.
        refreshLayout.setScroller(scrollView);


        contentLayout.setViewLayer(0);
        // Being clickable, the loading view consumes taps while it is shown.
        contentLayout.getLoadingView().setClickable(true);
        // This local is separate from the blankView field. It becomes the content layout's empty
        // view, and its button goes to presenter.openLoginOrHome, whereas the field is set only in
        // showCart.
        View blankView = View.inflate(getContext(), R.layout.not_login_blank, null);
        blankView.findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openLoginOrHome();
            }
        });
        contentLayout.setEmptyView(blankView);

        vipCardLayout = view.findViewById(R.id.vipCardFlowLayout);
        vipHintView = (TextView) vipCardLayout.findViewById(R.id.vipCardHint);
        vipIcon = (ImageView) vipCardLayout.findViewById(R.id.vipIcon);
        singleVipCheckBox = (CheckBox) vipCardLayout.findViewById(R.id.vipCardCheckBox);
        singleVipDesView = (TextView) vipCardLayout.findViewById(R.id.vipCardDesTv);
        singleVipOriginalPrice = (TextView) vipCardLayout.findViewById(R.id.vipCardOpriceTv);
        // The original prices are drawn struck through, with anti-aliasing so the line renders
        // smoothly.
        singleVipOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        singleVipOriginalPrice.getPaint().setAntiAlias(true);
        singleVipCurrentPrice = (TextView) vipCardLayout.findViewById(R.id.vipCardCpriceTv);

        continuousVipCheckBox = (CheckBox) vipCardLayout.findViewById(R.id.continuousVipCardCheckBox);
        continuousVipDesView = (TextView) vipCardLayout.findViewById(R.id.continuousVipCardDesTv);
        continuousVipOriginalPrice = (TextView) vipCardLayout.findViewById(R.id.continuousVipCardOpriceTv);
        continuousVipOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        continuousVipOriginalPrice.getPaint().setAntiAlias(true);
        continuousVipCurrentPrice = (TextView) vipCardLayout.findViewById(R.id.continuousVipCardCpriceTv);
        // The continuous and single card rows, and the close icon below, are all handled in
        // onClick by view id.
        vipCardLayout.findViewById(R.id.continuousVipCardLayout).setOnClickListener(this);

        singleVipLayout = vipCardLayout.findViewById(R.id.singleVipCardLayout);
        continuousVipLayout = vipCardLayout.findViewById(R.id.continuousVipCardLayout);
        singleVipLayout.setOnClickListener(this);
        vipTipsLayout = vipCardLayout.findViewById(R.id.vipTipsLayout);
        vipTipsLayout.findViewById(R.id.vipCloseIcon).setOnClickListener(this);


        bottomFloatLayout = (LinearLayout) view.findViewById(R.id.jp_shoppingbag_bottom_floatLy);

        floatView = (LinearLayout) view.findViewById(R.id.mflowFloatView);
        floatView.setVisibility(View.GONE);
        // The same 44dp is subtracted in scrollToTag, so a row scrolled to lands below a pinned
        // title of this height.
        floatViewHeight = MiscUtils.dpToPx(44);

        depreciateLayout = view.findViewById(R.id.depreciateTipsLayout);
        depreciateTipsView = (TextView) depreciateLayout.findViewById(R.id.tipsTv);
        depreciateCloseView = depreciateLayout.findViewById(R.id.closeIv);

        itemSpacing = MiscUtils.dpToPx(10);
        // How far hideBottomFloat slides the gift bar down; it equals the 32dp bottom padding
        // showCart gives contentContainer when the gift bar is shown.
        bottomFloatOffset = MiscUtils.dpToPx(32);

        // Taps on views with an empty or missing tag are ignored; otherwise the presenter opens
        // the tag as a link.
        tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    presenter.openLink(url);
                }
            }
        };
    }

    /**
     * Layer 0 uses showViewLayer and every other layer uses setViewLayer; updateLoginUI passes 2
     * here.
     */
    @Override
    public void setNowContentViewLayer(int layer) {
        if (layer == 0) {
            contentLayout.showViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    /**
     * The fragment itself is the dependency object handed back to callers.
     */
    @Override
    public Object getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Clears contentContainer and appends, in order: the price-drop tip or the notice, the member
     * card, the free-buy container, then either the empty view or the grouped goods, then the
     * pre-heat and history lists. showRecommendGoods may append more later. shoppingBag is stored
     * before the context check, so getCurrentCart returns the new bag even when the fragment is
     * detached.
     */
    @Override
    public void showCart(final JPShoppingBag bag) {
        shoppingBag = bag;
        if (getContext() == null) {
            return;
        }
        // Runs on every showCart while the title bar is hidden: posts false under the RedCount tag
        // to the default EventBus and clears the all-selected flag.
        if (!titleVisible) {
            EventBus.getDefault().post(false, "RedCount");
            cartManager.setAllSelected(false);
        }
        // Removing the old rows first keeps repeated reloads from stacking duplicates.
        contentContainer.removeAllViews();
        // The price-drop tip replaces the notice: the notice is built only when the tip is not
        // shown.
        if (bag.depreciateSkuIds.size() > 0 && !depreciateDismissed) {
            depreciateLayout.setVisibility(View.VISIBLE);
            depreciateTipsView.setText(getResources().getString(R.string.sell_shoppingbag_depreciate_tips_format, bag.depreciateSkuIds.size()));
            // Each tap scrolls to the next depreciated SKU row. Example with two ids: tap 1
            // scrolls to id 0 and sets index 1; tap 2 scrolls to id 1, sets index 2 and shows the
            // end text; tap 3 finds 2 > 1, resets to 0, restores the count text and scrolls to the
            // top.
            depreciateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatistFacade.logEventWithLabel("click_temai_shoppingbag_remind", "");
                    if (depreciateIndex > bag.depreciateSkuIds.size() - 1) {
                        depreciateIndex = 0;
                        depreciateTipsView.setText(getResources().getString(R.string.sell_shoppingbag_depreciate_tips_format, bag.depreciateSkuIds.size()));
                        if (scrollView != null) {
                            scrollView.scrollTo(0, 0);
                        }
                        return;
                    }
                    // Works because addActivityGoods tags each goods row with its SKU id.
                    scrollToTag(bag.depreciateSkuIds.get(depreciateIndex));
                    depreciateTipsView.setText(getResources().getString(R.string.sell_shoppingbag_depreciate_tips_format2));
                    depreciateIndex++;
                    if (depreciateIndex > bag.depreciateSkuIds.size() - 1) {
                        depreciateTipsView.setText(getResources().getString(R.string.sell_shoppingbag_depreciate_end_tips));
                    }
                }
            });
            // findViewById returns the view itself when its own id matches, so this listener lands
            // on depreciateCloseView. Closing also resets the index, so a reopened tip starts from
            // the first SKU.
            depreciateCloseView.findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatistFacade.logEventWithLabel("click_temai_shoppingbag_remind_close", "");
                    depreciateLayout.setVisibility(View.GONE);
                    depreciateDismissed = true;
                    depreciateIndex = 0;
                }
            });

        } else {
            depreciateLayout.setVisibility(View.GONE);
            Map<String, String> noticeMap = bag.getNoticeData();
            // An empty map adds nothing. A map without txt still adds a NoticeView, but a hidden
            // one.
            if (noticeMap.size() != 0) {
                NoticeView view = new NoticeView(getContext());
                if (!TextUtils.isEmpty(noticeMap.get("txt"))) {
                    view.setVisibility(View.VISIBLE);
                    view.setData(noticeMap);
                    view.setStatisticalMark("click_temai_shoppingbag_notice");
                } else {
                    view.setVisibility(View.GONE);
                }
                contentContainer.addView(view);
            }
        }
        //添加会员卡
        Map<String, String> vipMap = bag.getVipCard();
        // The member card needs a non-empty map with txt, and AccountUtil.canShowMemberCard must
        // allow it.
        if (vipMap.size() != 0 && !TextUtils.isEmpty(vipMap.get("txt")) && AccountUtil.canShowMemberCard()) {
            MemberCardView mcv = new MemberCardView(getContext());
            mcv.setData(vipMap);
            contentContainer.addView(mcv);
        }
        // A new empty container is made on each call; showFreebuyGoods fills it once the gift data
        // arrives.
        if (bag.getIs_free_buy() == 1) {
            //添加免费购布局
            freeBuyLayout = new LinearLayout(getContext());
            freeBuyLayout.setOrientation(LinearLayout.VERTICAL);
            contentContainer.addView(freeBuyLayout);
        }

        // Empty cart: edit mode is switched off, the count and gift bar are hidden and the empty
        // view is added. The server's directUrl list, when present, replaces the default buttons.
        if (bag.getGoodsList().size() == 0) {
            presenter.setEditMode(false);
            updateEditButton();
            showTotalCount(View.GONE);
            bottomFloatLayout.setVisibility(View.GONE);
            blankView = View.inflate(getContext(), R.layout.sell_shoppingbag_blank, null);
            contentContainer.addView(blankView);
            if (bag.getDirectUrl().size() != 0) {
                blankView.findViewById(R.id.defultButtonLayouts).setVisibility(View.GONE);
                LinearLayout customButtonsLayouts = (LinearLayout) blankView.findViewById(R.id.customButtonsLayouts);
                customButtonsLayouts.removeAllViews();
                // Each custom button is 138x40dp. Every button after the first gets a 14dp left
                // margin, and its URL goes into the tag read by tagClickListener.
                for (int i = 0; i < bag.getDirectUrl().size(); i++) {
                    TextView button = new TextView(getContext());
                    button.setTextSize(14);
                    button.setTextColor(getResources().getColor(R.color.common_appcolor_text));
                    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_appstroke_transbg_btn));
                    button.setText(bag.getDirectUrl().get(i).getTxt());
                    button.setTag(bag.getDirectUrl().get(i).getUrl());
                    button.setOnClickListener(tagClickListener);
                    button.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MiscUtils.dpToPx(138), MiscUtils.dpToPx(40));
                    if (i != 0) {
                        params.leftMargin = MiscUtils.dpToPx(14);
                    }
                    customButtonsLayouts.addView(button, params);
                }
            } else {
                blankView.findViewById(R.id.defultButtonLayouts).setVisibility(View.VISIBLE);
                // These two default buttons route through onClick to the today-recommend or scan
                // page.
                blankView.findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(this);
                blankView.findViewById(R.id.jp_shoppingbag_head_blank_goHistoryBtn).setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(bag.getInfo())) {
                ((TextView) blankView.findViewById(R.id.shopping_blank_tips)).setText(bag.getInfo());
            }
        } else {
            showTotalCount(View.VISIBLE);
            // 添加商品列表
            final List<CartGroup> cartGroups = bag.getCart_group();
            if (cartGroups != null && cartGroups.size() > 0) {
                // Rebuilt on each call, so the titles, groupTops and cart group indexes stay
                // aligned.
                cartGroupTitles = new ArrayList<>();
                int size = cartGroups.size();
                for (int i = 0; i < size; i++) {
                    CartGroup group = cartGroups.get(i);
                    CartGroupTitleView title = new CartGroupTitleView(getContext());
                    title.bind(presenter, group, presenter.isEditMode(), i);
                    contentContainer.addView(title);
                    // Passing whether this is the last group lets addActivityGoods choose
                    // lastGoodsItem from the final group only.
                    addActivityGoods(group.getActivityList(), group, i, i == size - 1);
                    cartGroupTitles.add(title);
                    // Spacers go only between groups, not after the last one.
                    if (i != size - 1) {
                        Space space = new Space(getContext());
                        space.setMinimumHeight(itemSpacing);
                        contentContainer.addView(space);
                    }
                }
                // Tops are only valid after layout, so they are read in a global layout callback
                // that removes itself after the first run. On API levels below 16 the older remove
                // method is used. If lastGoodsItem is null, titleHeightThreshold keeps its
                // previous value.
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (cartGroupTitles != null) {
                            groupTops = new int[cartGroupTitles.size()];
                            for (int i = 0; i < cartGroupTitles.size(); i++) {
                                groupTops[i] = cartGroupTitles.get(i).getTop();
                            }
                        }
                        if (lastGoodsItem != null) {
                            titleHeightThreshold = lastGoodsItem.getTop() + MiscUtils.dpToPx(104);
                        }
                        if (Build.VERSION.SDK_INT >= 16) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }

        // A checkState of 1 or more counts as checked. The 106dp bottom padding keeps the VIP card
        // footer from covering the last rows.
        if (bag.buyMemCard != null && bag.buyMemCard.isShow == 1) {
            vipCardLayout.setVisibility(View.VISIBLE);
            vipHintView.setText(Html.fromHtml(bag.buyMemCard.desc));
            GlideImageManager.getInstance().loadImage(context, bag.buyMemCard.icon, 3, vipIcon);
            contentContainer.setPadding(0, 0, 0, MiscUtils.dpToPx(106));
            if (bag.buyMemCard.subMemCards != null && bag.buyMemCard.subMemCards.size() > 0) {
                // Index 0 is shown as the continuous card and, when there are exactly two, index 1
                // as the single card.
                final BuyMemCardInfo.SubMemCard continuousVipCard = bag.buyMemCard.subMemCards.get(0);
                continuousVipCheckBox.setChecked(continuousVipCard.checkState >= 1);
                continuousVipDesView.setText(Html.fromHtml(continuousVipCard.desc));
                continuousVipCurrentPrice.setText(continuousVipCard.cprice);
                continuousVipOriginalPrice.setText(continuousVipCard.oprice);

                continuousVipLayout.setVisibility(View.VISIBLE);
                if (bag.buyMemCard.subMemCards.size() == 2) {
                    singleVipLayout.setVisibility(View.VISIBLE);
                    final BuyMemCardInfo.SubMemCard singleVipcard = bag.buyMemCard.subMemCards.get(1);
                    singleVipCheckBox.setChecked(singleVipcard.checkState >= 1);
                    singleVipDesView.setText(Html.fromHtml(singleVipcard.desc));
                    singleVipCurrentPrice.setText(singleVipcard.cprice);
                    singleVipOriginalPrice.setText(singleVipcard.oprice);
                } else {
                    singleVipLayout.setVisibility(View.GONE);
                }

                // With two cards only the checked one stays visible, and the continuous card wins
                // if both are checked. If neither is checked, both rows stay visible and the tips
                // row appears. Example: continuous 0 and single 1 leaves only the single row, with
                // the tips hidden.
                if (bag.buyMemCard.subMemCards.size() == 2) {
                    BuyMemCardInfo.SubMemCard singleVipcard = bag.buyMemCard.subMemCards.get(1);
                    if (continuousVipCard.checkState >= 1) {
                        vipTipsLayout.setVisibility(View.GONE);
                        continuousVipLayout.setVisibility(View.VISIBLE);
                        singleVipLayout.setVisibility(View.GONE);
                    } else if (singleVipcard.checkState >= 1) {
                        vipTipsLayout.setVisibility(View.GONE);
                        continuousVipLayout.setVisibility(View.GONE);
                        singleVipLayout.setVisibility(View.VISIBLE);
                    } else {
                        vipTipsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (continuousVipCard.checkState >= 1) {
                        vipTipsLayout.setVisibility(View.GONE);
                        continuousVipLayout.setVisibility(View.VISIBLE);
                    } else {
                        vipTipsLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                singleVipLayout.setVisibility(View.GONE);
                continuousVipLayout.setVisibility(View.GONE);
            }
            // The gift bar and the VIP card footer are never shown together; the card takes
            // priority.
            if (bottomFloatLayout.isShown()) {
                bottomFloatLayout.setVisibility(View.GONE);
            }
        } else {
            // Clearing both boxes also makes isEditMode and isLoadingMore report false and
            // switches getPageTag back to the plain label.
            singleVipCheckBox.setChecked(false);
            continuousVipCheckBox.setChecked(false);
            vipCardLayout.setVisibility(View.GONE);
            if (MiscUtils.isEmpty(bag.getNewGiftList())) {
                bottomFloatLayout.setVisibility(View.GONE);
                contentContainer.setPadding(0, 0, 0, 0);
            } else {
                bottomFloatLayout.setVisibility(View.VISIBLE);
                final TextView jp_shoppingbag_bottomfloat_left = (TextView) rootView.findViewById(R.id.jp_shoppingbag_bottomfloat_left);
                final TextView jp_shoppingbag_bottomfloat_right = (TextView) rootView.findViewById(R.id.jp_shoppingbag_bottomfloat_right);
                jp_shoppingbag_bottomfloat_left.setText(bag.getGift_title());
                jp_shoppingbag_bottomfloat_right.setText(bag.getGift_desc());
                bottomFloatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openGiftPage(bag.getNewGiftList());
                    }
                });
                // The padding equals bottomFloatOffset, so the last row stays clear of the gift
                // bar.
                contentContainer.setPadding(0, 0, 0, MiscUtils.dpToPx(32));
            }
        }


        // Type 3 is used for pre-heat goods and type 2 for history goods. Only type 2 gets the
        // clear button, and each type is passed to the row binding and the long-press menu.
        addGoodsList(bag.getPreHeatGoodsBean(), 3);
        addGoodsList(bag.getHistoryGoodsbean(), 2);

        if (bag.getIs_free_buy() == 1) {
            //处理免费购缩略图
            presenter.loadZeroYuanGifts(bag.getGift_activity_ids());
        }
        // If a title is pinned, it is rebuilt from the new bag at the same index, because the old
        // title view was bound to old group data.
        if (floatView.isShown()) {
            showFloatGroup(floatGroupIndex);
        }

    }

    /**
     * 添加活动和商品
     *
     * @param activityGoodsList
     * @param group
     * @param groupPosition
     * @param isLastGroup
     */
    private void addActivityGoods(List<ActivityGoods> activityGoodsList, CartGroup group, final int groupPosition, boolean isLastGroup) {
        // For each activity block: an ActivityView header when the activity id is non-zero,
        // otherwise a 14dp white strip; then one row per goods; then a divider, except after the
        // last block.
        for (int i = 0; i < activityGoodsList.size(); i++) {
            final ActivityGoods goods = activityGoodsList.get(i);
            final int goodsSize = goods.getCart_goods().size();
            if (activityGoodsList.get(i).getActivity_id() != 0) {
                ActivityView activityView = new ActivityView(getContext());
                activityView.bind(goods, presenter.isEditMode());
                contentContainer.addView(activityView);
            } else {
                View blankView = new View(getContext());
                LinearLayout.LayoutParams blackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(14));
                blankView.setBackgroundColor(Color.WHITE);
                blankView.setLayoutParams(blackParams);
                contentContainer.addView(blankView);
            }

            for (int j = 0; j < goodsSize; j++) {
                SellShoppingBagItemView goodsItem = new SellShoppingBagItemView(getContext());
                final JPShoppingBagGoods item = goods.getCart_goods().get(j);
                // The SKU tag is what scrollToTag and the price-drop tip look up with
                // findViewWithTag.
                goodsItem.setTag(item.getSku_id());
                goodsItem.bind(1, item, presenter, presenter.isEditMode(), group, groupPosition);
                // Long press opens the goods action menu only outside edit mode, but returns true
                // in both cases, so the press is always consumed.
                View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!presenter.isEditMode()) {
                            presenter.showGoodsActionMenu(getActivity(), item, 1);
                        }
                        return true;
                    }
                };
                goodsItem.setOnLongClickListener(onLongClickListener);
                goodsItem.setAgencyOnLongClickListener(onLongClickListener);
                contentContainer.addView(goodsItem);
                // Marks the final row of the final block when there is no group or this is the
                // last group; that row's top feeds titleHeightThreshold.
                if ((group == null || isLastGroup) && (i == activityGoodsList.size() - 1 && j == goodsSize - 1)) {
                    lastGoodsItem = goodsItem;
                }
            }
            if (i != activityGoodsList.size() - 1) {
                View view = View.inflate(getContext(), R.layout.sell_shopping_bag_lines, null);
                contentContainer.addView(view);
            }
        }
    }

    /**
     * An empty list adds nothing. Otherwise it adds an itemSpacing gap and a 14dp white strip,
     * then rows bound with no group and position -1, so these rows are outside the group-indexed
     * paths.
     */
    private void addGoodsList(List<JPShoppingBagGoods> goodsList, int type) {
        int goodsSize = goodsList.size();
        if (goodsSize == 0) {
            return;
        }
        // 添加空间
        Space space = new Space(getContext());
        contentContainer.addView(space, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,itemSpacing));
        View view = new View(getContext());
        view.setBackgroundColor(Color.WHITE);
        contentContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(14)));
        for (int i = 0; i < goodsSize; i++) {
            SellShoppingBagItemView goodsItem = new SellShoppingBagItemView(getContext());
            final JPShoppingBagGoods item = goodsList.get(i);
            goodsItem.bind(type, item, presenter, presenter.isEditMode(), null, -1);
            // Copy captured by the anonymous listener below so it can pass the type to the action
            // menu.
            final int _type = type;
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!presenter.isEditMode()) {
                        presenter.showGoodsActionMenu(getActivity(), item, _type);
                    }
                    return true;
                }
            };
            goodsItem.setOnLongClickListener(onLongClickListener);
            goodsItem.setAgencyOnLongClickListener(onLongClickListener);
            contentContainer.addView(goodsItem);
        }
        if (type == 2) {
            addClearInvalidButton();
        }
    }

    /**
     * Adds a 48dp white row with a centred 108x30dp button. On click it reads shoppingBag's
     * history list at that moment, so it always passes the latest bag's items to the clear dialog.
     */
    private void addClearInvalidButton() {
        LinearLayout line = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(48));
        line.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        line.setGravity(Gravity.CENTER_HORIZONTAL);
        line.setPadding(0, MiscUtils.dpToPx(4), 0, 0);
        line.setLayoutParams(layoutParams);

        TextView button = new TextView(getContext());
        button.setText("清空失效商品");
        button.setTextColor(getContext().getResources().getColor(R.color.black_des));
        button.setTextSize(14);
        button.setHeight(MiscUtils.dpToPx(30));
        button.setWidth(MiscUtils.dpToPx(108));
        button.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.showClearInvalidDialog(getActivity(), shoppingBag.getHistoryGoodsbean());
            }
        });
        button.setGravity(Gravity.CENTER);
        line.addView(button);
        contentContainer.addView(line);
    }

    /**
     * When shown, the bottom bar gets new totals and the select-all state is recalculated through
     * refreshData.
     */
    @Override
    public void showSummary(boolean visible, String all_total, String save_price, String price_txt, int fee, String mem_pay_fee) {
        if (visible) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.updateSummary(all_total, save_price, price_txt, fee, mem_pay_fee);
            refreshData();
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is used as a View visibility constant, not a number of items.
     */
    @Override
    public void showTotalCount(int quantity) {
        titleView.setRightTextVisible(quantity);
    }

    /**
     * Ends the pull-to-refresh indicator.
     */
    @Override
    public void showLoading() {
        refreshLayout.refreshFinish();
    }

    @Override
    public void showBrandList(ArrayList<BrandInfoBean> brandInfoBeanList_new, BrandInfoBean brandInfoBean, String source) {
        if (brandManager == null) {
            brandManager = new CouponDialog(getContext());
            brandManager.setPresenter(presenter);
        }
        brandManager.showCouponDialog("", brandInfoBeanList_new, brandInfoBean, source);
    }

    /**
     * The cast requires the host activity to be an RxActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public RxActivity getHostActivity() {
        return (RxActivity) getActivity();
    }

    /**
     * Disables the item's skuUpView.
     */
    @Override
    public void showItemView(SellShoppingBagItemView view) {
        view.skuUpView.setEnabled(false);
    }

    /**
     * The content layout's reload action performs a plain, non-animated refresh.
     */
    @Override
    public void onReload() {
        presenter.refreshBag(false, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");
    }

    /**
     * Pull-to-refresh uses loadBagData instead of refreshBag, with both flags false.
     */
    @Override
    public void onRefresh() {
        presenter.loadBagData(false, false, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");
    }

    /**
     * Toggling one VIP row checks or unchecks its box and always clears the other, so at most one
     * box is checked. It then posts false to the value cache, which bindEditChangeEvent turns into
     * a reload without resetting scroll. Example: with continuous checked, a tap on single leaves
     * single checked and continuous unchecked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jp_shoppingbag_head_blank_goBtn) {
            presenter.goToTodayRecommend(shoppingBag);
        } else if (v.getId() == R.id.jp_shoppingbag_head_blank_goHistoryBtn) {
            presenter.goToScanPage(shoppingBag);
        } else if(v.getId()==R.id.singleVipCardLayout){
            StatistFacade.logPageView("click_temai_shoppingbag_bottom_opencard");
            singleVipCheckBox.setChecked(singleVipCheckBox.isChecked() ? false : true);
            continuousVipCheckBox.setChecked(false);
            cartManager.getValueCache().post(Boolean.class, false);
        } else if(v.getId()==R.id.continuousVipCardLayout){
            continuousVipCheckBox.setChecked(continuousVipCheckBox.isChecked() ? false : true);
            singleVipCheckBox.setChecked(false);
            cartManager.getValueCache().post(Boolean.class, false);
        } else if(v.getId()==R.id.vipCloseIcon){
            vipCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered through the bus registered in onCreateView whenever a UserBean is posted; switches
     * to content layer 2 and reloads.
     */
    @Subscriber
    public void updateLoginUI(UserBean user) {
        setNowContentViewLayer(2);
        presenter.refreshBag(false, cartManager.getRefreshParam(), cartManager.getDefaultCount() + "");
    }

    /**
     * The presenter null check covers page callbacks that arrive before onCreateView creates it.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (null != presenter) {
            presenter.sendPageStartStat();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (null != presenter) {
            presenter.sendPageEndStat();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Returns null before the first showCart.
     */
    @Override
    public JPShoppingBag getCurrentCart() {
        return shoppingBag;
    }

    @Override
    public void showSideAd(SideAdBean data) {
        sideAdView.showAd(data);
    }

    //免费购
    @Override
    public void showFreebuyGoods(ArrayList<FreebuyGoodItemBean> data) {
        // Always hides blankView first, then returns early when the current bag had no free-buy
        // container. Each item is followed by an itemSpacing gap. The posted onScroll call runs
        // after layout, so the pinned title picks up the new free-buy height.
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }

        if (freeBuyLayout == null) {
            return;
        }

        int size = data.size();
        for (int i = 0; i < size; i++) {
            FreebuyItemView itemView = new FreebuyItemView(getContext());
            itemView.bind(presenter, data.get(i));
            freeBuyLayout.addView(itemView);

            Space space = new Space(getContext());
            space.setMinimumHeight(itemSpacing);
            freeBuyLayout.addView(space);
        }

        freeBuyLayout.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    onScroll(scrollView.getScrollY());
                }
            }
        });
    }

    /**
     * Lays out goods two per YouLikeGoodsView. An odd count is padded by adding null to the
     * caller's list. Example: 5 goods give remainder 1, a null at index 5 and heights of length 3,
     * and the last view holds item 4 and null.
     */
    @Override
    public void showRecommendGoods(final List<JPGoodsBean> mList) {
        if (getContext() == null) {
            return;
        }
        final int groupSize = mList.size();
        if (groupSize != 0) {
            if (blankView != null) {
                // The cast assumes the empty layout's parent is a FrameLayout; wrapping its height
                // lets the recommendations sit directly below.
                RelativeLayout emptyLayout = (RelativeLayout) blankView.findViewById(R.id.mEmptyLayout);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                emptyLayout.setLayoutParams(layoutParams);
            }

            int complementOffset = 0;
            //不能除尽,向上取整
            int clientsRemainder = (groupSize % 2);
            if (clientsRemainder != 0) {
                complementOffset = 1;
                mList.add(null);
            }

            View view = View.inflate(getContext(), R.layout.block_item_header, null);
            TextView headerTitle = (TextView) view.findViewById(R.id.jp_blocks_header_title);
            headerTitle.setText("猜你喜欢");
            contentContainer.addView(view);

            YouLikeGoodsView childView = null;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = MiscUtils.dpToPx(2);

            final int[] heights = new int[(groupSize + complementOffset) / 2];
            for (int i = 0; i < heights.length; i++) {
                // This inner loop runs once per i, filling one view with items 2i and 2i+1.
                for (int j = i * 2; j < (i * 2) + 2; j += 2) {
                    childView = new YouLikeGoodsView(getContext());
                    childView.setInfo(mList.get(j), mList.get(j + 1));
                }
                contentContainer.addView(childView, params);

                final int index = i;
                final YouLikeGoodsView current = childView;
                // Each row's top is written after layout. The presenter receives this same array
                // below, so it sees the measured values once they are filled in.
                contentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        heights[index] = current.getTop();
                    }
                });
            }

            // Keeps only the visible height of the content layout. Example: a global rect from 200
            // to 1800 becomes top 0, bottom 1600.
            Rect frame = new Rect();
            contentLayout.getGlobalVisibleRect(frame);
            frame.bottom -= frame.top;
            frame.top = 0;
            presenter.setItemBounds(frame, heights);

            // After layout, the first visibility check runs at scroll offset 0.
            contentContainer.post(new Runnable() {
                @Override
                public void run() {
                    presenter.checkVisibleGoods(0, mList);
                }
            });

            // Returning false leaves the touch to the scroll view; lifting the finger only starts
            // the stop check, whose listener rechecks visible goods at the final offset.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.startScrollStopCheck();
                    }
                    return false;
                }
            });
            scrollView.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener() {
                @Override
                public void onScrollStopped() {
                    presenter.checkVisibleGoods(scrollView.getScrollY(), mList);
                }
            });

        }
    }

    /**
     * Select-all is set in edit mode when the selected counts match all three lists (goods,
     * pre-heat, history), and outside edit mode when the selected goods match the goods list.
     * Example: outside edit mode with 3 goods and 3 selected, it is true. An empty bag with
     * nothing selected also matches (0 == 0).
     */
    @Override
    public void refreshData() {
        if (cartManager.getShoppingBag() != null) {
            if (presenter.isEditMode() && cartManager.getSelectedGoods().size() == cartManager.getShoppingBag().getGoodsList().size() && cartManager.getPreHeatGoods().size() == cartManager.getShoppingBag().getPreHeatGoodsBean().size() && cartManager.getHistoryGoods().size() == cartManager.getShoppingBag().getHistoryGoodsbean().size()) {
                bottomView.setAllSelect(true);
                bottomView.refreshSelectIcons();
            } else if (!presenter.isEditMode() && cartManager.getSelectedGoods().size() == cartManager.getShoppingBag().getGoodsList().size()) {
                bottomView.setAllSelect(true);
                bottomView.refreshSelectIcons();
            } else {
                bottomView.setAllSelect(false);
                bottomView.refreshSelectIcons();
            }
        }
    }

    /**
     * Skips the dialog if the activity is gone or finishing. The dialog cannot be cancelled, and
     * its OK button sends the refresh broadcast only when the host is OrderConfirmActivity.
     */
    @Override
    public void showMessage(String msg) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setCancelable(false).setMessage(msg).setPositiveButton(R.string.sell_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (activity instanceof OrderConfirmActivity) {
                    activity.sendBroadcast(new Intent("android.intent.action.orderconfirm.refresh_action"));
                }
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows no text: it scrolls to the row whose tag equals the argument, and goods rows are
     * tagged with SKU ids.
     */
    @Override
    public void showToast(String tag) {
        scrollToTag(tag);
    }

    /**
     * Returns the single-card check box state. The edit mode this class uses for its own layout
     * comes from presenter.isEditMode().
     */
    @Override
    public boolean isEditMode() {
        return singleVipCheckBox.isChecked();
    }

    /**
     * Returns the continuous-card check box state.
     */
    @Override
    public boolean isLoadingMore() {
        return continuousVipCheckBox.isChecked();
    }

    /**
     * Checks the continuous card only when neither box is checked. Unlike onClick, it posts
     * nothing to the value cache, so no reload follows.
     */
    @Override
    public void showEmptyState() {
        if (!continuousVipCheckBox.isChecked() && !singleVipCheckBox.isChecked()) {
            continuousVipCheckBox.setChecked(true);
        }
    }

    // ===================== 底部栏监听事件 =====================

    @Override
    public void onSelectChanged() {
        // The bottom bar's select-all state is applied to the goods as type 1; in edit mode it is
        // also applied to history (type 2) and pre-heat (type 3).
        cartManager.updateCheckedGoods(bottomView.isAllSelected(), shoppingBag.getGoodsList(), 1, presenter.isEditMode());
        if (presenter.isEditMode()) {
            cartManager.updateCheckedGoods(bottomView.isAllSelected(), shoppingBag.getHistoryGoodsbean(), 2, presenter.isEditMode());
            cartManager.updateCheckedGoods(bottomView.isAllSelected(), shoppingBag.getPreHeatGoodsBean(), 3, presenter.isEditMode());
        }
    }

    /**
     * Settles only when at least one goods item is selected; otherwise shows a toast.
     */
    @Override
    public void onPay() {
        if (cartManager.getSelectedGoods().size() > 0) {
            presenter.settleBag(shoppingBag);
        } else {
            ToastUtil.showShortToast("您还没有选择商品哦");
        }
    }

    /**
     * Any selection across goods, pre-heat or history passes the check and calls
     * presenter.deleteAllGoods; with none, a toast is shown.
     */
    @Override
    public void onCollect() {
        if (cartManager.getSelectedGoods().size() <= 0 && cartManager.getPreHeatGoods().size() <= 0 && cartManager.getHistoryGoods().size() <= 0) {
            ToastUtil.showShortToast("您还没有选择商品哦");
        } else {
            presenter.deleteAllGoods();
        }
    }

    /**
     * Same selection check as onCollect, but calls deleteSelectedGoods with the host activity.
     */
    @Override
    public void onDelete() {
        if (cartManager.getSelectedGoods().size() <= 0 && cartManager.getPreHeatGoods().size() <= 0 && cartManager.getHistoryGoods().size() <= 0) {
            ToastUtil.showShortToast("您还没有选择商品哦");
        } else {
            presenter.deleteSelectedGoods(getActivity());
        }
    }

    /**
     * The longer label applies when the visible card has the single box checked, or whenever the
     * continuous box is checked, whether or not the card is visible.
     */
    @Override
    public String getPageTag() {
        if ((vipCardLayout.getVisibility() == View.VISIBLE && singleVipCheckBox.isChecked()) || continuousVipCheckBox.isChecked()) {
            return "合计(含卡费) ";
        }
        return "合计 ";
    }

    // ================= titleView监听事件 =================

    @Override
    public void onBack() {
        // Hands the press to the host activity; needs the fragment to be attached.
        getActivity().onBackPressed();
    }

    /**
     * Entering edit mode copies the history and pre-heat lists into cartManager and hides the gift
     * bar. Leaving clears both lists, brings back the gift bar if there are gifts and posts false
     * for a reload. The lists are set before the flip, so the presenter and listeners see the new
     * mode with matching data, and editStatusChanged carries the new mode.
     */
    @Override
    public void onRightClick() {
        if (!presenter.isEditMode()) {
            StatistFacade.logEventWithLabel("click_temai_shoppingbag_edition", null);
            if (bottomFloatLayout.isShown()) {
                bottomFloatLayout.setVisibility(View.GONE);
            }
            cartManager.setHistoryGoods(shoppingBag.getHistoryGoodsbean());
            cartManager.setPreHeatGoods(shoppingBag.getPreHeatGoodsBean());
        } else {
            if (!MiscUtils.isEmpty(shoppingBag.getNewGiftList())) {
                bottomFloatLayout.setVisibility(View.VISIBLE);
            }
            cartManager.setHistoryGoods((List<JPShoppingBagGoods>) null);
            cartManager.setPreHeatGoods((List<JPShoppingBagGoods>) null);
            cartManager.getValueCache().post(Boolean.class, false);
        }
        // 改变编辑状态
        presenter.setEditMode(!presenter.isEditMode());
        updateEditButton();
        EventBus.getDefault().post(presenter.isEditMode(), "editStatusChanged");
    }

    @Override
    public void onCenterClick() {
        // Scrolls to the top.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    // ===================== 通用函数 =====================
    private void updateEditButton() {
        // The right title text and the bottom bar state always follow presenter.isEditMode().
        if (presenter.isEditMode()) {
            titleView.setRightText("完成");
            bottomView.showEditState();
        } else {
            titleView.setRightText("编辑");
            bottomView.showNormalState();
        }
    }

    /**
     * Returns 0 when there is no free-buy container or it is not on screen, so onScroll does not
     * shift its offsets.
     */
    public int getFreeBuyHeight() {
        return freeBuyLayout != null && freeBuyLayout.isShown() ? freeBuyLayout.getHeight() : 0;
    }

    // ===================== 位置悬浮 =====================

    /**
     * 滚动到tag指定位置
     *
     * @param tag
     */
    private void scrollToTag(String tag) {
        View view = contentContainer.findViewWithTag(tag);
        if (view != null) {
            // getY is the row's position inside contentContainer; subtracting 44dp leaves room for
            // the pinned title, which has the same height.
            scrollView.scrollTo(0, (int) view.getY() - MiscUtils.dpToPx(44));
        }
    }

    /**
     * y removes the free-buy block's height so it can be compared with groupTops and
     * titleHeightThreshold. A title is pinned only between the first group's top and the
     * threshold.
     */
    @Override
    public void onScroll(int scrollY) {
        int y = scrollY - getFreeBuyHeight();
        if (groupTops != null && groupTops.length > 0 && y <= titleHeightThreshold && y >= groupTops[0]) {

            int hideHeight = 0;
            int marginTop = 0;
            if (groupTops.length == 1) {
                marginTop = titleHeightThreshold;
            } else {
                // Finds the group whose range holds y; marginTop is the next group's top, or the
                // threshold for the last group. Example: tops 100, 600, 1200, threshold 2000, y
                // 700 gives group 1 and marginTop 1200; y 1300 gives group 2 and marginTop 2000.
                for (int i = 0; i < groupTops.length; i++) {
                    if (i == groupTops.length - 1 && groupTops[i] > 0) {
                        marginTop = titleHeightThreshold;
                        hideHeight = i;
                        break;
                    } else {
                        if (i < groupTops.length - 1 && y >= groupTops[i] && y < groupTops[i + 1]) {
                            marginTop = groupTops[i + 1];
                            hideHeight = i;
                            break;
                        } else {
                            marginTop = 0;
                            hideHeight = -1;
                        }
                    }
                }
            }

            // Hides when no group matched, or when group 0 matched at y 0.
            if (((hideHeight == 0 && y == 0) || hideHeight < 0) && floatView.isShown()) {
                floatView.setVisibility(View.GONE);
                floatGroupIndex = -1;
            } else if (hideHeight >= 0) {
                // The title view is rebuilt only when the pinned group changes, not on every
                // scroll step.
                if (floatGroupIndex != hideHeight) {
                    floatView.setVisibility(View.VISIBLE);
                    showFloatGroup(hideHeight);
                }
                // Within floatViewHeight of the boundary, the pinned title is pushed up. Example:
                // marginTop 1200, height 132px, y 1100 gives translationY 1200 - 1100 - 132 = -32.
                if (y > marginTop - floatViewHeight) {
                    floatView.setTranslationY(marginTop - y - floatViewHeight);
                } else if (floatView.getTranslationY() != 0) {
                    floatView.setTranslationY(0);
                }
            }
        } else if (floatView.isShown()) {
            floatView.setVisibility(View.GONE);
            floatGroupIndex = -1;
        }

        //底部悬浮
        if (bottomFloatLayout.isShown() && scrollY > 0) {
            if (scrollView.isScrollingUp() && !presenter.isEditMode()) {
                showBottomFloat();
            } else {
                hideBottomFloat();
            }
        }
    }

    /**
     * -1 means nothing is pinned; showFloatGroup sets it and every hide path resets it.
     */
    private int floatGroupIndex = -1;
    /**
     * Binds a fresh group title for the given index from the current bag; the local titleView is
     * that group title, not the title bar field. A missing bag or an index past the end hides
     * floatView.
     */
    private void showFloatGroup(int floatGroupPosition) {
        if (shoppingBag != null && shoppingBag.getCart_group() != null && floatGroupPosition < shoppingBag.getCart_group().size()) {
            floatView.removeAllViews();
            floatGroupIndex = floatGroupPosition;
            final CartGroupTitleView titleView = new CartGroupTitleView(getContext());
            titleView.bind(presenter, shoppingBag.getCart_group().get(floatGroupPosition), presenter.isEditMode(),
                    floatGroupPosition);
            floatView.addView(titleView);
        } else {
            floatView.setVisibility(View.GONE);
        }
    }

    // ======================= 底部悬浮 ==========================

    private int bottomFloatOffset;
    /**
     * The gift bar. onScroll slides it with the two animation helpers below, and showCart and
     * onRightClick toggle its visibility.
     */
    private LinearLayout bottomFloatLayout;

    private View vipCardLayout;
    private View singleVipLayout;
    private View continuousVipLayout;
    private View vipTipsLayout;
    private ImageView vipIcon;
    private CheckBox singleVipCheckBox;
    private TextView singleVipCurrentPrice;
    private TextView singleVipOriginalPrice;
    private TextView singleVipDesView;
    private TextView vipHintView;

    /**
     * 1 means the gift bar rests at translation 0 (shown), 2 means it rests slid down. It starts
     * at 1, matching the bar's initial position.
     */
    private int animState = 1;
    /**
     * While true, new show or hide requests are dropped rather than queued.
     */
    private boolean animating = false;

    /**
     * Animation end listeners record the resting state so repeated scroll events do not restart
     * the same slide.
     */
    private ViewPropertyAnimatorListenerAdapter showAnimListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            animating = false;
            animState = 1;
        }
    };
    private ViewPropertyAnimatorListenerAdapter hideAnimListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            animating = false;
            animState = 2;
        }
    };


    /**
     * Skips if already shown or mid-animation; otherwise slides the bar back to 0 over 300ms.
     */
    private void showBottomFloat() {
        if (animating || animState == 1) return;
        animating = true;
        ViewCompat.animate(bottomFloatLayout).setDuration(300).translationY(0)
                .setListener(showAnimListener).start();
    }

    /**
     * Skips if already hidden or mid-animation; otherwise slides the bar down by bottomFloatOffset
     * over 300ms.
     */
    private void hideBottomFloat() {
        if (animating || animState == 2) return;
        animating = true;
        ViewCompat.animate(bottomFloatLayout).setDuration(300).translationY(bottomFloatOffset)
                .setListener(hideAnimListener).start();
    }

}
