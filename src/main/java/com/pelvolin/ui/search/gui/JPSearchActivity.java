/*
 * Runs a product search screen that switches between an input mode and a result mode. Input mode
 * shows history, hot keys, category shortcuts and suggestions; result mode shows a sorted,
 * filterable goods list with paging. User actions go to a SearchContract.Presenter, and the
 * presenter calls back through the SearchContract.View methods here to show lists, headers, empty
 * views, sort tabs and filter bars. The shared `keywords` field holds the current query: typing,
 * suggestion taps, hot-key and history taps, and hint fallbacks all write it before calling
 * search, and sorting, filtering, paging and refresh reuse it. The right-side drawer menu and the
 * quick filter bar with its category popup are kept in sync, and both feed category and filter ids
 * to the presenter.
 */
package com.pelvolin.ui.search.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.config.AppConfig;
import com.base.http.IContentLayout;
import com.base.http.PreferenceUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.KeyboardResizeFix;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.ScrollableListView;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.JPMoreButton;
import com.pelvolin.ui.goodslist.helper.EntryPresenter;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.JPShortCutPopView;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.QuickFilterMenuBar;
import com.pelvolin.ui.goodslist.view.SelectRightMenu;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;
import com.pelvolin.ui.goodslist.view.StoreEmptyFooterView;
import com.pelvolin.ui.goodslist.view.drag.PullUpDownLayout;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;
import com.pelvolin.ui.goodslist.view.recyclerview.BlockAdapter;
import com.pelvolin.ui.goodslist.view.recyclerview.ItemSpaceDecoration;
import com.pelvolin.ui.goodslist.view.listener.ScrollListener;
import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.CategoryKeyBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.bean.HotKeyBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;
import com.pelvolin.ui.search.bean.SuggestBean;
import com.pelvolin.ui.search.gui.adapter.SearchSuggestViewAdapter;
import com.pelvolin.ui.search.view.FlowLayout;
import com.pelvolin.ui.search.view.QuickCateFilterItemLayout;
import com.pelvolin.ui.search.view.RxEditText;
import com.pelvolin.ui.search.view.SearchTipView;
import com.pelvolin.ui.start.view.EntryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as its own listener for several things: the coupon switch, the drawer menu's base
 * parameters and confirm button, sort tab clicks, drag gestures and load-more on the result list.
 */
public class JPSearchActivity extends RxActivity implements CompoundButton.OnCheckedChangeListener, SelectRightMenu.BaseParamsProvider, SelectRightMenu.OnSureClickListener, SelectSortTabView.OnTabClickListener, PullUpDownLayout.OnDragListener, FooterRecyclerView.OnLoadMoreListener, SearchContract.View {

    /**
     * Passed to PageTrackManager together with getPageParams() each time the page starts or ends.
     */
    private String page_name = "page_search";

    // Main area - search title
    private View searchTitle;
    private ImageView mBackButton;
    private TextView mCancelButton;
    /**
     * The query box. Its TextWatcher forwards every change to the presenter together with the
     * current isInputMode flag.
     */
    private RxEditText searchEdit;
    private ImageView closeView;
    private JPMoreButton mMoreButton;
    /**
     * Shown only by showSearchTipView when the presenter supplies a tip other than empty or "0".
     * Hidden again on entering input mode.
     */
    private SearchTipView searchTipView;

    // Tab area
    private View mTagArea;
    private FlowLayout hotKeysLayout;
    private FlowLayout mCategoryLayout;
    private View mHistoryArea;
    private View mCategoryArea;
    private View mHotArea;
    private FlowLayout mHistoryLayout;
    private ImageView mHistroyClearButton;
    private View mBottomLineView;

    /**
     * Rebuilt from scratch by setMultiBlockData. Hidden when the list it receives is null or
     * empty.
     */
    private LinearLayout mMultiBlockContainer;
    /**
     * The coupon switch row. It becomes visible only when mShow_coupon_bar is "1", either in
     * showSortTabs or when a scroll up brings the sort tabs back.
     */
    private RelativeLayout mRlSearchCouponSwitch;
    private SwitchButton mSwitchBt;

    // Result area
    private RecyclerView mSuggestList;

    /**
     * Holds the no-result header that showListHeader most recently added. It stays null until the
     * first no-result response.
     */
    private View headerView;
    private ContentLayout mContentLayout;
    /**
     * Pull-down refresh is turned off in initResultList. Only a drag up reaches onDragUpOver,
     * which refreshes with the current keywords.
     */
    private PullUpDownLayout mPullToRefreshLayout;
    private FooterRecyclerView mResultListView;
    /**
     * Sort tabs. The result list's scroll listener hides them on scroll down and shows them on
     * scroll up, but only while hasStateViews() is true.
     */
    private SelectSortTabView mSortTabFlowView;

    private NewBackToTopView mBackToTopView;

    // Logic
    private String keywords;
    /**
     * The "isAuto" intent extra. The value "1" makes onCreate search the "text" extra right away
     * instead of opening input mode.
     */
    private String isAuto;
    /**
     * The hint of the search box. The editor action also compares against it, so submitting with
     * only this hint showing triggers a toast instead of a search.
     */
    private String holder_text;
    /**
     * Set only by showCouponBar. The value "1" allows the coupon switch row to appear.
     */
    private String mShow_coupon_bar;
    /**
     * Drives the cart entry view. It subscribes to cart updates in onCreate and unsubscribes in
     * onDestroy.
     */
    private EntryPresenter entry;
    private InputMethodManager inputManager;

    /**
     * True in input mode and false in result mode. It goes to the presenter with every text
     * change. checkoutResultMode and the close icon set it to false before calling setText, so
     * their own text changes arrive flagged false.
     */
    private boolean isInputMode;

    private SearchContract.Presenter mPresenter;
    private SearchSuggestViewAdapter mSuggestAdapter;
    private BlockAdapter resultAdapter;

