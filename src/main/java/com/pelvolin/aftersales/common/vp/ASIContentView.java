/*
 * Extends the base view with an accessor for the view's typed dependency.
 */
package com.pelvolin.aftersales.common.vp;

import com.base.ib.mvp.BaseView;

public interface ASIContentView<T> extends BaseView<T>{
    T getDependType();
}
