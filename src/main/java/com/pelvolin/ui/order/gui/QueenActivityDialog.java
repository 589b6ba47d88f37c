/*
 * Dialog-styled activity started through startQueenActivityDialog, which passes a QueenPopInfo as
 * a Serializable extra. onCreate reads that extra, sizes the centred background from the screen's
 * short side, and loads the title and jump images plus the step view. Taps on the bottom
 * background close it, the jump image opens the activity URL, and the rules text opens the rules
 * URL. Every use of the info checks it for null, so a missing extra leaves the images and steps
 * empty and makes the links do nothing.
 */
package com.pelvolin.ui.order.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.SimpleRxActivity;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.view.QueenActivityStepView;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;

public class QueenActivityDialog extends SimpleRxActivity {
    private ImageView gotoRoomIv, topIv;
    private TextView activityRulesTv;
    private View bottomBg;
    private RelativeLayout bgView;
    private QueenActivityStepView queenActivityStepView;
    private JPPayResultBean.QueenPopInfo queenPopInfo;

    public static void startQueenActivityDialog(Activity act, JPPayResultBean.QueenPopInfo queenPopInfo) {
        Intent intent = new Intent(act, QueenActivityDialog.class);
        intent.putExtra("queenInfo", queenPopInfo);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queen_activity_dialog_layout);
        // Null if the extra is missing; initData and onClick check for that.
        queenPopInfo = (JPPayResultBean.QueenPopInfo) getIntent().getSerializableExtra("queenInfo");
        initView();
        initData();
    }

    private void initView() {
        bottomBg = findViewById(R.id.bottomBg);
        gotoRoomIv = (ImageView) findViewById(R.id.gotoRoomIv);
        topIv = (ImageView) findViewById(R.id.topIv);
        activityRulesTv = (TextView) findViewById(R.id.activityRulesTv);
        bgView = (RelativeLayout) findViewById(R.id.bgView);
        queenActivityStepView = (QueenActivityStepView) findViewById(R.id.queenActivityStepView);
        bottomBg.setOnClickListener(this);
        gotoRoomIv.setOnClickListener(this);
        activityRulesTv.setOnClickListener(this);
        // Width is the screen's short side minus 52dp and height is 1.05 times that, truncated: a
        // 1080px side at density 3 gives 1080 − 156 = 924 wide and (int) 970.2 = 970 tall.
        int bgWidth = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(52.0F);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(bgWidth, (int) (bgWidth * 1.05f));
        bgParams.gravity = Gravity.CENTER;
        bgView.setLayoutParams(bgParams);
    }

    private void initData() {
        if (queenPopInfo != null) {
            // Each image loads only when its URL is non-empty, so a missing one keeps the layout's
            // default.
            if (!TextUtils.isEmpty(queenPopInfo.jumpActImage))
                GlideImageManager.getInstance().loadImage(this, queenPopInfo.jumpActImage, 3, gotoRoomIv);
            if (!TextUtils.isEmpty(queenPopInfo.titleImage))
                GlideImageManager.getInstance().loadImage(this, queenPopInfo.titleImage, 3, topIv);
            // Posted to the step view's queue so setData runs on the main thread about 100 ms
            // after onCreate returns, not during it.
            queenActivityStepView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queenActivityStepView.setData(queenPopInfo);
                }
            }, 100);
        }
    }

    @Override
    protected void startAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);

    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(R.anim.sku_alpha_anim_in, R.anim.sku_alpha_anim_out);
    }

    @Override
    public void onClick(View view) {
        // The bottom background acts as the dismiss area.
        if (view.getId() == R.id.bottomBg) {
            finish();
        } else if (view.getId() == R.id.gotoRoomIv) {
            // Opens the link only when both the info and its URL are present, so the tap is
            // ignored otherwise.
            if (queenPopInfo != null && !TextUtils.isEmpty(queenPopInfo.jumpActUrl))
                Controller.openUrl(queenPopInfo.jumpActUrl);
        } else if (view.getId() == R.id.activityRulesTv) {
            if (queenPopInfo != null && !TextUtils.isEmpty(queenPopInfo.jumpActRuleUrl))
                Controller.openUrl(queenPopInfo.jumpActRuleUrl);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
