package com.pelvolin.im.common.view;

import android.view.View;

/**
 * The retry button of the empty and error views: shows the loading view and asks the layout's
 * reload listener to load again.
 */
class ReloadClickListener implements View.OnClickListener {

    private final ContentLayout layout;

    ReloadClickListener(ContentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ContentLayout.OnReloadListener listener = layout.getOnReloadListener();
        if (listener != null) {
            layout.setViewLayer(0);
            listener.onReload();
        }
    }
}
