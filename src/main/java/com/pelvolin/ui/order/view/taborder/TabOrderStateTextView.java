/*
 * Shows an order's status message colored by its status code; every branch sets the same
 * status_msg text and only the color varies.
 */
package com.pelvolin.ui.order.view.taborder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;

public class TabOrderStateTextView extends TextView {

    private NewOrderItemBean.InfoBean bean;

    public TabOrderStateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabOrderStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabOrderStateTextView(Context context) {
        super(context);
    }

    public void setStateInfo(NewOrderItemBean.InfoBean bean){
        this.bean = bean;
        // 按状态码设置文字颜色，文字取 status_msg
        String status_code = bean.getStatus_code();
        if ("1".equals(status_code)) {
            setTextColor(getContext().getResources().getColor(R.color.common_app));
            setText(bean.getStatus_msg());
        } else if ("6".equals(status_code) || "10".equals(status_code) || "5".equals(status_code)) {
            setTextColor(getContext().getResources().getColor(R.color.common_grey));
            setText(bean.getStatus_msg());
        } else if ("9".equals(status_code)) {
            setTextColor(getContext().getResources().getColor(R.color.common_grey));
            setText(bean.getStatus_msg());
        } else {
            setTextColor(getContext().getResources().getColor(R.color.common_app));
            setText(bean.getStatus_msg());
        }
    }
}
