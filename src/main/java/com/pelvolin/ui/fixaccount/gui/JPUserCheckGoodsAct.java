/*
 * Verifies identity by having the user pick a previously bought item from a grid of order pictures
 * loaded from the server. It works in two modes. Function types 1 and 2 arrive with email, uid and
 * sign and confirm through checkVerification. Function type 0 arrives with a serialized UserBean,
 * swaps in a second operation panel and submits through orderCheck. A grid tap stores the item's
 * goods id in orderId and enables both action buttons, and each response code decides the next
 * screen. The activity is registered on the event bus from onCreate to onDestroy, and any posted
 * UserBean closes it.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.EventBusManager;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.UserBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.fixaccount.gui.adapter.BuyHistoryAdapter;
import com.pelvolin.ui.fixaccount.manager.UserValidateManager;
import com.pelvolin.ui.login.view.DialogHelper;
import com.pelvolin.ui.login.bean.OrderCheckBean;
import com.pelvolin.ui.login.gui.JPNameCheckActivity;
import com.pelvolin.ui.login.manager.LoginManager;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 验证身份 订单号
 */
public class JPUserCheckGoodsAct extends SwipeBackActivity implements PullToRefreshLayout.OnRefreshListener {
    private ProgressBar mProgressBar;
    private ContentLayout contentLayout;
    private LinearLayout llContanier;
    private PullToRefreshLayout mPullToRefreshLayout;
    private LayoutCallback callBack;
    private ScrollView mScrollView;
    private JPGridView mBuyHistoryGridView;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private BuyHistoryAdapter mAdapter;
    /**
     * Replaced by every order list response, and grid positions index into it because the adapter
     * is built from the same list.
     */
    private List<OrderCheckBean> picList;
    /**
     * The default page name; initData swaps it for the order page name in mode 0, which also
     * clears params.
     */
    private String page_name = "page_verification_goodspic";
    private String params;
    private RelativeLayout submitBtn;
    /**
     * Goods id of the tapped item; sent by both confirm paths and cleared to "" after a 2012
     * response.
     */
    private String orderId;

    private MyAsyncTask<Void, Void, MapBean> pictureTask;
    private String email;
    private String uid;
    private String sign;
    private int functionType;
    /**
     * Derived in initData: function 1 gives 2, 2 gives 3, 0 gives 0; sent with every request.
     */
    private int type;
    private MyAsyncTask<Void, Void, MapBean> mCheckVerificationTask;
    private BaseCallback mCheckVerificationCallback;
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallback mCallback;
    private TextView selectMode;
    private LinearLayout llOperation;
    private LinearLayout llOperationIdentity;
    /**
     * Filled only in mode 0, from the "userBean" extra.
     */
    private UserBean userBean;

    public static void startUserCheckGoodsActSign(Activity act, int function, String email, String uid, String sign) {
        Intent intent = new Intent(act, JPUserCheckGoodsAct.class);
        intent.putExtra("function_type", function);
        intent.putExtra("email", email);
        intent.putExtra("uid", uid);
        intent.putExtra("sign", sign);
        act.startActivity(intent);
    }

