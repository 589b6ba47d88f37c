/*
 * Shows a bottom dialog listing a brand's coupons and lets the user claim them one by one. Each
 * tap opens the login screen and closes the dialog if no user is logged in. Otherwise it sets the
 * item's status to 4 and sends a pickup request, and the response handler sets the final status
 * and refreshes the list. Only one dialog exists at a time. An optional PickupCallback is told
 * when a claim ends with code 1000 or 2002.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.http.MapBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseResponseHandler;
import com.pelvolin.ui.goodsdetail.adapter.PickupCouponAdapter;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;

public class PickupCouponsPersent {

    Context mContext;

    /**
     * The dialog now shown; each clickToPickupCoupons call replaces it.
     */
    Dialog dialog;


    /**
     * Handler of the latest pickup request; each tap on a coupon replaces it.
     */
    BaseResponseHandler pickupCallback;

    /**
     * Called only after a pickup answer with code 1000 or 2002, once the item's status and text
     * are updated.
     */
    public interface PickupCallback {
        void updatePickupCoupons();
    }

    PickupCallback mPickupCallback;


    public PickupCouponsPersent(Context context) {
        mContext = context;
    }


    public void clickToPickupCoupons(String gid, final int brandId,
                                     final int shopId,
                                     final ArrayList<BrandInfoBean> dataList) {

        StatisticAgent.onEvent("click_temai_coupons", gid);

        // Dismisses an earlier dialog first, so two coupon dialogs never stack.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(mContext, R.style.MyDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pickup_coupons_dialog_layout, null);

        contentView.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ListView listView = (ListView) contentView.findViewById(R.id.pickup_coupons_list);
        final PickupCouponAdapter adapter = new PickupCouponAdapter(mContext);
        adapter.setData(dataList);
        adapter.setOnItemClick(new PickupCouponAdapter.OnItemClick() {
            @Override
            public void onClick(View v, final int position) {
                if (!UserPrefs.getInstance(mContext).isLogin()) {
                    Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
                    dialog.dismiss();
                } else {
                    final BrandInfoBean item = (BrandInfoBean) adapter.getItem(position);
                    StatisticAgent.onEvent("click_temai_coupons_receive", "" + item.getCoupon_id());

                    // The item goes to status 4 and the list refreshes before the request is sent;
                    // the handler later sets status 1, 2 or 3.
                    item.setStatus(4);
                    adapter.notifyDataSetChanged();

                    pickupCallback = new BaseResponseHandler() {
                        @Override
                        public void handleResponse(String requestTag, MapBean data) {
                            showMsg();
                            // When handleCode() is true, the item returns to status 1 and the
                            // callback is not notified.
                            if (handleCode()) {
                                item.setStatus(1);
                                adapter.notifyDataSetChanged();
                            } else {
                                // "1000": coupon picked up, "2002": no coupons left
                                if ("1000".equals(data.getCode())) {
                                    item.setStatus(2);
                                    item.setStatus_txt(mContext.getString(R.string.pickuped));
                                } else if ("2002".equals(data.getCode())) {
                                    item.setStatus(3);
                                    item.setStatus_txt(mContext.getString(R.string.pickup_empty));
                                } else {
                                    item.setStatus(1);
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                                if (mPickupCallback != null) {
                                    mPickupCallback.updatePickupCoupons();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    };
                    // The request key joins brand and shop ids with an underscore, so brandId 12
                    // and shopId 5 give "12_5"; the coupon id is sent as a string.
                    TemaiDetailManager.pickupCoupons(brandId + "_" + shopId, item.getCoupon_id() + "", pickupCallback);
                }
            }

        });
        listView.setAdapter(adapter);

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The animation is set before show, and the window size and gravity after it. The height
        // is 322 dp converted to pixels, which places the dialog as a full-width panel at the
        // bottom of the screen.
        dialog.getWindow().setWindowAnimations(R.style.dialog_updwon_anim);
        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(mContext, 322.0F));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * May be null; the response handler checks for null before calling it.
     */
    public void setPickupCallback(PickupCallback pickupCallback) {
        mPickupCallback = pickupCallback;
    }

}
