/*
 * Builds one scrolling page with a header (banner and content blocks), an optional title bar that
 * fades in, and a nested ListSubFragment that shows the tabbed goods lists. onCreate reads the
 * arguments from newInstance, creates a CategoryPresenter and commits the child fragment.
 * onCreateView inflates the layout, styles the title bar and starts the presenter. The presenter
 * calls back through the View2 methods to fill the header, the side ad and the tab menu. A reload
 * from the error view, a pull, a block or the refresh_home_tab event sends the presenter through
 * the same path again. The scroll position drives the top ad, banner playback and the title alpha.
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.ResultCallback2;
import com.base.ib.banner.BannerManager;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.SlideBean;
import com.base.ib.bean.TabBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MyScrollView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.gui.category.CategoryContract;
import com.pelvolin.ui.goodslist.gui.category.CategoryPresenter;
import com.pelvolin.ui.goodslist.helper.PageStateListener;
import com.pelvolin.ui.goodslist.view.MainTitleBar;
import com.pelvolin.ui.goodslist.view.NestScrollView;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.goodslist.view.SideAdView;
import com.pelvolin.ui.goodslist.view.StatusBarView;
import com.pelvolin.ui.goodslist.view.TimeScrollView;
import com.pelvolin.ui.goodslist.view.TopAdView;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ListTabFragment extends RxFragment implements CategoryContract.View2,
        NewBackToTopView.BackToTopProxyListener {

    /**
     * Tab strip owned by the parent. It must be set before onCreate, which hands it to the child
     * fragment as the linked strip; otherwise the child runs without one.
     */
    public TimeScrollView timeScrollView;
    public PageStateListener pageStateListener;
    private TabBean tabBean;
    private Context context;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private NestScrollView scrollView;
    private LinearLayout headContainer;
    private View tabDivider;
    private FrameLayout fragmentContainer;
    private List<MenuItemBean> menuItems;
    private CategoryPresenter listPresenter;
    private BannerManager bannerView;
    /**
     * Tracks whether scrolling last started or stopped the banner. The play state is sent only
     * when the banner crosses its threshold, not on every scroll event.
     */
    private boolean bannerPlaying = true;
    private TopAdView topAdView;
    private View titleLayout;
    private MainTitleBar titleBar;
    private StatusBarView statusBar;
    private SideAdView sideAdView;
    /**
     * Height covered by the title area: 48dp in pixels plus the status bar height. It lowers the
     * banner threshold when a title bar is shown.
     */
    private int titleOffset;
    private ListSubFragment subFragment;
    private String pageName = "page_tab";
    private String itemId;
    /**
     * Read from the isPelvolin argument. It changes the list container height and makes the title
     * bar show its back button.
     */
    private boolean pelvolinMode;

    @Override
    public void setPresenter(ListTabFragment presenter) {
        bindPresenter(presenter);
    }

    public ListTabFragment setScrollCallback(PageStateListener pageStateListener) {
this.pageStateListener = pageStateListener;
        return this;
    }

    public ListTabFragment setTimeScrollView(TimeScrollView timeScrollView) {
        this.timeScrollView = timeScrollView;
        return this;
    }

    /**
     * Packs every value into the arguments bundle. The menu list is cast to Serializable, so the
     * list passed in must be serializable or the cast fails.
     */
    public static ListTabFragment newInstance(TabBean bean, String catname, String cid,
                                              String item, int top, List<MenuItemBean> list, boolean isPelvolin) {
        ListTabFragment fragment = new ListTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("subTab", bean);
        args.putString("catname", catname);
        args.putString("cid", cid);
        args.putString("item", item);
        args.putInt("tabHeight", top);
        args.putSerializable("list", (Serializable) list);
        args.putBoolean("isPelvolin", isPelvolin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the hint to the child, which forwards it to its current page, and then updates
        // banner playback with code 1.
        if (subFragment != null && subFragment.getFragmentManager() != null) {
            subFragment.setUserVisibleHint(isVisibleToUser);
        }
        BannerManager.updatePlayState(bannerView, 1, isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause report banner playback with code 2, while the visibility and scroll
        // calls use code 1.
        BannerManager.updatePlayState(bannerView, 2, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerManager.updatePlayState(bannerView, 2, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters the event subscriber that onCreate registered, before the base teardown
        // runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, if 48dp is 144px and the status bar is 72px, titleOffset is 216.
        titleOffset = MiscUtils.dpToPx(48.0F) + MiscUtils.getStatusBarHeight();
        tabBean = (TabBean) getArguments().getSerializable("subTab");
        String catname = getArguments().getString("catname");
        String cid = getArguments().getString("cid");
        itemId = getArguments().getString("item");
        menuItems = (List<MenuItemBean>) getArguments().getSerializable("list");
        pelvolinMode = getArguments().getBoolean("isPelvolin");
        listPresenter = new CategoryPresenter(this, catname, cid, itemId);
        subFragment = ListSubFragment.newInstance();
        subFragment.setBackToTopListener(this);
        // timeScrollView is read at this point, so setTimeScrollView must already have been
        // called.
        subFragment.setLinkedTabView(timeScrollView);
        // The child goes into mListFragmentContainer in this fragment's layout.
        // commitAllowingStateLoss avoids an exception if the state has already been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mListFragmentContainer, subFragment)
                .commitAllowingStateLoss();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, itemId);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, pageName, itemId);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, itemId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_tab_fragment, container, false);
        context = getActivity();
        initViews(view);
        // initViews must run first because updateTitleBar styles the views it looks up. The
        // presenter starts last so its callbacks find every view in place.
        updateTitleBar();
        listPresenter.start();
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // The error view and the pull gesture both reload the presenter in the same way.
                listPresenter.reload();
                subFragment.emptyHook();
            }
        });

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setDownFlexibly(false);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listPresenter.reload();
                subFragment.emptyHook();
            }
        });
        refreshLayout.setOnDragListener(new PullToRefreshLayout.OnDragListener() {
            @Override
            public void onDragStart() {
                // The title layout is hidden while the page is pulled. On release it is shown
                // again only when there is a menu bean, the same rule that updateTitleBar uses.
                titleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDragEnd() {
                if (hasMenuBean()) {
                    titleLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        scrollView = (NestScrollView) view.findViewById(R.id.mScrollView);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // top is the container's distance below the visible top edge. At 0 or less the
                // list has reached that edge and the top ad is shown. For example, a container at
                // 900 with scrollY 950 gives -50.
                int top = fragmentContainer.getTop() - scrollY;
                if (top <= 0) {
                    topAdView.show(1);
                } else {
                    topAdView.setVisibility(View.GONE);
                }

                // The parent listener receives the same distance on every scroll.
                if (pageStateListener != null) {
                    pageStateListener.onStateChanged(top);
                }
                int bannerHeight = 0;
                if (bannerView != null) {
                    bannerHeight = bannerView.getBannerHeight();
                    // With a title bar, the banner counts as scrolled away titleOffset pixels
                    // earlier. For example, a 534px banner with a 216px offset stops playback once
                    // scrollY passes 318.
                    if (hasMenuBean()) {
                        bannerHeight = bannerHeight - titleOffset;
                    }
                    if (scrollY > bannerHeight) {
                        if (bannerPlaying) {
                            bannerPlaying = false;
                            BannerManager.updatePlayState(bannerView, 1, bannerPlaying);
                        }
                    } else {
                        if (!bannerPlaying) {
                            bannerPlaying = true;
                            BannerManager.updatePlayState(bannerView, 1, bannerPlaying);
                        }
                    }
                }
                // bannerHeight stays 0 while there is no banner manager, and updateTitleAlpha then
                // keeps the title fully opaque.
                updateTitleAlpha(scrollY, bannerHeight);
            }
        });

        headContainer = (LinearLayout) view.findViewById(R.id.mHeadContainer);
        tabDivider = view.findViewById(R.id.mTabDiv);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.mListFragmentContainer);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        if (pelvolinMode) {
            // The list container takes the screen's long side minus the status bar and 48dp, or
            // minus 96dp outside pelvolinMode. For example, a 1920px side, a 72px status bar and
            // 144px per 48dp give 1704 or 1560.
            params.height = MiscUtils.getScreenLongSide() - MiscUtils.getStatusBarHeight() - MiscUtils.dpToPx(48.0F);
        } else {
            params.height = MiscUtils.getScreenLongSide() - MiscUtils.getStatusBarHeight() - MiscUtils.dpToPx(96.0F);
        }
        fragmentContainer.setLayoutParams(params);

        topAdView = (TopAdView) view.findViewById(R.id.mTopAdView);
        sideAdView = (SideAdView) view.findViewById(R.id.mSideAdView);
        sideAdView.setType(2);

        titleLayout = view.findViewById(R.id.mTitleLayout);
        statusBar = (StatusBarView) view.findViewById(R.id.mStatusBar);
        titleBar = (MainTitleBar) view.findViewById(R.id.mMainTitleBar);
        titleBar.setPelvolin(pelvolinMode);
    }

    private void updateTitleBar() {
        // With a menu bean, the title bar and status bar start fully transparent in the title
        // color, and the side ad is put in its mode for a title bar. Without one, the whole title
        // layout is hidden.
        if (hasMenuBean()) {
            titleLayout.setVisibility(View.VISIBLE);
            titleBar.setTitleBarData(tabBean.getMenuBean());
            titleBar.setBottomLineVisible(false);
            titleBar.setTitleBarColor(getTitleBarColor());
            titleBar.setTitltBarAlpha(0);
            statusBar.setStatusBarColor(getTitleBarColor());
            statusBar.setStatusBarAlpha(0);
            sideAdView.setFloatModeWithTitleBar(true);
        } else {
            titleLayout.setVisibility(View.GONE);
            sideAdView.setFloatModeWithTitleBar(false);
        }
        if (pelvolinMode) {
            titleBar.showBackButton();
        }
    }

    private boolean hasMenuBean() {
        return tabBean != null && tabBean.getMenuBean() != null;
    }

    private int getTitleBarColor() {
        // Without a menu bean the color is white. With one, its top_bg_color is parsed when it is
        // not empty; otherwise the common_app color is used.
        return hasMenuBean() ? !TextUtils.isEmpty(tabBean.getMenuBean().getTop_bg_color())
                ? MiscUtils.toColor(tabBean.getMenuBean().getTop_bg_color())
                : getResources().getColor(R.color.common_app)
                : getResources().getColor(R.color.white);
    }

    private void updateTitleAlpha(int scrollY, float bannerHeight) {
        if (hasMenuBean()) {
            int alpha = 255;
            // A zero height leaves alpha at 255. Otherwise the ratio is computed in floating point
            // and capped at 1. For example, scrollY 159 over a threshold of 318 gives 0.5, so
            // alpha is 127.
            if (bannerHeight != 0f) {
                float offset = scrollY / bannerHeight;
                if (offset > 1) {
                    offset = 1;
                }
                alpha = (int) Math.min(255, 255 * offset);
            }
            titleBar.setTitltBarAlpha(alpha);
            statusBar.setStatusBarAlpha(alpha);
        }
    }

    public void bindPresenter(ListTabFragment presenter) {
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void showSlidesAndBlocks(List<SlideBean> slideBeen, List<MultiBlockBean> jpGoodsBeen) {
        // Clears the previous banner and blocks first, so a reload replaces the header instead of
        // appending to it. The banner is added before the blocks.
        headContainer.removeAllViews();
        showBanner(slideBeen);
        showBlocks(jpGoodsBeen);
    }

    @Override
    public void showSideAd(SideAdBean bean) {
        sideAdView.setData(bean);
    }

    @Override
    public void showMenu(List<MenuItemBean> menuItemBeans) {
        // Menu items go to the child, which ignores a null or empty list.
        if (subFragment != null) {
            subFragment.setTabItems(menuItemBeans);
        }
    }

    @Override
    public String getCid() {
        // Returns the key of the child's selected tab, or null before any selection has been
        // recorded.
        return subFragment != null ? subFragment.getSelectedKey() : null;
    }

    @Override
    public void onDataLoaded() {
        // Ends the refresh state of the pull layout once the presenter reports loaded data.
        refreshLayout.refreshFinish();
    }

    private void showBanner(List<SlideBean> slideBeen) {
        // Each call replaces the banner reference with a new manager, even when there are no
        // slides. The manager is added to the header only when slides exist and an activity is
        // attached.
        bannerView = new BannerManager(context);
        if (slideBeen != null && !slideBeen.isEmpty() && getActivity() != null) {
            headContainer.addView(bannerView.getView());
            if (hasMenuBean()) {
                bannerView.setBannerHeight(getBannerHeight());
            }
            bannerView.setData(slideBeen);
            // Playback starts, or stays paused, according to the current visibility hint.
            BannerManager.updatePlayState(bannerView,
                    1, getUserVisibleHint());
        }
    }

    private int getBannerHeight() {
        // Scales the banner to the screen's short side at 534/1080. For example, 1080px gives 534
        // and 720px gives 356, with integer math truncating.
        return MiscUtils.getScreenShortSide() * 534 / 1080;
    }

    public void showBlocks(List<MultiBlockBean> jpGoodsBeen) {
        if (jpGoodsBeen != null && jpGoodsBeen.size() > 0) {
            for (MultiBlockBean bean : jpGoodsBeen) {
                addBlock(bean);
            }
        }
    }

    private void addBlock(MultiBlockBean bean) {
        // Null beans, beans without blocks and a missing context are all skipped. Context is
        // missing until onCreateView sets it.
        if (bean == null || bean.blocks.isEmpty() || context == null) {
            return;
        }
        // Each block gets its own holder with a fresh FrameLayout parent. The host callback lets
        // the holder reload the presenter.
        MultiBlockHolder holder = new MultiBlockHolder(new FrameLayout(context));
        JPGoodsBean goodsBean = new JPGoodsBean(bean);
        holder.setHost(new ResultCallback2() {
            @Override
            public void call(Object object) {
                listPresenter.reload();
            }
        });
        holder.setData(goodsBean);
        headContainer.addView(holder.itemView);
        // The server data is reported after the block's view has been added to the header.
        holder.reportServerJson(bean);
    }

    @Override
    public void backToTopProxyClick(View view) {
        LogUtils.logVerbose("", "backToTopProxyClick");
        // Called by the child's pages through the listener set in onCreate. It scrolls the outer
        // scroll view, which holds both the header and the list, back to the top.
        scrollView.scrollTo(0, 0);
    }

    @Subscriber(tag = "refresh_home_tab")
    public void refreshTab(String content) {
        // Any EventBus post with this tag starts the presenter again, as on first load.
        if (listPresenter != null) {
            listPresenter.start();
        }
    }
}
