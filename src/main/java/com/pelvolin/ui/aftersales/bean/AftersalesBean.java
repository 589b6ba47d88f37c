/*
 * Holds one after-sales record built from a JSON object. The constructor copies each field with
 * the org.json opt getters, so a missing key gives an empty string or 0 instead of an exception.
 * It also turns each object in the "oprate" array into an AftersalesOprateBean. The gift info is
 * held as a JSONObject, which Java serialization cannot write, so writeObject and readObject carry
 * it as JSON text after the default fields; the two methods must write and read in the same order.
 */
package com.pelvolin.ui.aftersales.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersalesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String applyTime;
    //颜色
    private String av_fvalue;
    //尺码
    private String av_zvalue;
    private String boid;

    public int goods_send;

    //现价
    private String cprice;
    //商品id
    private String goods_id;
    //订单状态
    private int goods_status;
    private String images;
    private String num;
    private String real_price;

    private String refundEntryUrl;

    private String refundStatus;

    private String sgid;

    private String title;

    /**
     * Starts empty and is never null, so callers can iterate it without a check; it stays empty
     * when "oprate" is absent or holds no objects.
     */
    private List<AftersalesOprateBean> oprates = new ArrayList<>();

    private int sourceType;

    /**
     * Transient because JSONObject is not Serializable; writeObject and readObject move it across
     * as a string instead.
     */
    private transient JSONObject giftInfo;

    public AftersalesBean(JSONObject jso) {
        applyTime = jso.optString("applyTime");
        av_fvalue = jso.optString("av_fvalue");
        av_zvalue = jso.optString("av_zvalue");
        boid = jso.optString("boid");
        cprice = jso.optString("cprice");
        goods_id = jso.optString("goods_id");
        goods_status = jso.optInt("goods_status");
        sourceType = jso.optInt("sourceType");
        images = jso.optString("images");
        num = jso.optString("num");
        real_price = jso.optString("real_price");
        refundStatus = jso.optString("refundStatus");
        refundEntryUrl = jso.optString("refundEntryUrl");
        sgid = jso.optString("sgid");
        title = jso.optString("title");
        // optJSONObject returns null when the key is missing or its value is not an object, so
        // giftInfo may be null after construction.
        giftInfo = jso.optJSONObject("giftInfo");

        JSONArray opratearr = jso.optJSONArray("oprate");
        if (opratearr != null && opratearr.length() > 0) {
            for (int i = 0; i < opratearr.length(); i++) {
                // Array items that are not JSON objects are skipped, so oprates can be shorter
                // than the array.
                JSONObject opratejso = opratearr.optJSONObject(i);
                if (opratejso != null) {
                    AftersalesOprateBean optb = new AftersalesOprateBean(opratejso);
                    oprates.add(optb);
                }
            }
        }
    }

    public String getBoid() {
        return boid;
    }

    public JSONObject getGiftInfo() {
        return giftInfo;
    }

    /**
     * 申请时间
     *
     * @return
     */
    public String getApplyTime() {
        return applyTime;
    }

    /**
     * 退款状态
     *
     * @return
     */
    public String getRefundStatus() {
        return refundStatus;
    }


    /**
     * 商品id
     *
     * @return
     */
    public String getGoods_id() {
        return goods_id;
    }

    /**
     * 商品标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 现价
     *
     * @return
     */
    public String getCprice() {
        return cprice;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getNum() {
        return num;
    }

    /**
     * 商品图片
     *
     * @return
     */
    public String getImages() {
        return images;
    }

    /**
     * 尺码
     *
     * @return
     */
    public String getAv_zvalue() {
        return av_zvalue;
    }

    /**
     * 颜色
     *
     * @return
     */
    public String getAv_fvalue() {
        return av_fvalue;
    }

    /**
     * 订单状态
     *
     * @return
     */
    public int getGoods_status() {
        return goods_status;
    }

    public String getSgid() {
        return sgid;
    }

    public int getGoods_send() {
        return goods_send;
    }

    public String getRefundEntryUrl() {
        return refundEntryUrl;
    }

    public List<AftersalesOprateBean> getOprates() {
        return oprates;
    }

    public int getSourceType() {
        return sourceType;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields go first, then the gift info as a JSON string, or null when there is
        // none; readObject reads them back in this same order.
        out.defaultWriteObject();
        out.writeObject(giftInfo != null ? giftInfo.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the value that writeObject wrote second; a null here means the record had no gift
        // info when it was written.
        String gift = (String) in.readObject();
        try {
            giftInfo = gift != null ? new JSONObject(gift) : null;
        } catch (JSONException e) {
            // Text that no longer parses as JSON leaves giftInfo null rather than failing the
            // whole deserialization.
            giftInfo = null;
        }
    }


}
