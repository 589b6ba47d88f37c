/*
 * Runs the shopping bag screen as a passive view: CartActionListener (bagAdapter) loads data and
 * performs cart actions, then calls back through the IShoppingBagView, IShoppingBottomView and
 * IShoppingTitleView methods implemented here. Shared state such as edit mode, selected goods,
 * load parameters and a typed event bus lives in the ShoppingBagManager singleton. onCreate must
 * create bagAdapter and the manager before initViews, because initViews reads edit mode, and the
 * load starts only afterwards. bindShoppingBag rebuilds the scrolling content from each
 * JPShoppingBag. Later callbacks such as showFreebuyItems and showYouLikeGoods append to what that
 * bind built.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.view.YouLikeGoodsView;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.SideAdView;
import com.pelvolin.ui.login.manager.LoginRefreshManager;
import com.base.ib.bean.UserBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.ui.shoppingcart.manager.ShoppingBagManager;
import com.pelvolin.ui.shoppingcart.bean.ActivityGoods;
import com.pelvolin.ui.shoppingcart.bean.FreebuyGoodItemBean;
import com.pelvolin.ui.shoppingcart.bean.JPGiftSelectBean;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.view.ActivityView;
import com.pelvolin.ui.shoppingcart.view.BrandCouponView;
import com.pelvolin.ui.shoppingcart.view.FreebuyItemView;
import com.pelvolin.ui.shoppingcart.view.GetBrandCouponLayout;
import com.pelvolin.ui.shoppingcart.view.GiftSelectLayout;
import com.pelvolin.ui.shoppingcart.view.GiftView;
import com.pelvolin.ui.shoppingcart.view.IShoppingBagView;
import com.pelvolin.ui.shoppingcart.view.IShoppingBottomView;
import com.pelvolin.ui.shoppingcart.view.IShoppingTitleView;
import com.pelvolin.ui.shoppingcart.view.SellShoppingBagItemView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagBottomView;
import com.pelvolin.ui.shoppingcart.view.ShoppingBagTitleView;
import com.pelvolin.ui.start.bean.SideAdBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MyScrollView;
import com.pelvolin.view.NoticeView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 购物袋
 */
