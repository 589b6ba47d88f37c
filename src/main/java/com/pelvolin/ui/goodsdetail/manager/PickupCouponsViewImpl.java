/*
 * Shows the brand coupon picker as a bottom dialog listing the coupons, with one pickup button
 * that sends users who are not logged in to the login screen and otherwise passes the coupon to
 * the presenter. setPresenter links both ways, so the presenter can report the result back through
 * updateBtnStatus. updateBtnStatus uses the button from the last opened dialog, so
 * clickToPickupCoupons must run first. A separate dialog confirms a shared coupon.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.view.PriceTextView;
import com.pelvolin.ui.goodsdetail.adapter.PickupCouponAdapter;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.pintuan.contract.ActivityPageListener;
import com.pelvolin.ui.pintuan.contract.PickupCouponsView2;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;

public class PickupCouponsViewImpl implements PickupCouponsView2 {
    Context mContext;
    /**
     * Holds the coupon dialog now open; each new open replaces it.
     */
    Dialog dialog;
    private TextView mAddCouponBtn;
    /**
     * Created once and refilled on each open, so the list keeps one adapter.
     */
    private PickupCouponAdapter adapter;
    ActivityPageListener mPresenter;

    public PickupCouponsViewImpl(Context context) {
        mContext = context;
    }

    /**
     * Registers this view with the presenter so coupon results come back here.
     */
    public void setPresenter(ActivityPageListener presenter) {
        mPresenter = presenter;
        mPresenter.setCouponsView(this);
    }

    public void clickToPickupCoupons(String km,ArrayList<BrandInfoBean> brandCouponsList,final BrandInfoBean brandCouponBean) {
        StatisticAgent.onEvent("click_temai_coupons", km);
        // Any earlier coupon dialog is dismissed first, so only one is open at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(mContext, R.style.MyDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pickup_coupons_dialog_layout, null);
        view.findViewById(R.id.exit_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, which always holds the newest dialog
                        // because each open replaces it.
                        dialog.dismiss();
                    }
                }
        );
        // The description header is shown only when the coupon has a non-empty description.
        if (brandCouponBean != null && !TextUtils.isEmpty(brandCouponBean.getCoupon_description())) {
            view.findViewById(R.id.coupon_title_layout).setVisibility(View.VISIBLE);
            TextView couponDescView = (TextView) view.findViewById(R.id.coupon_title);
            if (couponDescView != null) {
                couponDescView.setText(brandCouponBean.getCoupon_description());
            }
        } else {
            view.findViewById(R.id.coupon_title_layout).setVisibility(View.GONE);
        }
        mAddCouponBtn = (TextView) view.findViewById(R.id.pickup_coupons_btn);
        mAddCouponBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a coupon the click does nothing; not logged in opens the login
                        // screen by class name; otherwise the presenter adds the coupon.
                        if (brandCouponBean != null) {
                            if (!UserPrefs.getInstance(mContext).isLogin()) {
                                Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                            } else {
                                mPresenter.clickAddCoupons(brandCouponBean);
                            }
                        }
                    }
                });
        // The button shows status_txt and is enabled only when status is 1; without a coupon it
        // stays disabled.
        if (brandCouponBean != null) {
            mAddCouponBtn.setText(brandCouponBean.getStatus_txt());
            if (brandCouponBean.getStatus() == 1) {
                mAddCouponBtn.setEnabled(true);
            } else {
                mAddCouponBtn.setEnabled(false);
            }
        }else {
            mAddCouponBtn.setEnabled(false);
        }
        ListView listView = (ListView) view.findViewById(R.id.pickup_coupons_list);
        if (adapter == null){
            adapter = new PickupCouponAdapter(mContext);
        }
        // Passes the brand coupon list on each open, so the list shows the latest coupons.
        adapter.setData(brandCouponsList);
        listView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        // After show, the window is set to full width (-1 is MATCH_PARENT) and 360dp high,
        // anchored at the bottom.
        dialog.show();
        dialog.getWindow().setLayout(-1, Utils.getInstance().dip2px(mContext, 360));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void updateBtnStatus(int status, String couponStatusTxt) {
        if (status == 1){
            mAddCouponBtn.setEnabled(true);
        }else {
            mAddCouponBtn.setEnabled(false);
        }
        if (!TextUtils.isEmpty(couponStatusTxt)){
            mAddCouponBtn.setText(couponStatusTxt);
        }
    }

    /**
     * Uses a local dialog that is not stored in the field, so it does not replace or dismiss the
     * coupon dialog; a null coupon shows nothing.
     */
    public void showShareCouponSucDialog(BrandInfoBean brandCouponBean) {
        if (brandCouponBean != null ){
            final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.brand_coupon_share_suc, null);
            PriceTextView pPrice = ((PriceTextView)view.findViewById(R.id.share_coupon_price));
            // Shows the coupon's money and rule text.
            pPrice.setText(brandCouponBean.getMoney());
            TextView couponDescView = (TextView) view.findViewById(R.id.share_coupon_brand_limit_tip);
            couponDescView.setText(brandCouponBean.getRule());
            view.findViewById(R.id.share_suc_ok_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );

            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            // The hardware acceleration flag is set only on API levels above 16.
            if (Build.VERSION.SDK_INT > 16){
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            dialog.show();
        }
    }
}
