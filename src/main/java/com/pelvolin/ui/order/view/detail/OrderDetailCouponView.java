/*
 * Single row showing one gift coupon. setDataInfo reads "tag" and "title" from a JSON object into
 * two text views and makes the coupon layout visible.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

import org.json.JSONObject;

public class OrderDetailCouponView extends FrameLayout {

    private LinearLayout couponLayout;

    private TextView flagView;
    private TextView otherInfoView;


    public OrderDetailCouponView(Context context) {
        super(context);
        init();
    }

    public OrderDetailCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.sell_order_detail_gift_item, null);
        this.addView(view);

        couponLayout = (LinearLayout)findViewById(R.id.couponLayout);

        flagView = (TextView)findViewById(R.id.flagView);
        otherInfoView = (TextView)findViewById(R.id.otherInfoView);
    }

    public void setDataInfo(JSONObject giftObj){
        // The layout is shown unconditionally, even when both fields turn out empty.
        couponLayout.setVisibility(View.VISIBLE);

        // optString returns an empty string for a missing key, so absent fields show blank text
        // instead of throwing.
        String tag = giftObj.optString("tag");
        String title = giftObj.optString("title");

        flagView.setText(tag);
        otherInfoView.setText(title);
    }
}