public class JPNewShoppingBagActivity extends RxActivity implements
        View.OnClickListener,
        IShoppingBottomView,
        IShoppingTitleView,
        IShoppingBagView,
        ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener {

    /**
     * ButtonClickListener created in initViews; it is attached to the custom empty-bag buttons,
     * whose target URL is stored in each button's tag.
     */
    private View.OnClickListener clickListener;

    /**
     * 10dp converted to pixels in initViews; it is the height of every spacer and group header,
     * and stays 0 until initViews runs.
     */
    private int itemSpacing = 0;
    private ContentLayout contentLayout;

    /**
     * Every load, refresh, settle, delete and overlay action goes through this listener, which was
     * built with this activity as its view.
     */
    CartActionListener bagAdapter;
    private ShoppingBagTitleView titleView;
    private ShoppingBagBottomView bottomView;
    /**
     * Singleton holding the state shared with other screens: edit mode, the selected goods, the
     * load parameters and the bus observed below.
     */
    ShoppingBagManager shoppingBagManager;
    MyScrollView scrollView;
    private LinearLayout contentContainer;
    private PullToRefreshLayout refreshLayout;
    private SideAdView sideAdView;
    private GiftView giftView;
    private GetBrandCouponLayout brandCouponLayout;
    private GiftSelectLayout giftSelectLayout;
    /**
     * Set only in bindShoppingBag's empty-bag branch. It keeps its last value across later binds,
     * and showFreebuyItems and showYouLikeGoods adjust it.
     */
    private View blankView = null;
    /**
     * Created only when a bound bag has is_free_buy == 1; showFreebuyItems adds its rows into this
     * container.
     */
    private LinearLayout freeBuyContainer;
    /**
     * The most recently bound bag, read by the bottom bar, settle and the empty-bag buttons.
     */
    private JPShoppingBag shoppingBag;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object getDependType() {
        return getRxActivity();
    }

    /**
     * Unregisters from login refresh and stops the title countdown before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        LoginRefreshManager.getInstance().unRegister(this);

        titleView.stopCountDown();

        super.onDestroy();
    }

    /**
     * bagAdapter is notified first on every back press. Each overlay's hide() is then called, and
     * the press is consumed only when hide() returns true and the overlay still reports VISIBLE.
     * Because && short-circuits, giftSelectLayout.hide() runs only when the coupon branch did not
     * match. Otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (bagAdapter != null) bagAdapter.onBack(getIntent().getIntExtra("push_noti", 0));

        if (brandCouponLayout != null && brandCouponLayout.hide() && brandCouponLayout.getVisibility() == View.VISIBLE) {
            Logger.debug(getClass().getSimpleName(), "处理按钮返回事件");
        } else if (giftSelectLayout != null && giftSelectLayout.hide() && giftSelectLayout.getVisibility() == View.VISIBLE) {
            Logger.debug(getClass().getSimpleName(), "处理按钮返回事件");
        } else {
            finish();
        }

    }

    /**
     * Order matters here. The layout must be set before initViews looks up views. bagAdapter and
     * shoppingBagManager must exist before initViews, since updateEditState dereferences the
     * manager. The initial load honours the intent's "reset" extra, which defaults to false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PerformanceStatistic.getInstance().pageStart("page_temai_bag");
        setContentView(R.layout.sell_shoppingbag_activity_layout);
        LoginRefreshManager.getInstance().register(this);

        EventBus.getDefault().post(false, "RedCount");
        bagAdapter = new CartActionListener(this);
        shoppingBagManager = ShoppingBagManager.getInstance();
        initViews();
        // The manager's load flag is turned into a String by concatenating it with "".
        bagAdapter.loadShoppingBag(getIntent().getBooleanExtra("reset", false),
                shoppingBagManager.getLoadParam(),
                shoppingBagManager.getLoadFlag() + "");

        // The bus observers are subscribed only after the load request has been issued.
        observeBoolean();
        observeString();
        observeInteger();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the manager flags a refresh. It scrolls to the top first so the
        // rebuilt content is shown from its start, and this reload never resets.
        if (shoppingBagManager.needRefresh() && scrollView != null) {
            scrollView.scrollTo(0, 0);
            bagAdapter.loadShoppingBag(false, shoppingBagManager.getLoadParam(), shoppingBagManager.getLoadFlag() + "");
        }
    }

    /**
     * 刷新我登陆后的界面
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        // Defers the login refresh by 500 ms on the content layout's message queue.
        contentLayout.postDelayed(new LoginRefreshRunnable(this), 500);
    }


    /**
     * Each observe method subscribes to a single value type on the manager's bus.
     * bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a posted
     * value reaches this activity only while it is alive.
     */
    private void observeBoolean() {
        ShoppingBagManager.getInstance().getBus()
                .registerType(Boolean.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BooleanObserver(this));
    }

    private void observeInteger() {
        ShoppingBagManager.getInstance().getBus()
                .registerType(Integer.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new IntegerObserver(this));
    }

    private void observeString() {
        ShoppingBagManager.getInstance().getBus()
                .registerType(String.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new StringObserver(this));
    }


    /**
     * titleView and bottomView must be assigned before setTitleRightVisible and updateEditState,
     * which call into them. The title's right action stays hidden until a bag with goods is bound.
     */
    public void initViews() {
        sideAdView = (SideAdView) findViewById(R.id.shopping_slide_ad);
        sideAdView.setType(3);
        titleView = (ShoppingBagTitleView) findViewById(R.id.title);
        titleView.setIShoppingTitleView(this);
        titleView.showTitle();
        titleView.setCenterTimerVisible(0);
        setTitleRightVisible(View.GONE);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        bottomView = (ShoppingBagBottomView) findViewById(R.id.jp_shoppingbag_bottomRl);
        bottomView.setIShoppingBottomView(this);
        updateEditState();

        scrollView = (MyScrollView) findViewById(R.id.mScrollView);
        contentContainer = (LinearLayout) findViewById(R.id.mLinearLayout);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Links the pull-to-refresh gesture to the scroll view, so refresh is driven by that
        // view's scroll position.
        refreshLayout.setScroller(scrollView);
        contentLayout.setViewLayer(0);
        contentLayout.getLoadingView().setClickable(true);

        itemSpacing = Utils.getInstance().dip2px(this, 10);
        clickListener = new ButtonClickListener(this);
        // This is a local variable, distinct from the blankView field. It becomes the content
        // layout's empty view, and its go button is wired to BlankClickListener.
        View blankView = View.inflate(this, R.layout.not_login_blank, null);
        blankView.findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(new BlankClickListener(this));
        contentLayout.setEmptyView(blankView);
    }

    @Override
    public void setNowContentViewLayer(int mNowLayer) {
        // Layer 0 is shown through showViewLayer; every other layer goes through setViewLayer.
        if (mNowLayer == 0) {
            contentLayout.showViewLayer(mNowLayer);
        } else {
            contentLayout.setViewLayer(mNowLayer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Rebuilds the whole content list for the bag after removeAllViews, in this order: notice,
     * free-buy container, then either the empty-bag block or the activity groups, then gifts, the
     * postage bar, history goods with their clear button, the empty-height adjustment, and finally
     * the free-buy load.
     */
    @Override
    public void bindShoppingBag(JPShoppingBag bag) {
        shoppingBag = bag;
        contentContainer.removeAllViews();
        // The title countdown starts only when cart_time_out is non-zero.
        if (0 != bag.getCart_time_out()) titleView.startCountDown(JPNewShoppingBagActivity.this);
        Map<String, String> noticeData = bag.getNoticeData();
        // A non-empty notice map always adds a NoticeView, but the view is hidden when the "txt"
        // entry is empty.
        if (noticeData.size() != 0) {
            NoticeView noticeView = new NoticeView(JPNewShoppingBagActivity.this);
            if (!TextUtils.isEmpty(noticeData.get("txt"))) {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setData(noticeData);
                noticeView.setStatisticalMark("click_temai_shoppingbag_notice");
            } else {
                noticeView.setVisibility(View.GONE);
            }
            contentContainer.addView(noticeView);
        }

        // Placing this container directly after the notice keeps free-buy rows near the top, even
        // though they arrive later through showFreebuyItems.
        if (bag.getIs_free_buy() == 1) {
            freeBuyContainer = new LinearLayout(this);
            freeBuyContainer.setOrientation(LinearLayout.VERTICAL);
            contentContainer.addView(freeBuyContainer);
        }

        // This bar belongs to the activity layout, not to contentContainer, so it survives
        // removeAllViews. Its visibility is therefore set explicitly on every branch below.
        LinearLayout ll = (LinearLayout) findViewById(R.id.jp_shoppingbag_freefreight_Ly);
        final int hisSize = bag.getHistoryGoodsbean().size();

        // An empty bag forces edit mode off and hides the title action before the blank layout is
        // added.
        if (bag.getCart_sku() == 0) {//购物袋头部空袋逻辑
            shoppingBagManager.setEditMode(false);
            updateEditState();
            setTitleRightVisible(View.GONE);
            ll.setVisibility(View.GONE);
            blankView = View.inflate(JPNewShoppingBagActivity.this, R.layout.sell_shoppingbag_blank, null);
            contentContainer.addView(blankView);
            // findViewById on the activity can find these buttons only because blankView was just
            // added to contentContainer, which is already in the window's hierarchy.
            findViewById(R.id.jp_shoppingbag_head_blank_goBtn).setOnClickListener(JPNewShoppingBagActivity.this);
            findViewById(R.id.jp_shoppingbag_head_blank_goHistoryBtn).setOnClickListener(JPNewShoppingBagActivity.this);

            // When direct URLs are present, the default buttons are hidden and each entry becomes
            // a 138x40dp button. Every button except the first gets a 14dp left margin, so three
            // entries get margins of 0, 14 and 14dp.
            if (bag.getDirectUrl().size() != 0) {//自定义跳转
                findViewById(R.id.defultButtonLayouts).setVisibility(View.GONE);
                LinearLayout customButtonsLayouts = (LinearLayout) findViewById(R.id.customButtonsLayouts);
                customButtonsLayouts.removeAllViews();
                for (int k = 0; k < bag.getDirectUrl().size(); k++) {
                    TextView tvButton = new TextView(JPNewShoppingBagActivity.this);
                    tvButton.setTextSize(14);
                    tvButton.setTextColor(getResources().getColor(R.color.common_appcolor_text));
                    tvButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_appstroke_transbg_btn));
                    tvButton.setText(bag.getDirectUrl().get(k).getTxt());
                    tvButton.setTag(bag.getDirectUrl().get(k).getUrl());
                    tvButton.setOnClickListener(clickListener);
                    tvButton.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(Utils.getInstance().dip2px(getApplicationContext(), 138),
                            Utils.getInstance().dip2px(getApplicationContext(), 40));
                    if (k != 0)
                        lllp.leftMargin = Utils.getInstance().dip2px(getApplicationContext(), 14);
                    customButtonsLayouts.addView(tvButton, lllp);
                }
            } else {//默认跳转
                findViewById(R.id.defultButtonLayouts).setVisibility(View.VISIBLE);
            }

            // The tips text is replaced only when info is non-empty; otherwise the layout's own
            // text remains.
            if (!TextUtils.isEmpty(bag.getInfo())) {
                ((TextView) findViewById(R.id.shopping_blank_tips)).setText(bag.getInfo());
            }

        } else {
            setTitleRightVisible(View.VISIBLE);
            // Each activity group starts with a white header of itemSpacing height. The header is
            // still added but set to GONE when activity_id is 0, so ungrouped goods have no gap or
            // activity banner.
            for (int i = 0; i < bag.getActivity_goods().size(); i++) {
                int number = bag.getActivity_goods().get(i).getCart_goods().size();
                View lineHeader = new View(JPNewShoppingBagActivity.this);
                lineHeader.setBackgroundColor(Color.WHITE);
                lineHeader.setMinimumHeight(itemSpacing);
                contentContainer.addView(lineHeader);
                if (bag.getActivity_goods().get(i).getActivity_id() != 0) {
                    ActivityView activityView = new ActivityView(JPNewShoppingBagActivity.this);
                    activityView.bind(bag.getActivity_goods().get(i), shoppingBagManager.isEditMode());
                    contentContainer.addView(activityView);
                } else {
                    lineHeader.setVisibility(View.GONE);
                }

                // Each item is followed by its brand coupon view when it has coupons. A divider
                // goes between items but not after the last one, so three goods get dividers after
                // the first and second only.
                for (int j = 0; j < number; j++) {
                    SellShoppingBagItemView itemView = new SellShoppingBagItemView(JPNewShoppingBagActivity.this);
                    JPShoppingBagGoods bagGoods = bag.getActivity_goods().get(i).getCart_goods().get(j);
                    // false marks these as current goods, as opposed to the history rows below,
                    // which pass true. The current edit mode is applied at bind time.
                    itemView.setData(false, bagGoods, bagAdapter, shoppingBagManager.isEditMode());
                    itemView.setOnLongClickListener(new GoodsLongClickListener(this, bagGoods));

                    contentContainer.addView(itemView);

                    if (bag.getActivity_goods().get(i).getCart_goods().get(j).getBrandCoupon().size() != 0) {
                        JPShoppingBagGoods goods = bag.getActivity_goods().get(i).getCart_goods().get(j);
                        BrandCouponView couponView = new BrandCouponView(JPNewShoppingBagActivity.this);
                        couponView.bind(
                                bagAdapter,
                                goods.getCoupon_status(),
                                goods.getCoupon_title(),
                                goods.getBrandCoupon(),
                                shoppingBagManager.isEditMode());
                        contentContainer.addView(couponView);
                    }

                    if (j != number - 1) {
                        View lineItem = View.inflate(JPNewShoppingBagActivity.this, R.layout.sell_shopping_bag_lines, null);
                        contentContainer.addView(lineItem);
                    }

                }

                // Spacers go only between groups, never after the last one.
                if (i != bag.getActivity_goods().size() - 1) {
                    Space space = new Space(this);
                    space.setMinimumHeight(itemSpacing);
                    contentContainer.addView(space);
                }

            }
        }


        if (!Utils.getInstance().isEmpty(bag.getGiftBeenList())) {
            giftView = new GiftView(JPNewShoppingBagActivity.this);
            giftView.bindGifts(bagAdapter, bag.getGiftBeenList());
            contentContainer.addView(giftView);
        }

        // The postage bar is shown only when its left text is non-empty, and its click listener
        // receives this bag's postage bean.
        if (!TextUtils.isEmpty(bag.getPostageBean().getLeftText())) {
            final JPShoppingBag.PostageBean bean = bag.getPostageBean();
            ll.setVisibility(View.VISIBLE);
            TextView tvLeft = (TextView) findViewById(R.id.jp_shoppingbag_freefreight_left);
            TextView tvRight = (TextView) findViewById(R.id.jp_shoppingbag_freefreight_right);
            tvLeft.setText(bean.getLeftText());
            tvRight.setText(bean.getRightText());
            ll.setOnClickListener(new PostageClickListener(this, bean));

        } else {
            ll.setVisibility(View.GONE);
        }

        if (hisSize != 0) {
            // The extra top gap is added only when current goods are listed above the history; an
            // empty bag's blank block needs no separator.
            if (bag.getCart_sku() > 0) {
                View lineHeader = new View(mContext);
                lineHeader.setMinimumHeight(itemSpacing);
                contentContainer.addView(lineHeader);
            }

            for (int i = 0; i < hisSize; i++) {
                SellShoppingBagItemView itemView = new SellShoppingBagItemView(JPNewShoppingBagActivity.this);
                JPShoppingBagGoods bagGoods = bag.getHistoryGoodsbean().get(i);
                itemView.setData(true, bagGoods, bagAdapter, shoppingBagManager.isEditMode());
                itemView.setOnLongClickListener(new HistoryGoodsLongClickListener(this, bagGoods));

                contentContainer.addView(itemView);
            }

            // Full-width 42dp row holding a 108x26dp clear button; its listener receives the whole
            // bag.
            LinearLayout deleteLl = new LinearLayout(mContext);
            LinearLayout.LayoutParams deleteLllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(mContext, 42));
            deleteLl.setBackgroundColor(mContext.getResources().getColor(R.color.shoppingbag_history_bg));
            deleteLl.setGravity(Gravity.CENTER_HORIZONTAL);
            deleteLl.setLayoutParams(deleteLllp);
            TextView tvDelete = new TextView(mContext);
            tvDelete.setText("清空失效商品");
            tvDelete.setTextColor(mContext.getResources().getColor(R.color.black_des));
            tvDelete.setTextSize(14);
            tvDelete.setHeight(Utils.getInstance().dip2px(mContext, 26));
            tvDelete.setWidth(Utils.getInstance().dip2px(mContext, 108));
            tvDelete.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            tvDelete.setOnClickListener(new ClearInvalidClickListener(this, bag));
            tvDelete.setGravity(Gravity.CENTER);
            deleteLl.addView(tvDelete);
            contentContainer.addView(deleteLl);
        }

        // When the bag has neither goods nor history, the blank layout's height is set to the
        // loading view's measured height so the empty state fills the content area.
        // showYouLikeGoods later resets it to WRAP_CONTENT.
        if (hisSize == 0 && bag.getCart_sku() == 0 && blankView != null) {
            RelativeLayout myEmptyLayout = (RelativeLayout) blankView.findViewById(R.id.mEmptyLayout);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) myEmptyLayout.getLayoutParams();
            flp.height = contentLayout.getLoadingView().getMeasuredHeight();
            myEmptyLayout.setLayoutParams(flp);
            contentContainer.requestLayout();
        }

        // This load must come after freeBuyContainer was created above, because showFreebuyItems
        // adds its rows into that container.
        if (bag.getIs_free_buy() == 1) {
            bagAdapter.loadFreebuyGoods(bag.getGift_activity_ids());
        }
    }

    @Override
    public void updateBottomBar(boolean flag, String totalPrice, String cutPrice, String ruleContent, int number) {
        // false hides the bar entirely. The count shown is forced to 0 when the settle type is 0.
        if (flag) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.updateSummary(totalPrice, "", cutPrice, bagAdapter.getSettleType() == 0 ? 0 : number, ruleContent);
            // This reads shoppingBag, so a bind must have happened first. Select-all is shown only
            // when the selected count is non-zero and equals the bag's goods count: 3 of 3 gives
            // true, while 2 of 3 and 0 of 0 give false.
            if (shoppingBagManager.getSelectedGoods().size() == 0 || shoppingBagManager.getSelectedGoods().size() != shoppingBag.getGoodsList().size()) {
                bottomView.setAllSelect(false);
                bottomView.refreshSelectIcons();
            } else {
                if (shoppingBagManager.getSelectedGoods().size() == shoppingBag.getGoodsList().size()) {
                    bottomView.setAllSelect(true);
                    bottomView.refreshSelectIcons();
                }
            }
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleRightVisible(int mVisible) {
        titleView.setRightTextVisible(mVisible);
    }

    @Override
    public void finishRefresh() {
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void showBrandCoupon(List<BrandInfoBean> resultInfo, String mCoupon_title) {
        // The overlay is created on first use and laid full-screen over the content with
        // addContentView. Later calls reuse the same instance.
        if (brandCouponLayout == null) {
            brandCouponLayout = new GetBrandCouponLayout(this);
            addContentView(brandCouponLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        brandCouponLayout.show(bagAdapter, resultInfo, mCoupon_title);
    }

    @Override
    public void showGiftSelect(List<JPGiftSelectBean> resultInfo, String mFlag, String info) {
        // The same lazy, single-instance overlay pattern is used for gift selection.
        if (giftSelectLayout == null) {
            giftSelectLayout = new GiftSelectLayout(this);
            addContentView(giftSelectLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        giftSelectLayout.bindGifts(bagAdapter, resultInfo, mFlag, info);
    }

    @Override
    public void hideGiftSelect() {
        if (giftSelectLayout != null) {
            giftSelectLayout.hide();
        }
    }

    @Override
    public void updateBrandCoupon(boolean couponAble, String couponId, int typeValue) {
        // This relies on showBrandCoupon having created the layout; before that the field is null.
        brandCouponLayout.updateItemState(couponAble, couponId, typeValue);
    }

    @Override
    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (scrollView != null) scrollView.scrollTo(0, 0);
        // The reset flag is read from the newly delivered intent, after scrolling back to the top.
        bagAdapter.loadShoppingBag(intent.getBooleanExtra("reset", false), shoppingBagManager.getLoadParam(), shoppingBagManager.getLoadFlag() + "");
    }

    @Override
    public void disableItemView(SellShoppingBagItemView itemView) {
        itemView.selectView.setEnabled(false);
    }

    @Override
    public void onReload() {
        // Retry from the content layout's reload uses a full load, while pull-to-refresh below
        // uses refreshShoppingBag and ends with finishRefresh.
        bagAdapter.loadShoppingBag(false, shoppingBagManager.getLoadParam(), shoppingBagManager.getLoadFlag() + "");
    }

    @Override
    public void onRefresh() {
        bagAdapter.refreshShoppingBag(false, false, shoppingBagManager.getLoadParam(), shoppingBagManager.getLoadFlag() + "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These IDs belong to the empty-bag buttons wired in bindShoppingBag.
        if (v.getId() == R.id.jp_shoppingbag_head_blank_goBtn) {//去逛逛
            bagAdapter.goShopping(shoppingBag);
        } else if (v.getId() == R.id.jp_shoppingbag_head_blank_goHistoryBtn) {//查看失效商品
            bagAdapter.showHistory(shoppingBag);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // The null check covers calls that arrive before onCreate assigns bagAdapter.
        if (bagAdapter != null) bagAdapter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (bagAdapter != null) bagAdapter.onPageEnd();
    }

    @Override
    public JPShoppingBag getShoppingBag() {
        return shoppingBag;
    }

    @Override
    public void bindSideAd(SideAdBean sideAdBean) {
        sideAdView.setData(sideAdBean);
    }

    @Override
    public void showFreebuyItems(ArrayList<FreebuyGoodItemBean> freebuyList) {
        // The blank view is hidden whenever free-buy items arrive, even if it came from an earlier
        // bind.
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }

        // Spacers go before the first item and between items, but not after the last: two items
        // produce space, item, space, item. An empty list adds nothing.
        for (int j = 0; j < freebuyList.size(); j++) {
            if (j == 0) {
                Space space = new Space(this);
                space.setMinimumHeight(itemSpacing);
                freeBuyContainer.addView(space);
            }
            FreebuyItemView freebuyItemView = new FreebuyItemView(this);
            freebuyItemView.bind(bagAdapter, freebuyList.get(j));
            freeBuyContainer.addView(freebuyItemView);
            if (j != freebuyList.size() - 1) {
                Space space = new Space(this);
                space.setMinimumHeight(itemSpacing);
                freeBuyContainer.addView(space);
            }
        }
    }

    @Override
    public String getCountdownText() {
        return Utils.getInstance().getBracketsInsideStr(titleView.getCenterTimer().getText().toString());
    }

    @Override
    public void showYouLikeGoods(List<JPGoodsBean> resultInfo) {
        int size = resultInfo.size();
        // An empty result does nothing, so no header or listeners are added.
        if (size != 0) {

            if (blankView != null) {
                RelativeLayout myEmptyLayout = (RelativeLayout) blankView.findViewById(R.id.mEmptyLayout);
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) myEmptyLayout.getLayoutParams();
                // Returns the empty layout to WRAP_CONTENT so the recommendations below are not
                // pushed off screen by the full-height blank state.
                flp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                myEmptyLayout.setLayoutParams(flp);
            }

            // The caller's list is padded with a null entry to an even size so items form pairs.
            // For example, 5 items become 6 entries, which gives 3 rows.
            if (size % 2 != 0) {
                resultInfo.add(null);
                size++;
            }

            View header = View.inflate(this, R.layout.block_item_header, null);
            ((TextView) header.findViewById(R.id.jp_blocks_header_title)).setText("猜你喜欢");
            contentContainer.addView(header);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.bottomMargin = Utils.getInstance().dip2px(this, 2);
            YouLikeGoodsView rowView;

            final int[] rows = new int[size / 2];

            for (int r = 0; r < rows.length; r++) {
                rowView = null;
                // The loop body runs once per row, with c = 2r, so row 1 shows entries 2 and 3.
                // Because of the padding, the last row's right cell may be null.
                for (int c = r * 2; c < r * 2 + 2; c += 2) {
                    rowView = new YouLikeGoodsView(JPNewShoppingBagActivity.this);
                    rowView.setInfo(resultInfo.get(c), resultInfo.get(c + 1));
                }
                contentContainer.addView(rowView, llp);
                // Each row's runnable is posted to run after layout, and it receives the shared
                // rows array and its index.
                contentContainer.post(new LikeGoodsRunnable(this, rows, r, rowView));
            }

            Rect rect = new Rect();
            contentLayout.getGlobalVisibleRect(rect);
            // The content layout's on-screen rectangle is moved to start at 0 while keeping its
            // height; top 200 and bottom 1800 become 0 and 1600. Exposure tracking is then
            // initialised with it.
            rect.bottom = rect.bottom - rect.top;
            rect.top = 0;

            bagAdapter.initExposure(rect, rows);

            // Posted after all rows, so the first exposure check runs after the queued row
            // runnables.
            contentContainer.post(new ExposeRunnable(this, resultInfo));

            scrollView.setOnTouchListener(new ScrollTouchListener(this));

            scrollView.setOnScrollStoppedListener(new ScrollStoppedListener(this, resultInfo));

        }
    }

    @Override
    public void updateGiftInfo(String mFlag, String info) {
        if (giftView != null) {
            giftView.setGiftTitle(mFlag, info);
        }
    }

    @Override
    public void settleSelectedGoods() {

        // Selects all or none of the bag's goods according to the bottom bar's select-all state.
        // It then posts false on the manager bus, which reaches the Boolean observer subscribed in
        // observeBoolean.
        shoppingBagManager.selectAll(bottomView.isAllSelected(), shoppingBag.getGoodsList());
        shoppingBagManager.getBus().post(Boolean.class, false);
    }

    @Override
    public void submitOrder() {
        // Settling is allowed with no selection only when the settle type is 0. Before settling, 1
        // is posted under "live_goods".
        if (shoppingBagManager.getSelectedGoods().size() > 0 || bagAdapter.getSettleType() == 0) {
            EventBus.getDefault().post(1, "live_goods");
            bagAdapter.settle(shoppingBag);
        } else {
            JPUtils.getInstance().showShort("您还没有选择商品哦");
        }
    }

    @Override
    public void deleteSelected() {
        // Deleting, checkout and the collect action below all require at least one selected item
        // and otherwise show the same toast.
        if (shoppingBagManager.getSelectedGoods().size() > 0) {
            bagAdapter.deleteSelectedGoods();
        } else {
            JPUtils.getInstance().showShort("您还没有选择商品哦");
        }
    }

    @Override
    public void goToCheckout() {
        if (shoppingBagManager.getSelectedGoods().size() > 0) {
            // Both the goods and the SKU parameters are built from the same current selection.
            bagAdapter.checkout(this, shoppingBagManager.buildGoodsParams(shoppingBagManager.getSelectedGoods()), "1", "", 1, shoppingBagManager.buildSkuParams(shoppingBagManager.getSelectedGoods()));
        } else {
            JPUtils.getInstance().showShort("您还没有选择商品哦");
        }
    }

    @Override
    public void collectSelected() {
        if (shoppingBagManager.getSelectedGoods().size() > 0) {
            bagAdapter.deleteAllGoods();
        } else {
            JPUtils.getInstance().showShort("您还没有选择商品哦");
        }
    }

    @Override
    public void closeBag() {
        finish();
    }

    @Override
    public void toggleEditMode() {

        // The statistic is recorded only when entering edit mode, checked before the mode is
        // flipped.
        if (!shoppingBagManager.isEditMode()) {
            StatisticAgent.onEvent("click_temai_shoppingbag_edition", null);
        }
        shoppingBagManager.setEditMode(!shoppingBagManager.isEditMode());
        updateEditState();
        // Broadcasts the new mode, read after the flip, so other views can switch their item
        // states.
        EventBus.getDefault().post(shoppingBagManager.isEditMode(), "editStatusChanged");

    }

    /**
     * In edit mode the title action reads "Done" and the bottom bar shows edit actions; otherwise
     * it reads "Edit" and shows the normal state.
     */
    private void updateEditState() {
        if (shoppingBagManager.isEditMode()) {
            titleView.setRightText("完成");
            bottomView.showEditState();
        } else {
            titleView.setRightText("编辑");
            bottomView.showNormalState();
        }
    }


    @Override
    public void delayRefreshUI() {
        // Defers the refresh by 500 ms on the title view's message queue.
        titleView.postDelayed(new DelayRefreshRunnable(this), 500);
    }

}
