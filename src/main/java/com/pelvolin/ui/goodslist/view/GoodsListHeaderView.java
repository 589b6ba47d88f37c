/*
 * Shows a white section header inflated from common_header_divider, with a title and a bottom line
 * that callers can show or hide.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class GoodsListHeaderView extends RelativeLayout {

    private TextView titleView;
    private View leftLine;
    private View rightLine;

    public GoodsListHeaderView(Context context) {
        super(context);
        initView();
    }

    public GoodsListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        inflate(getContext(), R.layout.common_header_divider, this);

        titleView = (TextView) findViewById(R.id.common_header_title);
        leftLine = findViewById(R.id.common_header_left_line);
        rightLine = findViewById(R.id.common_header_right_line);
    }

    public void setTitleText(String str) {
        // A null title is shown as empty text instead of being passed to setText.
        if (str == null) {
            str = "";
        }
        titleView.setText(str);
    }

    /** The last header stands right above the goods rows and keeps its bottom line. */
    public void setLastHeader(boolean isLast) {
        setBottomLineVisible(isLast);
    }

    public void setBottomLineVisible(boolean isVisible) {
        // The bottom line is looked up on each call rather than kept in a field like the title.
        View bottomLine = findViewById(R.id.common_header_bottom_line);
        if (isVisible) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

}
