/*
 * Shows one tab's lottery goods list with pull-to-refresh and load-more, acting as the view side
 * of PointsContract while PointsPresenter does the loading. onCreateView builds the view once,
 * reads the tab number and optional goods from the arguments, registers with two event buses and
 * creates the presenter. The first load starts either from onResume or from setUserVisibleHint,
 * and the isInit flag lets only one of them trigger it. The presenter then calls back into
 * showData, addMoreData, requestComplete, setResultListEnd, showHeader and showEmpty. Bus events
 * refresh the points header.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.bean.UserBean;
import com.base.http.ContentLayout2;
import com.base.http.EventBusManager;
import com.base.ib.gui.BaseFragment;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.ApiUrls;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadListView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.adapter.JPPointsMallAdapter;
import com.pelvolin.ui.score.view.PointsHeader;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 抽奖
 */
public class JPLuckDrawFragment extends BaseFragment implements LoadListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener, PointsContract.View{
    /**
     * Tab number from the "time" argument, starting at 1, and passed to the presenter.
     */
    private int time = 1;
    private Bundle bundle;
    /**
     * Set when the view is first built and cleared by the first load or by showEmpty, so the
     * initial load runs only once per built view.
     */
    private boolean isInit;
    private PointsHeader header;
    private LoadListView mListView;
    private JPPointsMallAdapter mAdapter;
    private Activity mContext;
    private ContentLayout contentLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private List<JPIntegralBean> beanList = new ArrayList<>();
    private PointsContract.Presenter mPresenter;

    public static final BaseFragment newInstance(int time, ArrayList<JPIntegralBean> goodslist) {
        BaseFragment fragment = new JPLuckDrawFragment();
        //传值
        Bundle bundle = new Bundle();
        //time标签Tab
        bundle.putInt("time", time);
        // goodslist is null for every tab except the first one.
        bundle.putSerializable("goodslist", goodslist);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // A cached view is reused, but it must first be detached from its old parent, because
        // Android refuses to add a view that already has a parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            isInit = true;
            view = inflater.inflate(R.layout.jp_pointsmall_frag, container, false);
            mContext = getActivity();
            //传值
            bundle = getArguments();
            time = bundle.getInt("time");
            // Null for tabs other than the first, so the presenter receives null here.
            beanList = (List<JPIntegralBean>) bundle.getSerializable("goodslist");
            // Registered on both buses, and onDestroy unregisters from both.
            EventBusManager.getInstance().register(this);
            EventBus.getDefault().register(this);
            //初始化控件
            initView();
            // Uses the same lottery URL that the activity requested.
            mPresenter = new PointsPresenter(this, time, beanList, ApiUrls.getUrl("mall/goods/lottery"));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the first load for a page that is already visible when it resumes; the isInit
        // check keeps it from repeating the load that setUserVisibleHint may have started.
        if (isInit && getUserVisibleHint()) {
            isInit = false;
            mPresenter.start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mPresenter can still be null here, because the pager may set visibility before
        // onCreateView runs.
        if (isVisibleToUser && mPresenter != null && isInit) {
            isInit = false;
            mPresenter.refresh(true);
        }
    }

    private void initView() {
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        mListView = (LoadListView) view.findViewById(R.id.jp_list);
        mListView.setOnLoadListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                // 请求数据
                mPresenter.refresh(true);
            }
        });
    }

    @Override
    public void onLoad() {
        mPresenter.loadmore();
    }

    @Override
    public void onRefresh() {
        mPresenter.refresh(false);
    }

    @Override
    public void showData(List<JPIntegralBean> list) {
        // The first result creates the adapter, and later results replace its contents.
        if (mAdapter == null) {
            mAdapter = new JPPointsMallAdapter(mContext, list, 1);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }
    }

    @Override
    public void addMoreData(List<JPIntegralBean> list) {
        // Relies on showData having created mAdapter first.
        mAdapter.addMore(list);
    }

    @Override
    public void requestComplete(int num) {
        // Ends both the pull-to-refresh and the load-more indicators when a request completes.
        mPullToRefreshLayout.finishRefresh();
        mListView.completeLoad(num);
    }

    @Override
    public void setResultListEnd(boolean isResultListEnd) {
        if (isResultListEnd) {
            mListView.showEnd();
        } else {
            mListView.hideEnd();
        }
    }

    @Override
    public void showHeader() {
        // The header is added only once; later calls just update its points from UserPrefs.
        if(mListView.getHeaderViewsCount() == 0){
            header = new PointsHeader(mContext);
            header.init(mContext, UserPrefs.getInstance(mContext).getPoints());
            mListView.addHeaderView(header);
        }else if(header != null){
            header.setPoints(UserPrefs.getInstance(mContext).getPoints());
        }
    }

    @Override
    public void showEmpty() {
        // Clearing isInit stops a later visibility change from starting the initial refresh again.
        isInit = false;
        contentLayout.showLayer(2);
        contentLayout.getEmptyMainView().setText("抽奖商品数据为空");
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(PointsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBusManager.getInstance().unregister(this);
    }

    @Subscriber(tag = "pointsHeader")
    public void refeshHeader(String way) {
        if (header != null) {
            header.setPoints(way);
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        showHeader();
    }

}
