/*
 * Holds a delivery address list together with the selected address id, the address count, the
 * maximum allowed and the tip shown past that maximum; fields are public and also reachable
 * through getters and setters.
 */
package com.pelvolin.ui.orderpay.bean;

import com.pelvolin.ui.address.bean.JPDeliverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表Bean
 */
public class JPAddressBaseBean {
    /**
     * Starts as an empty list rather than null, and getAddressList returns this same list, so
     * changes made through it change the bean.
     */
    public List<JPDeliverInfo> addressList = new ArrayList<JPDeliverInfo>();
    public String selectedId;// 默认地址
    public int count;//地址个数
    public int limitNum;//最大地址数量
    public String limitTips;//超过最大地址时的提示信息
    public int isHtCart;//是否是海淘订单

    public List<JPDeliverInfo> getAddressList() {
        return addressList;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public String getLimitTips() {
        return limitTips;
    }

    public void setLimitTips(String limitTips) {
        this.limitTips = limitTips;
    }

    public int getIsHtCart() {
        return isHtCart;
    }
}
