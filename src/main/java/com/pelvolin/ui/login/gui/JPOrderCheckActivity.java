/*
 * Lets a user pick one of their orders from a picture grid and submit it as a device verification
 * step. onCreate reads the UserBean passed by startOrderCheckAct, and getPictureList then requests
 * the order pictures and fills the grid through setAdapterData. Choosing an item in the adapter
 * stores its id in orderId and enables the submit button. Submitting runs orderCheck, which sends
 * that id with the user and either opens the returned location URL or, on code 2012, clears the
 * choice and reloads the pictures. Both requests are held in fields so a new call is skipped while
 * one is still pending or running, and onDestroy cancels them.
 */
package com.pelvolin.ui.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.bean.UserBean;
import com.base.http.EventBusManager;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.ui.login.gui.adapter.JPOrderCheckAdapter;
import com.pelvolin.ui.login.manager.LoginManager;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class JPOrderCheckActivity extends SwipeBackActivity {
    /**
     * Page name sent with uid on every page-tracking call below.
     */
    private String page_name = "page_verification_order";

    private MyAsyncTask<Void, Void, MapBean> task;
    private Context mContext;
    private ProgressBar mProgressBar;
    private BaseCallback mCallback;
    private UserBean userBean;
    /**
     * Defaults to "0" and is replaced in onCreate only when the passed UserBean has a non-empty
     * uid, so tracking never receives a null id.
     */
    private String uid = "0";

    private JPOrderCheckAdapter adapter;

    private GridView picturtGv;
    private RelativeLayout submitBtn;
    private TextView selectMode;
    /**
     * Stays null until the adapter reports a selection; set to "" again when the server answers
     * 2012, forcing a new pick.
     */
    private String orderId;

    private BaseCallback pictureCallback;
    private MyAsyncTask<Void, Void, MapBean> pictureTask;
    private View loadingView;

    /**
     * The "userBean" key must match the one read back in onCreate.
     */
    public static void startOrderCheckAct(Activity act, UserBean userBean) {
        Intent intent = new Intent(act, JPOrderCheckActivity.class);
        intent.putExtra("userBean", userBean);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_order_check);
        // Registration is what lets updateLoginUI receive events; it is paired with unregister in
        // onDestroy.
        EventBusManager.getInstance().register(this);
        mContext = this;

        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if(userBean != null && !TextUtils.isEmpty(userBean.getUid())){
            uid = userBean.getUid();
        }

        getTitleBar().setTitle(R.string.device_check_title);
        initViews();
        getPictureList();
    }

    private void initViews() {
        picturtGv = (GridView) findViewById(R.id.order_picture_gv);
        submitBtn = (RelativeLayout) findViewById(R.id.order_picture_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        selectMode = (TextView) findViewById(R.id.order_picture_way);
        loadingView = findViewById(R.id.loading);
        // Submit starts disabled and is enabled only by the adapter's selection callback, so
        // orderCheck is not reached before an orderId exists.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        selectMode.setOnClickListener(this);

        picturtGv.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    @Override
    public void onClick(View v) {
        // The order_picture_way view only closes this screen, returning to whatever started it.
        switch (v.getId()) {
            case R.id.order_picture_submit:
                orderCheck();
                break;
            case R.id.order_picture_way:
                finish();
                break;
        }
    }

    /**
     * Any UserBean posted on the event bus closes this screen; the event's contents are not read.
     */
    @Subscriber
    public void updateLoginUI(UserBean eventUserBean) {
        finish();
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
        PageTrackManager.getInstance().trackPage(true, page_name, uid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Records the page as started again, logs the timing with starttime and endtime, and then
        // records the page end.
        PageTrackManager.getInstance().trackPage(true, page_name, uid);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, uid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        cancleTask();
    }

    private void getPictureList() {
        // A request is started only when none exists or the previous one has finished, so repeated
        // calls while loading do nothing.
        if (pictureTask == null
                || MyAsyncTask.Status.FINISHED.equals(pictureTask.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            pictureCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean webData) {
                    loadingView.setVisibility(View.GONE);
                    // When handle() reports a failure only the generic network toast is shown and
                    // webData is not read.
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        String msg = webData.getMsg();
                        // "1000" is the success code; the orderList entry is cast unchecked, and a
                        // missing list leaves the grid as it was.
                        if ("1000".equals(code)) {
                            List<OrderCheckBean> orderList = (List<OrderCheckBean>) webData.get("orderList");
                            if (orderList != null) {
                                setAdapterData(orderList);
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };

            pictureTask = LoginManager.getInstance().requestOrderPicture(userBean,pictureCallback);
        }
    }

    private void setAdapterData(List<OrderCheckBean> mlist) {
        // A new adapter is built on every load, so a reload after code 2012 replaces the grid and
        // any earlier selection.
        adapter = new JPOrderCheckAdapter(this, mlist);
        picturtGv.setAdapter(adapter);
        adapter.setOnclickListen(new JPOrderCheckAdapter.OnClickListener() {
            @Override
            public void onListener(String id) {
                submitBtn.setEnabled(true);
                orderId = id;
            }
        });
    }

    private void orderCheck() {
        // Same guard as getPictureList; submit is made unclickable until the callback restores it.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            submitBtn.setClickable(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean webData) {
                    submitBtn.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    if (handle()) {
                        ToastUtil.showToastRes(R.string.network_error2);
                    } else {
                        String msg = webData.getMsg();
                        if ("1000".equals(code)) {
                            // This local userBean comes from the response and shadows the field; a
                            // non-empty locationUrl is parsed and opened through Controller,
                            // otherwise the server message is shown.
                            UserBean userBean = (UserBean) webData.get("userBean");
                            if (!TextUtils.isEmpty(userBean.getLocationUrl())) {
                                Controller.startActivity(Controller.parseUrl(userBean.getLocationUrl()));
                            } else {
                                ToastUtil.showShortToast(msg);
                            }
                        } else if("2012".equals(code)){
                            submitBtn.setEnabled(false);
                            orderId = "";
                            getPictureList();
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };

            // The selected orderId is sent with the user; the two literal arguments are fixed for
            // this screen.
            task = LoginManager.getInstance().requestMultiDeviceLoginData(userBean, "", "2",orderId, mCallback);
        }
    }

    /**
     * The submit and picture requests are cancelled here. The progress bar is hidden first.
     */
    private void cancleTask() {
        if (mProgressBar != null && mProgressBar.isShown())
            mProgressBar.setVisibility(View.GONE);
        // Nulling after cancel lets the guards in getPictureList and orderCheck treat the slot as
        // free.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (pictureTask != null) {
            pictureTask.cancel(true);
            pictureTask = null;
        }
    }
}
