/*
 * Read-only name, detail_address and address of a place, read from the JSON keys of the same
 * names; missing keys become empty strings.
 */
package com.pelvolin.ui.address.bean;

import org.json.JSONObject;

public class JPDetailAddressBean {

    private String name;//名称
    private String detail_address;//详细地址
    private String address;//地址

    /**
     * value must be non-null, because there is no null fallback here as there is in JPDeliverInfo.
     */
    public JPDetailAddressBean(JSONObject value) {
        this.name = value.optString("name");
        this.detail_address = value.optString("detail_address");
        this.address = value.optString("address");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail_address() {
        return detail_address;
    }
}
