package com.pelvolin.ui.personalcenter.bean;

/**
 * Posted on the default EventBus (tag "JKYUserCenterCouponTipsEventBean") by an order entry of the
 * user centre: where the coupon tip of one item goes, its text and whether it shows.
 */
public class JKYUserCenterCouponTipsEventBean {
    private String item;
    private int locx;
    private int locy;
    private String msg;
    private boolean show;
    /** How many entries share the row: the tip's width is the screen width divided by it. */
    private int contentSize;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getLocx() {
        return locx;
    }

    public void setLocx(int locx) {
        this.locx = locx;
    }

    public int getLocy() {
        return locy;
    }

    public void setLocy(int locy) {
        this.locy = locy;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }
}
