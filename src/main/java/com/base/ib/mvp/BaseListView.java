package com.base.ib.mvp;

/**
 * A view of a screen's contract; see BaseView.
 *
 * @param <T> the presenter
 */
public interface BaseListView<T> extends BaseView<T> {
}
