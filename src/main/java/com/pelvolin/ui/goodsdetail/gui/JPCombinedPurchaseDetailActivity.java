/*
 * Shows the discount-package page: a tab strip and a ViewPager with one page fragment per package,
 * a price header, and a bottom bar with cart buttons. The presenter owns the package data, the
 * selected tab and the cart requests. The activity registers itself as that presenter's content
 * view and shopping-cart view, and the presenter calls back into it to change the price, the tab,
 * the loading state and toasts. Tab clicks, page swipes and bottom-bar clicks all go through the
 * presenter. Results from the SKU selector reach this activity and are passed on to every page
 * fragment.
 */
package com.pelvolin.ui.goodsdetail.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.goodsdetail.adapter.JPBaseFragmentAdapter;
import com.pelvolin.ui.goodsdetail.bean.CombinedPurchasePackageBean;
import com.pelvolin.ui.goodsdetail.bean.SimpleSkuInfo;
import com.pelvolin.ui.goodsdetail.interfaces.ICombinedPurchase;
import com.pelvolin.ui.goodsdetail.manager.JPCombinedPurchasePresenter;
import com.base.ib.bean.TabBean;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

public class JPCombinedPurchaseDetailActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener
        , TemaiBottomBar.OnItemClick, ICombinedPurchase.ContentView, ICombinedPurchase.ShoppingCartView {
    /**
     * Intent keys that startActivity uses to store its arguments. onCreate passes the whole intent
     * to the presenter to read them.
     */
    private static final String EXTRA_DATA_LIST = "data_list";
    private static final String EXTRA_SEL_SKU = "sel_sku";
    private static final String EXTRA_SEL_GOODSID = "sel_goods_id";
    private static final String EXTRA_SEL_INDEX = "sel_index";

    private JPBaseTitle mJPBaseTitle;
    private TextView cPriceTv;
    private TextView oPriceTv;
    private View priceViewGroup;
    private TextView savePriceTv;
    private TabIndicator mTabIndicator;
    private ViewPager mListPager;
    private TemaiBottomBar mTemaiBottomBar;
    private View loadingView;
    View mTips;

    private JPCombinedPurchasePresenter mJPCombinedPurchasePresenter;
    private CPPagerAdapter mCPPagerAdapter;
    private CombinedPurchaseIndicatorController mCombinedPurchaseIndicatorController;
    private static final String page_name = "page_package_buy";

    /**
     * Launches this page with the package list, the SKU chosen on the detail page, the goods id
     * and the package index to open first. The list and the SKU go into the intent as extras, so
     * their types must be storable there.
     */
    public static void startActivity(Context context, ArrayList<CombinedPurchasePackageBean> packageBeanList, SimpleSkuInfo selSku
            , String selGoodId, int selIndex) {
        Intent intent = new Intent(context, JPCombinedPurchaseDetailActivity.class);
        intent.putExtra(EXTRA_DATA_LIST, packageBeanList);
        intent.putExtra(EXTRA_SEL_SKU, selSku);
        intent.putExtra(EXTRA_SEL_GOODSID, selGoodId);
        intent.putExtra(EXTRA_SEL_INDEX, selIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_combined_purchase_detail_layout);
        openHardware();
        mJPCombinedPurchasePresenter = new JPCombinedPurchasePresenter(mContext);
        handleIntent();
        initView();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    private void openHardware() {
        // Hardware acceleration is asked for only on API 17 and above.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    private void handleIntent() {
        mJPCombinedPurchasePresenter.handleIntent(getIntent());
    }

    private void initView() {
        // Both view roles are registered before setSelectSku and before any layout work, so calls
        // the presenter makes from here on can reach this activity.
        mJPCombinedPurchasePresenter.setContentView(this);
        mJPCombinedPurchasePresenter.setShoppingCartView(this);
        mJPCombinedPurchasePresenter.setSelectSku();

        loadingView = findViewById(R.id.combined_purchase_loading);

        mJPBaseTitle = (JPBaseTitle) findViewById(R.id.combined_purchase_title);
        mJPBaseTitle.showCenterText(R.string.discount_package);
        cPriceTv = (TextView) findViewById(R.id.combined_purchase_cprice);
        oPriceTv = (TextView) findViewById(R.id.combined_purchase_oprice);
        oPriceTv.getPaint().setStrikeThruText(true);
        priceViewGroup = findViewById(R.id.combined_purchase_price_group);
        savePriceTv = (TextView) findViewById(R.id.combined_purchase_saveprice);

        // The tab strip and the pager are built from the same tab bean, so tab position i and page
        // i match.
        mCombinedPurchaseIndicatorController = new CombinedPurchaseIndicatorController(mContext, mJPCombinedPurchasePresenter.getTabBean());
        mTabIndicator = (TabIndicator) findViewById(R.id.combined_purchase_indicator);
        mTabIndicator.setTabAdapter(mCombinedPurchaseIndicatorController.getIndicator(), mJPCombinedPurchasePresenter.getTabIndex());

        mListPager = (ViewPager) findViewById(R.id.list_viewpager);
        // Keeps up to three pages on each side of the current one alive, so a page's list and SKU
        // choices survive while the user moves between nearby tabs.
        mListPager.setOffscreenPageLimit(3);
        mCPPagerAdapter = new CPPagerAdapter(getSupportFragmentManager(), getFragmentList());
        mListPager.setAdapter(mCPPagerAdapter);
        mListPager.addOnPageChangeListener(this);

        mTips = findViewById(R.id.combined_purchase_tips);
        mTips.setOnClickListener(this);

        // The bottom bar is a fragment declared in the layout, so it is found through the fragment
        // manager and not through findViewById.
        mTemaiBottomBar = (TemaiBottomBar) getSupportFragmentManager().findFragmentById(R.id.combined_purchase_bottom);
        mTemaiBottomBar.setFavorVisible(false);
        mTemaiBottomBar.setOnItemClick(this);
        mTemaiBottomBar.setHiddenFavor();

        // Swipe-back is turned off for this page.
        setSwipeBackEnable(false);
        // Moves the strip and the pager to the tab the presenter took from the intent.
        mJPCombinedPurchasePresenter.scrollToTab(mJPCombinedPurchasePresenter.getTabIndex());
    }

    /**
     * Builds one page fragment per sub-tab. Fragment i gets index i and the shared presenter,
     * which it uses later to load package i. With no tab bean or no sub-tabs the list is empty and
     * the pager has no pages.
     */
    public List<BaseFragment> getFragmentList() {
        List<BaseFragment> fragmentList = new ArrayList<>();

        if (mJPCombinedPurchasePresenter.getTabBean() == null || mJPCombinedPurchasePresenter.getTabBean().getSubTab() == null) {
            return fragmentList;
        }

        for (int i = 0; i < mJPCombinedPurchasePresenter.getTabBean().getSubTab().size(); i++) {
            JPCombinedPurchaseFragment fragment = JPCombinedPurchaseFragment.getInstance(i);
            fragment.setPresenter(mJPCombinedPurchasePresenter);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    /**
     * Wraps the tab-strip adapter and turns a tab click into a presenter request to scroll plus a
     * statistics event.
     */
    public class CombinedPurchaseIndicatorController implements MenuTabAdapter.OnTabClickListener {
        private MenuTabAdapter mTabIndicatorAdapter;

        public CombinedPurchaseIndicatorController(Context context, TabBean tabBean) {
            mTabIndicatorAdapter = new MenuTabAdapter(context, tabBean);
            mTabIndicatorAdapter.setOnTabClickListener(this);
        }

        public MenuTabAdapter getIndicator() {
            return mTabIndicatorAdapter;
        }

        @Override
        public void onTabClick(int position) {
            mJPCombinedPurchasePresenter.scrollToTab(position);
            mJPCombinedPurchasePresenter.clickTabStatist();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A swipe keeps the tab strip, the presenter's current index and the price header on the same
     * package.
     */
    @Override
    public void onPageSelected(int position) {
        mTabIndicator.scrollToItem(position);
        mJPCombinedPurchasePresenter.setCurrentTabIndex(position);
        mJPCombinedPurchasePresenter.updatePriceView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void updatePriceView(String cPrice, String oPrice, String savePrice) {
        if (!TextUtils.isEmpty(cPrice)) {
            cPriceTv.setText(AppContextHolder.getContext().getString(R.string.option_price, cPrice));
        }
        if (!TextUtils.isEmpty(oPrice)) {
            oPriceTv.setVisibility(View.VISIBLE);
            oPriceTv.setText(AppContextHolder.getContext().getString(R.string.pre_price, oPrice));
        } else {
            oPriceTv.setVisibility(View.GONE);
        }

        // Builds "(" + save label + price symbol + amount + ")" and colors only the symbol and the
        // amount. For example, with savePrice "20" the colored part is the price symbol followed
        // by "20".
        if (!TextUtils.isEmpty(savePrice)) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("(" + AppContextHolder.getContext().getString(R.string.save_price));

            String savePriceStr = AppContextHolder.getContext().getString(R.string.price_symbol) + savePrice;
            SpannableString sp = new SpannableString(savePriceStr);
            int color;
            // From API 23 the color is read through the overload that takes a theme, here given
            // null; older releases use the single-argument call.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                color = AppContextHolder.getContext().getResources().getColor(R.color.common_app, null);
            } else {
                color = AppContextHolder.getContext().getResources().getColor(R.color.common_app);
            }
            sp.setSpan(new ForegroundColorSpan(color), 0, savePriceStr.length()
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            sb.append(sp);
            sb.append(")");
            savePriceTv.setText(sb.subSequence(0, sb.length()));
            savePriceTv.setVisibility(View.VISIBLE);
            // The header height depends on whether the savings line shows, so it is recomputed on
            // both branches.
            updatePriceViewHeight();
        } else {
            savePriceTv.setVisibility(View.GONE);
            updatePriceViewHeight();
        }
    }

    /**
     * Without the savings line, the price group is 30dp tall and the pager's bottom margin is
     * 78dp. With it, they are 57dp and 105dp. Both grow by the same 27dp, so the list ends just
     * above the taller header. The cast assumes the pager's parent gives it margin layout params.
     */
    private void updatePriceViewHeight() {
        if (savePriceTv.getVisibility() == View.GONE) {
            if (priceViewGroup.getLayoutParams() != null) {
                priceViewGroup.getLayoutParams().height = Utils.getInstance().dip2px(AppContextHolder.getContext(), 30);
                priceViewGroup.setLayoutParams(priceViewGroup.getLayoutParams());
            }

            if (mListPager.getLayoutParams() != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListPager.getLayoutParams();
                params.bottomMargin = Utils.getInstance().dip2px(AppContextHolder.getContext(), 78);
                mListPager.setLayoutParams(params);
            }
        } else {
            if (priceViewGroup.getLayoutParams() != null) {
                priceViewGroup.getLayoutParams().height = Utils.getInstance().dip2px(AppContextHolder.getContext(), 57);
                priceViewGroup.setLayoutParams(priceViewGroup.getLayoutParams());
            }

            if (mListPager.getLayoutParams() != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListPager.getLayoutParams();
                params.bottomMargin = Utils.getInstance().dip2px(AppContextHolder.getContext(), 105);
                mListPager.setLayoutParams(params);
            }
        }
    }

    @Override
    public void scrollToTab(int position) {
        mTabIndicator.scrollToItem(position);
        mListPager.setCurrentItem(position);
    }

    @Override
    public void addToShoppingCartFail(String msg) {
        JPUtils.getInstance().showShort(msg);
    }

    /**
     * Always plays the bottom-bar packing animation, and shows the add-to-cart tip only while the
     * guide switch in the prefs is on.
     */
    @Override
    public void addToShoppingCartSuc(int position, long requestCode) {
        mTemaiBottomBar.startPackingAnim();
        if (ConfigPrefs.getInstance(this).getAddCartGuidSwitch()) {
            showTips();
        }
    }

    @Override
    public void showToast(String message) {
        JPUtils.getInstance().showShort(message);
    }

    @Override
    public void showLoading(int visibility) {
        loadingView.setVisibility(visibility);
    }

    /**
     * Only the tip view is handled here; other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.combined_purchase_tips:
                clickTips();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the pending auto-hide so it cannot animate a view that is already gone. Also turns
     * the guide switch off so later adds show no tip.
     */
    private void clickTips() {
        mTips.removeCallbacks(tipsRunnable);
        CartActionListener.setAddCartGuideSwitch(false);
        mTips.setVisibility(View.GONE);
    }

    /**
     * Bottom-bar position 2 opens the cart and position 3 adds the package; all other positions do
     * nothing.
     */
    @Override
    public void onClick(View v, int position) {
        if (position == 2) {
            mJPCombinedPurchasePresenter.clickGoToShoppingCart();
        } else if (position == 3) {
            mJPCombinedPurchasePresenter.clickAddToShoppingCart();
        }
    }

    private void showTips() {
        // The tip slides up from 40dp below its place over one second, and tipsRunnable is posted
        // to start hiding it three seconds later.
        mTips.setVisibility(View.VISIBLE);
        int h = Utils.getInstance().dip2px(this, 40);
        TranslateAnimation animation = new TranslateAnimation(0, 0, h, 0);
        animation.setDuration(1000);
        mTips.startAnimation(animation);
        mTips.postDelayed(tipsRunnable, 3000);
    }

    /**
     * Slides the tip 40dp down over one second and sets it to GONE when the animation ends.
     */
    final Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            int h = Utils.getInstance().dip2px(getBaseContext(), 40);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, h);
            animation.setDuration(1000);
            mTips.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTips.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to every page fragment, and each one keeps only the request code it
        // built from its own index.
        for (int i = 0; i < mCPPagerAdapter.getCount(); i++) {
            Fragment f = mCPPagerAdapter.getItem(i);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mJPCombinedPurchasePresenter.onDestroy();
        super.onDestroy();
    }

    public static class CPPagerAdapter extends JPBaseFragmentAdapter {
        public CPPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
            super(fm, fragmentList);
        }
    }
}
