/*
 * Builds one row of a refund-reason list. The constructor that takes a bean inflates the row
 * layout, puts the bean's description into the text, shows the bottom line only for the last row,
 * and adds the layout as the only child. The attribute-set constructor only inflates the layout
 * and caches its views, so setupViews must be called before the row appears.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesRefundReasonBean;

public class AftersalesReasonView extends LinearLayout {
    LayoutInflater mInflater;

    RelativeLayout mRelative;

    public View mView;
    public TextView txt;
    public ImageView img;
    public ImageView bottom_line;

    public AftersalesReasonView(Context context, AftersalesRefundReasonBean mRefundReasonBean, boolean isLast) {
        super(context);
        mInflater = LayoutInflater.from(context);
        initView();
        setupViews(isLast, mRefundReasonBean);
    }

    public AftersalesReasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initView();
    }

    public void initView() {
        // Inflated without a parent; the layout is attached only in setupViews.
        mView = mInflater.inflate(R.layout.aftersales_refund_reason_item, null);

        mRelative = (RelativeLayout) mView.findViewById(R.id.item);
        txt = (TextView) mView.findViewById(R.id.txt);
        img = (ImageView) mView.findViewById(R.id.img);
        bottom_line = (ImageView) mView.findViewById(R.id.bottom_line);
    }

    public void setupViews(boolean isLast, AftersalesRefundReasonBean mRefundReasonBean) {
        txt.setText(mRefundReasonBean.getDesc());
        // Only the last row shows the divider; every other row sets it to GONE, so it takes up no
        // space.
        if (isLast) {
            bottom_line.setVisibility(View.VISIBLE);
        } else {
            bottom_line.setVisibility(View.GONE);
        }

        addView(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
