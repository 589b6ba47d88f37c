/*
 * Lets the user record how a returned aftersales item is shipped back: pick a courier company,
 * type or scan a tracking number, optionally tick a gift option, and submit. The two static
 * starters put either gift texts or a prefilled courier code, name and number into the Intent.
 * onCreate copies those extras into fields, builds the views from them, then creates the response
 * callback. The courier choice and scanned numbers come back through onActivityResult, and submit
 * checks both before AftersalesDeliveryManager sends the request. A success code posts a
 * list-refresh event, opens the refund info screen and closes this one.
 */
package com.pelvolin.aftersales.delivery.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.http.ResultCallback2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.GiftInfoBean;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.delivery.bean.AftersalesExpressBean;
import com.pelvolin.aftersales.delivery.manager.AftersalesDeliveryManager;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;
import com.zxing.ui.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class AftersalesWriteDeliveryActivity extends SwipeBackActivity {
    /**
     * Last submission request, kept so getData can refuse to start another until
     * MyAsyncTask.isFinish accepts it.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private TextView selectExpressBtn;// 点击弹窗的物流公司选择按钮
    private EditText expressNumView;// 物流单号
    /**
     * Switched to layer 0 while a request runs and back to layer 1 when the callback gets any
     * response code.
     */
    ContentLayout contentLayout;// 数据加载
    /**
     * Built in initCallback after the views exist; in this class only getData passes it on.
     */
    ResultCallback2<MapBean> callback;

    private LinearLayout gift;
    private TextView giftTitle;
    private TextView giftMsg;
    private ImageView giftImg;
    private RelativeLayout giftInfo;


    /**
     * Created by initData only when at least one gift text is non-empty; null hides the whole gift
     * block.
     */
    private GiftInfoBean giftInfoBean;

    // boid:订单编号
    // code:快速公司code
    // name:快递的公司名称
    // no：物流单号
    private String code, boid, sgid, name, no;
    /**
     * Read from the Intent and passed unchanged to the submission request.
     */
    private String boType;
    /**
     * Gift tick state, 0 or 1, toggled by tapping giftInfo and sent in its string form with the
     * submission.
     */
    private int is_exit_gift = 0;

    /**
     * Request codes that let onActivityResult tell the courier list result apart from the scanner
     * result.
     */
    private final static int REQUESTCODE_EXPRESS = 1;
    private final static int REQUESTCODE_SCAN = 2;

    /**
     * Starts the screen with gift texts; no courier is preset, so code stays null until the user
     * picks one from the list.
     */
    public static void startWriteExpressInfoAct(Context context, String sgid, String boid, String incontent, String bcontent, String boType) {
        Intent i = new Intent(context, AftersalesWriteDeliveryActivity.class);
        i.putExtra("boid", boid);
        i.putExtra("sgid", sgid);
        i.putExtra("incontent", incontent);
        i.putExtra("bcontent", bcontent);
        i.putExtra("boType", boType);
        context.startActivity(i);
    }

    /**
     * Starts the screen with courier code, name and tracking number filled in; no gift texts are
     * passed, so the gift block stays hidden.
     */
    public static void startWriteExpressInfoAct(Context context, String sgid, String boid,
                                                String code, String name, String no, String boType) {
        Intent i = new Intent(context, AftersalesWriteDeliveryActivity.class);
        i.putExtra("boid", boid);
        i.putExtra("sgid", sgid);
        i.putExtra("code", code);
        i.putExtra("name", name);
        i.putExtra("no", no);
        i.putExtra("boType", boType);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_write_express_info_activity);

        // initViews reads the fields set by initData, so this order matters; the callback is only
        // needed once submit is tapped.
        initData();
        initViews();
        initCallback();
    }

    private void initCallback() {
        callback = new BaseCallback<MapBean>() {

            @Override
            public void handleResponse(String code, MapBean obj) {
                contentLayout.setViewLayer(1);
                // "1000" counts as success: the aftersales list is told to refresh, the refund
                // info screen for this order opens, and this screen closes.
                if ("1000".equals(code)) {
                    EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList"); // 更新售后列表
                    AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(boid, sgid, 0);
                    finish();
                } else {
                    // Any code other than "1000" shows the message; only "2002" also clears the
                    // typed number first.
                    if (("2002").equals(code)) {//无效的物流单号
                        expressNumView.setText("");
                    }
                    showMsg();
                }
            }
        };
    }

    private void initData() {
        Intent i = getIntent();
        boid = i.getStringExtra("boid");
        sgid = i.getStringExtra("sgid");
        code = i.getStringExtra("code");
        name = i.getStringExtra("name");
        no = i.getStringExtra("no");
        String incontent = i.getStringExtra("incontent");
        String bcontent = i.getStringExtra("bcontent");
        boType = i.getStringExtra("boType");
        // Example: incontent "" with bcontent "x" still creates the bean; both empty or null leave
        // giftInfoBean null.
        if (!TextUtils.isEmpty(incontent) || !TextUtils.isEmpty(bcontent)) {
            giftInfoBean = new GiftInfoBean();
            giftInfoBean.setBcontent(bcontent);
            giftInfoBean.setIncontent(incontent);
        }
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
        PageTrackManager.getInstance().setPageState(true, page_name, boid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Marks the page active, logs the start and end times, then marks it inactive, in that
        // order.
        PageTrackManager.getInstance().setPageState(true, page_name, boid);
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().setPageState(false, page_name, boid);
    }

    private void initViews() {
        JPBaseTitle title = (JPBaseTitle) findViewById(R.id.title);
        title.showCenterText("填写物流信息");
        selectExpressBtn = (TextView) findViewById(R.id.jp_express_writeinfo_selectBtn);
        // The activity handles clicks for the courier button, submit and gift row itself; the scan
        // button has its own listener.
        selectExpressBtn.setOnClickListener(this);
        expressNumView = (EditText) findViewById(R.id.jp_express_writeinfo_number);
        RelativeLayout submit = (RelativeLayout) findViewById(R.id.jp_express_writeinfo_submit);
        submit.setOnClickListener(this);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        //赠品信息
        gift = (LinearLayout) findViewById(R.id.gift);
        giftTitle = (TextView) findViewById(R.id.gift_title);
        giftMsg = (TextView) findViewById(R.id.gift_msg);
        giftImg = (ImageView) findViewById(R.id.gift_img);
        giftInfo = (RelativeLayout) findViewById(R.id.gift_info);
        giftInfo.setOnClickListener(this);
        // setupGift needs giftInfoBean from initData and the gift views looked up just above.
        setupGift();
        // 物流信息 扫一扫
        findViewById(R.id.jp_express_scan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the order number to the scanner, whose result returns under
                // REQUESTCODE_SCAN; the click is also logged with the order number as label.
                Intent i = new Intent();
                i.putExtra("boid", boid);
                i.setClass(AftersalesWriteDeliveryActivity.this, CaptureActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i, REQUESTCODE_SCAN);
                StatistFacade.logEventWithLabel("click_temai_logisticsdetails_scan", boid);
            }
        });

        // 初始化数据
        if (!TextUtils.isEmpty(name)) {
            selectExpressBtn.setText(name);
        }
        if (!TextUtils.isEmpty(no)) {
            expressNumView.setText(no);
            expressNumView.setSelection(no.length());
        }
    }

    private void setupGift() {
        // The tick icon starts unselected, matching is_exit_gift 0.
        giftImg.setImageResource(R.drawable.ic_commom_select_nor);
        if (giftInfoBean != null) {
            gift.setVisibility(View.VISIBLE);
            // bcontent becomes the tickable gift row title and incontent the styled message; each
            // hides its own view when empty.
            if (!TextUtils.isEmpty(giftInfoBean.getBcontent())) {
                giftInfo.setVisibility(View.VISIBLE);
                giftTitle.setText(giftInfoBean.getBcontent());
            } else {
                giftInfo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(giftInfoBean.getIncontent())) {
                SpannableString s = setTextSpan(giftInfoBean.getIncontent());
                giftMsg.setText(s);
                giftMsg.setVisibility(View.VISIBLE);
            } else {
                giftMsg.setVisibility(View.GONE);
            }
        } else {
            gift.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.jp_express_writeinfo_selectBtn == v.getId()) {//快递公司上拉菜单
            // Opens the courier list with the current code; the chosen courier returns under
            // REQUESTCODE_EXPRESS.
            AftersalesDeliveryListActivity.startExpresListAct(this, code, REQUESTCODE_EXPRESS);
        } else if (R.id.jp_express_writeinfo_submit == v.getId()) {//提交数据
            String num = expressNumView.getText().toString().trim();
            // The courier is checked before the number; the number is trimmed first, so
            // whitespace-only input counts as empty.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请选择物流公司");
                return;
            } else if (TextUtils.isEmpty(num)) {
                ToastUtil.showToast("请填写物流单号");
                return;
            }

            getData(String.valueOf(boid), code, num);
        } else if (R.id.gift_info == v.getId()) {
            // Flips between 0 and 1 and swaps the icon to match, so the icon always shows the
            // value that will be sent.
            if (is_exit_gift == 0) {
                is_exit_gift = 1;
                giftImg.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                is_exit_gift = 0;
                giftImg.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }
    }

    /**
     * @param boid 订单编号
     * @param code 快递公司code
     * @param no   快递单号
     */
    private void getData(String boid, String code, String no) {
        hideSoftware();
        // Submission is skipped unless MyAsyncTask.isFinish returns true for the stored task; the
        // returned task replaces it, so the next tap checks this request.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.changeViewLayer(0);
            task = AftersalesDeliveryManager.submitDelivery(boid, code, no, String.valueOf(is_exit_gift), boType, callback);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftware() {
        // Any exception while hiding the keyboard is ignored so the submission still goes ahead.
        try {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(expressNumView
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing.
        if (data == null || resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUESTCODE_EXPRESS:
                AftersalesExpressBean bean = (AftersalesExpressBean) data.getSerializableExtra("bean");
                // Only a non-null bean replaces the code and button text, so a missing extra keeps
                // the earlier choice.
                if (bean != null) {// 快递列表的bean
                    code = bean.getCode();
                    selectExpressBtn.setText(bean.getCompanyname());
                }
                break;
            case REQUESTCODE_SCAN:
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                // An empty scan result leaves the current number untouched; otherwise the cursor
                // goes to the end of the new text.
                if (!TextUtils.isEmpty(bundle.getString("result"))) {
                    expressNumView.setText(result);
                    expressNumView.setSelection(expressNumView.getText().toString().length());
                }
                break;
        }
    }

    /**
     * Drops "|||" sequences first, takes span positions from that text, then removes every "*" so
     * the positions fit the displayed string. Example: "a|||b*cd*" becomes "ab*cd*", which gives
     * span [2,4); the shown text is "abcd" with "cd" coloured.
     */
    private SpannableString setTextSpan(final String msg) {
        String noS = msg.replaceAll("\\|\\|\\|", "");
        List<SpanBean> spanBeanList = getSpanList(noS);
        noS = noS.replaceAll("\\*", "");

        SpannableString s = new SpannableString(noS);
        if (spanBeanList != null && spanBeanList.size() > 0) {
            for (int j = 0; j < spanBeanList.size(); j++) {
                SpanBean spanBean = spanBeanList.get(j);
                // Spans keep timerSpan true from the constructor unless setTimerSpan changes it;
                // true uses common_app, false uses common_grey_33.
                if (spanBean.timerSpan)
                    s.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.common_app)), spanBean.start, spanBean.end,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    s.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.common_grey_33)), spanBean.start, spanBean.end,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;

    }

    /**
     * Each "*" found is removed before the next search, which resumes at the same index, so every
     * index is a position in the star-free text. Example: "ab*cd*e" gives start 2, then "abcd*e"
     * gives end 4, so one span [2,4) covering "cd" in "abcde". A trailing unmatched "*" only sets
     * start and adds nothing; text without "*" returns an empty list.
     */
    public List<SpanBean> getSpanList(String msg) {
        int i = 0;
        int j = 0;
        int start = -1;
        int end = -1;
        String msgStr = msg;

        List<SpanBean> list = new ArrayList<SpanBean>();
        // 每对 * 之间的文字为一个区间，位置按去掉 * 之后的文字计算
        for (String rest = msg; rest.contains("*"); rest = msgStr.substring(j)) {
            j = msgStr.indexOf("*", j);
            switch (i % 2) {
                case 0:
                    start = j;
                    break;
                default:
                    end = j;
                    if (start != -1 && end != -1)
                        list.add(new SpanBean(start, end));
                    break;
            }
            i++;
            msgStr = msgStr.replaceFirst("\\*", "");
        }

        return list;

    }

    /**
     * Half-open character range [start, end) for a ForegroundColorSpan applied with
     * SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    class SpanBean {
        public int start, end;
        public boolean timerSpan = true;

        SpanBean(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void setTimerSpan(boolean b) {
            timerSpan = b;
        }
    }


    /**
     * Page name handed to PageTrackManager in onPageStart and onPageEnd.
     */
    private final String page_name = "page_customer_logistics";
}
