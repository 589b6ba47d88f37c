/*
 * A thin wrapper over one SharedPreferences file. Each setter writes a single key with apply().
 * Each getter reads that key with a fixed default. getInstance creates a shared wrapper on first
 * use with whatever Context it is given. The constructor is public, so separate instances can
 * exist, but they all read and write the same file by name.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds payment and order state in the "com.pelvolin.ui" preferences file. Getters return "", false
 * or 0 when a key is unset.
 */
public class SellApiPrefs {
    private SharedPreferences prefs;
    private static SellApiPrefs instance;

    /**
     * Created on the first call. The Context passed on later calls is ignored.
     */
    public static SellApiPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SellApiPrefs(context);
        }
        return instance;
    }

    public SellApiPrefs(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.ui",
                Context.MODE_PRIVATE);
    }

    public void addPayMethod(String key) {
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after a write in this process sees the new value.
        prefs.edit().putString("paymethod", key).apply();
    }

    public String getPayMethod() {
        return prefs.getString("paymethod", "");
    }

    public void setPayType(String payType) {
        prefs.edit().putString("pay_type", payType).apply();
    }

    public String getPayType() {
        return prefs.getString("pay_type", "");
    }

    /**
     * 订单号
     **/
    public void setOrder_no(String order_no) {
        prefs.edit().putString("order_no", order_no).apply();
    }

    public String getBoid() {
        return prefs.getString("boid", "");
    }

    public void setBoid(String boid) {
        prefs.edit().putString("boid", boid).apply();
    }

    public String getOrder_no() {
        return prefs.getString("order_no", "");
    }

    public void setPi_id(String pi_id) {
        prefs.edit().putString("pi_id", pi_id).apply();
    }

    public String getPi_id() {
        return prefs.getString("pi_id", "");
    }

    /**
     * setContent and setContentParams both write the "content" key. A call to either one replaces
     * what the other stored, and getContent and getContentParams return the same value.
     */
    public void setContent(String content) {
        prefs.edit().putString("content", content).apply();
    }

    public String getContent() {
        return prefs.getString("content", "");
    }

    public void setPo_id(String po_id) {
        prefs.edit().putString("po_id", po_id).apply();
    }

    public String getPo_id() {
        return prefs.getString("po_id", "");
    }

    /**
     * 支付流水号
     **/
    public void setPay_no(String pay_no) {
        prefs.edit().putString("pay_no", pay_no).apply();
    }

    public String getPay_no() {
        return prefs.getString("pay_no", "");
    }

    public void setH5Pay(boolean isH5) {
        // setH5Pay and getIsH5Pay share the key "isH5", which is false when unset.
        prefs.edit().putBoolean("isH5", isH5).apply();
    }

    public boolean getIsH5Pay() {
        return prefs.getBoolean("isH5", false);
    }

    public void setResultUrl(String url) {
        prefs.edit().putString("resultUrl", url).apply();
    }

    public String getResultUrl() {
        return prefs.getString("resultUrl", "");
    }

    public void setGoodsInfo(String goodsInfo) {
        prefs.edit().putString("goodsInfo", goodsInfo).apply();
    }

    public String getGoodsInfo() {
        return prefs.getString("goodsInfo", "");
    }

    public void setContentParams(String content) {
        prefs.edit().putString("content", content).apply();
    }

    public String getContentParams() {
        return prefs.getString("content", "");
    }

    public String getCancelUrl() {
        return prefs.getString("cancelUrl", "");
    }

    public void setCancelUrl(String url) {
        prefs.edit().putString("cancelUrl", url).apply();
    }

    public void setOrderFlag(int flag) {
        prefs.edit().putInt("orderFlag", flag).apply();
    }

    public int getOrderFlag() {
        // Returns 0 when no flag has been stored.
        return prefs.getInt("orderFlag", 0);
    }

    public boolean getIsRefundPay() {
        return prefs.getBoolean("isRefundPay", false);
    }

    public void setIsIsRefundPay(boolean isRefundPay) {
        // Writes the same "isRefundPay" key that getIsRefundPay reads.
        prefs.edit().putBoolean("isRefundPay", isRefundPay).apply();
    }

    public void setOrderNotiKey(String orderNotiKey) {
        prefs.edit().putString("order_noti", orderNotiKey).apply();
    }

    public String getOrderNotiKey() {
        // This key defaults to "{}" rather than "", so an unset value still reads as an empty JSON
        // object.
        return prefs.getString("order_noti", "{}");
    }

    /** Whether the order being paid is a group-buy (拼团) order. */
    public boolean getIsPT() {
        return prefs.getBoolean("is_pt", false);
    }
}
