/*
 * Parses the refund-type screen JSON into notice texts, customer-service links, goods info, three
 * refund-type options and an exchange bean. The constructor builds each child from its own
 * sub-object: goodsInfo to JPShoppingBagGoods, the goods, money and change entries of refundType
 * to AftersalesRefundTypeInfoBean, and changGoods to AftersalesExchangeBean. Each child
 * constructor is called even when its sub-object is absent, receiving null.
 */
package com.pelvolin.aftersales.apply.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 退款退货
 */
public class AftersalesRefundTypeBean implements Serializable{

    private static final long serialVersionUID = 1L;

    private String reasonnotice;
    private String announcement;
    private String customerServiceEntry;
    private String customerServiceUrl;
    private String help_url;
    private JPShoppingBagGoods shoppingBagGoods;

    private String is_support_sevenday;
    private AftersalesRefundTypeInfoBean goods;
    private AftersalesRefundTypeInfoBean money;
    private AftersalesRefundTypeInfoBean change;
    private AftersalesExchangeBean exchangeBean;

    // 热修复：引用 Hack 类，避免类被预校验
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * jsonObj and its refundType object must both be non-null, since both are dereferenced
     * directly; goodsInfo and changGoods may be missing and are then passed on as null.
     */
    public AftersalesRefundTypeBean(JSONObject jsonObj) {
        customerServiceEntry = jsonObj.optString("customerServiceEntry");
        customerServiceUrl = jsonObj.optString("customerServiceUrl");
        reasonnotice = jsonObj.optString("reasonnotice");
        // The JSON key helpurl is stored in help_url.
        help_url = jsonObj.optString("helpurl");
        announcement = jsonObj.optString("announcement");
        is_support_sevenday = jsonObj.optString("is_support_sevenday");
        shoppingBagGoods = new JPShoppingBagGoods(jsonObj.optJSONObject("goodsInfo"));

        JSONObject refundType = jsonObj.optJSONObject("refundType");
        // A missing goods, money or change entry still yields an AftersalesRefundTypeInfoBean,
        // with null msg and title, type 0 and a null reason list.
        goods = new AftersalesRefundTypeInfoBean(refundType.optJSONObject("goods"));
        money = new AftersalesRefundTypeInfoBean(refundType.optJSONObject("money"));
        change = new AftersalesRefundTypeInfoBean(refundType.optJSONObject("change"));

        // The key is spelled changGoods; a payload that spells it differently hands null to
        // AftersalesExchangeBean.
        JSONObject commodityChange = jsonObj.optJSONObject("changGoods");
        exchangeBean = new AftersalesExchangeBean(commodityChange);
    }

    public String getReasonnotice() {
        return reasonnotice;
    }

    public void setReasonnotice(String reasonnotice) {
        this.reasonnotice = reasonnotice;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getCustomerServiceEntry() {
        return customerServiceEntry;
    }

    public String getHelp_url() {
        return help_url;
    }

    public JPShoppingBagGoods getShoppingBagGoods() {
        return shoppingBagGoods;
    }

    public String getIs_support_sevenday() {
        return is_support_sevenday;
    }

    public AftersalesRefundTypeInfoBean getGoods() {
        return goods;
    }

    public AftersalesRefundTypeInfoBean getMoney() {
        return money;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public AftersalesRefundTypeInfoBean getChange() {
        return change;
    }

    public AftersalesExchangeBean getExchangeBean() {
        return exchangeBean;
    }
}
