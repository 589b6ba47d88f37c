/*
 * Rebuilds a vertical list of promotion lines on every setData call. Each non-empty group becomes
 * one horizontal row. For each summary, the row holds a colored label view when its icon has text
 * and a single-line text when its content is not empty. Rows after the first are spaced by 6 dp.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiCouponSummaryBean;
import com.pelvolin.view.IconView;

import java.util.List;

/**
 * The promotion summary of a goods page: one line per group of labels, each label followed by its
 * short text. A tap opens the promotion details (the host sets the click listener).
 */
public class CouponSummaryView extends LinearLayout {

    public CouponSummaryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CouponSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Removes the old rows first; a null groups list leaves the view empty.
     */
    public void setData(List<List<JPTemaiCouponSummaryBean>> groups) {
        removeAllViews();
        if (groups == null) {
            return;
        }
        // 6 dp in pixels, used between the items of a row and between rows.
        int gap = (int) (6 * getResources().getDisplayMetrics().density);
        for (List<JPTemaiCouponSummaryBean> group : groups) {
            // Null or empty groups add no row. A group whose labels and texts are all empty still
            // adds an empty row.
            if (group == null || group.isEmpty()) {
                continue;
            }
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            for (JPTemaiCouponSummaryBean summary : group) {
                IconStyle icon = summary.getIcon();
                if (icon != null && !TextUtils.isEmpty(icon.getText())) {
                    IconView iconView = new IconView(getContext());
                    iconView.setData(icon.text, icon.text_color, icon.border_color, icon.bg_color);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.rightMargin = gap;
                    line.addView(iconView, params);
                }
                if (!TextUtils.isEmpty(summary.getContent())) {
                    TextView text = new TextView(getContext());
                    text.setText(summary.getContent());
                    text.setTextSize(12);
                    text.setSingleLine(true);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.rightMargin = gap;
                    line.addView(text, params);
                }
            }
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a top margin, because getChildCount counts the rows
            // added so far.
            lineParams.topMargin = getChildCount() > 0 ? gap : 0;
            addView(line, lineParams);
        }
    }
}
