package com.pelvolin.ui.goodslist.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;

/**
 * The pull-down header that shows the pull-down ad picture; pulling past it opens the ad page.
 * The picture fills the width, its height follows the width-to-height scale.
 */
public class DragNextPageHeader extends FrameLayout implements DragHeader {

    private ImageView imageView;
    private float scale;

    public DragNextPageHeader(Context context) {
        super(context);
        init();
    }

    public DragNextPageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** scale is width divided by height; 0 or less keeps the picture's own height. */
    public void setImage(String url, float scale) {
        this.scale = scale;
        if (scale > 0) {
            int width = getResources().getDisplayMetrics().widthPixels;
            imageView.getLayoutParams().height = (int) (width / scale);
        }
        GlideImageManager.getInstance().loadImage(getContext(), url, 0, imageView);
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void onDrag(int offset, int triggerOffset) {
    }

    @Override
    public void onTriggered() {
    }

    @Override
    public void onRefreshing() {
    }

    @Override
    public void reset() {
    }
}
