/*
 * Carries the parameters of an after-sales application between screens. It is Serializable so it
 * can travel as an Intent extra, as AftersalesPickupActivity does under the key applyBean. Every
 * field is set one by one through a setter with no checks, so any field may be left null or zero.
 */
package com.pelvolin.aftersales.apply.bean;

import java.io.Serializable;
import java.util.List;

public class ApplyBean implements Serializable {

    private String boid;/*      货品ID    */
    private String sgid;        /*子订单ID*/
    private String order_no;
    /**
     * The pickup screen branches on this value. With 1, only courier pickup is offered and back
     * closes at once; with 0, both ways are offered and back goes through the presenter's dialog.
     */
    private int pickup;         //是否有快递上门 提货
    private int from_im;        //请求来自im

    /**
     * The quantity is kept as text, and nothing in this class parses it.
     */
    private String num;
    private String skuId;
    private String notes;
    private List<ImgItemBean> imgs;
    private String comParam;

    public String getBoid() {
        return boid;
    }

    public void setBoid(String boid) {
        this.boid = boid;
    }

    public String getSgid() {
        return sgid;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getPickup() {
        return pickup;
    }

    public void setPickup(int pickup) {
        this.pickup = pickup;
    }

    public int getFrom_im() {
        return from_im;
    }

    public void setFrom_im(int from_im) {
        this.from_im = from_im;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<ImgItemBean> getImgs() {
        return imgs;
    }

    /**
     * The list is stored as given, so later changes to the caller's list show through getImgs.
     */
    public void setImgs(List<ImgItemBean> imgs) {
        this.imgs = imgs;
    }

    public String getComParam() {
        return comParam;
    }

    public void setComParam(String comParam) {
        this.comParam = comParam;
    }
}
