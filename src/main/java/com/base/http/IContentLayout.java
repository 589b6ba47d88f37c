package com.base.http;

/**
 * A layout that shows one of its layers at a time (0 loading, 1 content, 2 empty, 3 server error,
 * 4 network error, 5 no network); ContentLayout2 is one.
 */
public interface IContentLayout {

    void setViewLayer(int layer);
}
