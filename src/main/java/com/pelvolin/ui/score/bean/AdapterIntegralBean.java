/*
 * Wraps one points-mall item in a Serializable row model for an adapter. The constructor copies
 * the picture, title, points and status message from a JPIntegralBean and turns the item's status
 * code into a resolved color int, so the adapter does not need a Context later. opriceStr and
 * status are never filled by the constructor and stay null unless their setters are called.
 */
package com.pelvolin.ui.score.bean;

import android.content.Context;

import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.R;

import java.io.Serializable;

public class AdapterIntegralBean implements Serializable {
    private JPIntegralBean bean;
    private String pic_url;
    private String titleStr;
    private String pointStr;
    private String opriceStr;
    private String status;
    private String status_msg;
    private int statusColor;
    private static final long serialVersionUID = 1L;

    public AdapterIntegralBean() {
    }

    /**
     * A null item is replaced by an empty JPIntegralBean, so the getters below never throw. The
     * color rules are: status "1" gives green, "2" gives the app color, "3" depends on
     * issExchangeStatus, and any other status gives grey.
     */
    public AdapterIntegralBean(Context context, int issExchangeStatus, JPIntegralBean item) {
        super();
        this.bean = item;
        if (this.bean == null) {
            this.bean = new JPIntegralBean();
        }

        pic_url = this.bean.getPic();
        titleStr = this.bean.getTitle();
        pointStr = this.bean.getPoint();
        status_msg = this.bean.getStatus_msg();

        if ("1".equals(this.bean.getStatus())) {
            statusColor = context.getResources().getColor(R.color.common_green);
        } else if ("2".equals(this.bean.getStatus())) {
            statusColor = context.getResources().getColor(R.color.common_app);
        } else if ("3".equals(this.bean.getStatus())) {
            // For status "3", an issExchangeStatus of 1 gives green and 0 gives grey. Any other
            // value leaves statusColor at its default 0, which is a fully transparent color int.
            if (issExchangeStatus == 1) {
                statusColor = context.getResources().getColor(R.color.common_green);
            } else if (issExchangeStatus == 0) {
                statusColor = context.getResources().getColor(R.color.common_grey);
            }
        } else {
            statusColor = context.getResources().getColor(R.color.common_grey);
        }
    }

    public JPIntegralBean getBean() {
        return bean;
    }

    public void setBean(JPIntegralBean bean) {
        this.bean = bean;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getPointStr() {
        return pointStr;
    }

    public void setPointStr(String pointStr) {
        this.pointStr = pointStr;
    }

    public String getOpriceStr() {
        return opriceStr;
    }

    public void setOpriceStr(String opriceStr) {
        this.opriceStr = opriceStr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }
}
