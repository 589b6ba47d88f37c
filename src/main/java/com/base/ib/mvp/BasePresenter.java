package com.base.ib.mvp;

/**
 * The presenter side of a screen's contract. start() loads what the view shows; the screen calls
 * it when it comes to the front.
 *
 * @param <V> the view it drives, when the contract names it
 */
public interface BasePresenter<V> {

    void start();
}
