/*
 * Shows the goods list for one activity, whose id comes from the "actid" intent extra, and acts as
 * the view half of a CartFilterPresenter created in onCreate. The presenter pushes data back
 * through showGoods, appendGoods, showCoupon, showFilters, showSortOptions and showHeaderText.
 * Input from the sort tabs, the right filter drawer, the quick category overlay, the search title
 * bar and the load-more footer is forwarded to it. The header above the list slides away while
 * scrolling down and returns on scrolling up, and a spacer at the top of the list leaves room for
 * it. The drawer is locked closed whenever the category overlay or the search mask is up, and
 * unlocked when they close.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.ScrollableListView;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.SelectRightMenu;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.view.QuickCateFilterItemLayout;
import com.pelvolin.ui.shoppingcart.bean.IconTipBean;
import com.pelvolin.ui.shoppingcart.view.JPSkiphopTitle;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the callbacks of every widget it hosts, so those widgets report back here and the
 * activity decides what goes to the presenter.
 */
public class ActivitySkiphopActivity extends SwipeBackActivity implements
        SelectRightMenu.BaseParamsProvider,
        SelectRightMenu.OnSureClickListener,
        SelectSortTabView.OnTabClickListener,
        FooterRecyclerView.OnLoadMoreListener,
        QuickCateFilterItemLayout.OnCateCheckedChangeListener,
        CartFilterContract.FilterView,
        JPSkiphopTitle.SearchLayoutListener {

    private PullUpDownLayout refreshLayout;
    private FooterRecyclerView goodsList;
    private BlockAdapter goodsAdapter;
    /**
     * Also returned from getContent, which lets the presenter drive the loading, error and reload
     * states.
     */
    private ContentLayout contentLayout;

    private SelectRightMenu rightMenu;
    private SelectSortTabView sortTabs;
    private QuickCateFilterItemLayout cateFilterLayout;
    private JPSkiphopTitle title;
    /**
     * Transparent cover shown during search; tapping it ends the search through onClick.
     */
    private View maskView;
    private RelativeLayout outerContent;
    private DrawerLayout drawerLayout;
    private View couponView;
    private IconView couponIcon;
    private TextView couponDescription;

    /**
     * The view that is animated up and down on scroll; topLayout supplies the distance it moves.
     */
    private View headerLayout;
    private LinearLayout topLayout;

    private CartFilterContract.FilterPresenter presenter;

    private String actId;
    /**
     * First header row of the list, sized to the height of the header overlaying it: 48dp at
     * first, 88dp once sort tabs appear, 122dp once a coupon is shown.
     */
    private View spacerView;
    /**
     * Header row of the list holding the spacer followed by any buy tips added by showHeaderText.
     */
    private LinearLayout buyTipsContainer;

    @Override
    public void setPresenter(CartFilterContract.FilterPresenter presenter) {
        this.attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_activity_skiphop_list_layout);

        initViews();

        // Paired with the unregister in onDestroy; the subscriber here is tiggerRequestSingleData.
        EventBus.getDefault().register(this);

        // May be null if the extra is missing; it is passed to the presenter and to page tracking.
        actId = getIntent().getStringExtra("actid");

        // The listeners set up in initViews read this field only when they fire, so assigning it
        // after initViews is enough.
        presenter = new CartFilterPresenter(this,actId);
        presenter.load();
    }

    // 构造Views
    private void initViews() {
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        headerLayout = findViewById(R.id.headerLayout);
        outerContent = (RelativeLayout) findViewById(R.id.outerContent);

        // The quick category overlay is built in code, starts hidden, and is added to outerContent
        // so it sits on top of the list when shown.
        cateFilterLayout = new QuickCateFilterItemLayout(this);
        cateFilterLayout.setVisibility(View.GONE);
        cateFilterLayout.setOnCateCheckedChangeListener(this);
        // Tapping the overlay's shadow cancels the category pick: the drawer is unlocked, the
        // overlay hidden and the tab arrow reset.
        cateFilterLayout.setOnShadowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                cateFilterLayout.setVisibility(View.GONE);
                sortTabs.updateCateArrowStates(true);
            }
        });
        outerContent.addView(cateFilterLayout);

        drawerLayout = (DrawerLayout) findViewById(R.id.store_drawer_layout);
        // Keeps the open and close time strings between the two callbacks so one stat event can be
        // logged per open-close cycle.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            private String openTime = "";
            private String closeTime = "";

            @Override
            public void onDrawerOpened(View drawerView) {
                // Swipe-back is turned off while the drawer is open so that a swipe inside the
                // drawer cannot close the activity.
                setSwipeBackEnable(false);
                openTime = TimeUtil.getCurrentTimeString();

                // While the drawer is open, page time is tracked against the filter screen instead
                // of this page; onPageStart resumes it on close.
                onPageEnd();
                PageTrackManager.getInstance().trackPage(true, "page_screen","");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setSwipeBackEnable(true);
                closeTime = TimeUtil.getCurrentTimeString();

                // Dismisses any keyboard the filter menu left open, since the menu also takes a
                // typed keyword.
                rightMenu.hideSoftInput();

                StatistFacade.logEvent(openTime, closeTime);
                PageTrackManager.getInstance().trackPage(false, "page_screen","");

                onPageStart();
            }
        });

        rightMenu = (SelectRightMenu) findViewById(R.id.store_select_right_menu);
        rightMenu.setBaseParamsInterface(this);
        rightMenu.setOnSureClickListener(this);

        title = (JPSkiphopTitle) findViewById(R.id.title);
        title.setOnSearchLayoutListener(this);

        couponView = findViewById(R.id.coupon_data);
        couponIcon = (IconView) findViewById(R.id.coupon_icon);
        couponDescription = (TextView) findViewById(R.id.coupon_description);
        sortTabs = (SelectSortTabView) findViewById(R.id.sort_titles);
        sortTabs.setOnTabClickListener(this);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        refreshLayout = (PullUpDownLayout) findViewById(R.id.mPullToRefreshLayout);
        goodsList = (FooterRecyclerView) findViewById(R.id.jp_goods_list);
        maskView = findViewById(R.id.maskView);
        maskView.setOnClickListener(this);

        // Pull-to-refresh is off; paging happens only through load-more at the bottom.
        refreshLayout.setRefreshable(false);

        // Starts with no list; showGoods fills it.
        goodsAdapter = new BlockAdapter(mContext,null);

        buyTipsContainer = new LinearLayout(this);
        buyTipsContainer.setOrientation(LinearLayout.VERTICAL);

        spacerView = new View(this);
        // 48dp is the starting spacer height, before sort tabs or a coupon make the header taller.
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(48f));
        buyTipsContainer.addView(spacerView,tempParams);

        goodsAdapter.addHeaderView(buyTipsContainer);

        goodsList.addItemDecoration(new ItemSpaceDecoration());
        goodsList.enableLoadMore();

        goodsList.setAdapter(goodsAdapter);

        goodsList.setPreLoadNumber(1);
        goodsList.setLoadMoreListener(this);
        goodsList.addScrollListener(new ScrollListener() {
            @Override
            public void onScrollStateAfter(ScrollableListView listView, int scrollState) {
                // Scrolling down moves the header up by topLayout's height, and scrolling up
                // brings it back to 0; any running animation is cancelled first so the two never
                // fight. For example, with topLayout 120px tall the header animates to -120 over
                // 200ms.
                if (isScrollDown()) {
                    float translationY = ViewHelper.getTranslationY(topLayout);
                    int height = topLayout.getHeight();
                    if (translationY != -height) {
                        ViewPropertyAnimator.animate(headerLayout).cancel();
                        ViewPropertyAnimator.animate(headerLayout).translationY(-height).setDuration(200).start();
                    }
                } else if (isScrollUp()) {
                    if (ViewHelper.getTranslationY(headerLayout) != 0) {
                        ViewPropertyAnimator.animate(headerLayout).cancel();
                        ViewPropertyAnimator.animate(headerLayout).translationY(0).setDuration(200).start();
                    }
                }
            }

            @Override
            public void onScrollAfter(ScrollableListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The retry action on the error page just asks the presenter to load again.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.reload();
            }
        });

        maskView = findViewById(R.id.maskView);
        maskView.setOnClickListener(this);
    }

    @Override
    public Map<String, String> getBaseParams() {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", presenter.getKeyword());
        map.put("actid", getIntent().getStringExtra("actid"));
        return map;
    }

    @Override
    public boolean isCanRequestFilterAggs() {
        return presenter.isRequestFilterAggs();
    }

    @Override
    public void onSureClick(int[] params, List<String> brands, String keyword, List<String> attrs) {
        drawerLayout.closeDrawers();

        if (params[0] != 0 || params[1] != 0 || brands.size() > 0 || !TextUtils.isEmpty(keyword) || attrs.size() > 0) {
            sortTabs.updateFunnelStates(true);
        } else {
            sortTabs.updateFunnelStates(false);
        }

        // The first entry is looked up as a category id; if none matches, the tab label and id are
        // left as they were.
        if (brands != null && !brands.isEmpty()) {
            String firstCateId = brands.get(0);
            CateBean cateBean = findCateById(firstCateId);
            if (cateBean != null) {
                sortTabs.setCateMenuText(cateBean.name);
                sortTabs.setCateId(cateBean.id);
            }
        } else {
            // With nothing in brands, the tab goes back to its all-categories label and an empty
            // id.
            sortTabs.setCateMenuText("全部分类");
            sortTabs.setCateId("");
        }

        presenter.applyFilter(params, brands, keyword, attrs);
    }

    /**
     * Searches the presenter's categories two levels deep, checking each top-level entry before
     * its sub_cat children, and returns the first match. Returns null when the list is null or
     * empty or nothing matches; cateId must not be null.
     */
    private CateBean findCateById(String cateId) {
        List<CateBean> categories = presenter.getCategories();
        if (categories != null && !categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                CateBean cateBean = categories.get(i);
                if (cateId.equals(cateBean.id)) {
                    return cateBean;
                } else if (cateBean.sub_cat != null && !cateBean.sub_cat.isEmpty()) {
                    for (CateBean b : cateBean.sub_cat) {
                        if (cateId.equals(b.id)) {
                            return b;
                        }
                    }
                }
            }
        }
        return null;
    }

    // 列表的加载更多回调
    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.maskView) {
            MiscUtils.hideKeyboard(title);
            maskView.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            title.hideSearchLayout();
        }
    }

    // EventBus请求单券数据
    @Subscriber(tag = "event_request_single")
    public void tiggerRequestSingleData(Object o) {
        presenter.loadCoupon();
    }

    public void attachPresenter(CartFilterContract.FilterPresenter presenter) {
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void showGoods(List<JPGoodsBean> goodses) {
        goodsList.enableLoadMore();
        goodsAdapter.setList(goodses);

        if(goodses.size() < 5) {
            if (ViewHelper.getTranslationY(headerLayout) != 0) {
                ViewPropertyAnimator.animate(headerLayout).cancel();
                ViewPropertyAnimator.animate(headerLayout).translationY(0).setDuration(200).start();
            }
        }
    }

    @Override
    public void appendGoods(List<JPGoodsBean> goodses) {
        goodsAdapter.addMore(goodses);
    }

    @Override
    public void showCoupon(IconTipBean couponData) {
        if(couponView.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(122f));
            spacerView.setLayoutParams(tempParams);
        }

        couponView.setVisibility(View.VISIBLE);
        IconBean iconBean = couponData.icon;
        if (iconBean != null) {
            couponIcon.setIconStyle(iconBean.getText(), iconBean.getTextColor(), iconBean.getBorderColor(), iconBean.getBgColor());
        }
        couponDescription.setText(couponData.content);
    }


    @Override
    public void showFilters(List<SelectCategoryBean> categories, List<CategoryValueListBean> attributes, List<FilterInfoBean> beaninfo) {
        rightMenu.setData(categories, attributes, beaninfo);
    }

    @Override
    public void onSortGroup1Selected() {
        if (drawerLayout.isDrawerOpen(rightMenu)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(rightMenu);
        }
    }

    @Override
    public void onSortGroup2Selected() {
        sortTabs.updateCateArrowStates(false);
        int location[] = new int[2];
        sortTabs.getLocationOnScreen(location);
        cateFilterLayout.setTolayoutH(location[1] + MiscUtils.dpToPx(40f) - MiscUtils.getStatusBarHeight());
        cateFilterLayout.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        cateFilterLayout.setData(presenter.getCategories(), sortTabs.getCateId());
    }

    @Override
    public void showSortOptions(List<SelectSortBean> data) {
        if(couponView.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(88f));
            spacerView.setLayoutParams(tempParams);
        }

        sortTabs.setVisibility(View.VISIBLE);
        sortTabs.setData(data);
    }

    @Override
    public void setLoadMoreEnabled(boolean disabled) {
        if(disabled) {
            goodsList.disableLoadMore();
        } else {
            goodsList.enableLoadMore();
        }

    }

    @Override
    public void showEmpty() {
        sortTabs.setVisibility(View.GONE);
        couponView.setVisibility(View.GONE);
    }

    @Override
    public void showCategories() {
        sortTabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHeaderText(String tip) {
        View buyTipsView = View.inflate(this, R.layout.activity_skiphop_buy_tips_layout, null);
        TextView buyTipsTv = (TextView) buyTipsView.findViewById(R.id.buyTipsTv);
        buyTipsTv.setText(tip);
        View closeIv = buyTipsView.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setHeaderVisible(false);

                buyTipsContainer.removeView(buyTipsView);
            }
        });
        buyTipsContainer.addView(buyTipsView);
    }

    @Override
    public void onSearchStart() {
        maskView.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onSearchEnd() {
        maskView.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onSearch(String query) {
        maskView.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        presenter.searchKeyword(query);
    }

    @Override
    public void clickSortTab(int[] params, int position) {
        presenter.selectSort(params, position);
    }

    @Override
    public void onCateChecked(CateBean cate) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        cateFilterLayout.setVisibility(View.GONE);
        sortTabs.updateCateArrowStates(true);
        sortTabs.setCateMenuText(cate.name);
        rightMenu.setCateId(cate.id);
        sortTabs.setCateId(cate.id);
        if (rightMenu.hasAnyFilter()) {
            sortTabs.updateFunnelStates(true);
        } else {
            sortTabs.updateFunnelStates(false);
        }

        presenter.selectAttribute(cate.id);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, "page_act_factivity",actId);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, "page_act_factivity",actId);

        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, "page_act_factivity",actId);
    }

    @Override
    protected void onDestroy() {
        // Without this the bus would keep the destroyed activity registered.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
