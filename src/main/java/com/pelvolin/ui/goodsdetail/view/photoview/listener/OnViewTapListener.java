package com.pelvolin.ui.goodsdetail.view.photoview.listener;

import android.view.View;

/** A single tap on a {@link com.pelvolin.ui.goodsdetail.view.photoview.PhotoView}, at x, y in the view. */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
