/*
 * Shows one paged goods list for a category link, loading pages through ZheKouManager.requestData
 * and rendering them with CustomPaintAdapter. The fields page, endlist and task are shared by
 * getData, the response callback and the load, refresh and reload listeners: getData starts a
 * request, and handleResponse either builds the list (page 1) or appends to it, then advances
 * page. Visibility changes through onResume, onPause and setUserVisibleHint drive the first load,
 * reloads when the activity's person filter changes, and page statistics. When hosted under
 * JPSortListSubFragment (isSubSort), scroll and touch events move or hide the pull layout's tab
 * and forward show/hide requests to the parent.
 */
package com.pelvolin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.bean.JPCategoryFilter;
import com.base.http.MapBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.manager.ZheKouManager;
import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ExposedData;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.BackToTopView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.IRefreshListViewScrollListener;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullTabListLayout;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class JPSortListFragment extends BaseFragment implements OnBackToTopBtnLinstener,
        PullLayout.OnRefreshListener, LoadListView.OnLoadListener, ExposedData.OnExposureCallBack, IRefreshListViewScrollListener {
    private Context mContext;
    private BaseActivity mBaseActivity;
    private String link;
    private String classify;
    private CustomPaintAdapter adapter;
    private ContentLayout contentLayout;
    /**
     * Next page number to request; set to 1 by a reset and incremented only after a response with
     * a non-empty goods list.
     */
    private int page;
    private int fitperson;
    /**
     * Person-filter type sent with each request; compared against
     * JPSortListActivity.getFilperson() to detect a change.
     */
    private int firstItemIndex;
    /**
     * True once the server reports no more pages or a page comes back empty; onLoad then stops
     * requesting.
     */
    private boolean endlist;
    /**
     * True from onCreateView until the first non-empty first page arrives, so showData keeps
     * retrying the initial load until then.
     */
    private boolean isInit;
    private ContentCallBack callBack;
    //返回顶部按钮
    private BackToTopView mBackToTopView;
    private LoadListView mListView;
    /**
     * The in-flight request; getData uses its status to allow only one request at a time.
     */
    private AsyncTask<Void, Void, MapBean> task;
    private String page_name = "page_tab";
    private int push_noti = 0;

    private boolean isSubSort;
    //二级分类中的tab切换时 设置的布局
    private PullTabListLayout mPullTabListLayout;
    /**
     * Y of the previous touch event, so each ACTION_MOVE measures only the distance since the last
     * event.
     */
    int mLastY;


    public static final BaseFragment newInstance(String link, int push_noti, String classify) {
        JPSortListFragment mFragment = new JPSortListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Same as the three-argument factory, but also sets isSubSort so the list lays itself out
     * under a sub-category tab strip.
     */
    public static final BaseFragment newInstance(String link, int push_noti,
                                                 boolean isSubSort, String classify) {
        JPSortListFragment mFragment = new JPSortListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("push_noti", push_noti);
        bundle.putBoolean("isSubSort", isSubSort);
        bundle.putString("classify", classify);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jp_list_sort, container, false);
        mContext = getActivity();
        if (mContext instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) mContext;
        }
        isInit = true;
        link = getArguments().getString("link");
        push_noti = getArguments().getInt("push_noti", 0);
        isSubSort = getArguments().getBoolean("isSubSort", false);
        classify = getArguments().getString("classify");
        init();
        return view;
    }

    private void init() {
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        mListView = (LoadListView) view.findViewById(com.pelvolin.lib.R.id.jp_list);
        mListView.setOnLoadListener(this);
        mListView.setOnExposureCallBack(this);
        mPullTabListLayout = (PullTabListLayout) view.findViewById(R.id.mPullTabListLayout);
        mPullTabListLayout.setOnRefreshListener(this);

        //是否含有二级分类
        if (isSubSort) {
            mPullTabListLayout.isTabList();
        }
        // Sub-sort mode makes this fragment the pinned-scroll listener and adds a 32dp blank
        // header at the top of the list.
        if (isSubSort) {
            mListView.setOnPinnedcrollListener(this);
            //监听对tab的显示
            initTabShowListener();
            //添加占位header
            View emptyHeader = new View(mContext);
            int h = JPUtils.getInstance().dip2px(mContext, 32);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
            emptyHeader.setLayoutParams(params);
            mListView.addHeaderView(emptyHeader);
        }


        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                getData(true, true);
            }
        });
        initBackToTopView();
        initCallBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stats and data loading run only when this page is the visible one; when nested, the
        // parent fragment must be visible too.
        if (getUserVisibleHint()) {
            if (getParentFragment() != null) {
                if (getParentFragment().getUserVisibleHint()) {
                    JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
                    showData();
                    mListView.exposedData();
                }
            } else {
                JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
                showData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Page statistics are recorded only when starttime has been set, meaning the page was
            // actually shown before being hidden.
            if (!TextUtils.isEmpty(starttime)) {
                JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
                statistical.addKeyPageInfo(mContext, page_name, classify);
                // The activity's source goes into the statistics only when the fragment was opened
                // from a push notification (push_noti == 1).
                statistical.pageStatic(mContext, starttime, endtime,
                        push_noti == 1 && null != mBaseActivity ? mBaseActivity.getSource() : "");
                JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
                setPrePageParams();
            }
        } else {
            showData();
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
            // setUserVisibleHint can arrive before onCreateView, when mListView is still null.
            if (null != mListView) {
                mListView.exposedData();
            }
        }
    }

    /**
     * 设置上一个页面的参数
     */
    private void setPrePageParams() {
        // Clears the activity's source after statistics are sent, so the next page view does not
        // report it again.
        if (null != mBaseActivity) {
            mBaseActivity.setSource("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
            statistical.addKeyPageInfo(mContext, page_name, classify);
            statistical.pageStatic(mContext, starttime, endtime,
                    push_noti == 1 && null != mBaseActivity ? mBaseActivity.getSource() : "");
            JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
            setPrePageParams();
        }
    }

    //判断如选人是否已经更换
    private boolean isNeedRefresh() {
        boolean need = false;
        if (getActivity() != null && getActivity() instanceof JPSortListActivity) {
            JPSortListActivity act = (JPSortListActivity) getActivity();
            if (fitperson != act.getFilperson()) {
                fitperson = act.getFilperson();
                need = true;
            }
        }
        if (view == null) {
            need = false;
        }
        return need;
    }

    //显示数据
    private void showData() {
        // A full reset with the progress layer happens either on first display or after the person
        // filter changed.
        boolean isNeed = isNeedRefresh();
        if (isInit || isNeed) {
            getData(true, true);
        }
    }

    public void initBackToTopView() {
        mBackToTopView = (BackToTopView) view.findViewById(R.id.mBackToTopView);
        mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, 5);
    }

    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                if (page == 1) {
                    mPullTabListLayout.onRefreshComplete();
                }
                // Response handling runs only when handleHttpCode() returns false.
                if (!handleHttpCode()) {
                    if ("1000".equals(code)) {
                        contentLayout.setViewLayer(1);


                        List<JPCategoryBean> categorys = (List<JPCategoryBean>) response.get("categorys");
                        JPCategoryFilter filter = (JPCategoryFilter)response.get("filter");
                        // Only the first page loaded on pager item 0 fills in the activity's
                        // filter menu and category tabs; isInitTab stops later pages and fragments
                        // from doing it again.
                        if (page == 1 && null != getActivity() && getActivity() instanceof JPSortListActivity) {
                            JPSortListActivity activity = (JPSortListActivity) getActivity();
                            if (activity.getCurrentItem() == 0 && !activity.isInitTab) {
                                //标记tab和menu是否已经初始化
                                activity.isInitTab = true;
                                if (filter != null && !JPUtils.getInstance().isEmpty(filter.getFilterItem())) {
                                    activity.setFilterMenu(filter);
                                }
                                if (!JPUtils.getInstance().isEmpty(categorys)) {
                                    activity.setTabAndPager(categorys);
                                    // classify is replaced by the first category's item, so later
                                    // statistics use that value.
                                    classify = categorys.get(0).getItem();
                                }
                            }
                        }

                        List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response.get("goods");
                        // A has_more_page value of 1 marks the list as ended.
                        if (1 == response.getInt("has_more_page"))
                            endlist = true;
                        if (!goods.isEmpty()) {
                            // Page 1 creates a new adapter, replacing any earlier list; later
                            // pages append to the existing adapter.
                            if (page == 1) {
                                isInit = false;
                                mListView.unEnd();
                                setSwitchLayer(false);
                                initListView(goods);
                                mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("new_goods_count"));
                                mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(goods);
                            } else if (page > 1) {
                                addMoreList(goods);
                                adapter.notifyDataSetChanged();
                            }
                            page++;
                        } else {
                            // An empty goods list on a success code is treated like code 2002.
                            handleEmpty();
                        }
                    } else if ("2002".equals(code)) {
                        handleEmpty();
                    } else {
                        handleError();
                    }

                    if (endlist) {
                        mListView.isEnd();
                    }
                }
            }

            @Override
            public void handleEmpty() {
                // endlist is set before the base empty handling, so a later load-more shows the
                // end state instead of requesting again.
                endlist = true;
                super.handleEmpty();
            }

        };
    }

    /**
     * @param isShowProgress true显示转圈等待提示
     * @param reset          把page 恢复到  1
     */
    private void getData(boolean isShowProgress, boolean reset) {
        // A reset cancels a running next-page request, so the refresh is not dropped.
        if (reset && task != null && !AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            // Cancelling and clearing the task lets the check below start the reset request
            // immediately.
            task.cancel(true);
            task = null;
        }
        // Without a reset, a call made while a request is still running is ignored, so a load-more
        // during a load does nothing. A null contentLayout also skips the call, which happens
        // before the view is created.
        if (contentLayout != null && (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus()))) {
            if (isShowProgress) {
                contentLayout.setViewLayer(0);
            }
            if (reset) {
                // Only a reset goes back to page 1 and clears endlist; otherwise the current page
                // value is requested again.
                page = 1;
                endlist = false;
            }

            task = ZheKouManager.requestData(link, page, fitperson, callBack);
        }
    }

    private void initListView(List<AdapterGoodsBean> list) {
        adapter = new CustomPaintAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
        if (JPUtils.getInstance().isWifi(mContext)) {
            // A preload value of 5 is set on the list only on Wi-Fi.
            mListView.setPreLoad(5);
        }
    }

    private void addMoreList(List<AdapterGoodsBean> list) {
        if (list != null && adapter != null) {
            adapter.addMore(list);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void backToTopBtn() {
        if (mListView != null) {
            // Smooth scrolling takes 100 ms on API 11 and later; older versions jump straight to
            // position 0.
            if (Build.VERSION.SDK_INT >= 11) {
                mListView.smoothScrollToPositionFromTop(0, 0, 100);
            } else {
                mListView.setSelection(0);
            }
        }
    }

    @Override
    public void request(int type) {
        // Stores the new filter type and reloads from page 1 with the progress layer.
        fitperson = type;
        getData(true, true);
    }

    @Override
    public void onLoad() {
        if (!endlist) {
            // Load-more requests the current page without the progress layer and without a reset.
            getData(false, false);
        } else {
            mListView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets to page 1 but skips the progress layer; handleResponse ends the
        // refresh animation when page is 1.
        getData(false, true);
    }

    @Override
    public void onExposed(String data, String server_jsonstr) {
        JPStatistical.getInstance().exposeStatic(mContext, data, server_jsonstr);
    }

    /**
     * true:向上    false：向下
     *
     * @param direction
     */
    public void onDirection(boolean direction) {
        // The direction request reaches the tab strip only when the parent is a
        // JPSortListSubFragment; otherwise it is dropped.
        if (getParentFragment() != null && getParentFragment() instanceof JPSortListSubFragment) {
            JPSortListSubFragment mFragment = (JPSortListSubFragment) getParentFragment();
            mFragment.onDirection(direction);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        JPLog.i("PullTabListLayout", "onScroll ---");
        firstItemIndex = firstVisibleItem;
        // While the first item is visible, the tab follows its top edge minus list padding (a
        // child top of 20 with padding 8 gives 12); once it scrolls out, the tab is hidden.
        if (firstVisibleItem == 0) {
            View child = view.getChildAt(0);
            if (child != null) {
                int top = child.getTop() - mListView.getPaddingTop();
                mPullTabListLayout.setTabPosition(top);
            }
        } else {
            mPullTabListLayout.setTabHide();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is the idle scroll state: after 4000 ms without scrolling the parent's tabs are
        // shown again, and any new scroll cancels the pending call.
        if (scrollState == 0) {
            handler.postDelayed(r, 4000);
        } else {
            handler.removeCallbacks(r);
        }


    }

    Handler handler = new Handler();
    Runnable r = new Runnable() {
        @Override
        public void run() {
            onDirection(true);
        }
    };

    private void initTabShowListener() {
        mListView.setOnTouchEventListener(new LoadListView.OnTouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent ev) {
                int y = (int) ev.getY();

                // Touch tracking applies only when the list is scrolled past its first item, where
                // onScroll has hidden the tab.
                if (firstItemIndex != 0) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mLastY = y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int deltaY = y - mLastY;
                            // Moves of 10 px or less are ignored. A downward finger move (deltaY >
                            // 0) shows the tabs and an upward one hides them; for example, y 300
                            // after 285 gives +15, so the tabs are shown.
                            if (Math.abs(deltaY) > 10) {
                                if (deltaY > 0) {
                                    onDirection(true);
                                } else {
                                    onDirection(false);
                                }
                            }
                            mLastY = y;
                            break;
                    }
                }
            }
        });

    }
}
