/*
 * Handles a tap on a courier row. It takes the CompanyBean at the tapped position from the list
 * given at construction, shows its name in the activity's right title and stores its code on the
 * activity. It then calls expressClick and logs the code as a statistics event.
 */
package com.pelvolin.ui.orderpay.gui;

import android.view.View;
import android.widget.AdapterView;

import com.pelvolin.ui.orderpay.bean.CompanyBean;
import com.pelvolin.ui.statist.StatisticAgent;

import java.util.List;

class ExpressItemClickListener implements AdapterView.OnItemClickListener {

    final JPNewOrderConfirmActivity activity;
    final List companyBeanList;

    ExpressItemClickListener(JPNewOrderConfirmActivity instance, List list){
        activity = instance;
        companyBeanList = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is read by adapter position, so it must hold CompanyBean items in the same
        // order as the rows shown.
        CompanyBean bean = (CompanyBean) companyBeanList.get(position);
        activity.jp_orderconfirm_tv_righttitle.setText(bean.getExpressName());
        // The code is stored before expressClick runs, so that call and the statistic below both
        // see the newly chosen courier.
        activity.expressCode = bean.getExpressCode();
        activity.expressClick();
        StatisticAgent.onEvent("click_temai_pay_express", activity.expressCode);
    }
}
