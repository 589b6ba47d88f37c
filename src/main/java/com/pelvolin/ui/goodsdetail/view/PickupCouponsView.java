/*
 * Builds in code a hidden top hairline and a padded row of a fixed title, a chip strip and a state
 * text. setViewData, which setData and setCoupons call unchanged, rebuilds the chips from the
 * first coupons, sets the state text and makes the view visible; the view sets no click handling
 * of its own.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodslist.bean.BrandInfoBean;

import java.util.List;

/**
 * The "pick up coupons" row of a goods page: a title, the amounts of the first coupons as chips
 * and the state text of the brand's coupons; a tap opens the pick-up dialog (the host listens).
 */
public class PickupCouponsView extends LinearLayout {

    /**
     * Coupons past the third are not shown as chips.
     */
    private static final int MAX_CHIPS = 3;

    private View topLine;
    private LinearLayout chips;
    private TextView stateText;

    public PickupCouponsView(Context context) {
        super(context);
        init();
    }

    public PickupCouponsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        topLine = new View(getContext());
        topLine.setBackgroundColor(0xffe5e5e5);
        topLine.setVisibility(GONE);
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.67f * density))));
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setText("领券");
        title.setTextSize(13);
        row.addView(title);
        chips = new LinearLayout(getContext());
        chips.setOrientation(HORIZONTAL);
        // Zero width with weight 1 lets the chip strip take the row's spare width, which pushes
        // the state text to the right end.
        LayoutParams chipsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        chipsParams.leftMargin = pad;
        row.addView(chips, chipsParams);
        stateText = new TextView(getContext());
        stateText.setTextSize(12);
        row.addView(stateText);
        addView(row);
    }

    /** Shows the coupons; the brand info's state text (e.g. "pick up") goes at the end. */
    public void setViewData(List<BrandInfoBean> coupons, BrandInfoBean info) {
        // Chips from an earlier call are removed before the new ones are added.
        chips.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        if (coupons != null) {
            for (int i = 0; i < coupons.size() && i < MAX_CHIPS; i++) {
                BrandInfoBean coupon = coupons.get(i);
                TextView chip = new TextView(getContext());
                // A coupon's own content text wins; when it is empty the chip shows "¥" followed
                // by the coupon's money value.
                chip.setText(TextUtils.isEmpty(coupon.getContent()) ? "¥" + coupon.getMoney() : coupon.getContent());
                chip.setTextSize(11);
                chip.setTextColor(0xffff464e);
                chip.setBackgroundColor(0x1aff464e);
                chip.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.rightMargin = (int) (6 * density);
                chips.addView(chip, params);
            }
        }
        // A null info clears the state text instead of keeping the previous one.
        stateText.setText(info != null ? info.getStatus_txt() : "");
        // The view is made visible on every call, even when there are no coupons.
        setVisibility(VISIBLE);
    }

    public void setData(List<BrandInfoBean> coupons, BrandInfoBean info) {
        setViewData(coupons, info);
    }

    public void setCoupons(List<BrandInfoBean> coupons, BrandInfoBean info) {
        setViewData(coupons, info);
    }

    public void setTopLineVisable(int visibility) {
        // The top hairline starts hidden in init and shows only when the host asks for it here.
        topLine.setVisibility(visibility);
    }
}
