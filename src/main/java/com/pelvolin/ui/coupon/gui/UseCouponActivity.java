/*
 * Hosts the coupon-choosing screen for an order. It has two pages of UseCouponListFragment, for
 * available and unavailable coupons, under a tab strip, plus a bottom bar with a saving figure and
 * a confirm button. onCreate builds UseCouponPresenter from intent extras before the views,
 * because the pager adapter hands that presenter to both fragments and registers them with it. The
 * presenter then drives this activity through the view methods: loading tip, price, confirm text,
 * activation panel, toasts and bottom bar. Confirming posts the selected codes on the
 * order-confirm event bus and closes the screen.
 */
package com.pelvolin.ui.coupon.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.MenuTabAdapter;
import com.base.ib.view.TabIndicator;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.coupon.contract.UseCouponContract;
import com.pelvolin.ui.coupon.presenter.UseCouponPresenter;
import com.pelvolin.ui.coupon.view.ActivationCouponLayout;
import com.pelvolin.ui.orderpay.manager.OrderConfirmManager;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UseCouponActivity extends SwipeBackActivity implements UseCouponContract.UseCouponView {

    private ActivationCouponLayout activationCouponLayout;
    private Button okButton;
    private JPBaseTitle titleBar;
    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private List<BaseFragment> fragments;
    private CouponPagerAdapter pagerAdapter;

    private UseCouponContract.UseCouponPresenterApi presenter;
    private ContentLayout contentLayout;
    private TextView tipsTextView;
    private TextView favourablePriceView;
    private View bottomLayout;

    @Override
    public void setPresenter(UseCouponContract.UseCouponPresenterApi presenter) {
        attachPresenter(presenter);
    }
    private String pageName = "page_temai_couponinput";
    @Override
    public void onBackPressed() {
        // While the activation panel is visible, a back press goes to onActivateResult(true, "")
        // and the activity stays open.
        if (activationCouponLayout != null && activationCouponLayout.getVisibility() == View.VISIBLE) {
            activationCouponLayout.onActivateResult(true, "");
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initViews runs, since CouponPagerAdapter's constructor
        // passes it to both fragments.
        presenter = new UseCouponPresenter(this, getIntent().getStringExtra("goods_info"),
                getIntent().getStringExtra("content"),
                getIntent().getStringExtra("id"),
                getIntent().getStringExtra("buyMemCardParam"));
        initViews();
        loadCoupons();
    }

    private void initViews() {
        setContentView(R.layout.sell_use_coupon_tab_layout);

        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("使用优惠券");
        titleBar.hideMoreBtn();
        addRightTitle();

        contentLayout = (ContentLayout) findViewById(com.pelvolin.ui.R.id.mContentLayout);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        favourablePriceView = (TextView) findViewById(R.id.favourablePrice);
        bottomLayout = findViewById(R.id.bottomLayout);
        activationCouponLayout = (ActivationCouponLayout) findViewById(R.id.mActivationCouponLayout1);
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabIndicator = (TabIndicator) findViewById(R.id.tabIndicator);
        // Builds two tab labels with the same show type and colours. Their order matches the
        // fragment order in CouponPagerAdapter, available first and unavailable second.
        String[] strs = {"可用优惠券", "不可用优惠券"};
        TabBean tabBean = new TabBean();
        List<MenuItemBean> subTab = new ArrayList<>();
        for (String s : strs) {
            MenuItemBean itemBean = new MenuItemBean();
            itemBean.setShow_type(2);
            itemBean.setTitle(s);
            itemBean.setAct_color("#ff464e");
            itemBean.setColor("#333333");
            subTab.add(itemBean);
        }
        tabBean.setSubTab(subTab);

        tabIndicator.setCursorVisible(true);
        MenuTabAdapter adapter = new MenuTabAdapter(mContext, tabBean);
        adapter.setViewPager(viewPager);
        adapter.setOnTabClickListener(new MenuTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Only taps on the second tab, the unavailable one, are logged.
                if (position == 1) {
                    StatistFacade.logEventWithLabel("click_usecoupon_disabled","");
                }

            }
        });
        tabIndicator.setTabAdapter(adapter, 0);

        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so switching pages doesn't tear down either fragment's
        // view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.setCurrentTab(position);
                // Swipe-back is allowed only on the first page, which leaves horizontal swipes on
                // the second page to the pager.
                if (position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only 0 and 1 choose a starting page; an index of 2 or more is ignored and the pager
        // stays on page 0.
        int index = getIntent().getIntExtra("index", 0);
        if (index < 2) {
            viewPager.setCurrentItem(index);
        }
    }

    private void loadCoupons() {
        // The first coupon request is posted to run 300 ms later on the content layout instead of
        // running right away.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestCoupons();
            }
        }, 300);
    }

    private void addRightTitle() {
        View view = View.inflate(this, R.layout.sell_use_coupon_right_title, null);
        titleBar.addCustomView(view, this);
        // The id is set so that onClick below can recognise a tap on this view.
        view.setId(R.id.tv_exchange_coupon);
    }

    @Override
    public void showLoading() {
        TransitionManager.beginDelayedTransition(contentLayout);
        tipsTextView.setVisibility(View.VISIBLE);

        // The tip is hidden again 3 seconds later. The timer is composed with bindUntilDestroy,
        // which ties it to this activity's lifetime.
        rx.Observable.timer(3L, TimeUnit.SECONDS)
                .compose(RxTransformers.bindUntilDestroy(this))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onTimeout((Long) o);
                    }

                    public void onTimeout(Long aLong) {
                        TransitionManager.beginDelayedTransition(contentLayout);
                        tipsTextView.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public void setFavourablePrice(String price) {
        favourablePriceView.setText(price);
    }

    @Override
    public void setConfirmText(String text) {
        // The text fills the placeholder of the sell_use_coupon_confirm string.
        okButton.setText(getResources().getString(R.string.sell_use_coupon_confirm, text));
    }

    @Override
    public void toggleActivation(boolean show, String text) {
        activationCouponLayout.onActivateResult(show, text);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    // The presenter is assigned in onCreate.
    public void attachPresenter(UseCouponContract.UseCouponPresenterApi presenter) {
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    /**
     * Builds both pages once, in its constructor, and fills the activity's fragments list. Both
     * fragments get the same "id" extra as their preselected codes and share the one presenter,
     * which is told which fragment is the available view and which is the unavailable one.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            UseCouponListFragment availableFragment = UseCouponListFragment.newInstance(getIntent().getStringExtra("id"));
            availableFragment.attachPresenter(presenter);
            presenter.setAvailableView(availableFragment);

            UseCouponListFragment unavailableFragment = UseCouponListFragment.newInstance(getIntent().getStringExtra("id"));
            unavailableFragment.attachPresenter(presenter);
            presenter.setUnavailableView(unavailableFragment);

            fragments.add(availableFragment);
            fragments.add(unavailableFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.destroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.okButton:
                // Posts the presenter's selected codes, typed as String, on the order-confirm bus,
                // then finishes the activity.
                OrderConfirmManager.getInstance().getOrderConfirmEventBus().post(String.class, presenter.getSelectedCouponCodes());
                finish();
                break;
            case R.id.tv_exchange_coupon:
                // Shows the activation panel inside the R.id.main container and passes it the
                // presenter.
                activationCouponLayout.show((ViewGroup) findViewById(R.id.main), presenter);
                StatistFacade.logEventWithLabel("click_usecoupon_act","");
                break;
        }
    }
}
