/*
 * Lists the newcomer tasks and their states for the logged-in user. setTaskData builds a fixed
 * two-task list from local resources, each task starting at state "0", and binds it to the adapter
 * and a click handler. Every onResume and every pull-to-refresh calls getTaskStates. When the user
 * is logged in and no request is running, it asks SignManager for a map from task id to state. The
 * callback writes those states into the list and redraws it. The isRequest flag links the two
 * paths: taps are ignored until a state response with code "1000" has arrived.
 */
package com.pelvolin.ui.activitycenter.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.version.download.CustomDialogDownloadTask;
import com.base.ib.view.JPListView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.bean.JPTaskBean;
import com.pelvolin.ui.activitycenter.gui.adapter.JPTaskAdapter;
import com.pelvolin.ui.activitycenter.manager.SignManager;
import com.pelvolin.ui.login.manager.LoginManager;
import com.pelvolin.ui.register.manager.UserVerifyPhoneManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新手任务列表页面
 */
public class JPTaskListActivity extends SwipeBackActivity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * The request currently running; another starts only when this is null or FINISHED.
     */
    private MyAsyncTask<Void, Void, MapBean> taskState;
    private BaseCallback mCallback;
    /**
     * True only after a "1000" state response; cleared when each new request starts, so taps wait
     * for fresh states.
     */
    private boolean isRequest = false;
    /**
     * True until the first response arrives, so the loading view shows on the first request only
     * and not on later refreshes.
     */
    private boolean isFirst = true;
    private final String page_name = "page_task";
    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView task_footer;
    private View loadingView;

    private JPListView newerTaskList;
    private JPTaskAdapter adapterNewer;
    private Context mContext;
    private ArrayList<JPTaskBean> newerlist;

    public static void startTaskListAct(Activity activty) {
        Intent intent = new Intent(activty, JPTaskListActivity.class);
        activty.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_tasklist);

        mContext = this;
        getTitleBar().setTitleText("新手任务");
        init();
        setTaskData();
    }

    private void init() {
        newerTaskList = (JPListView) findViewById(R.id.jp_list);
        loadingView = findViewById(R.id.loading);
        newerTaskList.setDivider(null);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        task_footer = (TextView) findViewById(R.id.jp_task_footer);
        setTaskTip(task_footer);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTaskStates();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    public void setTaskData() {
        newerlist = new ArrayList<JPTaskBean>(6);
        int[] icons = new int[]{R.drawable.task_checkphone, R.drawable.task_weixin};
        int[] iconss = new int[]{R.drawable.task_checkphones, R.drawable.task_weixins};
        // The three arrays line up by index: icon, second icon and task id. The two string-array
        // resources must hold at least two entries each, since the loop reads them by the same
        // index.
        String[] taskids = new String[]{"206", "204"};
        String[] tasktexts = mContext.getResources().getStringArray(R.array.newer_tasklist);
        String[] taskdous = mContext.getResources().getStringArray(R.array.newer_taskdou);
        for (int i = 0; i < icons.length; i++) {
            // Every task starts at state "0", the state in which the click handler still opens the
            // task's page.
            JPTaskBean entity = new JPTaskBean(taskids[i], tasktexts[i], taskdous[i], icons[i], iconss[i], "0");
            newerlist.add(entity);
        }

        // On a repeat call the existing adapter is given the new list instead of being replaced.
        if (adapterNewer == null) {
            adapterNewer = new JPTaskAdapter(mContext, newerlist, true);
            newerTaskList.setAdapter(adapterNewer);
        } else {
            adapterNewer.setTaskList(newerlist);
            adapterNewer.notifyDataSetChanged();
        }
        newerTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Taps act only when the user is logged in, after states have loaded, and for a
                // position inside the list; a position past the end is ignored.
                if (LoginManager.getInstance().isLogin() && isRequest && position < newerlist.size()) {
                    // The task id string is parsed to an int for the switch; for 206 and 204 the
                    // page opens only while the state is "0".
                    int taskid = Integer.valueOf(newerlist.get(position).getTid());
                    String states = newerlist.get(position).getStates();
                    switch (taskid) {
                        case 202:// 下载
                            if (!MiscUtils.isPackageInstalled("com.pelvolin.ui"))
                                new CustomDialogDownloadTask("https://m.shopapp.example/download/zhe/android", "ShopApp", JPTaskListActivity.this).start();
                            break;
                        case 203:
                            if ("0".equals(states))
                                JPFollowUsActivity.startFollowUsAct(mContext, 1);
                            break;
                        case 204:// 关注微信
                            if ("0".equals(states))
                                JPFollowUsActivity.startFollowUsAct(mContext, 2);
                            break;
                        case 206:// 验证手机
                            if ("0".equals(states))
                                UserVerifyPhoneManager.getInstance().startUserRegisterPhoneAct(2, 0);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Each task's state is looked up in the map by its tid and overwritten, so a tid missing from
     * the map gets null, which the click handler treats like any other state that is not "0".
     */
    private void changeTaskStates(HashMap<String, String> codemap) {
        for (int i = 0; i < newerlist.size(); i++) {

            JPTaskBean entity = newerlist.get(i);
            LogUtils.logVerbose(TAG, "codemap tid = " + entity.getTid() + " states = " + codemap.get(entity.getTid()));
            entity.setStates(codemap.get(entity.getTid()));
        }
        adapterNewer.notifyDataSetChanged();
    }

    private void getTaskStates() {
        UserPrefs sp = UserPrefs.getInstance(getApplicationContext());
        // When logged out, no request is made and the pull indicator is simply stopped.
        if (sp.isLoggedIn()) {
            if (taskState == null
                    || MyAsyncTask.Status.FINISHED.equals(taskState.getStatus())) {
                if (isFirst) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                isRequest = false;
                // A new callback is built for each request before it is sent.
                initCallback();
                taskState = SignManager.requestTaskState(mCallback);
            }
        } else
            mPullToRefreshLayout.refreshFinish();
    }

    private void initCallback() {
        mCallback = new BaseCallback() {

            @Override
            public void handleResponse(String code, MapBean json) {
                // Whatever the outcome, the loading view hides and the pull refresh ends.
                loadingView.setVisibility(View.GONE);
                isFirst = false;
                mPullToRefreshLayout.refreshFinish();// 刷新完成
                // When handle() returns true, only a network toast shows: network_error2 if a
                // network is available, network_error otherwise.
                if (handle()) {
                    if (MiscUtils.isNetworkAvailable()) {
                        ToastUtil.showToastRes(R.string.network_error2);

                    } else {
                        ToastUtil.showToastRes(R.string.network_error);
                    }

                } else {
                    String msg = json.getMsg();
                    // Only code "1000" unlocks taps and applies the data map; any other code shows
                    // the server message as a toast.
                    if ("1000".equals(code)) {
                        isRequest = true;

                        HashMap<String, String> codemap = (HashMap<String, String>) json.getOfType("data");
                        changeTaskStates(codemap);
                    } else {
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        getTaskStates();
    }

    public void setTaskTip(TextView view) {
        // Characters from index 14 to the end get the app color. The text before them is 完成所有新手任务
        // (8 characters), a comma (1) and 可额外获得 (5), so the span covers 20积分.
        SpannableStringBuilder ssb = new SpannableStringBuilder("完成所有新手任务,可额外获得20积分");
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().
                getColor(R.color.common_app)), 14, ssb.length(),
                0);
        view.setText(ssb);
    }

}
