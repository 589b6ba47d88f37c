/*
 * Shows the coupons the user can apply to an order, lets them pick one and hands the pick back to
 * the shopping bag. CanUseActivityPresenter does the fetching and drives this screen through the
 * methods marked @APresenterView, whose tag names match the strings it passes to
 * PresenterHelper.doRefreshView. A fetch starts when the presenter sees CREATE, on reload, on
 * pull-to-refresh, and whenever CouponRefreshManager's bus posts a Boolean, as the activation
 * screen does after a successful activation. The OK button posts the selection on the shopping-bag
 * bus before closing.
 */
package com.pelvolin.sell.coupon.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.sell.coupon.manager.ActivationCouponActivityPresenter;
import com.pelvolin.sell.coupon.manager.CanUseActivityPresenter;
import com.pelvolin.sell.coupon.manager.CouponRefreshManager;
import com.pelvolin.sell.shoppingbag.manager.ShoppingBagManager;
import com.base.ib.rxHelper.APresenterView;
import com.pelvolin.ui.fragment.TitleBar;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class UseCouponActivity extends RxActivity implements ContentLayout.OnReloadListener, PullLayout.OnRefreshListener, TitleBar.TitleItemClickLinstener {

    private RefreshListView mListView;
    private ContentLayout mContentLayout;
    private TextView emptyTextView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private CanUseCouponAdapter mCanUseCouponAdapter;
    /**
     * Backing list owned by this activity and handed to the adapter; setViewData refills this same
     * list in place.
     */
    private List<CouponBean> mData;
    /**
     * Refresh-bus subscription; it is also bound to DESTROY, so it stops with the activity.
     */
    private Subscription mSubscription;
    private CanUseActivityPresenter mCanUseActivityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it sets the layout and looks up mListView, which the adapter is
        // attached to below.
        initView();
        // The callback reads mCanUseActivityPresenter when a Boolean arrives, not at registration
        // time.
        initRefreshListener();
        mData = new ArrayList<CouponBean>();
        mCanUseCouponAdapter = new CanUseCouponAdapter(mData);
        // The "id" extra comes from CanUseActivityPresenter.startCouponActivity and marks which
        // coupon starts out selected.
        mCanUseCouponAdapter.setSelectCode(getIntent().getStringExtra("id"));
        mListView.setAdapter(mCanUseCouponAdapter);
        // Creating the presenter subscribes it to this activity's lifecycle; it requests the
        // coupon list when it sees CREATE.
        mCanUseActivityPresenter = new CanUseActivityPresenter(this);
    }

    public void initRefreshListener() {
        // Any Boolean on the shared coupon bus, whatever its value, triggers a full reload with
        // the loading layer shown.
        mSubscription = CouponRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class)
                .compose(UseCouponActivity.this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mCanUseActivityPresenter.doGetCanUseCouponData();
                    }
                });
    }

    private void initView() {
        setContentView(R.layout.sell_use_coupon);
        // The right title text is the activation entry; its click listener is attached at the end
        // of initView through jp_title_right_text.
        getTitleBar().setRightText("激活", null, getResources().getColor(R.color.black_des));
        getTitleBar().showCenterText(R.string.sell_my_coupon);
        mContentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mContentLayout.setOnReloadListener(this);
        View emptyView = View.inflate(this, R.layout.sell_coupon_empty, null);
        mContentLayout.setEmptyView(emptyView);
        emptyTextView = (TextView) emptyView.findViewById(R.id.jp_nolist_text);
        mListView = (RefreshListView) findViewById(R.id.mListView);
        //禁止加载更多
        mListView.isEnd(false);
        mListView.getmFooterView().setViewIsShow(false);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        // Both lookups depend on setContentView above having inflated the layout that holds these
        // ids.
        clickActivationCoupon(findViewById(R.id.jp_title_right_text));
        clickOkButton(findViewById(R.id.okButton));
    }

    @APresenterView(tagName = "setEmptyTextView")
    public void setEmptyTextView(String data) {
        // A null or empty server message falls back to the fixed no-coupons text.
        if (TextUtils.isEmpty(data)) {
            emptyTextView.setText("暂无可用的优惠券");
        } else {
            emptyTextView.setText(data);
        }
    }


    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer) {
        mContentLayout.setViewLayer(nowLayer);
    }

    @APresenterView(tagName = "setViewData")
    public void setViewData(List<CouponBean> mViewData) {
        // Clearing and refilling the list the adapter already holds lets notifyDataSetChanged show
        // the new items.
        mData.clear();
        mData.addAll(mViewData);
        mCanUseCouponAdapter.setCouponBeans(mData);
        mCanUseCouponAdapter.notifyDataSetChanged();

    }

    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd() {
        // The presenter calls this after every fetch result, so the pull-to-refresh spinner stops
        // even when the request failed.
        mPullToRefreshLayout.onRefreshComplete();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh passes false so the full-screen loading layer stays hidden behind the
        // pull indicator.
        mCanUseActivityPresenter.doGetCanUseCouponData(false);
    }

    @Override
    public void onReload() {
        mCanUseActivityPresenter.doGetCanUseCouponData();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // Only the back id is handled, and this path does not call goBack, unlike the OK button.
        if (resId == R.id.jp_title_back) {
            onBackPressed();
        }
    }


    private void goBack() {

        if (mCanUseCouponAdapter != null) {
            // With nothing selected an empty CouponBean is posted instead of null, so shopping-bag
            // listeners always get a bean.
            if (mCanUseCouponAdapter.getSelectCouponBean() == null) {
                ShoppingBagManager.getInstance().getShoppingBagEventBus().post(CouponBean.class, new CouponBean());
            } else {
                ShoppingBagManager.getInstance().getShoppingBagEventBus().post(CouponBean.class, mCanUseCouponAdapter.getSelectCouponBean());
            }
        }
    }


    private void clickActivationCoupon(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false becomes the "select" extra of the activation screen.
                ActivationCouponActivityPresenter.startActivationActivity(UseCouponActivity.this, false);
            }
        });
    }

    private void clickOkButton(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the choice before closing, so the shopping bag receives it while this
                // screen finishes.
                goBack();
                onBackPressed();
            }
        });
    }


}
