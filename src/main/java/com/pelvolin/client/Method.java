package com.pelvolin.client;

/**
 * 方法名
 */
public enum Method {

    /**
     * 商品模块
     */
    GOODS,

    /**
     * 用户模块
     */
    USER,

    /**
     * 商铺模块
     */
    SHOP,

    /*应用信息*/
    APPINFO,
}
