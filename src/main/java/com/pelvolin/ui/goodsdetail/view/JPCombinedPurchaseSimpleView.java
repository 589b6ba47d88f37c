/*
 * Shows a compact combined-purchase block made of an icon, a saving text, a count text and a
 * container into which the caller adds item views. Every child is looked up once in initView, and
 * the public setters only write into those children.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;

/**
 * 限时拼团，加价购精简View
 */
public class JPCombinedPurchaseSimpleView extends LinearLayout implements View.OnClickListener{

    private View titleGroup;
    private ViewGroup imgGroup;
    private IconView icon;
    private TextView savePrice;
    private TextView countView;

    public JPCombinedPurchaseSimpleView(Context context) {
        super(context);
        initView(context);
    }

    public JPCombinedPurchaseSimpleView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public JPCombinedPurchaseSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.jp_combined_purchase_simple_layout, this, true);
        icon = (IconView) findViewById(R.id.combined_purchase_simple_icon);
        savePrice = (TextView) findViewById(R.id.combined_purchase_simple_save);
        titleGroup = findViewById(R.id.combined_purchase_simple_title_grp);
        // A view keeps only one click listener, so this self-listener is replaced if
        // setTitleGroupClick is called later.
        titleGroup.setOnClickListener(this);

        imgGroup = (ViewGroup) findViewById(R.id.combined_purchase_simple_imglist);
        countView = (TextView) findViewById(R.id.combined_purchase_simple_count);
    }

    public IconView getIcon() {
        return icon;
    }

    public void setSavePrice(CharSequence price) {
        savePrice.setText(price);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setSavePriceVisible(int visible) {
        savePrice.setVisibility(visible);
    }

    public void setTitleGroupTag(Object tag) {
        titleGroup.setTag(tag);
    }

    /**
     * Replaces the listener set in initView. A tag set through setTitleGroupTag stays on the title
     * group, and the new listener can read it from the clicked view.
     */
    public void setTitleGroupClick(OnClickListener l) {
        titleGroup.setOnClickListener(l);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.combined_purchase_simple_title_grp:


            break;

        default:
            break;
        }
    }

    public void setCount(int count) {
        // The count is passed as the format argument of the total_discount string, so with count 3
        // the string's placeholder receives 3.
        countView.setText(getContext().getString(R.string.total_discount, count));
    }

    /**
     * Views are appended after those already in the container, in call order.
     */
    public void addScrollContent(View view) {
        imgGroup.addView(view);
    }

}
