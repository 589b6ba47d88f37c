/*
 * One 40dp-high item of the free-shipping indicator, showing a label and an optional icon.
 * setItemData fills both views and resets the label to the default grey, while setTextHighlight
 * switches the label between that grey and the highlight colour. getText returns the label as
 * currently shown.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class PostFreeIndicatorItemView extends RelativeLayout {

    private TextView textView;
    private TextView iconView;

    public PostFreeIndicatorItemView(Context context) {
        super(context);
        initView();
    }

    public PostFreeIndicatorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.postfree_indicator_item_view, this);

        textView = (TextView) findViewById(R.id.postfree_indicator_item_text);
        iconView = (TextView) findViewById(R.id.postfree_indicator_item_icon);

        // The 40dp height is converted to pixels and the width wraps content. The params are
        // LinearLayout ones, so they match a LinearLayout parent.
        int height = GoodsListUtils.dpToPx(40.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        setLayoutParams(lp);
    }

    public void setItemData(String text, IconBean tip) {
        // Resetting to the unselected grey means a reused item does not keep an earlier highlight.
        textView.setTextColor(0xff333333);
        textView.setText(text);
        // The icon is shown and styled only when tip reports data; otherwise it is GONE and takes
        // no space.
        if (tip.hasData()) {
            iconView.setVisibility(View.VISIBLE);
            GoodsListUtils.applyIcon(iconView, tip);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * true gives the highlight colour 0xffff464e, and false restores the same grey that
     * setItemData applies.
     */
    public void setTextHighlight(boolean hightLight) {
        if (hightLight) {
            textView.setTextColor(0xffff464e);
        } else {
            textView.setTextColor(0xff333333);
        }
    }

    public String getText() {
        return textView.getText().toString();
    }
}
