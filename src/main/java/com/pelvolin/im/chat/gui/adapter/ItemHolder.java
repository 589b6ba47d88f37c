package com.pelvolin.im.chat.gui.adapter;

import android.view.View;

/**
 * One row kind of a MultiTypeAdapter: the layout it inflates, finding its views once, wiring its
 * listeners once, and showing an item each time the row is reused.
 *
 * @param <T> the item type
 */
public interface ItemHolder<T> {

    int getLayoutId();

    void initViews(View root);

    void setListeners();

    void bindData(T item, int position);
}
