package com.base.ib.view;

/**
 * An adapter of a goods list, as the exposure statistics read it: the items by position.
 */
public interface GoodsListAdapter {
    int getCount();

    Object getItem(int position);
}
