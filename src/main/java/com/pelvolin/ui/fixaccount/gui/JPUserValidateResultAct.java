/*
 * Shows the result screen after an account unlock or a password-recovery step, chosen by
 * function_type from the launching intent. initViews wires the back button, then initData reads
 * function_type, email, info and uid and sets the title, page name and which texts are visible.
 * With a non-empty email the email and tip texts show, the tip replaced by info when info is
 * present, and tvUnlock is hidden; with an empty email only tvUnlock shows. Page tracking sends
 * params, which initData builds from uid and the function type.
 */
package com.pelvolin.ui.fixaccount.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;

public class JPUserValidateResultAct extends SwipeBackActivity{

    private TextView mBackBtn;

    private TextView emailAccountTv;
    private TextView tvTipReset;
    private TextView tvUnlock;

    private String page_name = "page_unlock_suc";
    /**
     * Only 1 and 2 change the screen; any other value leaves the title and text visibility as the
     * layout sets them.
     */
    private int functionType;// 1 解锁  2 找回密码
    private String email;
    private String info;
    private String uid;
    /**
     * Extra data sent with each page-tracking call; it stays null until initData has run.
     */
    private String params;

    public static void startUserValidateResultAct(Activity act,int functionType,String email,String info,String uid){
        Intent intent = new Intent(act,JPUserValidateResultAct.class);
        intent.putExtra("function_type",functionType);
        intent.putExtra("email",email);
        intent.putExtra("info",info);
        intent.putExtra("uid",uid);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_user_validate_result);

        // initViews must run first because initData writes to the views it finds.
        initViews();
        initData();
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
        PageTrackManager.getInstance().trackPage(true,page_name,params);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true,page_name,params);
        StatistFacade.logEvent(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false,page_name,params);
    }

    private void initViews() {
        mBackBtn = (TextView) findViewById(R.id.validate_backBtn);
        emailAccountTv = (TextView) findViewById(R.id.email_account_tv);
        tvTipReset = (TextView) findViewById(R.id.tv_tip_reset);
        tvUnlock = (TextView) findViewById(R.id.tv_unlock);
        mBackBtn.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra reads as 0, so neither branch runs and page_name stays page_unlock_suc.
        functionType = intent.getIntExtra("function_type",0);
        email = intent.getStringExtra("email");
        info = intent.getStringExtra("info");
        uid = intent.getStringExtra("uid");

        if (functionType == 1){
            getTitleBar().setTitle(R.string.account_unlock);
            if(!TextUtils.isEmpty(email)){
                tvUnlock.setVisibility(View.GONE);
                emailAccountTv.setVisibility(View.VISIBLE);
                tvTipReset.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(info)){
                    tvTipReset.setText(info);
                }
                emailAccountTv.setText(email);
            }else{
                emailAccountTv.setVisibility(View.GONE);
                tvTipReset.setVisibility(View.GONE);
                tvUnlock.setVisibility(View.VISIBLE);
            }

        }else if (functionType == 2){
            getTitleBar().setTitle(R.string.findpass_title);
            // The recovery case tracks under its own page key instead of the unlock one.
            page_name = "page_findpass_suc";
            if(!TextUtils.isEmpty(email)){
                tvUnlock.setVisibility(View.GONE);
                emailAccountTv.setVisibility(View.VISIBLE);
                tvTipReset.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(info)){
                    tvTipReset.setText(info);
                }
                emailAccountTv.setText(email);
            }else{
                emailAccountTv.setVisibility(View.GONE);
                tvTipReset.setVisibility(View.GONE);
                tvUnlock.setVisibility(View.VISIBLE);
            }
        }
        // Packs uid and the type as strings, e.g. uid "42" with type 2 gives the pairs uid "42"
        // and validate "2".
        params = MiscUtils.toJsonString("uid",uid,"validate",functionType+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.validate_backBtn:
                finish();
                break;
        }
    }
}
