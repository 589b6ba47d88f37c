package com.base.ib.mvp;

/**
 * The view side of a screen's contract; it is given its presenter.
 *
 * @param <T> the presenter
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
