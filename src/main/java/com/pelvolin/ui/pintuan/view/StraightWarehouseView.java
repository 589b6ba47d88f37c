/*
 * Shows a clickable strip with a title and a description from a StraightWarehouse bean, and hides
 * the strip when no bean is given. setData stores the bean's jump url. That url decides whether
 * the arrow is visible and whether a tap anywhere on the view navigates.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.StraightWarehouse;

public class StraightWarehouseView extends FrameLayout implements View.OnClickListener {

    private TextView titleText;

    private TextView descText;

    private View arrowView;

    /**
     * Kept from the last setData; a null bean leaves the previous url in place even though the
     * view is hidden.
     */
    private String jumpUrl;

    public StraightWarehouseView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StraightWarehouseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StraightWarehouseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pt_detail_straight_warehouse_layout, this);
        descText = (TextView) findViewById(R.id.straight_text_des);
        titleText = (TextView) findViewById(R.id.straight_text);
        arrowView = findViewById(R.id.arrow);
        setOnClickListener(this);
    }

    /**
     * A null warehouse only hides the view, and the texts keep their previous values.
     */
    public void setData(StraightWarehouse warehouse) {
        if (warehouse == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            jumpUrl = warehouse.getJump_url();
            titleText.setText(warehouse.getJump_text());
            descText.setText(warehouse.getDesc_text());
            // The arrow appears only when a tap will actually navigate.
            if (!TextUtils.isEmpty(jumpUrl)) {
                arrowView.setVisibility(VISIBLE);
            } else {
                arrowView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With an empty url a tap does nothing.
        if (!TextUtils.isEmpty(jumpUrl)) {
            Controller.jumpByUrl(jumpUrl);
        }
    }
}
