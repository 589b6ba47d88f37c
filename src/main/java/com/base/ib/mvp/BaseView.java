package com.base.ib.mvp;

import com.base.http.ContentLayout2;

/**
 * The view side of a screen's contract; it is given its presenter.
 *
 * @param <T> the presenter
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    /** The layered content of the screen that presenters switch between loading, content and error; null when the view has none. */
    default ContentLayout2 getContent() {
        return null;
    }
}
