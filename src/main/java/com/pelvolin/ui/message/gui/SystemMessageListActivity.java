/*
 * Shows one category of system messages as a paged, pull-to-refresh list. A caller starts it
 * through startSystemMessageListAct, which passes the category type, the row template and the
 * title as intent extras; onCreate reads them, builds the views and the callback, then requests
 * page 1. getData hands each page request to SystemMessageListManager, and the shared
 * LayoutCallback either replaces or extends mData depending on the page counter before pushing it
 * into SystemMessageListAdapter. Reaching the list end calls onLoad for the next page, while
 * pull-down, the reload action and the "refreshMessageDetail" event all restart from page 1, and
 * long-press deletion in the adapter comes back through deleteData.
 */
package com.pelvolin.ui.message.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.goodslist.view.JPBrandTitle;
import com.pelvolin.ui.goodslist.view.NewBackToTopView;
import com.pelvolin.ui.message.bean.SystemMessageBean;
import com.pelvolin.ui.message.manager.MessageRefreshManager;
import com.pelvolin.ui.message.manager.SystemMessageListManager;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 系统消息列表页
 */
public class SystemMessageListActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener, RefreshListView.OnLoadListener, JPBrandTitle.OnTitleClickListener {

    private JPBaseTitle jp_title;
    private String title;
    private ContentLayout mContentLayout;
    private RefreshListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private NewBackToTopView mBackToTopView;
    private TextView mEmptyBtn;

    private SystemMessageListAdapter mListAdapter;
    private ArrayList<SystemMessageBean> mData;

    /**
     * Message category from the intent; it selects the server request, the empty-state image, the
     * empty-button statistics and the page-tracking label.
     */
    private int type = 1;
    private int list_template;
    private MyAsyncTask<Void, Void, MapBean> task;
    private LayoutCallback callBack;
    private MyAsyncTask deleteTask;
    private BaseCallback deleteCallback;

    private String page_name = "page_message_content";

    /**
     * 1-based page number sent with the next request; it is 0 only before the first getData call.
     */
    private int page = 0;
    /**
     * Set by every fresh load so that the first onLoad after it is swallowed instead of fetching
     * the next page.
     */
    private boolean isreset = true;
    /**
     * Server flag from the last successful response; 0 means there are no further pages.
     */
    private int iscontinue;
    /**
     * Target of the empty-state button, filled only by a "2002" response.
     */
    private String jump_url;

