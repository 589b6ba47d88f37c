/*
 * Binds one promotional card from a BlockMultiViewBean: an image, an optional discount label, a
 * title, a time-left text and optional coupon tips, all inflated from one layout in initViews.
 * setData can be called again on the same view, since each optional field is shown or hidden on
 * every call.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockMultiViewBean;

public class MultiAreaView extends FrameLayout {

    private ImageView image;
    private TextView discountView, timeLeftView, tipsView, titleView;

    public MultiAreaView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MultiAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiAreaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Passing this as the parent attaches the layout's root as a child of this FrameLayout;
        // lookups then start at the multi_area_root view.
        inflate(getContext(), R.layout.multi_area_view, this);
        View root = findViewById(R.id.multi_area_root);
        image = (ImageView) root.findViewById(R.id.multi_image);
        discountView = (TextView) root.findViewById(R.id.multi_discount);
        timeLeftView = (TextView) root.findViewById(R.id.multi_time_left);
        tipsView = (TextView) root.findViewById(R.id.multi_tips);
        titleView = (TextView) root.findViewById(R.id.multi_title);
    }

    public void setData(BlockMultiViewBean data) {
        // data must be non-null; the image load starts before any text is set.
        GlideImageManager.getInstance().loadImage(getContext(), data.pic, 17, image);
        // Without a discount label the title gets 12dp left padding, and 10dp with one, so the
        // padding is reset on every bind.
        if (TextUtils.isEmpty(data.discount)) {
            discountView.setVisibility(GONE);
            titleView.setPadding(MiscUtils.dpToPx(12), 0, 0, 0);
        } else {
            discountView.setVisibility(VISIBLE);
            discountView.setText(data.discount);
            titleView.setPadding(MiscUtils.dpToPx(10), 0, 0, 0);
        }
        titleView.setText(data.title);

        // Set unconditionally, so a null or empty value shows no text rather than hiding the view.
        timeLeftView.setText(data.timeLeft);
        if (TextUtils.isEmpty(data.couponTips)) {
            tipsView.setVisibility(GONE);
        } else {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(data.couponTips);
        }
    }
}
