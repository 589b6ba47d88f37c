/*
 * Pairs a presenter with a view that receives a list of delivery addresses plus a has-next flag
 * and can hand back its current activity.
 */
package com.pelvolin.ui.address.gui;

import android.app.Activity;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.address.bean.JPDeliverInfo;

import java.util.List;

public class AddressContract {

    interface Presenter extends BasePresenter{

    }

    public interface View extends BaseView<Presenter>{
        void setViewData(List<JPDeliverInfo> dataList, boolean hasNext);

        Activity getNowActivity();
    }

}
