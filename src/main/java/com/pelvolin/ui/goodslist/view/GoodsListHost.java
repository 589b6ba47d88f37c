package com.pelvolin.ui.goodslist.view;

/**
 * A pull-to-refresh goods list: a GoodsListView that hosts refreshing.
 */
public interface GoodsListHost extends GoodsListView {
}
