package com.base.http;

import android.view.View;

public interface ContentLayout2 {
    /**
     * 显示第layer层
     *
     * @param layer
     */
    void showLayer(int layer);

    /**
     * 隐藏第layer层
     *
     * @param layer
     */
    void hideLayer(int layer);

    View getLayerView(int layer);

    void setViewLayer(int pos);
}
