package com.pelvolin.ui.goodsdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;

import java.util.List;

/**
 * The coupon rows of the coupon dialog: each row as PickupCouponAdapter draws it, with its pick-up
 * button showing the coupon's state text; the button is enabled for status 1 and carries the
 * coupon in its tag for the OnCouponClickListener.
 */
public class CouponListAdapter extends PickupCouponAdapter {

    public interface OnCouponClickListener {
        void onCouponClick(View view);
    }

    private OnCouponClickListener onCouponClickListener;

    private final View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onCouponClickListener != null) {
                onCouponClickListener.onCouponClick(v);
            }
        }
    };

    public CouponListAdapter(Context context) {
        super(context);
    }

    public void setCoupons(List<BrandInfoBean> coupons) {
        setData(coupons);
    }

    public void setOnCouponClickListener(OnCouponClickListener listener) {
        onCouponClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        BrandInfoBean bean = (BrandInfoBean) getItem(position);
        TextView button = (TextView) row.findViewById(R.id.pickup_coupons_pickup);
        if (bean != null && button != null) {
            button.setText(bean.getStatus_txt());
            button.setEnabled(bean.getStatus() == 1);
            button.setTag(bean);
            button.setOnClickListener(buttonClick);
        }
        return row;
    }
}
