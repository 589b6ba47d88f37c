/*
 * Shows a paged list of brand items fetched from ZheKouManager.requestPinPaiData for the link
 * passed in the fragment arguments. getData starts one AsyncTask at a time with the shared
 * callBack, and handleResponse then fills or extends the adapter, advances page and sets endlist.
 * The first page loads when the fragment is visible, either on resume or on a visibility change,
 * and later pages load when the list reaches its end. The views must exist before any request, so
 * showData does nothing until onCreateView has set isInit. Page-view statistics are reported when
 * the fragment pauses while visible, or when it is hidden after a start time exists.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.adapter.JPBrandGridViewAdapter3;
import com.pelvolin.bean.JPBrandsListBean;
import com.base.http.MapBean;
import com.pelvolin.bean.OfficialBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.manager.ZheKouManager;
import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.CustomDialogUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.BackToTopView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.ixrevia.jiukuaiyou.ui.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 一个品牌列表
 */
public class JPBrandZkListActivity extends BaseFragment implements OnBackToTopBtnLinstener, PullLayout.OnRefreshListener, LoadListView.OnLoadListener {

    private Context mContext;
    private String page_name = "page_tab";
    private int push_noti;// 是否是从push通知进入详情
    private String classify;
    private BaseActivity mBaseActivity;

    public boolean isDoubleFreshed = false;

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * onCreateView reads back these three argument keys, so they must stay identical in both
     * places.
     */
    public static final JPBrandZkListActivity newInstance(int push_noti, String classify, String link) {
        JPBrandZkListActivity mFragment = new JPBrandZkListActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        bundle.putString("link", link);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jp_brandzk_list, null);
        mContext = getActivity();
        // The host is kept only when it is a JPMainActivity; otherwise mBaseActivity stays null
        // and statistics report an empty source.
        if (mContext instanceof JPMainActivity) {
            mBaseActivity = (BaseActivity) mContext;
        }

