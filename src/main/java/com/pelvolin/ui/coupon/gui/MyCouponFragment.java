/*
 * Shows a paged list of the user's coupons and hands all loading to MyCouponPresenter, which calls
 * back through the IMyCouponFragmentView methods. Pull-to-refresh, the content layout's reload and
 * Boolean events from CouponRefreshManager all reset the list and request page 1, while scrolling
 * to the end asks for the next page. Pages arrive through setViewData, and loadDataEnd ends the
 * refresh and closes paging when no page follows. Visibility hints reach the presenter only after
 * onCreateView has run, and until then they are polled on a timer. An empty view shows either a
 * message or a coupon-center prompt, and both rule labels open the presenter's ruleUrl.
 */
package com.pelvolin.ui.coupon.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.DebugLog;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.MyCouponBean;
import com.pelvolin.ui.coupon.iView.IMyCouponFragmentView;
import com.pelvolin.ui.coupon.manager.CouponRefreshManager;
import com.pelvolin.ui.coupon.manager.MyCouponPresenter;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxHelper.RxFragment;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshListView;
import com.pelvolin.view.listview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyCouponFragment extends RxFragment implements View.OnClickListener, IMyCouponFragmentView, ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener {
    private String TAG = "MyCouponFragment";
    private TextView msgTextView;
    private TextView ruleTextView;
    TextView ruleTextView1;
    private ContentLayout mContentLayout;
    RefreshListView mListView;
    private View CouponcenterViewFooterView;
    private LinearLayout counponCenterLayout;
    private AllCouponAdapter mAdapter;
    /**
     * Accumulates every loaded page and is the same list handed to the adapter, so clearing or
     * appending here changes what the adapter shows.
     */
    private List<MyCouponBean> mViewData;
    private PullToRefreshLayout mPullToRefreshLayout;
    MyCouponPresenter myCouponPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewData = new ArrayList<MyCouponBean>();
        myCouponPresenter = new MyCouponPresenter();
        // Runs in onCreate, before any view exists, which is why the subscriber below checks
        // isInit.
        initRefreshListener();
    }

    /**
     * Set once the views exist and never reset; callbacks that touch views check it because they
     * can fire before onCreateView.
     */
    boolean isInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = View.inflate(getActivity(), R.layout.sell_my_coupon_fragament, null);
        init(mView);
        isInit = true;
        return mView;
    }

    public void initRefreshListener() {
        // The subscription is bound to DESTROY, so events stop once the fragment is destroyed.
        CouponRefreshManager.getInstance().getmJpEventBus()
                .registerType(Boolean.class)
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isInit) {
                            resetListViewState();
                            myCouponPresenter.doLoadData(1, false);
                        }
                    }
                });
    }

    private void init(View view) {
        // Clearing this lets initUseRuleView build a fresh header for the newly inflated list.
        ruleTextView1 = null;
        mContentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        mListView = (RefreshListView) view.findViewById(R.id.jp_list);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setCase(true);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);


        mListView.setDividerHeight(0);
        mListView.setOnLoadListener(this);
        // Starts the list in the state where load-more is allowed.
        mListView.unEnd();
        View emptyView = View.inflate(getActivity(), R.layout.sell_mycoupon_empty, null);
        msgTextView = (TextView) emptyView.findViewById(R.id.tv_main);
        ruleTextView = (TextView) emptyView.findViewById(R.id.useRuleTextView);
        ruleTextView.setTag("useRuleTextView");
        ruleTextView.setOnClickListener(this);
        counponCenterLayout = (LinearLayout) emptyView.findViewById(R.id.counponCenterLayout);
        mContentLayout.setEmptyView(emptyView);
        emptyView.findViewById(R.id.goBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCouponPresenter.clickGoButton();
            }
        });
        // The presenter gets the fragment arguments and this view before the adapter exists; data
        // comes back later through setViewData.
        myCouponPresenter.blindView(getArguments(), this);

        initUseRuleView();
        // The adapter survives on the fragment when the view is recreated, so existing data is
        // re-attached to the new list view.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (myCouponPresenter != null) {
            myCouponPresenter.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (myCouponPresenter != null) {
            myCouponPresenter.onPageEnd();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkIsInit(isVisibleToUser);
    }

    // Retries every 100 ms until the view has been created
    final void checkIsInit(final boolean isVisibleToUser) {
        if (isInit) {
            myCouponPresenter.setUserVisibleHint(isVisibleToUser);
        } else {
            DebugLog.debug("TAG", "未初始化完成");
            // Each retry is bound to DESTROY, so the loop stops if the fragment is destroyed
            // before its view is created.
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .compose(MyCouponFragment.this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            checkIsInit(isVisibleToUser);
                        }
                    });
        }

    }

    private void initUseRuleView() {
        // The null check means the header is built and added only once per view; init clears it.
        if (ruleTextView1 == null) {
            LinearLayout root = new LinearLayout(getActivity());
            root.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ruleTextView1 = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = Utils.getInstance().dip2px(getActivity(), 12);
            lp.bottomMargin = Utils.getInstance().dip2px(getActivity(), 5);
            ruleTextView1.setTextColor(getResources().getColor(R.color.common_grey));
            ruleTextView1.setText("使用规则");
            ruleTextView1.setGravity(Gravity.CENTER);
            root.addView(ruleTextView1, lp);
            ruleTextView1.setTag("useRuleTextView");
            ruleTextView1.setOnClickListener(this);
            // The header is added before any adapter is set on the list.
            mListView.addHeaderView(root);
        }
    }

    public void initiCouponcenterView() {
    }


    @Override
    public void setNowContentViewLayer(int position) {
        mContentLayout.setViewLayer(position);
    }

    @Override
    public RxFragment getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return mContentLayout;
    }


    @Override
    public void setViewData(int page, List<MyCouponBean> viewData, final int ruleType) {
        // Page 1 replaces the data and later pages append, so page 1 with 10 items and then page 2
        // with 10 items leaves 20.
        if (page == 1) {
            mViewData.clear();
        }
        mViewData.addAll(viewData);
        // The adapter is built only once; ruleType therefore sets the header label's visibility
        // only on that first call, and setTypeView handles later changes.
        if (mAdapter == null) {
            mAdapter = new AllCouponAdapter(mViewData);
            mAdapter.setMyCouponPresenter(myCouponPresenter);
            ruleTextView1.setVisibility(ruleType == 0 ? View.VISIBLE : View.GONE);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setCouponBeans(mViewData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadDataEnd(boolean hasNextPage) {
        //关闭刷新
        mPullToRefreshLayout.onRefreshComplete();

        //判断是不删除load more
        if (!hasNextPage) {
            mListView.isEnd();
            mListView.getmFooterView().setViewIsShow(false);
        }
    }

    @Override
    public void setEmptyViewInfo(String title, String info) {
        // The layer is switched before the empty view's texts are filled.
        mContentLayout.setViewLayer(2);
        // An empty title or an argument type of 3 shows the plain message; otherwise the
        // coupon-center prompt shows, with a default text when info is empty.
        if (TextUtils.isEmpty(title) || getArguments().getInt("type") == 3) {
            msgTextView.setVisibility(View.VISIBLE);
            counponCenterLayout.setVisibility(View.GONE);
            msgTextView.setText(TextUtils.isEmpty(info) ? "暂无优惠券～" : info);
        } else {
            msgTextView.setVisibility(View.GONE);
            counponCenterLayout.setVisibility(View.VISIBLE);
            TextView infoTextView = (TextView) counponCenterLayout.findViewById(R.id.infoTextView);
            infoTextView.setText(TextUtils.isEmpty(info) ? "去领券中心看看" : info);
        }
    }

    @Override
    public void setTypeView(final int type) {
        // The label in the empty view changes at once; the list header is changed in a posted
        // task.
        ruleTextView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        if (ruleTextView1 != null) {
            // Posting runs the change on the header's message queue; type 0 shows the label and
            // adds 14dp of top padding to the list, and any other type hides it and removes the
            // padding.
            ruleTextView1.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 0) {
                        ruleTextView1.setVisibility(View.VISIBLE);
                        mListView.setPadding(0, Utils.getInstance().dip2px(getActivity(), 14), 0, 0);
                    } else {
                        ruleTextView1.setVisibility(View.GONE);
                        mListView.setPadding(0, 0, 0, 0);
                    }
                    ruleTextView1.postInvalidate();
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        // Refresh and reload both ask for page 1 after reopening paging, but they pass different
        // second arguments to doLoadData.
        resetListViewState();
        myCouponPresenter.doLoadData(1, false);
    }


    @Override
    public void onReload() {
        resetListViewState();
        myCouponPresenter.doLoadData(1, true);
    }

    @Override
    public void onLoad() {
        // The presenter picks the next page itself; the fragment passes no page number.
        myCouponPresenter.doLoadMoreData();
    }

    final void resetListViewState() {
        // Must run before any page-1 load so a list closed by loadDataEnd can page again.
        mListView.unEnd();
        mListView.getmFooterView().setViewIsShow(true);
    }

    @Override
    public void onClick(View v) {
        // Both rule labels carry the same tag, so either one opens the presenter's ruleUrl; views
        // without a tag are ignored.
        String tag = (String) v.getTag();
        if (tag != null) {
            if (tag.equals("useRuleTextView")) {
                Controller.startActivityFromUri(myCouponPresenter.ruleUrl);
            }
        }
    }
}
