/*
 * Builds in code the info line under a picture ad cell: a top row with the coupon tip and a small
 * corner picture at its right, then a one-line title and a time-left text. setSize fixes the
 * line's own size. setData fills all four parts from plain strings, hides any part whose text is
 * empty, and loads the corner picture through GlideImageManager.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * The info line under a picture ad cell: coupon tip, title, time left and a corner mark.
 */
public class BlockPosAdsBottomView extends LinearLayout {

    private TextView couponText;
    private TextView titleText;
    private TextView timeText;
    private ImageView cornerView;

    public BlockPosAdsBottomView(Context context) {
        super(context);
        init();
    }

    public BlockPosAdsBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int pad = DisplayUtils.dp2px(8);
        setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout top = new LinearLayout(getContext());
        couponText = new TextView(getContext());
        couponText.setTextColor(0xffff464e);
        couponText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Weight 1 on a zero width lets the coupon tip fill the row, which pushes the corner
        // picture to the right edge.
        top.addView(couponText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cornerView = new ImageView(getContext());
        // The corner picture has a fixed size of 30 by 15 dp, whatever size the loaded image has.
        top.addView(cornerView, new LayoutParams(DisplayUtils.dp2px(30), DisplayUtils.dp2px(15)));
        addView(top);
        titleText = new TextView(getContext());
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleText.setTextColor(0xff333333);
        addView(titleText);
        timeText = new TextView(getContext());
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        timeText.setTextColor(0xff999999);
        addView(timeText);
    }

    /** The line's width and height in pixels. */
    public void setSize(int width, int height) {
        // Before the line has layout params, for example before it is added to a parent, plain
        // params are created. Otherwise the existing ones, which may be a parent's own subclass,
        // are edited in place and set again so the view lays itself out anew.
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new android.view.ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    public void setData(String couponTips, String title, String timeLeft, String corner) {
        couponText.setText(couponTips);
        // An empty coupon tip is made INVISIBLE rather than GONE, so the top row keeps its text
        // height even when the corner picture is hidden as well.
        couponText.setVisibility(TextUtils.isEmpty(couponTips) ? INVISIBLE : VISIBLE);
        titleText.setText(title);
        timeText.setText(timeLeft);
        // An empty time text is removed with GONE, so the line shrinks instead of keeping a blank
        // row.
        timeText.setVisibility(TextUtils.isEmpty(timeLeft) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(corner)) {
            cornerView.setVisibility(GONE);
        } else {
            // The corner is made visible on every bind that has a picture url, because an earlier
            // bind without one may have hidden it.
            cornerView.setVisibility(VISIBLE);
            GlideImageManager.getInstance().loadImage(getContext(), corner, 3, cornerView);
        }
    }
}
