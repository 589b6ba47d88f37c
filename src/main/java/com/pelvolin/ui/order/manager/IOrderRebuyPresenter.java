/*
 * Rebuy presenter contract: BasePresenter plus a single createOrder action.
 */
package com.pelvolin.ui.order.manager;

import com.base.ib.mvp.BasePresenter;

public interface IOrderRebuyPresenter extends BasePresenter {

    void createOrder();
}