    private DrawerLayout mDrawerLayout;
    /**
     * The drawer's filter panel. It also receives the category id from the quick popup and
     * quick-bar filter toggles, which keeps both filter UIs in agreement.
     */
    private SelectRightMenu mRightMenu;

    /**
     * Created in code and added on top of outerContent. openCateItemsLayout shows it. A category
     * pick, a shadow tap or closeCateItemsLayout hides it.
     */
    private QuickCateFilterItemLayout quickCateFilterItemLayout;
    private QuickFilterMenuBar flowQuickFilterMenuBar;
    private View filterLayout;
    private RelativeLayout outerContent;
    /**
     * The "storeId" intent extra. When it is non-empty, onCreate runs a store-scoped search.
     * getBaseParams sends it as seller_uid, which can be null.
     */
    private String storeId;
    /**
     * The "item" intent extra. It is given to the presenter, sent in getBaseParams, and used as
     * the page parameter in auto mode when no keyword is set.
     */
    private String item;

    /**
     * Passes only the "item" extra. With neither isAuto nor storeId set, onCreate takes the
     * input-mode branch.
     */
    public static void startSearchAct(Activity context,String item) {
        Intent mIntent = new Intent(context, JPSearchActivity.class);
        mIntent.putExtra("item",item);
        context.startActivity(mIntent);
    }

