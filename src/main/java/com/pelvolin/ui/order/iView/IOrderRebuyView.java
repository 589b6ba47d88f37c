/*
 * MVP view for order rebuy, bound to an IOrderRebuyPresenter. It shows an OrderRebuyBean, toggles
 * a loading view, can finish, and exposes its Activity.
 */
package com.pelvolin.ui.order.iView;

import android.app.Activity;

import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.order.bean.OrderRebuyBean;
import com.pelvolin.ui.order.manager.IOrderRebuyPresenter;

public interface IOrderRebuyView extends BaseView<IOrderRebuyPresenter> {

    void showData(OrderRebuyBean bean);

    void showLoadingView();

    void hidenLoadingView();

    void finish();

    Activity getView();
}
