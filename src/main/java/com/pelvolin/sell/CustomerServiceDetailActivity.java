/*
 * Shows the after-sale (refund or return) detail for one order item identified by sgid, loading it
 * through SellRefundManager and passing the result to CustomerServiceView. onCreate reads the
 * intent extras, wires the views and callbacks, registers a broadcast receiver and starts the
 * first load. The view calls back when the user asks to cancel the request or to remind the
 * seller. The load, cancel and remind requests share the task field, and each starts only when no
 * earlier one is still running. callbackType tells the shared cancelCallBack which of the two user
 * actions has finished.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.bean.RefundInfoBean;
import com.pelvolin.sell.manager.SellRefundManager;
import com.pelvolin.sell.view.CustomerServiceView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

public class CustomerServiceDetailActivity extends BaseSwipeBackActivity implements
        TitleBar.TitleItemClickLinstener {

    private ContentLayout contentLayout;

    private CustomerServiceView csv;

    /** 0:取消 1：催卖家发货 */
    private int callbackType = -1;
    /**
     * callBack handles detail loads. cancelCallBack handles the responses of both cancel and
     * remind requests.
     */
    private CallBack<MapBean> callBack;
    private CallBack<MapBean> cancelCallBack;
    /**
     * Holds the last request started. A new load, cancel or remind starts only when this is null
     * or FINISHED.
     */
    private AsyncTask<Void, Void, MapBean> task;

    private String sgid;

    /**
     * A value greater than zero marks a launch from a push: swipe-back is turned off and pressing
     * back also opens the main activity.
     */
    private int push_noti = 0;
    private RefundInfoBean rib;
    private String page_name;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing instance of this
     * screen, instead of piling a second copy on top.
     */
    public static void startCustomerServiceDetailAct(Activity act, String sgid) {
        Intent intent = new Intent(act, CustomerServiceDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("content", sgid);
        act.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an activity start this screen. push_noti
     * and source are passed along for the back-button handling and the statistics.
     */
    public static Intent getCSDIntent(Context context, String sgid, int push_noti, String source) {
        Intent intent = new Intent(context, CustomerServiceDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", sgid);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_customer_service_detail);
        if (getIntent() != null) {
            sgid = getIntent().getStringExtra("content");
            push_noti = getIntent().getIntExtra("push_noti", 0);
            source = getIntent().getStringExtra("source");
        }
        // With swipe-back off, the user leaves through onBackPressed, which opens the main
        // activity for push launches.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }

        setupViews();
        getTitleBar().setRightIcon(R.drawable.sell_refund_info_bg);
        registerReceiver();
        // Both callbacks must exist before getData passes callBack to the manager. initCallBack
        // also needs contentLayout, which setupViews assigns.
        initCallBack();
        initCancelCallBack();
        getData(true);
    }
    private void initCancelCallBack() {
        cancelCallBack = new BaseCallBack() {

            @Override
            public void handleResponse(String code, MapBean response) {
                // Hides the progress layer that cancelRefund or tipsRemindSeller showed.
                contentLayout.hideViewLayer(0);
                if ("1000".equals(code)) {
                    if (callbackType == 0) {
                        sendRefreshReceiver();
                        // After a successful cancel, the reload is posted instead of called
                        // directly, so it runs after this callback returns. getData starts a
                        // request only once task is FINISHED.
                        contentLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                getData(true);
                            }

                        });
                    } else {
                        // A successful remind (callbackType 1) and any failure code only call
                        // showMsg. The detail is not reloaded.
                        showMsg();
                    }
                } else {
                    showMsg();
                }
            }
        };
    }

    public void setupViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {

            @Override
            public void onReload() {
                getData(true);
            }
        });
        csv = (CustomerServiceView) findViewById(R.id.csv);
        csv.setCallbackListener(new CustomerServiceView.CallbackListener() {

            @Override
            public void onError(String msg) {
                // Switches to layer 3 and shows the view's message, or the generic data_error2
                // string when the message is empty.
                contentLayout.setViewLayer(3);
                if (!TextUtils.isEmpty(msg)) {
                    Utils.getInstance().showShort(msg, CustomerServiceDetailActivity.this);
                } else {
                    Utils.getInstance().showShort(R.string.data_error2,
                            CustomerServiceDetailActivity.this);
                }
            }

            @Override
            public void onCancelRefund(RefundInfoBean rib) {
                showCancelRefundDialog(rib);
            }

            @Override
            public void tipsSellerDelivery(RefundInfoBean rib) {
                tipsRemindSeller(rib);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // page_name stays null until a load sets it. setTitleText leaves it empty unless the step
        // is 1, so only step-1 records report page enter and leave.
        if (!TextUtils.isEmpty(page_name)) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!TextUtils.isEmpty(page_name)) {
            JPStatistical.getInstance().pageStatic(this, starttime, endtime, source);
            JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
            // source is cleared after the first reported view, so later views of this page are not
            // attributed to it.
            source = "";
        }

    }

    public void showCancelRefundDialog(final RefundInfoBean rib) {
        String msg = "确定要取消本次退款申请吗？";
        // Type "2" gets the return wording. When left_num is 0 or less, the warning text replaces
        // both wordings.
        if ("2".equals(rib.getType())) {
            msg = "确定要取消本次退货申请吗？";
        }
        if (rib.getLeft_num() <= 0) {
            msg = "你确定要取消本次售后申请吗？(申请次数已达5次，取消后将无法再次申请)";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisible(false).setMessage(msg)
                .setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelRefund(rib);
                    }
                }).setNegativeButton("不取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    protected void cancelRefund(RefundInfoBean rib) {
        // Ignored while any load, cancel or remind request is running. callbackType is set first,
        // so cancelCallBack treats the result as a cancel.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            callbackType = 0;
            contentLayout.showViewLayer(0);
            task = SellRefundManager.refundCancel(rib.getType(), rib.getBoid(), cancelCallBack);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.consultation_record) {
            // Uses the boid and type of the record from the last successful load.
            JPLotterInfoActivity.startLotterInfoAct(this, sgid, rib.getBoid(), rib.getType());
        }

    }

    public void setTitleText(int type, String title) {
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().showCenterText(title);
        }

        // Reset on every load, so a record that leaves step 1 stops the page statistics.
        page_name = "";
        if (1 == type) {
            page_name = "page_temai_returnwait";
        }

    }

    public void sendRefreshReceiver() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.orderdetail.refresh_action");
        sendBroadcast(intent);
    }

    private OrderRefreshBroadcastReceiver receiver;

    /**
     * Reloads on one action and hides the view's badge on the other. onDestroy unregisters the
     * receiver.
     */
    private void registerReceiver() {
        receiver = new OrderRefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.refund.refresh_action");
        filter.addAction("android.intent.aciton.customer_service_detail.refresh_action");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // Handles the right icon set in onCreate by opening a help page in a web view.
        if (resId == R.id.jp_title_rightLy) {
            String url = "http://m.shop.example/help/question_list?id=136&rc_name=%E9%80%80%E8%B4%A7%E9%80%80%E6%AC%BE";
            ControllerUtil.startWebViewActivity(url, 0, false, 3);
        }
    }

    private void getData(boolean isShowProgress) {
        // When isShowProgress is false, the data refreshes without showing the progress layer.
        // Every caller shown here passes true.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if (isShowProgress) {
                contentLayout.showViewLayer(0);
            }
            task = SellRefundManager.getCustomerServiseDetail(sgid, callBack);
        }
    }

    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                // When handleHttpCode returns true, this callback stops and does nothing more.
                if (handleHttpCode()) {
                    return;
                }
                // Code 1000 with data shows content layer 1 and fills in the title and the view.
                // Code 1000 without data and code 2002 both show the empty state. Any other code
                // shows the error state.
                if ("1000".equals(code)) {
                    contentLayout.setViewLayer(1);
                    rib = (RefundInfoBean) response.get("data");
                    if (rib != null) {
                        setTitleText(rib.getStep(), rib.getStatus_desc());
                        csv.setupViews(rib, sgid);
                    } else {
                        handleEmpty();
                    }
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }
            }

        };
    }

    protected void tipsRemindSeller(RefundInfoBean rib) {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            callbackType = 1;
            contentLayout.showViewLayer(0);
            task = SellRefundManager.refundRemindSeller(this, sgid, rib.getType(),
                    cancelCallBack);
        }
        // The click is counted even when the reminder was skipped because a task was running.
        // Steps 2 and 8 log different event names, and other steps log nothing.
        if (rib.getStep() == 2) {
            JPStatistical.getInstance().actionStatist(this, "click_returngoods_remind2", "",
                    source);
        } else if (rib.getStep() == 8) {
            JPStatistical.getInstance().actionStatist(this, "click_returngoods_remind1", "",
                    source);
        }
    }

    class OrderRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The refund action reloads with progress. The customer-service action only hides
                // csv's recode_num badge.
                if ("android.intent.action.refund.refresh_action".equals(intent.getAction())) {
                    getData(true);
                } else if ("android.intent.aciton.customer_service_detail.refresh_action".equals(intent.getAction())) {
                    // 小红点处理
                    csv.recode_num.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // For push launches the main activity is also opened. finish runs in both cases.
        if (push_noti > 0)
            ControllerUtil.startMainActivity();
        finish();
    }

}
