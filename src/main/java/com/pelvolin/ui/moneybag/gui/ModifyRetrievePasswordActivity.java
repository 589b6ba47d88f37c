/*
 * Offers two paths for the pay password: changing it or recovering it. The caller's mobile, pay
 * sign and pay type arrive as intent extras set by start, and both click branches forward them.
 * The activity subscribes to EventBus while it exists, so a later screen can close it by posting
 * the "finish" tag. Page start and end are reported through PageTrackManager under one fixed page
 * name.
 */
package com.pelvolin.ui.moneybag.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.gui.PayPasswordActivity;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 修改支付密码、找回支付密码
 *
 */
public class ModifyRetrievePasswordActivity extends SwipeBackActivity {
    private Context context;

    private RelativeLayout modifyLayout;
    private RelativeLayout retrieveLayout;

    private String mobile, paySign, payType;

    /**
     * Page name used in every PageTrackManager call below.
     */
    private String pageName = "page_findpass_payment";

    /**
     * The extra keys written here must match the ones read in onCreate, or the values arrive as
     * null.
     */
    public static void start(Activity context, String mobile, String paysign, String paytype) {
        Intent intent = new Intent(context, ModifyRetrievePasswordActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_retrieve_password);
        context = this;
        getTitleBar().setTitle(R.string.pay_password);

        initViews();

        mobile = getIntent().getStringExtra("mobile");
        // Missing pay type and pay sign become empty strings, but mobile stays null when it is
        // absent.
        payType = getIntent().getStringExtra("paytype") == null ? "" : getIntent().getStringExtra("paytype");
        paySign = getIntent().getStringExtra("paysign") == null ? "" : getIntent().getStringExtra("paysign");
        // Registration here is matched by the unregister in onDestroy; without it close would
        // never receive the "finish" event.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        modifyLayout = (RelativeLayout) findViewById(R.id.jp_password_modify);
        retrieveLayout = (RelativeLayout) findViewById(R.id.jp_password_retrieve);

        // The activity itself handles both rows through its onClick override.
        modifyLayout.setOnClickListener(this);
        retrieveLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.jp_password_modify:
                // 修改支付密码
                PayPasswordActivity.startPayPasswordAct(this, 2, mobile, paySign, payType);
                break;
            case R.id.jp_password_retrieve:
                // 找回支付密码
                UserVerifyCodeManager.getInstance().verifyCodeType21(this, mobile, payType, paySign);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Order matters: a start-style mark, then the inherited start and end times are logged,
        // then the closing mark for the same page.
        PageTrackManager.getInstance().trackPage(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }

    /**
     * Any EventBus post tagged "finish" closes this screen; the message text is ignored.
     */
    @Subscriber(tag = "finish")
    public void close(String msg) {
        finish();
    }
}
