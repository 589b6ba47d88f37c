/*
 * Supplies an Indicator with one centered TextView per string. Each string is measured at the same
 * sp size the TextView draws it with, so the reported widths match the drawn text, and selection
 * switches the text color between two fixed values.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Function: 文本导航
 */
public class TextIndicatorAdapter extends Indicator.BaseIndicatorAdapter {

    private List<String> items;
    private Context context;
    private int textSize;

    private final TextPaint textPaint;//返回宽度需要用到

    public TextIndicatorAdapter(List<String> items, Context context, int textSize) {
        this.items = items;
        this.context = context;
        this.textSize = textSize;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // textSize is measured as sp, as TextView.setTextSize(int) uses, so measured and drawn
        // widths match at any font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemWidth(int position) {
        // Bare text width with no padding, measured with the sp-scaled paint.
        return (int) textPaint.measureText(items.get(position));
    }

    @Override
    public View getView(int position) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        textView.setTextColor(0xFF333333);
        textView.setText(items.get(position));
        // The view wraps its text horizontally and fills the row's height.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }

    @Override
    public void updateSelection(int position, View newSelectView, View oldSelectView) {
        ((TextView) oldSelectView).setTextColor(0xFF333333);//原本选中的view不再处于选中状态
        ((TextView) newSelectView).setTextColor(0xFFFF464E);//新的view处于选中状态
    }
}
