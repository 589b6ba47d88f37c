/*
 * Lets the user record a return shipment for an order. The user picks a courier company in
 * JPExpressListActivity, whose result sets the company code and the button label, and types a
 * tracking number. Submit checks both fields, hides the keyboard and sends them with the order id
 * through SellRefundManager.refundDelivery, keeping at most one request in flight. On response
 * code "1000" the screen broadcasts a refresh action and closes; any other code shows a message
 * and keeps the form.
 */
package com.pelvolin.sell;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.bean.JPExpressBean;
import com.pelvolin.sell.manager.SellRefundManager;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

public class JPWriteExpressInfoActivity extends BaseSwipeBackActivity{

    /**
     * Request code that ties the launch of the company picker to its result in onActivityResult.
     */
    private final static int REQUESTCODE_EXPRESS = 1;

    CallBack<MapBean> callback;
    ContentLayout contentLayout;

    /**
     * Order id from the launching Intent, sent as the first argument of the delivery request.
     */
    private String boid;
    /**
     * Code of the selected courier company. It stays null until a company is picked, and
     * submission is blocked while it is empty.
     */
    private String code;

    private TextView selectExpressBtn;
    private EditText expressNumView;
    private RelativeLayout submitBtn;

    private final String page_name = "page_customer_logistics";//页面名称

    public static void startWriteExpressInfoAct(Context context, String boid){
        Intent intent = new Intent(context, JPWriteExpressInfoActivity.class);
        intent.putExtra("boid", boid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.sell_express_writeinfo);
        initData();
        initViews();
        // initCallback runs after the views are set up but before any click can happen, so the
        // callback exists by the time getData hands it on.
        initCallback();
    }

    private void initCallback(){
        callback = new BaseCallBack() {
            @Override
            public void handleResponse(String responseCode, MapBean response) {
                // Every response, success or not, switches the content layout back to layer 1,
                // undoing the layer 0 set in getData.
                contentLayout.setViewLayer(1);
                if ("1000".equals(responseCode)){//物流信息提交成功
                    sendRefreshReceiver();
                    finish();
                }else {
                    showMsg();
                }
            }
        };
    }

    /**
     * The last delivery request, checked in getData so a second one isn't started while it is
     * still running.
     */
    private AsyncTask<Void,Void,MapBean> task;

    private void initData() {
        boid = getIntent().getStringExtra("boid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name,"", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page info is set active again before pageStatic reports the visit, and set inactive
        // afterwards.
        JPStatistParams.getInstance().setPageInfo(true, page_name,"", "");
        JPStatistical.getInstance().pageStatic(this,starttime, endtime, "");
        JPStatistParams.getInstance().setPageInfo(false, page_name,"", "");
    }

    private void initViews() {
        getTitleBar().showCenterText("填写物流信息");
        selectExpressBtn = (TextView)findViewById(R.id.jp_express_writeinfo_selectBtn);
        selectExpressBtn.setOnClickListener(this);
        expressNumView = (EditText)findViewById(R.id.jp_express_writeinfo_number);
        submitBtn = (RelativeLayout)findViewById(R.id.jp_express_writeinfo_submit);
        submitBtn.setOnClickListener(this);
        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
    }

    @Override
    public void onClick(View v) {
        if (R.id.jp_express_writeinfo_selectBtn == v.getId()){
            //选择物流公司
            JPExpressListActivity.startExpresListAct(this, code, REQUESTCODE_EXPRESS);
        }else if (R.id.jp_express_writeinfo_submit == v.getId()){
            //提交物流信息
            String num = expressNumView.getText().toString();
            // The company is checked before the number, so with both empty only the company prompt
            // appears. A number made only of spaces passes isEmpty.
            if (TextUtils.isEmpty(code)){
                Utils.getInstance().showShort("请选择物流公司", this);
                return;
            }
            if (TextUtils.isEmpty(num)){
                Utils.getInstance().showShort("请填写物流单号", this);
                return;
            }

            getData(String.valueOf(boid), code, num);
        }
    }

    /**
     * The parameters are positional: company receives the chosen company code, and code receives
     * the typed tracking number, not the company code field.
     */
    private void getData(String ordersId, String company, String code) {
        hideSoftware();
        // A new request starts only when there is no task yet or the previous one has FINISHED;
        // taps while a request is pending or running are ignored.
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            task = SellRefundManager.refundDelivery(ordersId, company, code, callback);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftware() {
        // Any exception while hiding the keyboard is swallowed, so submission goes on regardless.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    expressNumView.getWindowToken(), 2);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any returned Intent that carries a JPExpressBean under "bean"
        // updates the selection, while a null Intent keeps the previous choice.
        if (requestCode == REQUESTCODE_EXPRESS && data != null){
            JPExpressBean express = (JPExpressBean)data.getSerializableExtra("bean");
            if (express != null){
                code = express.getCode();
                selectExpressBtn.setText(express.getCompanyname());
            }
        }
    }
    /**
     * Receivers registered for this action string are notified before this screen finishes.
     */
    public void sendRefreshReceiver() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.refund.refresh_action");
        sendBroadcast(intent);
    }
}