    /**
     * Only initData's functionType 0 branch reads the "userBean" extra, and it takes uid and sign
     * from the bean, so callers pair this overload with function 0.
     */
    public static void startUserCheckGoodsActSign(Activity act, int function, UserBean userBean) {
        Intent intent = new Intent(act, JPUserCheckGoodsAct.class);
        intent.putExtra("function_type", function);
        intent.putExtra("userBean", userBean);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_validate_buyhistory);
        // Subscribes updateLoginUI until onDestroy unregisters it.
        EventBusManager.getInstance().register(this);
        initViews();
        // The order matters. initData sets the type, uid and sign the request needs, and
        // initCallBack must build callBack before getPictureList passes it to the request.
        initData();
        initCallBack();
        getPictureList(true);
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
        PageTrackManager.getInstance().trackPage(true, page_name, params);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, params);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, params);
    }

    /**
     * 初始化
     */
    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // The content layout's reload re-requests the list with the loading layer shown.
                getPictureList(true);
            }
        });
        llContanier = (LinearLayout) findViewById(R.id.ll_contanier);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScroller(mScrollView);
        mBuyHistoryGridView = (JPGridView) findViewById(R.id.user_history_gridview);
        mBuyHistoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both buttons are enabled because only one panel is visible per mode. The goods
                // id is read only when the list is non-null and non-empty.
                submitBtn.setEnabled(true);
                mConfirmBtn.setEnabled(true);
                mAdapter.setSelectedPosition(position);
                if (picList != null && !picList.isEmpty()) {
                    orderId = picList.get(position).getGoods_id();
                }
            }
        });
        llOperation = (LinearLayout) findViewById(R.id.ll_operation);
        llOperationIdentity = (LinearLayout) findViewById(R.id.ll_operation_identity);
        submitBtn = (RelativeLayout) findViewById(R.id.order_picture_submit);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        selectMode = (TextView) findViewById(R.id.order_picture_way);
        // Submit and confirm start disabled, so no request goes out before a grid tap has set
        // orderId.
        submitBtn.setEnabled(false);
        submitBtn.setOnClickListener(this);
        mCancelBtn = (TextView) findViewById(R.id.validate_cancelBtn);
        mConfirmBtn = (TextView) findViewById(R.id.validate_confirmBtn);
        mConfirmBtn.setEnabled(false);
        selectMode.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void initData() {
        Intent intent = getIntent();
        functionType = intent.getIntExtra("function_type", 0);
        email = intent.getStringExtra("email");
        uid = intent.getStringExtra("uid");
        sign = intent.getStringExtra("sign");
        if (functionType == 1) {
            getTitleBar().setTitle(R.string.account_unlock);
            type = 2;
        } else if (functionType == 2) {
            getTitleBar().setTitle(R.string.findpass_title);
            type = 3;
        }else if(functionType == 0){
            getTitleBar().setTitle(R.string.account_unlock);
            // Mode 0 hides the cancel/confirm panel and shows the identity panel instead.
            llOperation.setVisibility(View.GONE);
            llOperationIdentity.setVisibility(View.VISIBLE);
            userBean = (UserBean) intent.getSerializableExtra("userBean");
            // In this mode uid and sign come from the bean, so the bean extra has to be present.
            uid = userBean.getUid();
            sign = userBean.getSign();
            type = 0;
            page_name = "page_verification_order";
        }
        // Params are built for every mode and then blanked when the mode 0 page name is in use.
        params = MiscUtils.toJsonString("uid", uid, "validate", String.valueOf(functionType));
        if ("page_verification_order".equals(page_name))
            params = "";

    }

    /**
     * 获取订单列表
     *
     * @param isShowLoad 是否显示加载层
     */
    private void getPictureList(boolean isShowLoad) {
        // A tap or refresh while a list request is running is ignored. isShowLoad is false for
        // pull-to-refresh and the silent reload after 2012, where the loading layer would hide the
        // grid.
        if (MyAsyncTask.isFinish(pictureTask)) {
            if (isShowLoad) {
                contentLayout.showLayer(0);
            }
            pictureTask = UserValidateManager.requestOrderPicture(type, uid, sign, callBack);
        }
    }

    /**
     * 初始化回调函数
     */
    private void initCallBack() {
        callBack = new LayoutCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                // Runs before any check, so the pull indicator stops on network errors and failure
                // codes too.
                mPullToRefreshLayout.refreshComplete();
                if (handleCode()) {
                    ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");

                } else {
                    String msg = mapBean.getMsg();
                    if ("1000".equals(code)) {
                        JPUserCheckGoodsAct.this.contentLayout.setViewLayer(1);
                        llContanier.setVisibility(View.VISIBLE);
                        // The "orderList" value is cast without a check. A null list goes to the
                        // inherited handleEmpty instead of the adapter.
                        picList = (List<OrderCheckBean>) mapBean.get("orderList");
                        if (picList != null) {
                            setAdapterData(picList);
                        } else {
                            handleEmpty();
                        }
                    } else {
                        ToastUtil.showShortToast(msg);
                        JPUserCheckGoodsAct.this.contentLayout.showLayer(2);
                    }
                }
            }
        };
    }

    /**
     * 刷新列表数据
     *
     * @param historyList 订单列表
     */
    private void setAdapterData(List<OrderCheckBean> historyList) {
        // A fresh adapter is built for each response instead of updating the old one.
        mAdapter = new BuyHistoryAdapter(this, historyList);
        mBuyHistoryGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_picture_submit://提交
                orderCheck();
                break;
            case R.id.order_picture_way://更换方式
                // "Change method" simply closes this screen and returns to the previous one.
                finish();
                break;
            case R.id.validate_cancelBtn:
                // With an email on hand, cancel reopens the account check in email mode with an
                // empty mobile; otherwise it opens customer service. The screen closes either way.
                if (!TextUtils.isEmpty(email))
                    JPUserCheckAccountAct.startUserCheckAccountActSign(JPUserCheckGoodsAct.this, functionType, 2, "", email, sign, uid);
                else
                    CustomerServiceListAct.startCustomerServiceListAct(JPUserCheckGoodsAct.this, functionType, String.valueOf(uid), sign);
                finish();
                break;
            case R.id.validate_confirmBtn:
                checkVerification();
                break;
        }
    }

    /**
     * Sends the chosen orderId with type and 1. "1000" opens the name check and closes the screen,
     * "2011" shows a fixed-text dialog through DialogHelper.otherFuntion with exceptions only
     * printed, and any other code goes to showMsg.
     */
    private void checkVerification() {
        mCheckVerificationCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                contentLayout.hideLayer(0);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else if ("1000".equals(code)) {
                    JPUserCheckNameAct.startUserCheckNameAct(JPUserCheckGoodsAct.this, functionType, email, uid, sign);
                    JPUserCheckGoodsAct.this.finish();
                } else if ("2011".equals(code)) {
                    try {
                        DialogHelper.otherFuntion(JPUserCheckGoodsAct.this, "两次选择错误，7天内不能使用此方式进行身份验证", functionType, 2, "", email, String.valueOf(uid), sign);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMsg();
                }
            }
        };
        // The loading layer shows only when a new request actually starts; the callback hides it
        // before reading the code.
        if (MyAsyncTask.isFinish(mCheckVerificationTask)) {
            contentLayout.showLayer(0);
            mCheckVerificationTask = UserValidateManager.checkVerification(type, 1, orderId, uid, sign, mCheckVerificationCallback);
        }
    }

    /**
     * 提交订单号核对
     */
    private void orderCheck() {
        // The callback first re-enables submit and hides the progress bar, and some branches then
        // disable submit again. "2012" clears orderId and reloads the list silently, so the user
        // must pick again. "2011" keeps submit disabled and shows the dialog. "2013" opens the
        // name check with the bean from the response.
        mCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean mapBean) {
                submitBtn.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtil.showToastRes(R.string.network_error2);
                } else {
                    String msg = mapBean.getMsg();
                    if ("1000".equals(code)) {
                        //成功时无需处理
                    } else if ("2012".equals(code)) {
                        submitBtn.setEnabled(false);
                        orderId = "";
                        getPictureList(false);
                        ToastUtil.showShortToast(msg);
                    } else if ("2011".equals(code)) {
                        submitBtn.setEnabled(false);
                        try {
                            DialogHelper.otherFuntion(JPUserCheckGoodsAct.this, "两次选择错误，7天内不能使用此方式进行身份验证", functionType, 2, "", email, String.valueOf(uid), sign);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("2013".equals(code)) {
                        UserBean bean = (UserBean) mapBean.get("userBean");
                        JPNameCheckActivity.startNameCheckAct(JPUserCheckGoodsAct.this, bean);
                        JPUserCheckGoodsAct.this.finish();
                    } else {
                        ToastUtil.showShortToast(msg);
                    }
                }
            }
        };
        // Submit is disabled and the progress bar shown while the request runs, so repeat taps
        // start nothing. The request carries userBean, "", "1" and orderId.
        if (MyAsyncTask.isFinish(task)) {
            mProgressBar.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(false);
            task = LoginManager.getInstance().requestMultiDeviceLoginData(userBean,"","1",orderId, mCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Cancels a pending order list request; the other task fields are left as they are.
        if (pictureTask != null) {
            pictureTask.cancel(true);
        }
    }

    /**
     * The posted bean is not read; any UserBean event closes this screen.
     */
    @Subscriber
    public void updateLoginUI(UserBean bean){
        finish();
    }

    @Override
    public void onRefresh() {
        getPictureList(false);
    }
}
