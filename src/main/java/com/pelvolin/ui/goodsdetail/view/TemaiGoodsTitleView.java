/*
 * Lays out a horizontal row built in code: an optional store label (IconView) followed by the
 * title text. The title takes the remaining width through weight 1 and wraps to at most two lines.
 * setData sets the title and shows or hides the label, and getTitle reads back the text shown.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.view.IconView;

/** The goods title on the goods page, after the store's label when the goods has one. */
public class TemaiGoodsTitleView extends LinearLayout {

    private IconView iconView;
    private TextView titleView;

    public TemaiGoodsTitleView(Context context) {
        super(context);
        init();
    }

    public TemaiGoodsTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new IconView(getContext());
        // Stays hidden until setData receives an icon that has text.
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 4dp gap between the label and the title; at density 3.0 this is 12 px.
        iconParams.rightMargin = (int) (4 * getResources().getDisplayMetrics().density);
        addView(iconView, iconParams);
        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setTextColor(0xff333333);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the title fill whatever the label leaves, so a long title
        // wraps and ellipsizes on its second line instead of pushing the label out.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** A null icon or one without text hides the label. */
    public void setData(String title, IconBean icon) {
        titleView.setText(title);
        if (icon != null && !TextUtils.isEmpty(icon.getText())) {
            iconView.setVisibility(VISIBLE);
            iconView.setData(icon.getText(), icon.getTextColor(), icon.getBorderColor(), icon.getBgColor());
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }
}
