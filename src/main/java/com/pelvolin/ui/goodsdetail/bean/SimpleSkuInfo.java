/*
 * Serializable holder for an sku id and the two strings av_fvalue and av_zvalue. It declares no
 * serialVersionUID, so the runtime derives one from the class shape, and changing fields changes
 * it.
 */
package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

public class SimpleSkuInfo  implements Serializable{
    private String sku_id;
    private String av_fvalue;
    private String av_zvalue;


    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public void setAv_fvalue(String av_fvalue) {
        this.av_fvalue = av_fvalue;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public void setAv_zvalue(String av_zvalue) {
        this.av_zvalue = av_zvalue;
    }
}
