/*
 * Shows the list of after-sales reasons for the refund type picked on the previous screen and
 * turns a tapped reason into a second-step request to the server. onCreate reads the launch extras
 * into fields, builds the reason list from the type bean, and registers with EventBus. A tap
 * stores the chosen reason in rrb and either shows its tips first or calls getData at once. The
 * shared callback then opens AftersalesRefundActivity with that reason and the response data. A
 * "submitSussess" event closes the screen.
 */
package com.pelvolin.aftersales.apply.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesRefundReasonNewBean;
import com.pelvolin.aftersales.apply.bean.AftersalesRefundReasonStepTwoBean;
import com.pelvolin.aftersales.apply.bean.AftersalesRefundTypeBean;
import com.pelvolin.aftersales.apply.gui.adapter.ReasonAdapter;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyManager;
import com.pelvolin.aftersales.common.callback.BaseCallback;
import com.pelvolin.aftersales.common.gui.swipebacklayout.SwipeBackActivity;
import com.pelvolin.aftersales.common.util.ControllerUtil;
import com.pelvolin.aftersales.common.view.ContentLayout;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialogInterface;
import com.pelvolin.aftersales.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.manager.JPStatistParams;
import com.pelvolin.lib.AlipayResultCallback;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesReasonActivity extends SwipeBackActivity implements View.OnClickListener {

    private JPBaseTitle titleBar;
    ContentLayout contentLayout;
    private LinearLayout customer_service_reasonnotice_layout;
    private TextView customer_service_reasonnotice,customer_service_reason;
    private ListView list;

    private String page_name = "page_temai_returngoods_reason";
    public static final String AFTERSALES_REASON_STEP_TWO = "2";

    /**
     * Filled by initData from the launch extras; boid is only passed on to the refund screen,
     * while sgid and goodsNum also go into the request and statistics.
     */
    String boid, sgid, goodsNum,refrund_type;
    private AftersalesRefundTypeBean rb;
    /**
     * The reason last tapped in the list, shared by the item listener, the tips dialog and the
     * response callback, which all read this one field.
     */
    AftersalesRefundReasonNewBean rrb;
    /**
     * Request currently in flight; getData checks it so only one request runs at a time.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only keeps a class
        // reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Packs the five values under the same extra keys that initData reads back, so both sides must
     * stay in step.
     */
    public static void startSellAftersalesReasonAct(Context con, String boid, String sgid, AftersalesRefundTypeBean rb, String refrund_type, String goodsNum) {
        Intent intent = new Intent(con, AftersalesReasonActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("rb", rb);
        intent.putExtra("goodsNum", goodsNum);
        intent.putExtra("refrund_type", refrund_type);
        con.startActivity(intent);
    }

    /**
     * initCallback must run before any tap can reach getData, and initData before setupViews,
     * because setupViews dereferences rb.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_reason_activity);
        initCallback();
        initData();
        setupViews();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        boid = getIntent().getStringExtra("boid");
        sgid = getIntent().getStringExtra("sgid");
        goodsNum = getIntent().getStringExtra("goodsNum");
        rb = (AftersalesRefundTypeBean) getIntent().getSerializableExtra("rb");
        refrund_type = getIntent().getStringExtra("refrund_type");
    }

    private void setupViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("申请售后");

        // With no help URL the right-hand title text is hidden, so onClick can only receive
        // tv_right when a URL exists.
        if (!TextUtils.isEmpty(rb.getHelp_url())) {
            titleBar.setRightText("帮助", this);
        } else {
            titleBar.getRightText().setVisibility(View.GONE);
        }

        contentLayout =(ContentLayout) findViewById(R.id.content_layout);
        customer_service_reasonnotice_layout = (LinearLayout) findViewById(R.id.customer_service_reasonnotice_layout);
        customer_service_reasonnotice = (TextView) findViewById(R.id.customer_service_reasonnotice);
        customer_service_reason  = (TextView) findViewById(R.id.customer_service_reason);
        // The header appends the seven-day support text in brackets when the bean has one.
        customer_service_reason.setText(isSupportSevendayReason(rb.getIs_support_sevenday()));
        list = (ListView) findViewById(R.id.list);
       // The adapter also gets the customer-service entry, URL and sgid from the type bean.
       final List<AftersalesRefundReasonNewBean> list_reason = getReasonByType();
        ReasonAdapter adapter = new ReasonAdapter(this, list_reason, rb.getCustomerServiceEntry(), rb.getCustomerServiceUrl(), sgid);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rrb = (AftersalesRefundReasonNewBean) parent.getItemAtPosition(position);

                if ( rrb != null) {
                    // A reason that carries tips shows them in a dialog first; the request is sent
                    // only after the dialog button is pressed.
                    if (!TextUtils.isEmpty(rrb.getTips()))
                        showToastDialog(rrb.getTips());
                        else {
                        getData(true, String.valueOf(rrb.getVal()));
                    }
                } else {
                    Toast.makeText(AftersalesReasonActivity.this, "请重新选择售后原因", Toast.LENGTH_LONG).show();
                }
            }

        });
        if (!TextUtils.isEmpty(rb.getReasonnotice())) {
            customer_service_reasonnotice_layout.setVisibility(View.VISIBLE);
            customer_service_reasonnotice.setText(rb.getReasonnotice());
        }

    }

    /**
     * When MyAsyncTask.isFinish reports the previous task as still running, the call does nothing,
     * so repeated taps send one request. The reason is the tapped bean's value as a string.
     */
    final void getData(boolean isShowLodingMask, String reason) {
        if (MyAsyncTask.isFinish(task)) {
            if (isShowLodingMask) {

                // Loading layer 0 is shown here and hidden again in handleResponse, whatever the
                // response code.
                contentLayout.showViewLayer(0);
            }

            // Step "2" plus the sgid, refund type, reason value and goods count form the request;
            // the result arrives in callBack.
            task = AftersalesApplyManager.refundReason(AFTERSALES_REASON_STEP_TWO, sgid, refrund_type, reason,  goodsNum,callBack);
        }
    }

    private AlipayResultCallback<MapBean> callBack;

    private void initCallback() {
        callBack = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean map) {

                // The mask is hidden before the code is checked, so a failed response also clears
                // it.
                contentLayout.hideViewLayer(0);

                // Only code "1000" leads on; any other code calls showMsg and leaves the user on
                // this screen.
                if ("1000".equals(code)) {

                    // This local rb shadows the type-bean field; it holds the step-two data passed
                    // to the refund screen together with the stored rrb.
                    AftersalesRefundReasonStepTwoBean rb= (AftersalesRefundReasonStepTwoBean) map.get("data");
                    AftersalesRefundActivity.startRefundAct(AftersalesReasonActivity.this, boid, sgid, refrund_type, rb, rrb, goodsNum);
                } else {
                    showMsg();
                }

            }

        };
    }
    public void showToastDialog(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            AftersalesDialog.Builder builder = new AftersalesDialog.Builder(this);
            builder.setMessage(tips);
            builder.setLeftButton("我知道了", new AftersalesDialogInterface.OnClickListener() {

                @Override
                public void onClick(AftersalesDialog dialog) {
                    if(dialog!=null)
                        dialog.dismiss();
                    // Pressing the button dismisses the dialog and then sends the request for rrb,
                    // the same bean whose tips were shown.
                    getData(true, String.valueOf(rrb.getVal()));


                }
            });
            AftersalesDialog newDialog = builder.create();
            newDialog.show();
        }
    }
    /**
     * Builds the header text: for reason "x" it returns the fixed text followed by "(x)"; for a
     * null or empty reason it returns the fixed text alone.
     */
    public String isSupportSevendayReason(String reason) {
        String isSevendayStr = "选择售后原因";

        if (!TextUtils.isEmpty(reason)) {
            isSevendayStr += "(" + reason + ")";
        }
        return isSevendayStr;
    }

    public List<AftersalesRefundReasonNewBean> getReasonByType() {


        List<AftersalesRefundReasonNewBean> list = null;
        // Type "1" takes the money reasons and "2" the goods reasons; any other value returns
        // null.
        if ("1".equals(refrund_type))
            list = rb.getMoney().getRefundReasonBeanList();
        else
        if ("2".equals(refrund_type))
            list = rb.getGoods().getRefundReasonBeanList();
            
        return list;
    }

    /**
     * Any screen posting the "submitSussess" tag closes this one too, so the user does not return
     * to the reason list after submitting.
     */
    @Subscriber(tag = "submitSussess")
    private void submitSussess(String submitSussess) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
    }

    @Override
    protected void onPageEnd() {
        // Page info is set on, the page is recorded with the inherited start and end times, and
        // then the info is set off again.
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, sgid);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, sgid);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the help URL from the type bean in a web view.
        if (v.getId() == R.id.tv_right) {
            ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0,false,-1);
        }
    }
}
