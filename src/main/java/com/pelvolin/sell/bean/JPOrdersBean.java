/*
 * Extends the shared order base with a payment-package object and a goods list read from the same
 * JSON. The constructor lets JPOrderBaseBean parse its part first, then init reads "pay_package"
 * and "goods". Each of the two is left null when its key is absent.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.ui.order.bean.JPOrderBaseBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPOrdersBean extends JPOrderBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 支付优惠信息
     */
    private PayPackageBean payPkg;

    private ArrayList<SellGoodsBean> goods;

    public JPOrdersBean(JSONObject json) {
        super(json);
        init(json);
    }

    /**
     * Because init is public it can be called again with new JSON. A later call replaces goods
     * only when that JSON holds a non-empty goods array, and replaces payPkg only when it holds
     * pay_package; otherwise the earlier values remain.
     */
    public void init(JSONObject json) {

        if (json != null) {

            JSONObject pkgObject = json.optJSONObject("pay_package");
            if (pkgObject != null) {
                payPkg = new PayPackageBean(pkgObject);
            }

            JSONArray array = json.optJSONArray("goods");
            if (!Utils.isEmpty(array)) {
                goods = new ArrayList<SellGoodsBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonOjbect = array.optJSONObject(i);
                    // optJSONObject(i) may return null for a non-object element, and that null is
                    // passed on unchanged to SellGoodsBean.
                    SellGoodsBean good = new SellGoodsBean(jsonOjbect);
                    if (good != null) {
                        goods.add(good);
                    }
                }
                if (goods != null && !goods.isEmpty()) {
                    setGoods(goods);
                }
            }
        }
    }

    public PayPackageBean getPayPkg() {
        return payPkg;
    }

    public void setPayPkg(PayPackageBean payPkg) {
        this.payPkg = payPkg;
    }

    public ArrayList<SellGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<SellGoodsBean> goods) {
        this.goods = goods;
    }

}
