/*
 * Shows a real-photo section built from one RealPhotoBean: a header title, an optional "all"
 * button and a single RealPhotoItemView. setPhotoData must run before clicks do anything useful,
 * because onClick reads the stored bean's goods_id. Tapping the header or the button opens
 * RealPhotoListActivity, but only while the button is shown.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.gui.RealPhotoListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 真实图片
 */

public class RealPhotoView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from setPhotoData so that onClick can reach the goods id.
     */
    private RealPhotoBean realPhotoBean;

    public RealPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public RealPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RealPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView title;
    private TextView allBtn;

    /**
     * All three constructors call this. The layout is inflated with this view as its parent, and
     * the header row and the button are wired to the same click handler.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.temai_real_photo_layout, this);
        findViewById(R.id.real_photo_head_layout).setOnClickListener(this);
        title = (TextView) findViewById(R.id.real_photo_head_title);
        allBtn = (TextView) findViewById(R.id.real_photo_all_btn);
        allBtn.setOnClickListener(this);
        realPhotoItemView = (RealPhotoItemView) findViewById(R.id.real_photo_item);
    }

    private RealPhotoItemView realPhotoItemView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setPhotoData(RealPhotoBean bean) {
        realPhotoBean = bean;
        title.setText(bean.getInfo().title);
        // The button appears only when more_text is non-empty, and that visibility also decides
        // whether onClick navigates.
        if (!TextUtils.isEmpty(bean.getInfo().more_text)) {
            allBtn.setVisibility(VISIBLE);
            allBtn.setText(bean.getInfo().more_text);
        } else {
            allBtn.setVisibility(GONE);
        }
        // The item view takes a list and an index, so the single bean is wrapped in a one-element
        // list at index 0. isShown() also requires the view to be attached with visible ancestors,
        // so before attachment it passes false even when the button is VISIBLE.
        List<RealPhotoBean> list = new ArrayList<>();
        list.add(bean);
        realPhotoItemView.setPhotoData(true, allBtn.isShown(), bean, list, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_photo_head_layout:
            case R.id.real_photo_all_btn:
                if (allBtn.isShown())
                    RealPhotoListActivity.startRealPhotoListAct(getContext(), realPhotoBean.getInfo().goods_id);
                break;
        }
    }
}
