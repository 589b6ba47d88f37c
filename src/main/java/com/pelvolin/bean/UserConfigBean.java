/*
 * Wraps user-wide configuration read from JSON, carrying only the cart settings as a CartBean.
 */
package com.pelvolin.bean;

import com.pelvolin.sell.bean.CartBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 关于用户的一些全局配置
 */
public class UserConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 购物车临接规则
    private CartBean cart;

    public UserConfigBean() {
    }

    /**
     * A null json leaves cart null. Otherwise a CartBean is built even when the cart key is
     * missing, from whatever optJSONObject returns.
     */
    public UserConfigBean(JSONObject json) {
        if (json != null) {
            this.cart =new CartBean(json.optJSONObject("cart"));
        }
    }

    public CartBean getCart() {
        return cart;
    }

}
