package com.pelvolin.ui.coupon.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.coupon.bean.CouponBean;
import com.pelvolin.ui.coupon.view.CouponItemView;

import java.util.ArrayList;

/**
 * The coupons a new user was given on registering, shown once after the first login over whatever
 * screen is open (a dialog-styled screen, so it can be opened from the application's context).
 */
public class RegistCouponDialog extends Activity implements View.OnClickListener {

    private static final String EXTRA_COUPONS = "coupons";
    private static final String EXTRA_TIPS = "couponCountTips";

    /**
     * Opens the dialog with the given coupons (CouponBean) and the line above them.
     */
    public static void show(Context context, ArrayList coupons, String couponCountTips) {
        Intent intent = new Intent(context, RegistCouponDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_COUPONS, coupons);
        intent.putExtra(EXTRA_TIPS, couponCountTips);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_coupon_dialog);
        String tips = getIntent().getStringExtra(EXTRA_TIPS);
        TextView tipsView = (TextView) findViewById(R.id.regist_coupon_tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tipsView.setText(tips);
        LinearLayout list = (LinearLayout) findViewById(R.id.regist_coupon_list);
        ArrayList coupons = (ArrayList) getIntent().getSerializableExtra(EXTRA_COUPONS);
        if (coupons != null) {
            for (Object item : coupons) {
                if (item instanceof CouponBean) {
                    CouponItemView itemView = new CouponItemView(this);
                    itemView.bindCoupon((CouponBean) item, this);
                    list.addView(itemView);
                }
            }
        }
        findViewById(R.id.regist_coupon_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.regist_coupon_ok) {
            finish();
        } else {
            // a coupon's "use" link: open the page it names, the dialog is done
            CouponBean coupon = (CouponBean) v.getTag(R.id.coupon_item);
            if (coupon != null && !TextUtils.isEmpty(coupon.getUrl())) {
                com.base.http.Controller.startActivityByUrl(coupon.getUrl());
                finish();
            }
        }
    }
}