    /**
     * The extras written here are the ones onCreate reads back; if they are missing, onCreate
     * falls back to type 1 and template 3.
     */
    public static void startSystemMessageListAct(Context activity, int type, int list_template, String title) {
        Intent intent = new Intent(activity, SystemMessageListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("list_template", list_template);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        type = getIntent().getIntExtra("type", 1);
        title = getIntent().getStringExtra("title");
        // Template 3 is also the layout the adapter uses for unknown template values.
        list_template = getIntent().getIntExtra("list_template", 3);
        jp_title = (JPBaseTitle) findViewById(R.id.message_list_title);

        if (!TextUtils.isEmpty(title)) {
            jp_title.showCenterText(title);
        }
        jp_title.hideMoreMessageItem();
        initView();
        initCallback();
        getData(true, true);

        MessageRefreshManager.getInstance().register(this);
    }

    private void initView() {
        mContentLayout = (ContentLayout) findViewById(R.id.msg_contentlayout);
        mListView = (RefreshListView) findViewById(R.id.msg_refreshlistview);
        // mData is still null here; the adapter reports zero rows until the first successful
        // response passes a list through setmData.
        mListAdapter = new SystemMessageListAdapter(this, mData, list_template, type);
        mListView.setAdapter(mListAdapter);
        mListView.initLoadMore();
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.msg_pulltorefreshlayout);

        mPullToRefreshLayout.setScroller(mListView);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mContentLayout.setOnReloadListener(this);
        mListView.setOnLoadListener(this);
        mBackToTopView = (NewBackToTopView) findViewById(R.id.mBackToTopView);
        mBackToTopView.setVisibility(View.VISIBLE);
        mBackToTopView.setListView(mListView);

        setEmptyImg();
        mContentLayout.getEmptyMainView().setText("暂无消息");
        mContentLayout.getEmptyTipsView().setVisibility(View.GONE);
        // The retry button of the empty view is reused as a call-to-action; it stays hidden unless
        // a "2002" response supplies both a text and a URL.
        mEmptyBtn = (TextView) mContentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        mEmptyBtn.setVisibility(View.GONE);
        mEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 16) {
                    StatistFacade.logPageView("click_invite");
                } else if (type == 17) {
                    StatistFacade.logPageView("click_view_vipprivilege");
                } else if (type == 18) {
                    StatistFacade.logPageView("click_poke");
                }
                // Opens the server-provided URL, then finishes this activity, so back navigation
                // from the target skips this empty list.
                Controller.openUrl(jump_url);
                finish();
            }
        });
    }

    /**
     * Chooses the empty-state icon by type, e.g. type 5 gets ic_empty_asset; types without a
     * branch, including the default 1, keep ic_empty_activity.
     */
    private void setEmptyImg() {
        int imgrid = R.drawable.ic_empty_activity;
        if (type == 2) {//订单
            imgrid = R.drawable.ic_empty_express;
        } else if (type == 5) {//资产
            imgrid = R.drawable.ic_empty_asset;
        } else if (type == 16) {//邀别人成功
            imgrid = R.drawable.ic_empty_fans;
        } else if (type == 17) {//铂金尊享
            imgrid = R.drawable.sell_icon_noorder;
        } else if (type == 18) {//戳了一下
            imgrid = R.drawable.ic_empty_msg_activity;
        }
        mContentLayout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(imgrid), null, null);
    }

    private void initCallback() {
        callBack = new LayoutCallback(mContentLayout) {

            @Override
            public void handleResponse(String code, MapBean mapBean) {
                mContentLayout.hideLoading(0);
                mPullToRefreshLayout.finishRefresh();
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        mContentLayout.setViewLayer(1);

                        // Checked before the list itself, so the list view is told there is no
                        // more data even when this page also carries items or is empty.
                        iscontinue = mapBean.getInt("iscontinue");
                        if (iscontinue == 0) {
                            LogUtils.logWarning("msglist", "iscontinue=" + iscontinue);
                            mListView.setNoMoreData();
                        }
                        ArrayList<SystemMessageBean> tempList = (ArrayList<SystemMessageBean>) mapBean.getOfType("list");

                        if (!MiscUtils.isEmpty(tempList)) {
                            // Page 1 (fresh load, refresh, reload) replaces the list, later pages
                            // append; e.g. after pages 1 and 2 with 20 items each, mData holds 40.
                            // The null check covers a later page arriving before any list was
                            // stored.
                            if (page == 1 || mData == null) {
                                mData = tempList;
                            } else {
                                mData.addAll(tempList);
                            }
                            LogUtils.logWarning("msglist", "mData.size()=" + mData.size());
                            mListAdapter.setmData(mData);

                            mListAdapter.notifyDataSetChanged();
                            setBackToTopView(mData.size());
                        } else {
                            handleEmpty();
                        }
                    } else if ("2002".equals(code)) {
                        String btn_text = mapBean.getString("btn_text");
                        jump_url = mapBean.getString("jump_url");
                        if (!TextUtils.isEmpty(btn_text) && !TextUtils.isEmpty(jump_url)) {
                            mEmptyBtn.setVisibility(View.VISIBLE);
                            mEmptyBtn.setText(btn_text);
                        } else {
                            mEmptyBtn.setVisibility(View.GONE);
                        }
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        };

    }

    /**
     * Allows one request at a time: a call made while the previous task is running is dropped
     * entirely, including its page reset. showLoading shows the full-page spinner; isfresh
     * restarts at page 1 and re-arms isreset so the next onLoad is ignored.
     */
    private void getData(boolean showLoading, boolean isfresh) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (showLoading) {
                mContentLayout.showLoading(0);
            }
            if (isfresh) {
                isreset = true;
                page = 1;
                callBack.setSwitchLayer(true);
            }
            task = SystemMessageListManager.getSystemMessageListData(type, page, callBack);
        }
    }

    /**
     * Called from the adapter's delete dialog and ignored while an earlier delete is still
     * running. On code 1000 the matching rows are removed from mData locally, without reloading
     * from the server; any other code calls showMsg().
     */
    public void deleteData(final String msgid) {
        if (MyAsyncTask.isFinish(deleteTask)) {
            mContentLayout.showLoading(0);
            deleteCallback = new BaseCallback() {

                @Override
                public void handleResponse(String method, MapBean response) {
                    mContentLayout.hideLoading(0);
                    if (!handle()) {
                        String code = response.getCode();
                        if ("1000".equals(code)) {
                            ToastUtil.showShortToast("删除成功");
                            if (!MiscUtils.isEmpty(mData)) {
                                // Matches rows by msgid; mData is the same list object the adapter
                                // received through setmData, so notifying the adapter is enough to
                                // redraw.
                                for (int i = 0; i < mData.size(); i++) {
                                    if (msgid.equals(mData.get(i).getMsgid())) {
                                        mData.remove(i);
                                        if (mListAdapter != null) {
                                            mListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } else {
                            showMsg();
                        }
                    }
                }
            };
            deleteTask = SystemMessageListManager.MessageDelete(type, msgid, deleteCallback);
        }

    }

    /**
     * Passes the current row count and the adapter's list to the back-to-top button.
     */
    public void setBackToTopView(int size) {
        mBackToTopView.setData(size, mListAdapter.getList());
    }

    /**
     * Both page hooks key tracking on page_name plus the type as a string, e.g. type 2 is tracked
     * as "2".
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, String.valueOf(type));
    }

    @Override
    protected void onPageEnd() {
        // Logs in a fixed order: a start-flagged track entry, the start/end time event, then the
        // end-flagged entry.
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, String.valueOf(type));
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, String.valueOf(type));
    }

    /**
     * Load-more callback of the list view. The first call after a fresh load only clears isreset;
     * later calls advance page and fetch without the spinner. E.g. after onCreate page is 1: the
     * first onLoad does nothing, the second requests page 2.
     */
    @Override
    public void onLoad() {
        if (isreset) {
            isreset = false;
        } else {
            page++;
            getData(false, false);
        }
    }

    @Override
    public void onReload() {
        // Reload from the error or empty layer shows the full-page spinner and starts again at
        // page 1.
        getData(true, true);
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads page 1 without the full-page spinner, since the pull indicator already
        // shows progress.
        getData(false, true);
    }

    @Override
    public void onClick(View view, String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching a destroyed activity.
        MessageRefreshManager.getInstance().unregister(this);
    }


    /**
     * Receives the "refreshMessageDetail" event while registered; the msgid argument is ignored
     * and page 1 is reloaded without a spinner.
     */
    @Subscriber(tag = "refreshMessageDetail")
    private void refreshMessageDetail(String msgid) {
        getData(false, true);
    }

}