    /**
     * A non-empty storeId makes onCreate search keyword inside that store right away. With a null
     * or empty storeId, the input-mode branch runs and the "text" extra is never read into
     * keywords.
     */
    public static void startSearchAct(Activity context, String keyword,String storeId) {
        Intent mIntent = new Intent(context, JPSearchActivity.class);
        mIntent.putExtra("text", keyword);
        mIntent.putExtra("storeId", storeId);
        context.startActivity(mIntent);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    /**
     * The back key first closes an open filter drawer. Only when the drawer is closed does it
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mRightMenu)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tracks entry into the page. The drawer listener calls this again when the filter drawer
     * closes.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPageState(true, page_name, getPageParams());
    }

    /**
     * Besides ending page tracking, it logs the inherited starttime/endtime pair. The drawer
     * listener calls it when the filter drawer opens, so time spent in the filter panel counts as
     * time outside this page.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPageState(true, page_name, getPageParams());
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPageState(false, page_name, getPageParams());
    }

    /**
     * Chooses the tracking parameter. A non-empty keyword wins. An empty keyword in auto mode
     * gives item. For example, keywords "" and isAuto "1" returns item.
     */
    private String getPageParams() {
        if (!TextUtils.isEmpty(keywords)) {
            return keywords;
        } else if ("1".equals(isAuto)) {
            return item;
        } else {
            return keywords;
        }
    }

    /**
     * Unregisters from EventBus to pair with the register call in onCreate. It then lets the
     * presenter clear its data and save history, and releases the cart subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.clearDataAndSaveHistory();
        entry.unsubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_search_result);
        // On the variant build, the window resizes for the soft keyboard and KeyboardResizeFix is
        // applied to this activity.
        if (AppConfig.isVariantApp) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            KeyboardResizeFix.apply(JPSearchActivity.this);
        }
        TAG = "jpsearchactivity";

        // Registration is needed for the @Subscriber red-dot handlers at the end of the class to
        // receive events.
        EventBus.getDefault().register(this);

        inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The screen starts in input mode. This matches showSearchTitleMode(true), which
        // initSearchTitle calls.
        isInputMode = true;
        mTagArea = findViewById(R.id.search_tag_area);
        mBottomLineView = findViewById(R.id.jp_search_bottom_line);

        //快捷筛选二级popup
        outerContent = (RelativeLayout) findViewById(R.id.outerContent);
        // The popup starts hidden. Its listeners run later, after mDrawerLayout, mRightMenu and
        // mPresenter have been assigned further down in onCreate.
        quickCateFilterItemLayout = new QuickCateFilterItemLayout(this);
        quickCateFilterItemLayout.setVisibility(View.GONE);
        quickCateFilterItemLayout.setOnCateCheckedChangeListener(new QuickCateFilterItemLayout.OnCateCheckedChangeListener() {
            @Override
            public void onCateChecked(CateBean cateBean) {
                // Unlocks the drawer that openCateItemsLayout locked, then closes the popup.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                quickCateFilterItemLayout.setVisibility(View.GONE);

                // Pushes the picked category id into the quick bar, the right menu and the
                // presenter so all three hold the same category.
                flowQuickFilterMenuBar.setCateBean(cateBean);
                mRightMenu.setCateId(cateBean.id);
                mPresenter.setCateId(cateBean.id);
                flowQuickFilterMenuBar.collapseCategory();

                // The funnel highlight reflects whether the right menu now holds any filter.
                if (mRightMenu.hasAnyFilter()) {
                    mSortTabFlowView.updateFunnelStates(true);
                } else {
                    mSortTabFlowView.updateFunnelStates(false);
                }

                // Reruns the search for the current keywords with the new category.
                mPresenter.performQuickMenuClick(keywords);
            }
        });
        outerContent.addView(quickCateFilterItemLayout);
        // A tap on the shadow outside the popup closes it and unlocks the drawer without changing
        // the category.
        quickCateFilterItemLayout.setOnShadowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                quickCateFilterItemLayout.setVisibility(View.GONE);
                flowQuickFilterMenuBar.collapseCategory();
            }
        });

        // All view setup finishes before the launch-mode branch below. That matters because
        // checkoutResultMode touches filterLayout, mResultListView and mBackToTopView.
        initSearchTitle();

        initSearchSortTab();

        initHotkeysLayout();
        initCategoryLayout();
        initHistoryLayout();

        initSuggestList();

        initResultList();

        initBackToTopView();

        initRightMenu();

        item = getIntent().getStringExtra("item");
        String info = getIntent().getStringExtra("info");
        // The presenter is created after all views exist. It receives the "item" and "info"
        // extras.
        mPresenter = new SearchPresenter(this, item, info);

        setSwipeBackEnable(true);

        storeId = getIntent().getStringExtra("storeId");
        isAuto = getIntent().getStringExtra("isAuto");
        holder_text = getIntent().getStringExtra("holder_text");
        // On the variant build, a missing hint_text extra is replaced by a fixed default hint.
        if (AppConfig.isVariantApp && TextUtils.isEmpty(holder_text)) {
            holder_text = "请输入商品名称或者淘宝标题";
        }
        searchEdit.setHint(holder_text);
        //判断自动搜索和卖家搜索
        if ("1".equals(isAuto)) {
            keywords = getIntent().getStringExtra("text");
            // Switching to result mode before setting the text means the setText call inside
            // checkoutResultMode reaches the presenter with isInputMode false.
            checkoutResultMode();
            mPresenter.search(keywords, null);
        } else if (!TextUtils.isEmpty(storeId)) {
            keywords = getIntent().getStringExtra("text");
            mPresenter.setSellerUid(storeId);
            checkoutResultMode();
            mPresenter.search(keywords, null);
        } else {
            // Only in input mode does the presenter's start run. The box then takes focus, and the
            // keyboard is shown after a 300 ms delay.
            mPresenter.start();
            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MiscUtils.showKeyboard(searchEdit);
                }
            }, 300);
        }

        EntryView searchEntry = (EntryView) findViewById(R.id.search_shoppingcart_entry);
        // The cart entry is set up with applyLayoutMode(false) and then starts listening for cart
        // updates.
        entry = new EntryPresenter(this, searchEntry);
        entry.applyLayoutMode(false);
        entry.subscribeCartUpdates();
    }

    private void initRightMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.search_drawer_layout);
        // The drawer stays locked closed until setSelectMenuCategoryData unlocks it when filter
        // data arrives.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 右侧筛选布局默认禁止拖动
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // These fields are per listener. They record when the drawer opened and closed so the
            // time spent in the filter panel can be logged as one event.
            private String startTime = "";
            private String endTime = "";

            @Override
            public void onDrawerOpened(View drawerView) {
                // 右侧筛选布局滑出时禁用左滑返回手势
                setSwipeBackEnable(false);

                // Opening the drawer ends this page's tracking and starts tracking of
                // "page_screen". onDrawerClosed reverses both steps.
                startTime = TimeUtil.getCurrentTimeString();
                onPageEnd();
                PageTrackManager.getInstance().trackPageState(true, "page_screen", "");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 恢复左滑返回手势
                setSwipeBackEnable(true);

                // The right menu may have its own keyboard up, so the keyboard is hidden when the
                // drawer closes.
                mRightMenu.hideSoftInput();
                endTime = TimeUtil.getCurrentTimeString();
                StatistFacade.logEvent(startTime, endTime);
                PageTrackManager.getInstance().trackPageState(false, "page_screen", "");
                onPageStart();
            }
        });

        mRightMenu = (SelectRightMenu) findViewById(R.id.search_select_right_menu);
        // The menu reads seller_uid, item and keyword from getBaseParams, and after confirmation
        // it calls onSureClick.
        mRightMenu.setBaseParamsInterface(this);
        mRightMenu.setOnSureClickListener(this);
    }

    //lay out tab
    private void initSearchSortTab() {
        //优惠券开关
        mRlSearchCouponSwitch = (RelativeLayout) findViewById(R.id.jky_search_coupon_switch_rl);
        mSwitchBt = (SwitchButton) findViewById(R.id.jky_search_coupon_switch_sb);
        // The checked state means all goods are shown. It is set before the listener is attached,
        // so this initial state does not trigger onCheckedChanged.
        mSwitchBt.setChecked(true);
        mSwitchBt.setOnCheckedChangeListener(this);

        mSortTabFlowView = (SelectSortTabView) findViewById(R.id.search_sort_tabs);

        //快捷菜单相关
        filterLayout = findViewById(R.id.filterLayout);
        flowQuickFilterMenuBar = (QuickFilterMenuBar) findViewById(R.id.flowQuickFilterMenuBar);
        flowQuickFilterMenuBar.setMenuClickListener(new QuickFilterMenuBar.MenuClickListener() {

            @Override
            public void openCateItemsLayout() {
                // Places the popup below the quick bar: the bar's screen y, plus 40dp, minus the
                // status bar height. For example, at y = 300px, density 3 and a 72px status bar:
                // 300 + 120 - 72 = 348.
                int[] iBottomItem = new int[2];

                flowQuickFilterMenuBar.getLocationOnScreen(iBottomItem);
                quickCateFilterItemLayout.setTolayoutH(iBottomItem[1] + MiscUtils.dpToPx(40.0F) - MiscUtils.getStatusBarHeight());
                quickCateFilterItemLayout.setVisibility(View.VISIBLE);
                // The drawer stays locked while the popup is open. closeCateItemsLayout,
                // onCateChecked and a shadow tap each unlock it.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 禁止右侧拖动
                // Fills the popup from the presenter's category list and preselects the quick
                // bar's current category id.
                quickCateFilterItemLayout.setData(mPresenter.getCateList(), flowQuickFilterMenuBar.getCateId());
            }

            @Override
            public void closeCateItemsLayout() {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                quickCateFilterItemLayout.setVisibility(View.GONE);
            }

            @Override
            public void itemsClick(String itemsId, boolean isChecked) {
                // 同步 右侧筛选菜单选择值
                mRightMenu.setFilterChecked(itemsId, isChecked);

                String filterIds = mRightMenu.getFilterId();

                // Merges filters. It starts from the right menu's id string and appends the
                // quick-bar ids the right menu does not know. For example, menu "a,b" with quick
                // ids [a, x] gives [x] after removeAll, so the result is "a,b,x"; an empty menu
                // string gives "x". This merge is skipped when itemsId or the quick list is empty.
                List<String> filterIdsList = flowQuickFilterMenuBar.getFilterIdsList();
                if (!filterIdsList.isEmpty() && !TextUtils.isEmpty(itemsId)) {
                    filterIdsList.removeAll(mRightMenu.getAllFilterIds());
                    if (!filterIdsList.isEmpty()) {
                        filterIds = (TextUtils.isEmpty(filterIds) ? "" : filterIds + ",") + GoodsListUtils.joinWithComma(filterIdsList);
                    }
                }
                mPresenter.setFilterIds(filterIds);
                // The category comes from the quick bar, so both the filter ids and the category
                // match what the bar shows.
                mPresenter.setCateId(flowQuickFilterMenuBar.getCateId());

                if (mRightMenu.hasAnyFilter()) {
                    mSortTabFlowView.updateFunnelStates(true);
                } else {
                    mSortTabFlowView.updateFunnelStates(false);
                }

                // Reruns the search for the current keywords with the updated filters.
                mPresenter.performQuickMenuClick(keywords);
            }
        });

        mSortTabFlowView.setOnTabClickListener(this);
    }

    //lay out searchTitle
    private void initSearchTitle() {
        mMoreButton = (JPMoreButton) findViewById(R.id.search_more_button);
        searchTitle = findViewById(R.id.jp_search_title);
        mBackButton = (ImageView) findViewById(R.id.search_back_button);
        searchEdit = (RxEditText) findViewById(R.id.jp_search_result_edit);
        closeView = (ImageView) findViewById(R.id.jp_search_close_icon);
        searchTipView = (SearchTipView) findViewById(R.id.search_tip);
        mCancelButton = (TextView) findViewById(R.id.search_cancel_button);
        // Starts in the input-mode title: cancel button shown, back and more buttons hidden.
        showSearchTitleMode(true);
        mBackButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        mMoreButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mMoreButton.init();
        // The unread badge comes from stored preferences. Type 2 with a positive count shows the
        // number. Type 1 with a positive count shows only a dot. Any other combination leaves the
        // button unchanged.
        int unread_type = PreferenceUtils.getIntWithDefault("setting_unreadnews_type", 0);
        int unread_msg = PreferenceUtils.getIntWithDefault("setting_unreadnews_msg", 0);
        if (unread_type == 2 && unread_msg > 0) {
            mMoreButton.setRedDotNum(unread_msg);
        } else if (unread_type == 1 && unread_msg > 0) {
            mMoreButton.setRedDotVisibility(View.VISIBLE);
        }
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the box has text.
                closeView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                mPresenter.inputOnEditTextChanged(isInputMode, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Handles the keyboard's action key. It returns true on every path, including the toast
        // path, so the event is always consumed.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                keywords = getKeyword(searchEdit.getText().toString());
                // Empty input falls back to the hint. If the hint is empty, the generic search string
                // or holder_text, the user gets a toast and no search runs.
                if(TextUtils.isEmpty(keywords)) {
                    CharSequence temp = searchEdit.getHint();
                    String tmp = temp == null ? "" : temp.toString();
                    if(TextUtils.isEmpty(tmp) || getResources().getString(R.string.search).equals(tmp) || tmp.equals(holder_text)) {
                        ToastUtil.showToastRes(R.string.search_hint);
                        return  true;
                    } else {
                        keywords = tmp;
                    }
                }
                // Suggestions still on screen have their exposure reported before result mode
                // hides them.
                if (mSuggestList.getVisibility() == View.VISIBLE) {
                    mPresenter.suggestsExposure();
                }
                checkoutResultMode();
                // Writes keywords back into the box again, since it may have come from the hint,
                // and moves the cursor to the end.
                searchEdit.setText(keywords);
                Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
                UmengAnalytics.getInstance().trackEventId(mContext, "Search_Touch");
                PageTrackManager.getInstance().recordSearchKeyword(keywords);
                traceSearch("用户输入");
                StatistFacade.logEventWithLabel("click_search_button", keywords);
                // A typed search carries no suggestion key, unlike onSuggestClick.
                mPresenter.search(keywords, null);

                return true;
            }
        });
    }

    /**
     * Sends the current keywords and a label for how the search was started to ZhugeManager.
     */
    private void traceSearch(String type) {
        ZhugeManager.track2("搜索", ZhugeManager.buildParams(new String[]{"搜索词", keywords, "搜索类型", type}));
    }

    /**
     * True gives the input-mode title: cancel button only, with a 14dp left padding. False gives
     * the result-mode title: back and more buttons, with no padding.
     */
    private void showSearchTitleMode(boolean bCancel) {
        if (bCancel) {
            mCancelButton.setVisibility(View.VISIBLE);
            mMoreButton.setVisibility(View.GONE);
            mBackButton.setVisibility(View.GONE);
            searchTitle.setPadding(GoodsListUtils.dpToPx(14.0F), 0, 0, 0);
        } else {
            mCancelButton.setVisibility(View.GONE);
            mMoreButton.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.VISIBLE);
            searchTitle.setPadding(0, 0, 0, 0);
        }
    }

