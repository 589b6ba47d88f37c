/*
 * Hosts the main bottom-tab screen: it builds one Fragment per bottom bar item, shows one at a
 * time, and can overlay a pull-down H5 ad view. Tab selection arrives through onTabChanged and is
 * applied by switchTab, which hides the old fragment, adds or shows the new one and tracks
 * selectedIndex. buildFragments maps each bar item's type to a fragment and reuses any fragment
 * the manager already holds under the tag of its index. fadeOutBottomBar hides the bar and
 * container, and slideInBars restores them. onBackPressed and onNewIntent treat a GONE container
 * as "bars hidden". The selected tab survives recreation under the key "savePostion".
 */
package com.pelvolin.ui.goodslist.gui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.base.http.LogUtils;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.config.AppConfig;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.StatusBarUtil;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.webview.gui.WebFragment;
import com.pelvolin.rn.gui.BaseRNFragment;
import com.pelvolin.rn.gui.BaseRNFragmentActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.BottomBarManager;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.helper.GuideOverlays;
import com.pelvolin.ui.goodslist.helper.MainPresenter;
import com.pelvolin.ui.goodslist.helper.PullAdManager;
import com.pelvolin.ui.goodslist.view.ContentHost;
import com.pelvolin.ui.goodslist.view.PullAdH5View;
import com.pelvolin.ui.goodslist.view.bottombar.JPBottomBar;
import com.pelvolin.ui.goodslist.view.bottombar.item.BottomBarItem2;
import com.pelvolin.ui.materialcircle.gui.MaterialCircleMainFragment;
import com.pelvolin.ui.personalcenter.gui.JPUserFragment;
import com.pelvolin.ui.personalcenter.gui.JkyUserFragment;
import com.pelvolin.ui.shoppingcart.gui.ShoppingBagFragment;
import com.pelvolin.ui.shoppingcart.view.TitleActionListener;
import com.pelvolin.ui.start.manager.AppManager;
import com.pelvolin.ui.start.view.customMagicView.MagicView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NewMainActivity extends BaseRNFragmentActivity implements JPBottomBar.OnBottomBarChangeListener, JPBottomBar.OnBottomItemDoubleListener, ContentHost {

    private JPBottomBar bottomBar;

    /**
     * -1 means no tab is shown yet; switchTab then skips hiding a previous fragment and treats any
     * index as a change.
     */
    private int selectedIndex = -1;
    private List<Fragment> fragments;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FrameLayout fragmentContainer;

    private View blackView;
    private RelativeLayout rootLayout;
    private MagicView magicView;
    private PullAdH5View pullAdView;

    private MainPresenter intentRouter;
    private BottomBarManager bottomBarManager;

    /**
     * Time of the last back press on the first tab, used for the 2000 ms press-again-to-exit
     * window.
     */
    private long lastBackPressTime;

    /**
     * Tab index restored from saved state; -1 means none, and selectInitialTab consumes it once
     * and resets it.
     */
    private int savedPosition = -1;

    /**
     * 回退拦截代理
     * intercept back ,if return true:interrupt onBackPressed event
     */
    public interface BackInterceptor {
        /**
         * Returning true means the fragment consumed the back press, and onBackPressed then does
         * nothing further.
         */
        boolean canHandleBack();
    }

    /**
     * 接收新 Intent 代理
     */
    public interface IntentListener {
        /**
         * Called only on the currently selected fragment, after the activity has already switched
         * tabs for the intent.
         */
        void onNewIntentReceived(Intent intent);
    }

    @Override
    public RxActivity getDependType() {
        return asRxActivity();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 把 onActivityResult 事件分发给 pullAdView
        if (pullAdView != null) {
            pullAdView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the bar and the pull ad view, and unregisters from EventBus to balance the
        // register call in onCreate.
        super.onDestroy();
        if (bottomBar != null) {
            bottomBar.release();
        }

        // 及时清除引用
        PullAdManager.getInstance().clearReferences();
        if (pullAdView != null) {
            pullAdView.release();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pullAdView != null) {
            pullAdView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // 如果正在展示 "拉单页面", 交给 pullAdView 处理回退
        if (fragmentContainer.getVisibility() == View.GONE && pullAdView != null) {
            pullAdView.handleBack();
            // 容器被隐藏但没有 pullAdView 时, 重新滑入底边栏和容器
        } else if (fragmentContainer.getVisibility() == View.GONE) {
            slideInBars();
            // 特定子 fragment 可以拦截回退事件
        } else if (fragments != null && fragments.size() != 0 && selectedIndex != -1
                && fragments.get(selectedIndex) != null && fragments.get(selectedIndex) instanceof BackInterceptor
                && ((BackInterceptor) fragments.get(selectedIndex)).canHandleBack()) {
            // do nothing
            // 如果当前选中的 tab 不是首页(0), 则返回到首页
        } else if (selectedIndex != 0) {
            // 1, 如果当前 tab 是最后一个, 则尝试移除个人中心引导图
            // 2, 如果当前选中的是 品圈 index, 移除品圈引导图
            if ((fragments != null && selectedIndex == fragments.size() - 1
                    && GuideOverlays.removePersonalCenterGuide(this))
                    || (fragments != null && fragments.size() != 0 && selectedIndex != -1
                    && fragments.get(selectedIndex) instanceof MaterialCircleMainFragment
                    && GuideOverlays.removeMaterialCircleGuide(this))) {
                // do nothing
            } else {
                switchTab(0);
            }
            // 如果当前选中的 tab 是首页, 则显示 "再按一次退出" 提示
        } else {
            // Example: a press at t shows the toast; a press at t+1500 ms exits; a press at t+2500
            // ms only shows the toast again and restarts the window.
            long current = System.currentTimeMillis();
            if (current - lastBackPressTime > 2000) {
                ToastUtil.showToastRes(R.string.exit_toast);
                lastBackPressTime = current;
            } else {
                super.onBackPressed();
                AppManager.exit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ZhugeManager.trackEvent("进入首页");

        // 如果 fragmentContainer 和 bottomBar 被隐藏, 重新显示
        if (fragmentContainer != null && fragmentContainer.getVisibility() == View.GONE) {
            fragmentContainer.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

            if (pullAdView != null) {
                showBlackView();
            }
        }

        // 交给 intentRouter 处理 intent
        intentRouter.handleRefreshIntent(intent);
        // 打开指定一级 tab
        selectInitialTab(intent, false);

        // 把 intent 分发给当前选中的子类 fragment
        if (fragments != null && fragments.size() != 0 && selectedIndex != -1
                && fragments.get(selectedIndex) != null
                && fragments.get(selectedIndex) instanceof IntentListener) {
            ((IntentListener) fragments.get(selectedIndex)).onNewIntentReceived(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Any exception from saving state, including from super, is printed and ignored.
            outState.putInt("savePostion", selectedIndex);
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Read before initTabs so that selectInitialTab gives the saved tab priority over the
            // intent.
            savedPosition = savedInstanceState.getInt("savePostion", -1);
        }
        ZhugeManager.trackEvent("进入首页");

        EventBus.getDefault().register(this);

        setSwipeBackEnable(false);
        setContentView(R.layout.jp_main_new);

        // Must run before initTabs, because buildFragments reads the items that bindViews puts
        // into the bottom bar.
        bindViews();

        // 初始化 底边 tab
        initTabs(true);
        PullAdManager.getInstance().setActivity(this);
        intentRouter = new MainPresenter(this);

        // 显示引导图
        GuideOverlays.showHomeGuide(this);
    }

    @Override
    public void setNowContentViewLayer(int nowContentViewLayer) {

    }

    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return null;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.applyTranslucentToView(this, null);
    }

    private void bindViews() {
        blackView = findViewById(R.id.main_black_view);
        fragmentContainer = (FrameLayout) findViewById(R.id.main_fragment_container);

        rootLayout = (RelativeLayout) findViewById(R.id.jp_main_ly);

        bottomBar = (JPBottomBar) findViewById(R.id.mBottomBar);
        bottomBar.setOnBottomBarChangeListener(this);
        bottomBar.setOnBottomItemDoubleListener(this);

        bottomBarManager = BottomBarManager.getInstance();

        // Fills the bar with the manager's default items; onBottomBarUpdated later replaces them
        // with a new list.
        bottomBarManager.setupBottomBar(this, bottomBar, bottomBarManager.buildBottomBarItems());

        if (PullAdManager.getInstance().getBgMode() == 2) {
            rootLayout.setBackgroundResource(R.color.common_bgcolor);
        }
    }

    /**
     * 通过 intent 启动 tab 选中指定 tab
     * see {@link BottomBarManager#findTabIndexByIntent(List, Intent)}
     *
     * @param isRestore intent 未指定 tab 时, true 选中底边栏当前选中的 tab, 否则选中第一个
     */
    private void selectInitialTab(Intent intent, boolean isRestore) {
        // Precedence: saved position first, then a tab matched from the intent, then the bar's
        // current selection when isRestore is true, or 0 otherwise.
        if (savedPosition > -1) {
            switchTab(savedPosition);
            savedPosition = -1;
        } else {
            int intentIndex;
            if ((intentIndex = BottomBarManager.getInstance().findTabIndexByIntent(bottomBar.getItemList(), intent)) != -1) {
                switchTab(intentIndex);
            } else {
                switchTab(isRestore ? bottomBar.getNowSelect() : 0);
            }
        }
    }

    /**
     * isRestore true builds fragments and selects a tab synchronously, as onCreate needs; false
     * defers both to a Runnable posted to the container, so they run later on the UI thread.
     */
    private void initTabs(boolean isRestore) {
        // Reset so that switchTab does not try to hide an index from the old fragment list, and so
        // that the next switch always counts as a change.
        selectedIndex = -1;

        removeAllFragments();

        if (isRestore) {
            buildFragments();
            selectInitialTab(getIntent(), true);
        } else {
            fragmentContainer.post(new Runnable() {
                @Override
                public void run() {
                    buildFragments();
                    switchTab(bottomBar.getNowSelect());
                }
            });
        }
    }

    /**
     * Returns true only when the shown tab actually changed; -1 maps to 0, and an index at or past
     * fragments.size() is ignored. fragments must already be built.
     */
    private synchronized boolean switchTab(int nextIndex) {
        if (nextIndex == -1) {
            nextIndex = 0;
        }

        if (selectedIndex != nextIndex) {
            if (nextIndex < fragments.size()) {
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();

                if (selectedIndex != -1) {
                    Fragment fragment = fragments.get(selectedIndex);
                    fragmentTransaction.hide(fragment);
                    setFragmentVisible(fragment, false);
                }
                Fragment nextFragment = fragments.get(nextIndex);
                try {
                    if (!nextFragment.isAdded()) {
                        // Tagging with the index lets buildFragments find this fragment again
                        // through findFragmentByTag after the activity is recreated.
                        fragmentTransaction.add(R.id.main_fragment_container, nextFragment, String.valueOf(nextIndex));
                    } else if (nextFragment.isHidden()) {
                        fragmentTransaction.show(nextFragment);
                    }
                    setFragmentVisible(nextFragment, true);
                    // commitAllowingStateLoss lets the switch go through even after state has been
                    // saved, but then the change can be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                selectedIndex = nextIndex;
                bottomBar.setNowTab(selectedIndex);
                return true;
            }
        }
        return false;
    }

    /**
     * 切换 fragment 时同时调用 setUserVisibleHint 更新其 lazy 标记
     *
     * @param target    即将 show/hide 的 fragment
     * @param isVisible target 的 lazy 标记
     */
    private void setFragmentVisible(Fragment target, boolean isVisible) {
        // Only fragments attached to a manager get the hint; detached ones are skipped.
        if (target != null && target.getFragmentManager() != null) {
            target.setUserVisibleHint(isVisible);
        }
    }

    private void removeAllFragments() {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null) {
                    // Each fragment is removed in its own transaction.
                    getSupportFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 根据 bottomBar.size() 生成 fragments,(包括首页)
     */
    private void buildFragments() {
        if (this.fragments != null) {
            this.fragments.clear();
        }
        this.fragments = new ArrayList<>();

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        for (int i = 0; i < bottomBar.getSize(); i++) {
            TabBean tab;
            BottomBarItem2 barItem = bottomBar.getItemList().get(i);
            // A fragment restored by the manager under tag i is reused instead of creating a
            // duplicate.
            Fragment fragment = supportFragmentManager.findFragmentByTag(String.valueOf(i));
            switch (barItem.getType()) {
                case 1:
                case 3:
                    tab = new TabBean(barItem.getBarBean());
                    // Type 1 with style 1 whose first subtab has type 10 gets a ListTabFragment
                    // with a 40 dp offset; all other type 1 and 3 items get a TitleBarFragment.
                    if (barItem.getType() == 1
                            && barItem.getStyle() == 1
                            && tab.getSubTab() != null
                            && tab.getSubTab().size() > 0
                            && tab.getSubTab().get(0).getType() == 10) {
                        MenuItemBean subTab = tab.getSubTab().get(0);
                        fragments.add(fragment == null ?
                                ListTabFragment.newInstance(tab, subTab.getCatname(), subTab.getCid(), subTab.getItem(), MiscUtils.dp2px(40.0F), subTab.getChild_tab(), false) : fragment);
                    } else {
                        fragments.add(fragment == null ? TitleBarFragment.create(tab, false) : fragment);
                    }
                    break;
                case 4:
                    fragments.add(fragment == null ? WebFragment.newInstanceWithClassify(barItem.getUrl(), -1, true, barItem.getClassify()) : fragment);
                    break;
                case 6:
                    fragments.add(fragment == null ? ShoppingBagFragment.newInstance() : fragment);
                    break;
                case 7:
                    if (AppConfig.isJky) {
                        fragments.add(fragment == null ? JkyUserFragment.newInstance() : fragment);
                    } else {
                        fragments.add(fragment == null ? JPUserFragment.newInstance(false) : fragment);
                    }
                    break;
                case 8:
                    fragments.add(fragment == null ? BaseRNFragment.newInstance(barItem.getBarBean().getRnParams(), barItem.getBarBean().getItem()) : fragment);
                    break;
                case 12:
                    fragments.add(fragment == null ? MaterialCircleMainFragment.newInstance() : fragment);
                    break;
                default:
                    // Unknown item types still get a plain Fragment, so list indexes stay aligned
                    // with bar indexes.
                    fragments.add(fragment == null ? new Fragment() : fragment);
                    break;
            }

            // Every fragment starts with the hint false; switchTab sets it to true only for the
            // one it shows.
            setFragmentVisible(fragments.get(i), false);
        }
    }

    @Override
    public void onBottomBarUpdated(List<BottomBarItem2> list) {
        // 收到新的底部导航信息, 刷新底部栏
        bottomBarManager.setupBottomBar(this, bottomBar, list);
        // 同时刷新 fragment
        initTabs(false);
    }

    @Override
    public JPBottomBar getBottomBar() {
        return bottomBar;
    }

    @Override
    public void onTabChanged(int index) {
        switchTab(index);
    }

    /**
     * 双击首页 tab 时刷新当前列表
     */
    @Override
    public void onTabDoubleClick(int index) {
        Fragment fragment = fragments.get(index);
        // Only the first tab refreshes on double click, and only when it is a TitleBarFragment.
        if (index == 0 && fragment instanceof TitleBarFragment) {
            ((TitleBarFragment) fragment).refreshCurrentList();
        }
    }

    @Override
    public void onTabClick(int index) {
        Fragment fragment = fragments.get(index);
        // A click is forwarded only to fragments implementing TitleActionListener, and only those
        // clicks are logged.
        if (fragment instanceof TitleActionListener) {
            ((TitleActionListener) fragment).onCenterClick();
            // 统计底边栏点击购物车
            StatistFacade.logPageView("click_temai_shoppingbag_bottom");
        }
    }

    public void fadeOutBlackView() {
        // Fades the view to 0 over 500 ms, then hides it and restores alpha to 1, so a later
        // showBlackView shows it fully opaque.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(blackView, "alpha", 0).setDuration(500);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                blackView.setVisibility(View.GONE);
                blackView.setAlpha(1);
            }
        });
        alpha.start();
    }

    public void showBlackView() {
        blackView.setVisibility(View.VISIBLE);
    }

    public void fadeOutBottomBar() {
        TitleBarFragment titleBarFragment = null;
        // selectedIndex must point at a valid tab here, because it is used directly as a list
        // index.
        if (fragments.get(selectedIndex) instanceof TitleBarFragment) {
            titleBarFragment = (TitleBarFragment) fragments.get(selectedIndex);
        }

        // The end listener hides the bar and the container; the GONE container is the state that
        // onBackPressed and onNewIntent check.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomBar, "alpha", 0).setDuration(500);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bottomBar.setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.GONE);
                bottomBar.setAlpha(1);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // Each playTogether call adds more animators to the same set, so the bar, the title bar
        // and the list all fade together over 500 ms.
        animatorSet.playTogether(alpha);

        if (titleBarFragment != null) {
            ObjectAnimator titleBarAnimator = titleBarFragment.createAlphaAnimator();
            animatorSet.playTogether(titleBarAnimator);

            ObjectAnimator listAnimator = titleBarFragment.getListAnimator();
            if (listAnimator != null) {
                animatorSet.playTogether(listAnimator);
            }
        }

        animatorSet.start();

        if (pullAdView != null) {
            fadeOutBlackView();
        }
    }

    public void slideInBars() {
        // Both views start one long screen edge below their place and animate translationY back to
        // 0 over 500 ms; the black view reappears only after the container arrives.
        bottomBar.setTranslationY(GoodsListUtils.getLongEdgePx());
        fragmentContainer.setTranslationY(GoodsListUtils.getLongEdgePx());
        bottomBar.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);
        ObjectAnimator barAni = ObjectAnimator.ofFloat(bottomBar, "translationY", 0).setDuration(500);
        ObjectAnimator containerAni = ObjectAnimator.ofFloat(fragmentContainer, "translationY", 0).setDuration(500);

        containerAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pullAdView != null) {
                    showBlackView();
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(barAni, containerAni);
        animatorSet.start();
    }

    public void loadPullAd(final String url) {
        // A null or empty url is ignored before anything is posted.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Posted to the root layout so that the view swap runs later on the UI thread.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (pullAdView != null) {
                    // 如果 url 和当前 WebView url 相同, 直接不再创建和加载
                    if (pullAdView.getJump_url().equals(url)) {
                        return;
                    }

                    rootLayout.removeView(pullAdView);
                    pullAdView.release();
                }

                LogUtils.logWarning("newmainactivity", "替换webview");
                // The black view is made visible before the new ad view is created.
                if (blackView.getVisibility() == View.GONE) {
                    blackView.setVisibility(View.VISIBLE);
                }
                pullAdView = PullAdH5View.create(rootLayout, url);
            }
        });
    }

    public PullAdH5View getPullAdView() {
        return pullAdView;
    }

    public void removePullAdView() {
        if (pullAdView != null) {
            rootLayout.removeView(pullAdView);
            pullAdView.release();
            // Cleared so that every null check in this class treats the ad view as gone.
            pullAdView = null;
        }
    }

    public void setRootBackground(final int color) {
        // Applies the color only when the root has no background yet, so a background set earlier
        // in bindViews is kept.
        if (rootLayout.getBackground() == null) {
            rootLayout.setBackgroundResource(color);
        }
    }

    @Override
    public MagicView getMagicView() {
        // Created once on first request and added over the whole root layout; -1 for both sizes is
        // MATCH_PARENT.
        if (magicView == null) {
            magicView = new MagicView(this);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            magicView.setLayoutParams(lp);

            rootLayout.addView(magicView);
        }
        return magicView;
    }

    /**
     * Receives EventBus events tagged "event_exit_app", finishes this activity and then calls
     * AppManager.exit.
     */
    @Subscriber(tag = "event_exit_app")
    public void exitApp(Object obj) {
        finish();
        AppManager.exit();
    }
}
