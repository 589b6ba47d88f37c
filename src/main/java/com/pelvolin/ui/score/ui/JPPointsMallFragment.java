/*
 * Shows one tab of the points-mall exchange list, keyed by a time value passed in its arguments
 * along with a preloaded goods list. onCreateView inflates the view once, registers with both
 * event buses and builds a PointsPresenter that owns paging and requests; the fragment only
 * renders what the presenter pushes through the PointsContract.View methods. The tab matching
 * JPPointsMallActivity.POSITION shows its preloaded list in onResume and sets the shared isFirst
 * flag, and after that other tabs fetch their first page when they become visible.
 * Pull-to-refresh, load-more and reload go straight to the presenter, and bus events refresh the
 * points header.
 */
package com.pelvolin.ui.score.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.bean.UserBean;
import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.EventBusManager;
import com.base.ib.gui.BaseFragment;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.ApiUrls;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadListView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.adapter.JPPointsExchangeViewAdapter;
import com.pelvolin.ui.score.view.PointsHeader;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPPointsMallFragment extends BaseFragment implements LoadListView.OnLoadListener, PullToRefreshLayout.OnRefreshListener,PointsContract.View {
    public static int currentTab = 0;
    private ContentLayout contentLayout;
    private Activity mContext;
    /**
     * Stays -1 until onCreateView copies the "time" argument; it identifies this tab to the
     * presenter, the adapter and the activity's POSITION check.
     */
    private int time=-1;
    /**
     * True from the first view creation until the tab's first load is triggered or showEmpty runs,
     * so the first load happens only once.
     */
    private boolean isInit;
    private JPPointsExchangeViewAdapter mAdapter;
    private PointsHeader header;
    private Bundle bundle;
    private LoadListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private PointsContract.Presenter mPresenter;

    /**
     * Builds a tab with its time key and first-page goods; the list goes into the Bundle as a
     * Serializable, which the ArrayList type allows.
     */
    public static final BaseFragment newInstance(int time,ArrayList<JPIntegralBean> data) {
        BaseFragment fragment = new JPPointsMallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        bundle.putSerializable("goodslist", data);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier pass is detached from its old parent and returned as is, so
        // the bus registration and presenter creation below run only for the first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        isInit = true;
        view = inflater.inflate(R.layout.jp_pointsmall_frag,container,false);
        mContext = getActivity();
        bundle = getArguments();
        time = bundle.getInt("time");
        // Registered on both buses here and unregistered from both in onDestroy, so the two places
        // must stay paired.
        EventBus.getDefault().register(this);
        EventBusManager.getInstance().register(this);
        initView();
        // The presenter is created after initView because its constructor may call showHeader,
        // which needs mListView.
        mPresenter=new PointsPresenter(this,time, (List<JPIntegralBean>) bundle.getSerializable("goodslist"), ApiUrls.getUrl("mall/goods/exchange"));
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the tab matching the activity's POSITION loads here, and only once: start() shows
        // the preloaded list without a request, and isFirst is set so later visibility changes on
        // other tabs can load.
        if (isInit && time== JPPointsMallActivity.POSITION) {
            setUserVisibleHint(true);
            if (getUserVisibleHint()) {
                JPPointsMallActivity.isFirst = true;
                isInit = false;
                mPresenter.start();
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&JPPointsMallActivity.isFirst){
            // Static and shared by every tab, so it holds the last tab made visible; the presenter
            // reads it.
            currentTab = time;
            LogUtils.logWarning("feiye","currentTab="+currentTab);
            // mPresenter is null when the hint arrives before onCreateView, and isInit limits this
            // to the first time the tab is shown; refresh(true) shows the loading layer and
            // fetches page 1, and setPosition passes the tab that the response callback reads.
            if (mPresenter!=null&&isInit) {
                isInit=false;
                mPresenter.refresh(true);
                mPresenter.setPosition(currentTab);
            }
        }
    }
    private void initView() {
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        mListView=(LoadListView)view.findViewById(R.id.jp_list);
        mListView.setOnLoadListener(this);
        mPullToRefreshLayout=(PullToRefreshLayout)view.findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        // Reload from the error or empty layer refetches page 1 with the loading layer.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                mPresenter.refresh(true);
            }
        });

    }
    @Override
    public void onLoad() {
        // The presenter decides whether another page is fetched or only the end marker is shown.
        mPresenter.loadmore();
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh refetches page 1 without the full-screen loading layer.
        mPresenter.refresh(false);
    }

    @Override
    public void showData(List<JPIntegralBean> list) {
        // The adapter is created on the first result with the tab's time; later first pages
        // replace its list.
        if (mAdapter==null) {
            mAdapter=new JPPointsExchangeViewAdapter(mContext,list,time);
            mListView.setAdapter(mAdapter);
        }else{
            mAdapter.setList(list);
        }
    }

    @Override
    public void addMoreData(List<JPIntegralBean> list) {
        mAdapter.addMore(list);
    }

    @Override
    public void requestComplete(int page) {
        // Called before the response is processed, with the page that was requested, so both
        // spinners stop on success or error.
        mPullToRefreshLayout.finishRefresh();
        mListView.onLoadComplete(page);
    }

    @Override
    public void setResultListEnd(boolean endlist) {
        if (endlist) {
            mListView.showLoadEnd();
        }else{
            mListView.hideLoadEnd();
        }
    }

    @Override
    public void showHeader() {
        // The header is added only while the list has no header views; after that only its points
        // text is updated from UserPrefs.
        if (mListView.getHeaderViewsCount()==0){
            header=new PointsHeader(mContext);
            header.init(mContext, UserPrefs.getInstance(mContext).getPoints());
            mListView.addHeaderView(header);
        }else {
            if (header!=null)
                header.setPoints(UserPrefs.getInstance(mContext).getPoints());
        }
    }
    @Override
    public void showEmpty() {
        // Clearing isInit stops a later visibility change from refetching this tab; layer 2 is the
        // empty layer that diffEmpty in the presenter also restyles.
        isInit=false;
        contentLayout.showLayer(2);
        contentLayout.getEmptyMainView().setText("兑换商品数据为空");
    }

    @Override
    public ContentLayout2 getContent() {
        return contentLayout;
    }

    @Override
    public void setPresenter(PointsContract.Presenter presenter) {
        mPresenter=presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Receives a points string posted under the "pointsHeader" tag; does nothing before the header
     * exists.
     */
    @Subscriber(tag = "pointsHeader")
    public void refeshHeader(String points){
        if (header!=null) {
            header.setPoints(points);
        }
    }
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        showHeader();
    }
}
