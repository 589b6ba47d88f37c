package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;

import org.json.JSONObject;

/** The discount text of one SKU (an entry of "sku_dis"), e.g. "399-50". */
public class SkuDisBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sku_id;
    private String dis;

    public SkuDisBean(JSONObject json) {
        sku_id = json.optString("sku_id");
        dis = json.optString("dis");
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getDis() {
        return dis;
    }
}