    private void initHotkeysLayout() {
        mHotArea = findViewById(R.id.hot_area);
        hotKeysLayout = (FlowLayout) findViewById(R.id.fl_tag_container);
        mMultiBlockContainer = (LinearLayout) findViewById(R.id.multiBlockContainer);
    }

    private void initCategoryLayout() {
        mCategoryArea = findViewById(R.id.category_area);
        mCategoryLayout = (FlowLayout) findViewById(R.id.search_category_container);
    }

    private void initHistoryLayout() {
        mHistoryArea = findViewById(R.id.history_area);
        mHistoryLayout = (FlowLayout) findViewById(R.id.history_container);
        mHistroyClearButton = (ImageView) findViewById(R.id.history_search_clear);

        // Hides the history area at once, then asks the presenter to clear the stored history.
        mHistroyClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHistoryArea.setVisibility(View.GONE);
                mPresenter.performClearHistoryClick();
            }
        });
    }

    private void initSuggestList() {
        mSuggestList = (RecyclerView) findViewById(R.id.search_suggest_list);

        mSuggestList.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter starts with no list until showSearchSuggestList fills it. Each row carries
        // its SuggestBean as the view tag and its key under R.id.key1, which this listener reads
        // back.
        mSuggestAdapter = new SearchSuggestViewAdapter(mContext, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SuggestBean suggestBean = (SuggestBean) v.getTag();
                SuggestBean.Key key = (SuggestBean.Key) v.getTag(R.id.key1);

                onSuggestClick(suggestBean, key);
            }
        });

        mSuggestList.setAdapter(mSuggestAdapter);
    }

    /**
     * A null bean is ignored. When clear_item is 1, the presenter's item is cleared and the
     * trimmed box text is searched. Otherwise the suggestion's own word is searched. If the
     * resulting keyword is null, nothing happens.
     */
    private void onSuggestClick(SuggestBean suggestBean, SuggestBean.Key key) {
        if (suggestBean != null) {
            if (suggestBean.getClear_item() == 1) {
                mPresenter.setItem("");// 清除item参数
                keywords = getKeyword(searchEdit.getText().toString());
            } else {
                keywords = suggestBean.getWord();
            }

            if (keywords != null) {
                PageTrackManager.getInstance().recordSearchKeyword(keywords);
                traceSearch("搜索建议");

                // The timed suggestion event is logged only when the box is not empty.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    StatistFacade.logTimedEvent(suggestBean.getActivityname(), keywords, suggestBean.getServer_jsonstr());
                }

                if (mSuggestList.getVisibility() == View.VISIBLE) {
                    mPresenter.suggestsExposure();
                }
                checkoutResultMode();
                // Unlike typed or hot-key searches, this passes the suggestion key to the
                // presenter.
                mPresenter.search(keywords, key);
            }
        }
    }

    private void initResultList() {
        mContentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // The content layout's reload, used from its error state, refreshes with the current
        // keywords.
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                mPresenter.refresh(keywords);
            }
        });

        mResultListView = (FooterRecyclerView) findViewById(R.id.jp_list);

        mPullToRefreshLayout = (PullUpDownLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setRefreshable(false);

        mResultListView.setLoadMoreListener(this);

        resultAdapter = new BlockAdapter(this, null);
        // Marks the adapter as a search list. It starts empty until showResultList supplies data.
        resultAdapter.setSearchList(true);

        mResultListView.addItemDecoration(new ItemSpaceDecoration());

        mResultListView.setPreLoadNumber(1);

        mResultListView.setAdapter(resultAdapter);

        // 滑动切换筛选tab的状态
        mResultListView.addScrollStateListener(new ScrollListener() {
            @Override
            public void onScrollStateAfter(ScrollableListView view, int scrollState) {
                if (mSortTabFlowView.hasStateViews()) {
                    if (isScrollDown() && mSortTabFlowView.getVisibility() == View.VISIBLE) {
                        mSortTabFlowView.setVisibility(View.GONE);
                        mRlSearchCouponSwitch.setVisibility(View.GONE);
                    } else if (isScrollUp() && mSortTabFlowView.getVisibility() == View.GONE) {
                        mSortTabFlowView.setVisibility(View.VISIBLE);
                        if ("1".equals(mShow_coupon_bar)) {
                            mRlSearchCouponSwitch.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrollAfter(ScrollableListView absListView, int first, int visibleCount, int totalCount) {

            }
        });
    }

    // 返回顶部按钮
    private void initBackToTopView() {
        mBackToTopView = (NewBackToTopView) findViewById(R.id.mBackToTopView);
        // Binds the button to the result list. setBackToTopView later gives it the first visible
        // position and the adapter's list.
        mBackToTopView.setListView(mResultListView);
    }

    /**
     * Both keyboard helpers act only when the input manager reports it is active.
     */
    private void hideSoftKeyBroad() {
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
        }
    }

    private void showSoftKeyBroad() {
        if (inputManager.isActive()) {
            inputManager.showSoftInput(searchEdit, 0);
        }
    }

    /**
     * Only trims. Callers pass the box's string, so leading and trailing spaces never reach a
     * search.
     */
    private String getKeyword(String keyStr) {
        return keyStr.trim();
    }

    private void sortTabViewVisible(int visibility) {
    }

    /**
     * Builds one tag for the hot-key or history flow. isRed picks the highlight color. History
     * tags get a single ellipsized line. The Boolean tag stores isHotKey, which hotKeyClick reads
     * to choose its tracking label.
     */
    private TextView createFlowLayoutItemView(ViewGroup rootView, String temp, boolean isRed,
                                              boolean isHotKey) {

        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_content, rootView, false);

        if (isRed) {
            tv.setTextColor(getResources().getColor(R.color.text_hangup_sel));
        } else {
            tv.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
        }
        if (!isHotKey) {
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
        tv.setOnClickListener(hotKeyClick);
        tv.setText(temp);
        tv.setTag(isHotKey);

        return tv;
    }

    /**
     * 创建分类圆形入口View
     */
    private TextView createCategoryTextView(ViewGroup rootView, final CategoryKeyBean categoryKeyBean, int index, int categoryTvWH) {

        // Sizes the view as a categoryTvWH square. index % 5 cycles through five background
        // colors. Only the first of each group of five has no 24dp left margin. For example, index
        // 7 gives 7 % 5 = 2, so the third color with a 24dp margin. The jump URL is stored as the
        // tag for categoryKeyClick.
        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_category_tv, rootView, false);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        layoutParams.width = categoryTvWH;
        layoutParams.height = categoryTvWH;
        switch (index % 5) {
            case 0:
                tv.setBackgroundResource(R.drawable.circle_bg_b0b9ff);
                break;
            case 1:
                layoutParams.leftMargin = GoodsListUtils.dpToPx(24.0F);
                tv.setBackgroundResource(R.drawable.circle_bg_ffcb5a);
                break;
            case 2:
                layoutParams.leftMargin = GoodsListUtils.dpToPx(24.0F);
                tv.setBackgroundResource(R.drawable.circle_bg_ffa186);
                break;
            case 3:
                layoutParams.leftMargin = GoodsListUtils.dpToPx(24.0F);
                tv.setBackgroundResource(R.drawable.circle_bg_92e78d);
                break;
            case 4:
                layoutParams.leftMargin = GoodsListUtils.dpToPx(24.0F);
                tv.setBackgroundResource(R.drawable.circle_bg_ff92aa);
                break;
        }

        tv.setTag(categoryKeyBean.getJumpURL());
        tv.setOnClickListener(categoryKeyClick);
        tv.setText(convertCateName(categoryKeyBean.getText()));

        return tv;
    }

    /**
     * Splits names longer than two characters after the second one, e.g. "ABCD" becomes "AB\nCD".
     * Empty, null or two-character names come back unchanged.
     */
    private String convertCateName(String sName){
        if(!TextUtils.isEmpty(sName) && sName.length() > 2){
            sName = sName.substring(0, 2) + "\n" + sName.substring(2, sName.length());
        }
        return sName;
    }

    /**
     * Handles the five views whose click listener initSearchTitle set to this activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Tapping the box returns to input mode and asks the presenter again for the trimmed
            // current text.
            case R.id.jp_search_result_edit:
                keywords = getKeyword(searchEdit.getText().toString());
                checkoutInputMode();
                mPresenter.inputOnEditTextChanged(isInputMode, keywords);
                break;

            case R.id.search_back_button:
                onBackPressed();
                break;

            // isInputMode is set to false before setText(""), so the clearing change reaches the
            // presenter with false. The result views stay hidden and the title switches to the
            // cancel style.
            case R.id.jp_search_close_icon:
                isInputMode = false;
                showSearchTitleMode(true);
                hideSoftKeyBroad();
                filterLayout.setVisibility(View.GONE);
                mBottomLineView.setVisibility(View.VISIBLE);
                sortTabViewVisible(View.GONE);
                mResultListView.setVisibility(View.GONE);
                searchEdit.setText("");
                mPresenter.performCloseViewClick();
                break;

            case R.id.search_more_button:
                new JPShortCutPopView(this).showAtAnchor(view);
                break;

            // Before any search, cancel leaves the screen. After a search, it goes back to result
            // mode. If the restored text equals the hint, for example when keywords came from
            // setSearchHint, the box is emptied so the hint shows instead.
            case R.id.search_cancel_button:
                if(mPresenter == null || !mPresenter.isSearched()) {
                    onBackPressed();
                } else {
                    checkoutResultMode();
                    CharSequence temp = searchEdit.getHint();
                    String tmp = temp == null ? "" : temp.toString();
                    if(searchEdit.getText().toString().equals(tmp)) {
                        searchEdit.setText("");
                    }
                }
                break;
        }
    }

    @Override
    public void completeRequest() {
        mPullToRefreshLayout.stopRefresh();
    }

    @Override
    public void addMoreList(List<JPGoodsBean> list) {
        // A null page is ignored, and the rows are appended after the existing ones.
        if (list != null && resultAdapter != null) {
            resultAdapter.addMore(list);
        }
    }

    /**
     * With no results, any existing header is removed and replaced by a new no-result header
     * showing text. The list is also pulled up by 8dp and its padding cleared. With results, the
     * header is removed if one was ever created.
     */
    @Override
    public void showListHeader(boolean hasResult, String text) {
        if (!hasResult) {
            if (mResultListView.getHeaderViewsCount() != 0) {
                resultAdapter.removeHeaderView();
            }
            headerView = getLayoutInflater().inflate(R.layout.search_nolist_header, null);
            ((TextView) headerView.findViewById(R.id.jp_blocks_header_title)).setText(text);
            resultAdapter.addHeaderView(headerView);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mResultListView.getLayoutParams();
            params.topMargin = -MiscUtils.dpToPx(8.0F);
            mResultListView.setLayoutParams(params);
            mResultListView.setPadding(0, 0, 0, 0);
        } else if (headerView != null) {
            resultAdapter.removeHeaderView();
        }
    }

    @Override
    public void showSearchTipView(String tip) {

        // A tip other than empty or "0" replaces the box text and hides history. The tip view
        // receives both the tip and the previous keywords, because setData runs before keywords is
        // overwritten with the tip.
        if (!TextUtils.isEmpty(tip) && !"0".equals(tip)) {
            searchEdit.setText(tip);
            mHistoryArea.setVisibility(View.GONE);
            searchTipView.setVisibility(View.VISIBLE);
            searchTipView.setData(tip, keywords);
            keywords = tip;
        } else {
            searchTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchSuggestList(List<SuggestBean> list) {
        mTagArea.setVisibility(View.GONE);
        mSuggestList.setVisibility(View.VISIBLE);
        mSuggestAdapter.setList(list);
    }

    @Override
    public void setSearchHint(String word) {
        if (TextUtils.isEmpty(keywords) && !TextUtils.isEmpty(word)) {
            searchEdit.setHint(word);
            keywords = word;
        }
    }

    @Override
    public void showHotKeysArea(List<HotKeyBean> list) {
        mHotArea.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            TextView v = createFlowLayoutItemView(hotKeysLayout, list.get(i).getText(), list.get(i).getIs_red() == 1, true);
            hotKeysLayout.addView(v);
        }
    }

    @Override
    public void showCategoryKeyArea(List<CategoryKeyBean> list) {
        if (list != null && list.size() > 0) {
            mCategoryArea.setVisibility(View.VISIBLE);

            //算tv的width和height
            int categoryTvWH = (GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(14.0F) * 2 - GoodsListUtils.dpToPx(24.0F) * 4) / 5;

            for (int i = 0; i < list.size(); i++) {
                TextView v = createCategoryTextView(mCategoryLayout, list.get(i), i, categoryTvWH);
                mCategoryLayout.addView(v);
            }
        }
    }

    @Override
    public void setBackToTopView(int first) {
        mBackToTopView.setData(first, resultAdapter.getList());
    }

    @Override
    public void showResultList(List<JPGoodsBean> list) {
        mResultListView.resetLastTotalCount();
        checkoutLoadMoreFooter();

        mResultListView.enableLoadMore();

        resultAdapter.setList(list);
        mResultListView.hideFooter();
        mResultListView.scrollToPosition(0);
        MiscUtils.hideKeyboard(searchEdit);

        if (list.size() < 6 && mSortTabFlowView.hasStateViews()) {
            mSortTabFlowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHistoryList(List<String> list) {
        closeView.setVisibility(View.GONE);
        mSuggestList.setVisibility(View.GONE);
        mTagArea.setVisibility(View.VISIBLE);

        if (mPresenter != null && mPresenter.hasHotKeyData()) {
            mHotArea.setVisibility(View.VISIBLE);
        } else {
            mHotArea.setVisibility(View.GONE);
        }

        if (mPresenter != null && mPresenter.hasCategoryKeyData()) {
            mCategoryArea.setVisibility(View.VISIBLE);
        } else {
            mCategoryArea.setVisibility(View.GONE);
        }

        if (list != null && !list.isEmpty()) {
            mHistoryLayout.removeAllViews();
            mHistoryArea.setVisibility(View.VISIBLE);
            for (String temp : list.size() > 10 ? new ArrayList<String>(list.subList(0, 10)) : list) {
                mHistoryLayout.addView(createFlowLayoutItemView(mHistoryLayout, temp, false, false));
            }
        } else {
            mHistoryArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkoutInputMode() {
        isInputMode = true;
        showSearchTitleMode(true);
        mBottomLineView.setVisibility(View.VISIBLE);
        searchTipView.setVisibility(View.GONE);
        mResultListView.setVisibility(View.GONE);
        mBackToTopView.setVisibility(View.GONE);
        sortTabViewVisible(View.GONE);
        filterLayout.setVisibility(View.GONE);
        showSoftKeyBroad();
    }

    @Override
    public void checkoutResultMode() {
        isInputMode = false;
        showSearchTitleMode(false);
        searchEdit.setText(keywords);
        mBottomLineView.setVisibility(View.GONE);
        mTagArea.setVisibility(View.GONE);
        mSuggestList.setVisibility(View.GONE);
        mResultListView.setVisibility(View.VISIBLE);
        mBackToTopView.setVisibility(View.VISIBLE);
        sortTabViewVisible(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
        hideSoftKeyBroad();
    }

    @Override
    public void setResultListEnd(boolean isEnd) {
        if (isEnd) {
            mResultListView.disableLoadMore();
        } else {
            mResultListView.enableLoadMore();
        }
    }

    @Override
    public void showCouponBar(String show_coupon_bar) {
        this.mShow_coupon_bar = show_coupon_bar;
    }

    @Override
    public void showSortTabs(List<SelectSortBean> sortBeans) {
        mSortTabFlowView.setVisibility(View.VISIBLE);
        mSortTabFlowView.setData(sortBeans);

        //优惠券开关
        if ("1".equals(mShow_coupon_bar)) {
            mSortTabFlowView.hideDivider();
            mRlSearchCouponSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showQuickFilterBar(List<QuickFilterIitemBean> quickFilterIitemBeans) {
        flowQuickFilterMenuBar.setVisibility(View.VISIBLE);
        flowQuickFilterMenuBar.setData(quickFilterIitemBeans);
    }

    // 同步排序tab状态
    @Override
    public void syncSortTabs(int[] sortTabStates) {
        mSortTabFlowView.applyStates(sortTabStates);
    }

    @Override
    public void showSelectMenu() {
        if (mDrawerLayout.isDrawerOpen(mRightMenu)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(mRightMenu);
        }
    }

    /**
     * The drawer is unlocked only once filter data arrives, then the right menu is filled with
     * categories, values and filter info.
     */
    @Override
    public void setSelectMenuCategoryData(String showCorrelation, List<SelectCategoryBean> cateList, List<CategoryValueListBean> valueList, List<FilterInfoBean> filterInfoBeans) {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mRightMenu.setData(cateList, valueList, filterInfoBeans);
        mRightMenu.setIsShowCategory(showCorrelation);
    }

    /**
     * Closes the drawer first. The funnel turns off only when both sort states are 0 and there are
     * no categories, filter ids or price ranges: for example {0,0}, [], "", [] gives off. states
     * needs at least two entries.
     */
    @Override
    public void onSureClick(int[] states, List<String> cateIds, String filterIds, List<String> priceRanges) {
        mDrawerLayout.closeDrawers();

        if (states[0] == 0 && states[1] == 0 && cateIds.size() <= 0 && TextUtils.isEmpty(filterIds) && priceRanges.size() <= 0) {
            mSortTabFlowView.updateFunnelStates(false);
        } else {
            // 筛选
            mSortTabFlowView.updateFunnelStates(true);
        }

        // Only the first chosen category id is looked up, searching two levels, and it is pushed
        // into the quick bar with the filter ids.
        CateBean cateBean = cateIds.isEmpty()?null:getCateBeanByCateId(cateIds.get(0));
        flowQuickFilterMenuBar.applyFilterState(cateBean, filterIds);

        String filter = filterIds;

        // Quick-bar ids other than "1" and "2" are appended, but only when the drawer produced
        // filter ids. For example, filterIds "a" with quick ids [1, x] gives "a,x".
        List<String> quickIds = flowQuickFilterMenuBar.getFilterIdsList();
        if(!quickIds.isEmpty() && !TextUtils.isEmpty(filterIds)){
            quickIds.remove("1");
            quickIds.remove("2");
            if(!quickIds.isEmpty()){
                filter = filterIds + "," + GoodsListUtils.joinWithComma(quickIds);
            }
        }
        mPresenter.performSelectClick(states, cateIds, keywords, filter, priceRanges);
    }

    /**
     * Searches top-level categories and their direct sub_cat entries in order and returns the
     * first id match. It returns null when the list is null or empty or nothing matches. cateId
     * must not be null.
     */
    private CateBean getCateBeanByCateId(String cateId) {
        List<CateBean> allCates = mPresenter.getCateList();
        if(allCates == null || allCates.isEmpty()){
            return null;
        }
        for(int i = 0; i < allCates.size(); i++){
            CateBean bean = allCates.get(i);
            if (cateId.equals(bean.id)) {
                return bean;
            }
            if(bean.sub_cat != null && !bean.sub_cat.isEmpty()){
                for(CateBean subBean:bean.sub_cat){
                    if (cateId.equals(subBean.id)) {
                        return subBean;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void showNoGoodsEmptyView(String text, boolean isEmpty) {
        if (mSortTabFlowView.hasStateViews()) {
            mSortTabFlowView.setVisibility(View.VISIBLE);
        }

        resultAdapter.setList(new ArrayList<JPGoodsBean>());

        StoreEmptyFooterView view = new StoreEmptyFooterView(this);
        if (isEmpty) {
            view.setTextInfo(text);
            view.setEmptyMode(false);
        } else {
            view.setEmptyMode(true);
        }

        int counts = resultAdapter.getHeaderView() != null ? resultAdapter.getHeaderView().getHeight() : 0;
        int lpHeight = MiscUtils.getScreenLongSide() - counts;
        lpHeight = lpHeight - MiscUtils.dpToPx(48.0F) - MiscUtils.getStatusBarHeight();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lpHeight));
        mResultListView.setFooterView(view);
    }

    @Override
    public void checkoutLoadMoreFooter() {
        mResultListView.restoreDefaultFooter();
        mResultListView.setLoadMoreCan(true);
        mPullToRefreshLayout.resetState();
    }

    @Override
    public void showMultiBlock(List<MultiBlockBean> multiBlockBeans) {
        setMultiBlockData(multiBlockBeans);
    }

    /**
     * Clears the old blocks first. The container becomes visible only through addMultiBlockView,
     * so a non-empty list whose beans all have empty blocks leaves the visibility as it was.
     */
    public void setMultiBlockData(List<MultiBlockBean> multiBlockBeans) {
        mMultiBlockContainer.removeAllViews();

        if (multiBlockBeans != null && multiBlockBeans.size() > 0) {
            for (MultiBlockBean itemBean : multiBlockBeans) {
                addMultiBlockView(itemBean);
            }
        } else {
            mMultiBlockContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Skips a null bean or one with an empty blocks list. Otherwise it adds one holder, reports
     * its server json once the view is added, and follows it with a 10dp spacer in the background
     * color.
     */
    private void addMultiBlockView(MultiBlockBean multiBlockBean) {
        if (multiBlockBean != null && !multiBlockBean.blocks.isEmpty()) {
            MultiBlockHolder holder = new MultiBlockHolder(new FrameLayout(this));
            holder.setData(new JPGoodsBean(multiBlockBean));
            mMultiBlockContainer.addView(holder.itemView);
            mMultiBlockContainer.setVisibility(View.VISIBLE);
            holder.reportServerJson(multiBlockBean);

            View blankView = new View(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(10.0F));
            blankView.setBackgroundResource(R.color.common_bgcolor);
            mMultiBlockContainer.addView(blankView, lp);
        }
    }

    @Override
    public void requestEditTextFocus() {
        searchEdit.requestFocus();
    }

    @Override
    public ContentLayout getContent() {
        return mContentLayout;
    }

    @Override
    public void setPresenter(SearchPresenter presenter) {

    }

    @Override
    public void clickSortTab(int[] states, int orderTagIndex) {
        mPresenter.performSortTabClick(states, orderTagIndex, keywords);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore(keywords);
    }

    @Override
    public void onDragDownOver() {

    }

    @Override
    public void onDragUpOver() {
        mPresenter.refresh(keywords);
    }

    /**
     * Reads the jump URL stored by createCategoryTextView and ignores empty URLs. Otherwise it
     * hides the keyboard and opens the intent that Controller builds, adding CLEAR_TOP only when
     * its "type" extra is "74".
     */
    private View.OnClickListener categoryKeyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String jumpURL = (String) v.getTag();
            if (!TextUtils.isEmpty(jumpURL)) {
                hideSoftKeyBroad();// 收起键盘

                Intent intent = Controller.buildIntent(jumpURL);
                if ("74".equals(intent.getStringExtra("type"))) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈中目标Activity之上的页面
                }
                Controller.startIntent(intent);
            }

        }
    };

    /**
     * Shared by hot-key and history tags. The tag text becomes keywords and is searched in result
     * mode. The Boolean tag picks the label: hot keys log "click_hot_search", and history logs
     * "click_search_button".
     */
    private View.OnClickListener hotKeyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView view = (TextView) v;
            keywords = view.getText().toString();
            PageTrackManager.getInstance().recordSearchKeyword(keywords);
            checkoutResultMode();
            mPresenter.search(keywords, null);
            if ((Boolean) v.getTag()) {
                traceSearch("热搜词");
                StatistFacade.logEventWithLabel("click_hot_search", keywords);
            } else {
                traceSearch("搜索记录");
                StatistFacade.logEventWithLabel("click_search_button", keywords);
            }
        }
    };

    /**
     * Works only after the EventBus registration in onCreate. It shows the given number on the
     * more button.
     */
    @Subscriber(tag = "updateRedPointNum")
    public void showRedDotNum(int num) {
        mMoreButton.setRedDotNum(num);
    }

    @Subscriber(tag = "updateRedDotVisible")
    public void showRedDot(int visible) {
        mMoreButton.setRedDotNumVisibility(View.GONE);
        mMoreButton.setRedDotVisibility(visible);
    }

    @Override
    public Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("seller_uid", storeId);
        params.put("item",item);
        params.put("keyword", keywords);
        return params;
    }

    @Override
    public boolean isCanRequestFilterAggs() {
        return mPresenter.isRequestFilterAggsable();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 开启状态 查询所有商品
            mPresenter.setShowOnlyCouponGoods("0", keywords);
        } else {
            // 关闭状态 只看有券商品
            mPresenter.setShowOnlyCouponGoods("1", keywords);
        }
    }
}
