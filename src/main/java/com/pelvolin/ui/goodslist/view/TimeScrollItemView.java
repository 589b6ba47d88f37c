/*
 * A tab cell that inflates goodlist_timescroll_item and shows a title above a time text, switching
 * to a highlighted style while selected.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.pelvolin.ui.R;

public class TimeScrollItemView extends FrameLayout {
    private TextView titleView;
    private TextView timeView;
    private LinearLayout containerView;

    public TimeScrollItemView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public TimeScrollItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.goodlist_timescroll_item, null);
        addView(root);

        containerView = (LinearLayout) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Selected: the rounded background and white text on both lines. Unselected: no
        // background, a light grey title and a darker time.
        if (selected) {
            containerView.setBackgroundResource(R.drawable.common_app_2radius_btn);
            titleView.setTextColor(Color.WHITE);
            timeView.setTextColor(Color.WHITE);
        } else {
            containerView.setBackgroundResource(0);
            titleView.setTextColor(0xff999999);
            timeView.setTextColor(0xff333333);
        }
    }

    public void setTimeInfo(MenuItemBean menuItemBean) {
        titleView.setText(menuItemBean.getTips_txt());
        timeView.setText(menuItemBean.getTime_txt());

        // With no time text, the title is hidden and the tips text moves into the time view, so
        // the cell shows a single line.
        if (TextUtils.isEmpty(menuItemBean.getTime_txt())) {
            titleView.setVisibility(View.GONE);
            timeView.setText(menuItemBean.getTips_txt());
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
