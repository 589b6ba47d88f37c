package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

/**
 * The advertising image of a goods page: its picture, where a tap leads, its id and the time
 * window (in seconds) in which it shows.
 */
public class JPTemaiAdvBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long stime;
    private long etime;
    private String jump_url;
    private String pic_url;
    private String adv_id;

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }
}
