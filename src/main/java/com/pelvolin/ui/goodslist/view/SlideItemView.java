package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockTextItemBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

/**
 * One row of the text slide block: the item's title (a small tag) and its text. Row kind 1 is the
 * single row of one-row mode, 2 and 3 the first and second row of two-row mode. The row carries
 * its item (R.id.text_slide_tag) for the click listener.
 */
public class SlideItemView extends LinearLayout {

    private final TextView title;
    private final TextView text;
    private final int kind;

    public SlideItemView(Context context, int width, int height, int kind) {
        super(context);
        this.kind = kind;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumWidth(width);
        setMinimumHeight(height);
        int pad = DisplayUtils.dp2px(6);
        setPadding(pad, 0, pad, 0);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, kind == 1 ? 12 : 11);
        title.setTextColor(0xffff464e);
        title.setSingleLine(true);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, kind == 1 ? 14 : 13);
        text.setTextColor(0xff333333);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setPadding(pad, 0, 0, 0);
        addView(title);
        addView(text, new LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public int getKind() {
        return kind;
    }

    /** null leaves the row empty. */
    public void setData(BlockTextItemBean item) {
        setTag(R.id.text_slide_tag, item);
        title.setText(item == null ? "" : item.title);
        title.setVisibility(item == null || TextUtils.isEmpty(item.title) ? GONE : VISIBLE);
        text.setText(item == null ? "" : item.text);
    }
}
