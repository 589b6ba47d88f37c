package com.base.http;

import android.view.View;

public interface ContentLayout2 extends IContentLayout, ContentContainer {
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

    /** The view of an empty or error layer: getLayerView under the name some callers use. */
    default View getEmptyView(int layer) {
        return getLayerView(layer);
    }

    /** hideLayer under the name some callers use. */
    default void hideOverlay(int layer) {
        hideLayer(layer);
    }

    /** showLayer under the name the goods list presenters use (0: the loading layer). */
    default void showLoading(int layer) {
        showLayer(layer);
    }

    /** hideLayer under the name the goods list presenters use. */
    default void hideLoading(int layer) {
        hideLayer(layer);
    }

    /** Shows a layer over the content without switching the content away (a reload in place). */
    default void switchContentLayer(int layer) {
        showLayer(layer);
    }

    /** Shows a layer over the list part of a page (the list reloads, its header stays). */
    default void setListViewLayer(int layer) {
        showLayer(layer);
    }
}
