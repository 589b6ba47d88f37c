/*
 * Extends the base order bean with the pay package, goods list, re-buy flag and comment info, all
 * read from the same order JSON. The superclass constructor parses its part first, and init then
 * adds the fields declared here.
 */
package com.pelvolin.ui.order.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class JPOrdersBean extends JPOrderBaseBean implements Serializable {

    private PayPackageBean payPkg;
    private ArrayList<SellGoodsBean> goods;
    private Map<String, String> show_order_comment;
    private static final long serialVersionUID = 0x1;
    private int show_re_buy;

    public JPOrdersBean(JSONObject order) {
        super(order);
        init(order);
    }

    public void init(JSONObject order) {
        if (order != null) {
            // Defaults to 0 when the key is absent.
            show_re_buy = order.optInt("show_re_buy", 0);
            JSONObject payPackage = order.optJSONObject("pay_package");
            if (payPackage != null) {
                payPkg = new PayPackageBean(payPackage);
            }
            JSONArray goods = order.optJSONArray("goods");
            // A non-null order gets a fresh goods list on every init call; with a null order,
            // goods stays null.
            this.goods = new ArrayList();
            if (!MiscUtils.isEmpty(goods)) {
                int len = goods.length();
                for (int i = 0; i < len; i++) {
                    // optJSONObject returns null for an entry that is not an object, and that null
                    // is passed to SellGoodsBean as is.
                    JSONObject goods_obj = goods.optJSONObject(i);
                    SellGoodsBean goodsbean = new SellGoodsBean(goods_obj);
                    if (goodsbean != null) {
                        this.goods.add(goodsbean);
                    }
                }
                if (this.goods != null && !this.goods.isEmpty()) {
                    setGoods(this.goods);
                }
            }
        }

        // Always rebuilt as a fresh map, even for a null order, so getShow_order_comment does not
        // return null after construction. The three keys are present only when show_order_comment
        // is an object.
        show_order_comment = new HashMap<String, String>();
        JSONObject show_order_comment = order != null ? order.optJSONObject("show_order_comment") : null;
        if (show_order_comment != null) {
            this.show_order_comment.clear();
            this.show_order_comment.put("text", show_order_comment.optString("text"));
            this.show_order_comment.put("url", show_order_comment.optString("url"));
            this.show_order_comment.put("isCommented", show_order_comment.optString("isCommented"));
        }
    }


    /**
     * Overrides the base getter so callers see the map parsed here.
     */
    @Override
    public Map<String, String> getShow_order_comment() {
        return show_order_comment;
    }

    public int getShow_re_buy() {
        return show_re_buy;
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
