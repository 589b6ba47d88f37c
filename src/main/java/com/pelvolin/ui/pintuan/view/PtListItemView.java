/*
 * One row in a list of other groups, showing a picture, a gap text, a price and a button caption
 * from a PtListBean. The whole row is clickable, and a tap opens the bean's jump URL when it has
 * one.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.PtListBean;

/**
 * 其他拼单
 */
public class PtListItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Null until setData runs, and onClick ignores taps until then.
     */
    private PtListBean data;

    private ImageView picView;
    private TextView gapView, priceView, buttonView;

    public PtListItemView(Context context) {
        super(context);
        initView();
    }

    public PtListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ptdetail_ptlist_item, this);
        picView = (ImageView) findViewById(R.id.ptlist_item_pic);
        gapView = (TextView) findViewById(R.id.ptlist_item_gap);
        priceView = (TextView) findViewById(R.id.ptlist_item_price);
        buttonView = (TextView) findViewById(R.id.ptlist_item_btn);

        // The row itself is the click target, so a tap anywhere on it that no child consumes
        // reaches onClick.
        setOnClickListener(this);
    }

    public void setData(PtListBean data) {
        this.data = data;
        GlideImageManager.getInstance().loadImage(getContext(), data.getGoods_pic(), 16, picView);
        gapView.setText(data.getGap());
        priceView.setText(data.getGoods_price());
        buttonView.setText(data.getBtn_title());
    }

    @Override
    public void onClick(View v) {
        // 跳转拼单
        if (data != null && !TextUtils.isEmpty(data.getJump_url())) {
            // Rows whose jump URL is empty, or that have no data yet, do nothing on tap.
            Controller.jumpToUrl(data.getJump_url());
        }

    }

}
