/*
 * Lets the user choose between changing and recovering the payment password, passing on the
 * mobile, paysign and paytype it was started with. It is opened through
 * startModifyRetrievePasswordAct, which puts those three extras on the intent that onCreate reads
 * back. While it is alive the screen subscribes to the default EventBus, and it finishes itself
 * when a "finish" event arrives.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvolin.ui.R;
import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.register.manager.UserVerifyCodeManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ModifyRetrievePasswordActivity extends SwipeBackActivity {

    private Context mContext;

    private RelativeLayout jp_password_modify;
    private RelativeLayout jp_password_retrieve;
    private String mobile,paysign,paytype;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static void startModifyRetrievePasswordAct(Activity act,String mobile,String paysign,String paytype){
        Intent intent = new Intent(act, ModifyRetrievePasswordActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        act.startActivity(intent);
    }


    private String page_name = "page_findpass_payment";//统计需要
    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");
    }
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Page info is set with true, the page statistics are sent with the inherited start and
        // end times, and then page info is set again with false.
        JPStatistParams.getInstance().setPageInfo(true,page_name,"");
        StatisticAgent.onPage(starttime,endtime);
        JPStatistParams.getInstance().setPageInfo(false,page_name,"");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_modify_retrieve_password);
        mContext = this;
        getTitleBar().setTitle(R.string.pay_password);
        initView();
        // Unlike paytype and paysign, a missing mobile stays null instead of defaulting to an
        // empty string.
        mobile = getIntent().getStringExtra("mobile");
        paytype = getIntent().getStringExtra("paytype") == null ? "" : getIntent().getStringExtra("paytype");
        paysign = getIntent().getStringExtra("paysign") == null ? "" : getIntent().getStringExtra("paysign");

        // Registration is what lets close receive the finish event; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initView(){
        jp_password_modify     = (RelativeLayout)this.findViewById(R.id.jp_password_modify);
        jp_password_retrieve   = (RelativeLayout)this.findViewById(R.id.jp_password_retrieve);
        // The activity itself is the listener, so taps on both rows arrive in onClick below.
        jp_password_modify.setOnClickListener(this);
        jp_password_retrieve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_password_modify:
                // Opens the pay password screen with the fixed value 2 and the three extras.
                PayPasswordActivity.startPayPasswordAct(this, 2, mobile, paysign, paytype);
                break;
            case R.id.jp_password_retrieve:
                // Recovery goes through UserVerifyCodeManager instead of opening a screen directly
                // here.
                UserVerifyCodeManager.getInstance().verifyCodeType21(this,mobile,paytype,paysign);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     *
     * 收到结束事件时关闭页面；
     * @param success
     */
    @Subscriber(tag = "finish")
    public void close(String success){
        this.finish();
    };
}
