package com.pelvolin.ui.goodsdetail.bean;

/**
 * The price-drop remind state of one SKU as the newer requests read it: the same data as
 * {@link RemindResultBean}, through camel-case names.
 */
public class RemindSkuBean extends RemindResultBean {

    public int getSkuId() {
        return getSku_id();
    }

    public void setSkuId(int skuId) {
        setSku_id(skuId);
    }

    public int getRemindCode() {
        return getRemind_code();
    }

    public void setRemindCode(int remindCode) {
        setRemind_code(remindCode);
    }

    public String getRemindText() {
        return getRemind_text();
    }

    public void setRemindText(String remindText) {
        setRemind_text(remindText);
    }
}
