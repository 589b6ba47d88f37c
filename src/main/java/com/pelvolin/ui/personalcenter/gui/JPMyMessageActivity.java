/*
 * Shows the signed-in user's messages in a paged, pull-to-refresh list and lets the user pick
 * messages for bulk deletion. Every page request goes through getMessageList, whose callback
 * either replaces the list (page 1) or appends to it (later pages), then advances page; endlist
 * stops further loading. A long press calls changeMode to enter edit mode, which shows the
 * selection bar, turns on the adapter's check boxes and disables refresh and load. In edit mode
 * the title bar's right button gathers the checked ids for delMessages, and a successful delete
 * reloads page 1 and returns to list mode.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseRequestHandler;
import com.pelvolin.ui.common.gui.TitleBar;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.personalcenter.bean.JPMessageBean;
import com.pelvolin.ui.personalcenter.gui.adapter.JPMessageAdapter;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class JPMyMessageActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TitleBar.TitleBarBtnListener, RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener {

    /**
     * Page id passed to the statistics calls in onPageStart and onPageEnd.
     */
    private final String page_name = "page_message";
    private TextView tvCancel;
    private TextView tvSelectAll;
    private TextView tvSelectNumber;
    private RelativeLayout llMessageSelect;
    private BaseRequestHandler callBack;
    JPMessageAdapter mAdapter;
    RefreshListView mListView;
    ContentLayout content_layout;
    /**
     * Next page number to request. getMessageList resets it to 1 when asked to, and the list
     * callback increments it only after a non-empty page, so an empty page is retried with the
     * same number.
     */
    int page;
    /**
     * Last list request; getMessageList starts a new one only when this is null or finished, so
     * overlapping requests are dropped rather than queued.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseRequestHandler delCallBack;
    private MyAsyncTask<Void, Void, MapBean> delTask;
    /**
     * Set when a first page has fewer than 10 items or a response is empty; while true, onLoad
     * only completes the footer and requests nothing.
     */
    boolean endlist;
    /**
     * The same list object is handed to the adapter in initList, and the checked state lives in
     * each bean, so the counters, clicks and adapter all read one shared selection.
     */
    private List<JPMessageBean> list = new ArrayList<JPMessageBean>();
    private List<JPMessageBean> Dellist = new ArrayList<JPMessageBean>();
    /**
     * Starts in list mode; changeMode is the only place that switches it.
     */
    private DISPLAYMODE mode = DISPLAYMODE.list;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The two display modes: plain browsing, and edit mode with check boxes and the delete bar.
     */
    enum DISPLAYMODE {
        list,
        edit;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    public static void startMyMessageAct(Activity activity) {
        Intent mIntent = new Intent(activity, JPMyMessageActivity.class);
        // Started for a result with request code 0.
        activity.startActivityForResult(mIntent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_message_list);
        initView();
        // The first load shows the loading layer and starts from page 1.
        getMessageList(true, true);
    }

    public void initView() {
        getTitleBar().setTitle(R.string.my_message);
        mListView = (RefreshListView) findViewById(R.id.message_list);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        llMessageSelect = (RelativeLayout) findViewById(R.id.jp_message_rldelete);
        tvCancel = (TextView) findViewById(R.id.jp_message_tvcancel);
        tvSelectNumber = (TextView) findViewById(R.id.jp_message_tvselect_number);
        tvSelectAll = (TextView) findViewById(R.id.jp_message_tvselect_all);
        tvCancel.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        initCallBack();
        initDelCallBack();
        content_layout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_nomessage, 0, 0);
        content_layout.getEmptyTipsView().setVisibility(View.GONE);
        // A reload from the error or empty layer starts again from page 1 with the loading layer
        // shown.
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                getMessageList(true, true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "");
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_message_tvcancel:
                if (mode == DISPLAYMODE.edit) {
                    cancleAllData();
                    changeMode(DISPLAYMODE.list);
                }
                break;
            case R.id.jp_message_tvselect_all:
                // The branch depends on the label's current text, so the label must be kept in
                // step with the selection; changeSelectState updates it after each single toggle.
                if (tvSelectAll.getText().toString().trim().equals("全选")) {
                    selectAllData();
                    tvSelectAll.setText("全不选");
                } else {
                    cancleAllData();
                    tvSelectAll.setText("全选");
                }
                break;

        }
    }

    private void selectAllData() {
        for (JPMessageBean item : list) {
            item.setChecked(true);
        }
        setSelectNumber();
        mAdapter.notifyDataSetChanged();
    }

    public void setSelectNumber() {
        // With nothing checked the delete button in the title bar is disabled, so
        // disposeTitleBarBtn cannot be reached with an empty selection from the button.
        if (getSelectNumber() == 0) {
            getTitleBar().setRightTextColor(getResources().getColor(R.color.black_des));
            getTitleBar().setRightEnabled(false);
        } else {
            getTitleBar().setRightTextColor(getResources().getColor(R.color.black_des));
            getTitleBar().setRightEnabled(true);
        }
        // Shows the live count, for example three checked beans give a count of 3.
        tvSelectNumber.setText("已选择" + getSelectNumber() + "项");
    }

    private int getSelectNumber() {
        int selectNumber = 0;
        for (JPMessageBean item : list) {
            // A full pass over the list on every call, so each toggle costs one scan per
            // getSelectNumber call.
            selectNumber = item.isChecked() ? selectNumber + 1 : selectNumber;
        }
        return selectNumber;
    }

    private void cancleAllData() {
        for (JPMessageBean item : list) {
            item.setChecked(false);
        }
        setSelectNumber();
        mAdapter.notifyDataSetChanged();
    }

    private void initCallBack() {
        callBack = new BaseRequestHandler(content_layout) {

            @Override
            public void handleResponse(String responsecode, MapBean responseMap) {
                // Called first, so the list view's refresh/load state is cleared whatever branch
                // follows.
                mListView.onComplete();

                // When the base handler's handleCode() reports the response as handled, this
                // method returns at once and the endlist check below is skipped too.
                if (handleCode()) {
                    return;
                } else if (!TextUtils.isEmpty(responsecode)) {
                    if ("1000".equals(responsecode)) {
                        content_layout.setViewLayer(1);
                        // This local list shadows the field and holds only the page just received.
                        List<JPMessageBean> list = (List<JPMessageBean>) responseMap.getOfType("data");

                        if (!Utils.getInstance().isEmpty(list)) {
                            // Page 1 replaces the whole list; a short page ends paging, for
                            // example 7 items set endlist, page becomes 2 and no further load is
                            // sent.
                            if (page == 1) {
                                mListView.onRefreshComplete();
                                initList(list);
                                if (list.size() < 10) {
                                    endlist = true;
                                }
                            } else if (page > 1) {
                                addMoreList(list);
                                if (mAdapter != null)
                                    mAdapter.notifyDataSetChanged();
                            }
                            setSwitchLayer(false);
                            page++;
                        } else {
                            // A code-1000 response with no data goes through handleEmpty, which
                            // also marks the end of the list.
                            handleEmpty();
                        }
                    } else {
                        handleEmpty();
                    }
                } else {
                    handleError();
                }
                // Tells the list view there is nothing more to load so its footer reflects the
                // end.
                if (endlist) {
                    mListView.isEnd();
                }
            }

            @Override
            public void handleEmpty() {
                // Set before the base handling, so loading stops even if the base shows its empty
                // layer.
                endlist = true;
                super.handleEmpty();
                content_layout.getEmptyMainView().setText(R.string.nomessage);
            }
        };

    }

    /**
     * viewChange chooses whether the full loading layer covers the screen (first load and reload)
     * or the list's own pull indicators are used; pageReset restarts at page 1 and clears endlist.
     * A call made while a request is still running is ignored, including its reset.
     */
    final void getMessageList(boolean viewChange, boolean pageReset) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (viewChange) {
                content_layout.setViewLayer(0);
            }
            if (pageReset) {
                page = 1;
                endlist = false;
            }
            // The page number is read here, so any reset above applies to this request.
            task = ReadCountMessageManager.getInstance().requestMessageListData(callBack, JPAPP.uid, page);
        }
    }

    public void initDelCallBack() {
        delCallBack = new BaseRequestHandler(content_layout) {

            @Override
            public void handleResponse(String responsecode, MapBean responseMap) {
                // Hides the loading view that delMessages showed.
                content_layout.getLoadingView().setVisibility(View.GONE);
                if ("1000".equals(responsecode)) {
                    JPUtils.getInstance().showShort("删除消息成功", JPMyMessageActivity.this.mContext);
                    // Reloads from page 1 so deleted rows disappear, then leaves edit mode.
                    getMessageList(true, true);
                    changeMode(DISPLAYMODE.list);
                } else if (!TextUtils.isEmpty(responseMap.getMsg())) {
                    JPUtils.getInstance().showShort(responseMap.getMsg(), JPMyMessageActivity.this.mContext);
                } else if (!Utils.getInstance().isNetWorkAvailable(JPMyMessageActivity.this.mContext)) {
                    JPUtils.getInstance().showShort(R.string.refresh_network_invalidate, JPMyMessageActivity.this.mContext);
                } else {
                    JPUtils.getInstance().showShort("删除失败", JPMyMessageActivity.this.mContext);
                }
            }
        };
    }

    /**
     * Takes the comma-joined ids built in disposeTitleBarBtn; a second delete while one is running
     * is ignored.
     */
    public void delMessages(String ids) {
        if (delTask == null || MyAsyncTask.Status.FINISHED.equals(delTask.getStatus())) {
            content_layout.getLoadingView().setVisibility(View.VISIBLE);
            delTask = ReadCountMessageManager.getInstance().requestDelMessage(delCallBack, ids);
        }
    }

    /**
     * The first call creates the adapter around the list; later calls swap the adapter's list and
     * scroll back to the top.
     */
    final void initList(List<JPMessageBean> list) {
        this.list = list;
        if (mAdapter == null) {
            mAdapter = new JPMessageAdapter(JPMyMessageActivity.this, list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(0);
        }
    }

    @Override
    public void disposeTitleBarBtn(int btnId) {
        switch (btnId) {
            case R.id.jp_title_right_text:
                // Joins the ids of every checked item with a trailing comma, for example checked
                // ids 12 and 15 give "12,15,".
                if (getSelectNumber() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (JPMessageBean item : list) {
                        if (item.isChecked()) {
                            stringBuffer.append(item.getMid());
                            stringBuffer.append(",");
                            Dellist.add(item);
                        }
                    }
                    delMessages(stringBuffer.toString());
                }
                break;
        }
    }

    /**
     * 监听物理返回键的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key clears the selection and returns to list mode instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == DISPLAYMODE.edit) {
            cancleAllData();
            changeMode(DISPLAYMODE.list);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press always toggles the pressed item; in list mode it also enters edit mode.
        // Returning true consumes the press, so onItemClick does not fire as well.
        if (mode == DISPLAYMODE.edit) {
            changeSelectState(list.get(position));
        } else {
            changeSelectState(list.get(position));
            changeMode(DISPLAYMODE.edit);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JPMessageBean item = list.get(position);
        if (mode == DISPLAYMODE.edit) {
            changeSelectState(item);
        } else {
            // In list mode a tap opens the message's link and marks it read locally.
            JPWebViewActivity.startWebViewAct(mContext, item.getJumpURL());
            item.setIsRead("1");
            // The row redraw for the read state is deferred by 2000 ms through a Handler on the
            // main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 2000);
        }
    }

    public void changeSelectState(JPMessageBean item) {
        item.setChecked(!item.isChecked());
        // The label follows the selection, for example 5 of 5 checked shows the unselect-all text,
        // 4 of 5 shows select-all.
        if (getSelectNumber() == list.size()) {
            tvSelectAll.setText("全不选");
        } else {
            tvSelectAll.setText("全选");
        }
        mAdapter.notifyDataSetChanged();
        setSelectNumber();
    }

    /**
     * 修改显示页面的模式
     *
     */
    final void changeMode(DISPLAYMODE mode) {
        // Requires mAdapter to exist, since both branches call it; it is created by the first
        // non-empty page.
        this.mode = mode;
        if (mode == DISPLAYMODE.edit) {
            llMessageSelect.setVisibility(View.VISIBLE);

            // Consumes every touch on the selection bar so taps on its empty area do not reach the
            // list beneath.
            llMessageSelect.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            getTitleBar().setRightText(mContext.getResources().getString(R.string.fav_edit_del), null, getResources().getColor(R.color.black_des));
            // Refresh and load are disabled in edit mode so a reload cannot replace the beans
            // being selected.
            mListView.setIsOnRefresh(false);
            mListView.setIsOnLoad(false);
            mAdapter.setShow(true);
            mAdapter.notifyDataSetChanged();
        } else {

            mListView.setIsOnRefresh(true);
            mListView.setIsOnLoad(true);
            llMessageSelect.setVisibility(View.GONE);
            // Leaving edit mode hides the delete button again.
            getTitleBar().setRightVisible(false);
            mAdapter.setShow(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad() {
        // In edit mode or at the end of the list, only the footer is completed so the list view
        // does not stay in its loading state.
        if (endlist || mode == DISPLAYMODE.edit) {
            mListView.onLoadComplete();
            return;
        }
        // Loads the next page without the full-screen loading layer and without resetting page.
        getMessageList(false, false);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 using the list's own indicator, but only outside edit mode.
        if (mode != DISPLAYMODE.edit) {
            getMessageList(false, true);
        }
    }

    final void addMoreList(List<JPMessageBean> list) {
        // Does nothing when the page is null or the adapter has not been created yet.
        if (list != null && mAdapter != null) {
            for (int i = 0; i < list.size(); i++) {
                mAdapter.addMore(list.get(i));
            }
        }
    }

    protected void showCommonFailureToast() {
        // The toast text depends on whether a network is available at the moment of failure.
        if (Utils.getInstance().isNetWorkAvailable(mContext)) {
            JPUtils.getInstance().showShort("加载失败，请稍后重试", mContext);
        } else {
            JPUtils.getInstance().showShort(R.string.network_error, mContext);
        }
    }

}
