/*
 * Shows one goods item's stock state in one of two forms. Style 1 shows a progress bar with a
 * count text and an optional icon. Any other style shows plain stock text. Each branch hides the
 * widgets of the other form.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockGoodsBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class BlockThreeGoodsProgressView extends RelativeLayout {
    private Context context;
    private TextView stockText;
    private FrameLayout progressContainer;
    private ImageView fireIcon;

    public BlockThreeGoodsProgressView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockThreeGoodsProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.block_three_goods_progress_view, this);
        stockText = (TextView) findViewById(R.id.tv_stock_text);
        progressContainer = (FrameLayout) findViewById(R.id.progress_container);
        fireIcon = (ImageView) findViewById(R.id.fire_icon);
    }

    public void setData(BlockGoodsBean.ProgressInfo progressInfo) {
        // A null info returns early and leaves whatever visibility and text were set before.
        if (progressInfo == null) {
            return;
        }

        if (progressInfo.getStyle() == 1) {
            progressContainer.setVisibility(VISIBLE);
            stockText.setVisibility(GONE);

            // The bar and count views are looked up inside the progress container on each call
            // rather than kept in fields.
            View progress = progressContainer.findViewById(R.id.progress);
            TextView leftCount = (TextView) progressContainer.findViewById(R.id.left_count);

            int progressWidth = GoodsListUtils.dpToPx(111f);
            FrameLayout.LayoutParams progressLp = (FrameLayout.LayoutParams) progress
                    .getLayoutParams();
            // The bar width is a fraction of a 111 dp track. For example, a percent of 0.5 gives
            // half the track's pixel width, truncated to an int.
            progressLp.width = (int) (progressWidth * progressInfo.getPercent());
            leftCount.setText(progressInfo.getTxt());

            // The icon shows only when an image URL is present, and is hidden otherwise, so an
            // icon from earlier data does not linger.
            if (!TextUtils.isEmpty(progressInfo.getImg())) {
                fireIcon.setVisibility(VISIBLE);
                GlideImageManager.getInstance()
                        .loadImage(getContext(), progressInfo.getImg(), 3, fireIcon);
            } else {
                fireIcon.setVisibility(GONE);
            }
        } else {
            // Non-style-1 info reuses the same txt field as plain stock text.
            progressContainer.setVisibility(GONE);
            stockText.setVisibility(VISIBLE);
            stockText.setText(progressInfo.getTxt());
        }
    }
}