        // Set before any data is requested, so a setUserVisibleHint call that arrives before the
        // views exist cannot start a request.
        isInit = true;
        init();
        push_noti = getArguments().getInt("push_noti");
        classify = getArguments().getString("classify");
        link = getArguments().getString("link");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user can see loads data on resume; hidden pages wait for
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            showData();
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
        }
    }

    private boolean isInit;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
        } else if (!TextUtils.isEmpty(starttime)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
            statistical.addKeyPageInfo(mContext, page_name, classify);
            statistical.pageStatic(mContext, starttime, endtime, (push_noti == 1
                    && mBaseActivity != null) ? mBaseActivity.getSource() : "");
            JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
            setPrePageParams();
        }
    }

    /**
     * Clears the host's source after each report; with no host, it does nothing.
     */
    private void setPrePageParams() {
        if (mBaseActivity != null) {
            mBaseActivity.setSource("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
            statistical.addKeyPageInfo(mContext, page_name, classify);
            statistical.pageStatic(mContext, starttime, endtime, (push_noti == 1
                    && mBaseActivity != null) ? mBaseActivity.getSource() : "");
            JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
            setPrePageParams();
        }
    }

    /**
     * isInit stays true from onCreateView until a non-empty first page arrives, so each visibility
     * change retries the load until data has been shown once.
     */
    private void showData() {
        if (isInit) {
            getData(true, true);
        }
    }

    private BackToTopView mBackToTopView;

    private void init() {

        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        mListView = (LoadListView) view
                .findViewById(com.pelvolin.lib.R.id.jp_list);
        mListView.setOnLoadListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(com.pelvolin.score.R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        initBackToTopView();

        initCallBack();

        // The reload action restarts from page 1 and shows the progress layer.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getData(true, true);
            }
        });
    }

    public void initBackToTopView() {
        mBackToTopView = (BackToTopView) view.findViewById(R.id.mBackToTopView);
        mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, 10);
    }

    private ContentCallBack callBack;

    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // The pull-to-refresh indicator stops for any first-page response, before the code
                // is checked, so error replies also stop it.
                if (page == 1) {
                    mPullToRefreshLayout.onRefreshComplete();
                }

                // When handleHttpCode returns true, the rest of the handling is skipped, including
                // the end-of-list check.
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {

                        OfficialBean bean = (OfficialBean) response.getOfType("open_tag_content");
                        CustomDialogUtils.getInstance().showOpenOfficialVersionDialog(JPBrandZkListActivity.this.getActivity(),bean);

                        List<JPBrandsListBean> goods = (List<JPBrandsListBean>) response.getOfType("goods");

                        // endlist set here stays true until a reset request clears it.
                        if (1 == response.getInt("has_more_page")) {
                            endlist = true;
                        }

                        if (goods != null && !goods.isEmpty()) {

                            contentLayout.setViewLayer(1);

                            if (page == 1) {

                                // Clearing isInit stops showData from reloading when the page
                                // becomes visible again.
                                isInit = false;
                                mListView.unEnd();

                                setSwitchLayer(false);

                                initListView(goods);

                                mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("brand_count"));
                                mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);

                            } else if (page > 1) {

                                addMoreList(goods);
                            }

                            // page advances only after a non-empty reply; for example, once page 1
                            // is shown, page is 2 and the next onLoad requests page 2.
                            page++;

                        } else {
                            handleEmpty();
                        }

                    } else if ("2002".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }

                    // endlist comes either from has_more_page or from handleEmpty, and the list
                    // footer then switches to its end state.
                    if (endlist) {
                        mListView.isEnd();
                    }
                }
            }


            @Override
            public void handleEmpty() {
                endlist = true;
                super.handleEmpty();
            }

        };
    }

    private LoadListView mListView;
    private ContentLayout contentLayout;
    /**
     * Next page number to request, starting at 1 after a reset.
     */
    private int page;
    /**
     * The request currently in progress; getData checks its status to allow only one at a time.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private boolean endlist;
    private String link;
    private JPBrandGridViewAdapter3 adapter;

    private void getData(boolean isShowProgress, boolean reset) {
        // Only one request runs at a time. Calls made while a task is unfinished are dropped,
        // unless they reset, in which case the running task is cancelled first.
        if (reset && task != null && !AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            task.cancel(true);
            task = null;
        }
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // Pull-to-refresh and load-more pass false, because those views show their own
            // indicators.
            if (isShowProgress) {
                contentLayout.setViewLayer(0);
            }

            if (reset) {
                page = 1;
                endlist = false;
            }

            // Sends the current page number; handleResponse increments it only after a non-empty
            // reply.
            task = ZheKouManager.requestPinPaiData(link, page, callBack);
        }
    }

    private void initListView(List<JPBrandsListBean> brandListInfos) {
        // The adapter is created once, on the first page; later first pages only replace its list.
        if (adapter == null) {
            adapter = new JPBrandGridViewAdapter3(this.mContext, brandListInfos);
            mListView.setAdapter(adapter);

            // Preloading is set only when the device is on Wi-Fi.
            if (JPUtils.getInstance().isWifi(mContext)) {
                mListView.setPreLoad(5);
            }
        } else {
            adapter.setList(brandListInfos);
            adapter.notifyDataSetChanged();
        }
    }

    private void addMoreList(List<JPBrandsListBean> brandListInfos) {
        // Before any first page has created the adapter, extra pages are dropped; otherwise items
        // are appended one by one, followed by a single refresh.
        if (brandListInfos != null && adapter != null) {
            for (int i = 0; i < brandListInfos.size(); i++) {
                adapter.addMore(brandListInfos.get(i));
            }
            adapter.notifyDataSetChanged();
            // The back-to-top presenter gets the whole adapter list, not just the new page.
            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(adapter.getList());
        }
    }

    /**
     * 回到顶部
     */
    @Override
    @SuppressLint("NewApi")
    public void backToTopBtn() {
        if (mListView != null) {
            // Smooth scrolling is used on API 11 and later; older versions jump straight to the
            // top.
            if (Build.VERSION.SDK_INT >= 11) {
                mListView.smoothScrollToPositionFromTop(0, 0, 100);
            } else {
                mListView.setSelection(0);
            }
        }
    }

    @Override
    public void onLoad() {
        JPLog.i(TAG, "endlist = " + endlist);
        // Once the end is reached, only the end footer is shown again and no request is sent.
        if (!endlist) {
            getData(false, false);
        } else {
            mListView.isEnd();
        }
    }

    public static long lastRefreshTime = 0;
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override
    public void onRefresh() {
        // Restarts from page 1 without the progress layer; the pull indicator is stopped in
        // handleResponse.
        getData(false, true);
    }
}
