/*
 * Shows a paged list of the user's coupons in a pull-to-refresh list, driven by MyCouponPresenter,
 * which calls back the methods marked @APresenterView by their tag names. A pull refresh, a reload
 * from ContentLayout, and any Boolean event on CouponRefreshManager's bus each reset the list's
 * end state and request page 1; scrolling to the end requests the next page. Pages build up in
 * mViewData, which the adapter displays. Visibility changes reach the presenter only after
 * onCreateView has set isInit, and are retried every 100 ms until then. Tapping either use-rule
 * text opens the presenter's ruleUrl.
 */
package com.pelvolin.sell.coupon.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.adapter.JPCouponAdapter;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.sell.coupon.manager.CouponRefreshManager;
import com.pelvolin.sell.coupon.manager.MyCouponPresenter;
import com.base.ib.rxHelper.APresenterView;
import com.pelvolin.ui.Controller;
import com.pelvolin.util.JPLog;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxHelper.RxFragment;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyCouponFragment extends RxFragment implements PullLayout.OnRefreshListener, ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, View.OnClickListener {

    private String TAG = "MyCouponFragment";
    private MyCouponPresenter myCouponPresenter;

    private JPCouponAdapter mAdapter;
    /**
     * Created in onCreate, so the rows outlive a recreated view. This same list is handed to the
     * adapter.
     */
    private List<CouponBean> mViewData;
    private ContentLayout mContentLayout;
    private RefreshListView mListView;
    private TextView msgTextView;
    private TextView ruleTextView;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Becomes true once init has found the views and bound the presenter. The bus listener and
     * checkIsInit use it so they never reach views that do not exist yet.
     */
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewData = new ArrayList<CouponBean>();
        myCouponPresenter = new MyCouponPresenter();
        // Subscribes before any view exists. Events that arrive earlier are ignored by the isInit
        // check.
        initRefreshListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.sell_my_coupon_fragament, null);
        init(view);
        isInit = true;
        return view;
    }

    public void initRefreshListener() {
        // The Boolean's value is ignored, and any event triggers a page-1 reload.
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed.
        CouponRefreshManager.getInstance().getmJpEventBus().registerType(Boolean.class).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean event) {
                if (isInit) {
                    resetListViewState();
                    myCouponPresenter.doLoadData(1, false);
                }
            }
        });
    }

    private void init(View view) {

        mContentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        mListView = (RefreshListView) view.findViewById(R.id.jp_list);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        // Clears any end state so load-more is active when the list starts out.
        mListView.unEnd();

        View emptyView = View.inflate(getActivity(), R.layout.sell_mycoupon_empty, null);
        msgTextView = (TextView) emptyView.findViewById(R.id.tv_main);
        ruleTextView = (TextView) emptyView.findViewById(R.id.useRuleTextView);
        // onClick matches this tag string. The footer built by initUseRuleView uses the same tag,
        // so both texts open the rules.
        ruleTextView.setTag("useRuleTextView");
        ruleTextView.setOnClickListener(this);
        mContentLayout.setEmptyView(emptyView);

        // Runs after the views are found, because the presenter's callbacks write to them.
        myCouponPresenter.blindView(this, getArguments());

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, so checkIsInit defers it.
        checkIsInit(isVisibleToUser);
    }

    private void checkIsInit(final boolean isVisibleToUser) {
        if (isInit) {
            myCouponPresenter.setUserVisibleHint(isVisibleToUser);
        } else {
            JPLog.e("TAG", "未初始化完成");
            // The timer runs on a new thread and delivers on the main thread. For example, if the
            // fragment becomes visible before its view exists, this logs, checks again 100 ms
            // later, and repeats until isInit is true. Binding to DESTROY stops the retries if the
            // fragment is destroyed first.
            Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.newThread()).compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    checkIsInit(isVisibleToUser);
                }
            });
        }
    }

    /**
     * Builds the use-rule footer in code, with 12 dp of bottom padding and 5 dp between the icon
     * and the text.
     */
    private View initUseRuleView() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setPadding(0, 0, 0, Utils.getInstance().dip2px(getActivity(), 12));
        linearLayout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(getActivity());
        textView.setTextColor(getResources().getColor(R.color.common_grey));
        textView.setText("使用规则");
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sell_icon_problem), null, null, null);
        textView.setCompoundDrawablePadding(Utils.getInstance().dip2px(getActivity(), 5));
        linearLayout.addView(textView);
        textView.setTag("useRuleTextView");
        textView.setOnClickListener(this);
        return linearLayout;
    }

    //=====================================================mvp===================================================

    @APresenterView(tagName = "setNowContentViewLayer")
    public void setNowContentViewLayer(int nowLayer) {
        mContentLayout.setViewLayer(nowLayer);
    }

    @APresenterView(tagName = "setViewData")
    public void setViewData(int page, List<CouponBean> lists, int type) {
        // Page 1 replaces the rows and later pages append. For example, page 1 with 10 coupons
        // gives 10 rows, then page 2 with 10 more gives 20.
        if (page == 1) {
            mViewData.clear();
        }
        mViewData.addAll(lists);
        // The adapter is created on the first response and is set, with the footer, on each new
        // list view. Only the first response for that list view decides whether the rules footer
        // is added.
        if (mListView.getAdapter() == null) {
            if (mAdapter == null)
                mAdapter = new JPCouponAdapter(getActivity(), mViewData, 0, 0.0f);
            if (type == 0)
                mListView.addFooterView(initUseRuleView());
            mListView.setAdapter(mAdapter);
        }
        // The same list reference is passed on every call.
        mAdapter.setLists(this.mViewData);
        mAdapter.notifyDataSetChanged();
    }

    @APresenterView(tagName = "loadDataEnd")
    public void loadDataEnd(boolean isFirst) {
        // For the first page this only stops the pull-to-refresh animation. Otherwise the list is
        // marked as ended and its load-more footer hidden, until resetListViewState undoes both.
        if (isFirst) {
            mPullToRefreshLayout.onRefreshComplete();
        } else {
            mListView.isEnd();
            mListView.getmFooterView().setViewIsShow(false);
        }
    }

    @APresenterView(tagName = "setEmptyViewInfo")
    public void setEmptyViewInfo(String msg) {
        // Switches ContentLayout to layer 2, which this fragment uses for the empty view, and
        // shows a default message when msg is empty.
        mContentLayout.setViewLayer(2);
        msgTextView.setText(TextUtils.isEmpty(msg) ? "暂无优惠券～" : msg);
    }

    @APresenterView(tagName = "setTypeView")
    public void setTypeView(int type) {
        // Type 0 shows the rule link in the empty view. setViewData uses the same type 0 test to
        // decide whether to add the rule footer.
        ruleTextView.setVisibility(type == 0 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        resetListViewState();
        myCouponPresenter.doLoadData(1, false);
    }

    @Override
    public void onReload() {
        resetListViewState();
        // Same as onRefresh except that the second argument to doLoadData is true.
        myCouponPresenter.doLoadData(1, true);
    }

    @Override
    public void onLoad() {
        // No page number is passed here, so the presenter keeps track of which page comes next.
        myCouponPresenter.doLoadMoreData();
    }


    private void resetListViewState() {
        mListView.unEnd();
        mListView.getmFooterView().setViewIsShow(true);
    }

    @Override
    public void onClick(View view) {
        // The cast expects a String tag. Only the two rule views register this listener, and both
        // carry a String tag.
        String tag = (String) view.getTag();

        if (tag != null && tag.equals("useRuleTextView")) {
            Controller.startActivityForUri(myCouponPresenter.ruleUrl);
        }

    }
}
