/*
 * View contract for the refund detail screen, which the presenter calls to build content, set the
 * title and set the help button.
 */
package com.pelvolin.aftersales.detail.iview;

import android.app.Activity;

import com.pelvolin.aftersales.common.vp.ASIContentView;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;

public interface IRefundInfoView extends ASIContentView<Activity> {
    public void buildRefundInfoView(AftersalesRefundInfoBean infoBean);
    public void setTitleText(String title);
    public void setRightText(String helpurl,String name);
}
