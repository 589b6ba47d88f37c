/*
 * Shows one withdrawal record. Its id arrives as the "wcdid" extra, presenter.loadDetail fetches
 * it, and showDetail fills the amount, bank, name, time, four status texts and the bottom button
 * label. It then calls updateStatus to set the icons and colors of a two-step progress display.
 * The record's jumpUrl is kept for the bottom button, and a reload from the content layout repeats
 * the request with the same id.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.distribution.withdraw.bean.WithdrawDetailInfo;

public class WithdrawDetailActivity extends RxActivity implements WithdrawDetailContract.WithdrawDetailView {

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    /**
     * Record id from the "wcdid" extra; null if absent, and reused by every reload.
     */
    private String wcdId;
    private TextView moneyTv;
    private TextView bankTv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView statusTv1;
    private TextView statusTv2;
    private TextView statusTv3;
    private TextView statusTv4;
    private Button bottomButton;
    private WithdrawDetailPresenter presenter;
    private ImageView statusIv1;
    private ImageView statusIv2;
    private View statusLine;
    private String pageName = "page_withdrawal_particulars";
    private String jumpUrl;

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    @Override
    public RxActivity getDependType() {
        return asRxActivity();
    }

    public RxActivity asRxActivity() {
        return this;
    }

    /**
     * The "wcdid" key must match the one readWcdId reads.
     */
    public static void launch(Activity activity, String wcdId) {
        Intent intent = new Intent(activity, WithdrawDetailActivity.class);
        intent.putExtra("wcdid", wcdId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("提现详情");
        titleBar.hideMoreBtn();
        presenter = new WithdrawDetailPresenter(this);
        // Read before loadDetail because the request needs wcdId.
        readWcdId();
        bindViews();
        loadDetail();
        setListeners();
    }

    private void readWcdId() {
        wcdId = getIntent().getStringExtra("wcdid");
    }

    private void bindViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        moneyTv = (TextView) findViewById(R.id.withdraw_detail_money_tv);
        bankTv = (TextView) findViewById(R.id.withdraw_detail_bank_tv);
        nameTv = (TextView) findViewById(R.id.withdraw_detail_name_tv);
        timeTv = (TextView) findViewById(R.id.withdraw_detail_time_tv);
        statusTv1 = (TextView) findViewById(R.id.withdraw_detail_status_tv1);
        statusTv2 = (TextView) findViewById(R.id.withdraw_detail_status_tv2);
        statusTv3 = (TextView) findViewById(R.id.withdraw_detail_status_tv3);
        statusTv4 = (TextView) findViewById(R.id.withdraw_detail_status_tv4);
        bottomButton = (Button) findViewById(R.id.withdraw_detail_bt);
        statusIv1 = (ImageView) findViewById(R.id.withdraw_detail_status_iv1);
        statusIv2 = (ImageView) findViewById(R.id.withdraw_detail_status_iv2);
        statusLine = findViewById(R.id.withdraw_detail_status_line);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    private void loadDetail() {
        presenter.loadDetail(wcdId);
    }

    private void setListeners() {
        bottomButton.setOnClickListener(this);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.loadDetail(wcdId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdraw_detail_bt:
                openJumpUrl();
                break;
        }
    }

    private void openJumpUrl() {
        // jumpUrl stays null until showDetail runs, so a tap before the detail loads passes null.
        Controller.jumpToUrl(jumpUrl);
    }

    @Override
    public void showDetail(WithdrawDetailInfo info) {
        // A null info leaves the views and jumpUrl as they were.
        if (info != null) {
            moneyTv.setText(info.getMoney());
            bankTv.setText(info.getBank());
            nameTv.setText(info.getName());
            timeTv.setText(info.getTime());
            statusTv1.setText(info.getStatusText1());
            statusTv2.setText(info.getStatusText2());
            statusTv3.setText(info.getStatusText3());
            statusTv4.setText(info.getStatusText4());
            bottomButton.setText(info.getButtonText());
            jumpUrl = info.getJumpUrl();
            updateStatus(info);
        }
    }

    /**
     * status1 and status2 must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    private void updateStatus(WithdrawDetailInfo info) {
        String status1 = info.getStatus1();
        String status2 = info.getStatus2();
        int status2num;
        // For the first step, "1" to "4" select the in-progress, passed, untreated or refused icon
        // plus a text color for statusTv1; other values leave the layout defaults.
        switch (status1) {
            case "1":
                statusIv1.setImageResource(R.drawable.withdraw_audit_ing);
                statusTv1.setTextColor(Color.parseColor("#00AA22"));
                break;
            case "2":
                statusIv1.setImageResource(R.drawable.withdraw_audit_pass);
                statusTv1.setTextColor(Color.parseColor("#00AA22"));
                break;
            case "3":
                statusIv1.setImageResource(R.drawable.withdraw_audit_untreated);
                statusTv1.setTextColor(Color.parseColor("#999999"));
                break;
            case "4":
                statusIv1.setImageResource(R.drawable.withdraw_audit_refuse);
                statusTv1.setTextColor(Color.parseColor("#FF7700"));
                break;
        }
        // Maps "1" to "4" onto 0 to 3 and anything else onto -1; for example "3" becomes 2.
        switch (status2) {
            case "1":
                status2num = 0;
                break;
            case "2":
                status2num = 1;
                break;
            case "3":
                status2num = 2;
                break;
            case "4":
                status2num = 3;
                break;
            default:
                status2num = -1;
                break;
        }
        switch (status2num) {  //按第二步状态设置图标、连线和文字颜色，-1不处理
            // Cases 0 and 1 set the same line and text colors and differ only in icon. Case 2 is
            // the only one with a different line color, and its text color matches the untreated
            // first step. Only statusTv1 and statusTv3 are ever recolored.
            case 0:
                statusIv2.setImageResource(R.drawable.withdraw_audit_ing);
                statusLine.setBackgroundColor(Color.parseColor("#17CC63"));
                statusTv3.setTextColor(Color.parseColor("#00AA22"));
                break;
            case 1:
                statusIv2.setImageResource(R.drawable.withdraw_audit_pass);
                statusLine.setBackgroundColor(Color.parseColor("#17CC63"));
                statusTv3.setTextColor(Color.parseColor("#00AA22"));
                break;
            case 2:
                statusIv2.setImageResource(R.drawable.withdraw_audit_untreated);
                statusLine.setBackgroundColor(Color.parseColor("#DBDBDB"));
                statusTv3.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                // The refused case keeps the line color of cases 0 and 1, so only the icon and
                // text color mark it.
                statusIv2.setImageResource(R.drawable.withdraw_audit_refuse);
                statusLine.setBackgroundColor(Color.parseColor("#17CC63"));
                statusTv3.setTextColor(Color.parseColor("#FF7700"));
                break;
        }
    }
}
