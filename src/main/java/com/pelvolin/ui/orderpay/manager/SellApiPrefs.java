/*
 * Keeps payment-flow state in the app's private SharedPreferences file through one lazily created
 * shared instance. Each setter writes one key with apply(), which updates memory at once and
 * writes to disk in the background. Each getter returns a fixed default when the key is absent: an
 * empty string for text, false for booleans and 0 for orderFlag. Because the values outlive any
 * activity, one step can leave state for a later one, as RepaymentConfirmPresenter does with
 * isRefundPay.
 */
package com.pelvolin.ui.orderpay.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SellApiPrefs {

    private SharedPreferences prefs;
    /**
     * Created on the first getInstance call. Later calls return it and ignore the Context they
     * pass.
     */
    private static SellApiPrefs instance;

    /**
     * A direct constructor call makes a separate object, but it opens the same preferences file,
     * so it reads and writes the same keys.
     */
    public SellApiPrefs(Context context) {
        prefs = context.getSharedPreferences("com.pelvolin.ui", Context.MODE_PRIVATE);
    }

    public static SellApiPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SellApiPrefs(context);
        }

        return instance;
    }

    public void addPayMethod(String paymethod) {
        prefs.edit().putString("paymethod", paymethod).apply();
    }

    public String getPayMethod() {
        return prefs.getString("paymethod", "");
    }

    public void setPayType(String pay_type) {
        prefs.edit().putString("pay_type", pay_type).apply();
    }

    public String getPayType() {
        return prefs.getString("pay_type", "");
    }

    public void setOrder_no(String order_no) {
        prefs.edit().putString("order_no", order_no).apply();
    }

    public String getBoid() {
        return prefs.getString("boid", "");
    }

    /**
     * The value is stored under "boid", which getBoid reads.
     */
    public void setBoid(String order_no) {
        prefs.edit().putString("boid", order_no).apply();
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
     * setContent and setContentParams both write the key "content". Each call overwrites the
     * other, and getContent and getContentParams return the same value.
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

    public void setPay_no(String pay_no) {
        prefs.edit().putString("pay_no", pay_no).apply();
    }

    public String getPay_no() {
        return prefs.getString("pay_no", "");
    }

    public void setH5Pay(boolean isH5) {
        prefs.edit().putBoolean("isH5", isH5).apply();
    }

    public boolean getIsH5Pay() {
        return prefs.getBoolean("isH5", false);
    }

    public void setResultUrl(String resultUrl) {
        prefs.edit().putString("resultUrl", resultUrl).apply();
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

    public void setContentParams(String sP_type_code_com_cq) {
        prefs.edit().putString("content", sP_type_code_com_cq).apply();
    }

    public String getContentParams() {
        return prefs.getString("content", "");
    }

    public String getCancelUrl() {
        return prefs.getString("cancelUrl", "");
    }

    public void setCancelUrl(String cancelUrl) {
        prefs.edit().putString("cancelUrl", cancelUrl).apply();
    }

    public void setOrderFlag(int orderFlag) {
        prefs.edit().putInt("orderFlag", orderFlag).apply();
    }

    public int getOrderFlag() {
        // Returns 0 when no orderFlag has been stored.
        return prefs.getInt("orderFlag", 0);
    }

    public boolean getIsRefundPay() {
        return prefs.getBoolean("isRefundPay", false);
    }

    /**
     * Set to true by RepaymentConfirmPresenter before its pay flow. Nothing in this class resets
     * it.
     */
    public void setIsIsRefundPay(boolean isRefundPay) {
        prefs.edit().putBoolean("isRefundPay", isRefundPay).apply();
    }
    /**
     * Read by the seType check in SellUtils, which accepts only "04".
     */
    public void setSeType(String seType) {
        prefs.edit().putString("huawei_pay_seType", seType).apply();
    }

    public String getSeType() {
        return prefs.getString("huawei_pay_seType", "");
    }

}
