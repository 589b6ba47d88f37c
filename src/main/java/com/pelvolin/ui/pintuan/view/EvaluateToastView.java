/*
 * Shows one review as a circle-cropped avatar next to its text. setData reloads both each time it
 * is called, and the text view is hidden when the review has no content.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.CircleCrop;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

/**
 * 评价提示视图
 */

public class EvaluateToastView extends FrameLayout {
    private ImageView iconView;
    private TextView contentView;
    public EvaluateToastView(@NonNull Context context) {
        super(context);
        initView();
    }
    public EvaluateToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public EvaluateToastView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * Binds iconView and contentView from the inflated layout. setData writes to both, so it works
     * only after construction.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pt_evaluate_toast_view, this);
        iconView = (ImageView) findViewById(R.id.evaluate_user_icon);
        contentView = (TextView) findViewById(R.id.evaluate_user_content);
    }
    public void setData(ValuationInfoBean.Valuation valuation) {
        // valuation must be non-null. chat_icon is used as both the placeholder and the error
        // image, and CircleCrop rounds the loaded avatar.
        GlideImageManager.getInstance(). loadTransformedImage(getContext(), valuation.getAvatar(), R.drawable.chat_icon, R.drawable.chat_icon, new CircleCrop(getContext()), iconView);
        // Empty content hides the text view so no blank line is left beside the avatar.
        if (!TextUtils.isEmpty(valuation.getContent())) {
            contentView.setText(valuation.getContent());
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }
    }
}
