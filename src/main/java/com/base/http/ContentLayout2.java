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

    /** showLayer under the name the cart presenters use (hideOverlay's counterpart). */
    default void showOverlay(int layer) {
        showLayer(layer);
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

    /** showLayer under the name the group-buy pages use (the goods page lays its loading layer, 0, over the content). */
    default void showProgress(int layer) {
        showLayer(layer);
    }

    /** hideLayer under the name the group-buy pages use. */
    default void hideProgress(int layer) {
        hideLayer(layer);
    }

    /** showLayer under the name the group-buy lists use for the layer over their list. */
    default void showMoreLayer(int layer) {
        showLayer(layer);
    }

    /** hideLayer under the name the group-buy lists use. */
    default void hideMoreLayer(int layer) {
        hideLayer(layer);
    }

    /** showLayer under ContentLayout's own name for it, for callers that hold the interface. */
    default void showViewLayer(int layer) {
        showLayer(layer);
    }

    /** hideLayer under ContentLayout's own name for it. */
    default void hideViewLayer(int layer) {
        hideLayer(layer);
    }

    /** showLayer under the name the distribution lists use for the loading layer. */
    default void setLoadingState(int layer) {
        showLayer(layer);
    }

    /** setViewLayer under the name the fans list uses (1: the page keeps showing its data). */
    default void setLayerState(int layer) {
        setViewLayer(layer);
    }
}
