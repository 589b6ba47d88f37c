/*
 * Parses one order from a JSON object into a list of nested GoodsBean items, one InfoBean with
 * order number, amount, times and status, and a list of OperateBean entries. The constructor
 * always leaves goods, info and operate non-null. Missing arrays become empty lists, and a missing
 * info object is replaced by an InfoBean built from an empty object. OrderListAdapter reads
 * getInfo() and getGoods() without null checks and depends on this. JumpUrl is never read from
 * JSON and stays "" until setJumpUrl is called.
 */
package com.pelvolin.im.order.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderItemBean implements Serializable {

    /**
     * This holds the nested GoodsBean below, not com.pelvolin.im.order.bean.GoodsBean. Here num is a
     * string.
     */
    private List<GoodsBean> goods;
    private InfoBean info;
    private List<OperateBean> operate;
    /**
     * Starts as "" rather than null, and the constructor does not change it.
     */
    private String JumpUrl = "";

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        JumpUrl = jumpUrl;
    }

    /**
     * jo must be non-null, because optJSONArray is called on it straight away. Each element of
     * goods and operate must be a JSON object: getJSONObject throws JSONException for anything
     * else, and that element is printed and skipped, so the lists can be shorter than the arrays.
     * Example: a goods array [object, 7, object] yields two GoodsBean.
     */
    public NewOrderItemBean(JSONObject jo) {
        goods = new ArrayList<GoodsBean>();
        JSONArray mGoodsArray = jo.optJSONArray("goods");
        if (mGoodsArray != null) {
            for (int i = 0; i < mGoodsArray.length(); i++) {

                try {
                    goods.add(new GoodsBean(mGoodsArray
                            .getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing or non-object info falls back to an empty object. Its strings then come from
        // missing keys as "" (order_no still goes through MiscUtils.decrypt), and leftTime becomes
        // -1.
        JSONObject infoObject = jo.optJSONObject("info");
        if (infoObject != null) {
            info = new NewOrderItemBean.InfoBean(infoObject);
        } else {
            info = new NewOrderItemBean.InfoBean(new JSONObject());
        }
        operate = new ArrayList<OperateBean>();
        JSONArray mOperateArray = jo.optJSONArray("operate");

        if (mOperateArray != null) {
            for (int j = 0; j < mOperateArray.length(); j++) {

                try {
                    operate.add(new OperateBean(mOperateArray
                            .getJSONObject(j)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    /**
     * Every field is read from the JSON key of the same name. sgid and num are kept as strings, so
     * values such as "2" stay text.
     */
    public static class GoodsBean implements Serializable {

        private String goods_id;
        private String sku_id;
        private String title;
        private String cprice;
        private String num;
        private String images;
        private String av_zvalue;
        private String av_fvalue;
        private String sgid;
        private int sourceType;
        private int isSupport7DayRefund;

        public String getSgid() {
            return sgid;
        }

        public void setSgid(String sgid) {
            this.sgid = sgid;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getIsSupport7DayRefund() {
            return isSupport7DayRefund;
        }

        public void setIsSupport7DayRefund(int isSupport7DayRefund) {
            this.isSupport7DayRefund = isSupport7DayRefund;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        /**
         * A null object is replaced by an empty one, so a bean built from null holds "" in every
         * string field and 0 in both ints, not nulls.
         */
        public GoodsBean(JSONObject jo) {
            if (jo == null) {
                jo = new JSONObject();
            }
            setGoods_id(jo.optString("goods_id"));
            setSku_id(jo.optString("sku_id"));
            setTitle(jo.optString("title"));
            setCprice(jo.optString("cprice"));
            setNum(jo.optString("num"));
            setImages(jo.optString("images"));
            setAv_zvalue(jo.optString("av_zvalue"));
            setAv_fvalue(jo.optString("av_fvalue"));
            // org.json's optInt also accepts numeric strings, so "1" reads as 1; a missing or
            // non-numeric value reads as 0.
            setIsSupport7DayRefund(jo.optInt("isSupport7DayRefund"));
            setSourceType(jo.optInt("sourceType"));
            setSgid(jo.optString("sgid"));
        }
    }

    /**
     * Order-level fields; all are strings except leftTime.
     */
    public static class InfoBean implements Serializable {

        private String order_no;
        private String pay_amount;
        private String create_time;
        private String status_msg;
        private String expire_time;
        private String status_code;
        private String seller_id;
        /**
         * Defaults to -1 when the JSON lacks the key, which keeps a missing value apart from an
         * explicit 0.
         */
        private int leftTime;

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getStatus_code() {
            return status_code;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public int getLeftTime() {
            return leftTime;
        }

        public void setLeftTime(int leftTime) {
            this.leftTime = leftTime;
        }

        /**
         * There is no null check; the outer constructor always passes a non-null object, and other
         * callers must do the same. order_no is the only value transformed, through
         * MiscUtils.decrypt, before it is stored. The other fields are stored as received, with ""
         * for missing keys.
         */
        public InfoBean(JSONObject jo) {
            setOrder_no(MiscUtils.decrypt(jo.optString("order_no")));
            setPay_amount(jo.optString("pay_amount"));
            setCreate_time(jo.optString("create_time"));
            setStatus_msg(jo.optString("status_msg"));
            setExpire_time(jo.optString("expire_time"));
            setLeftTime(jo.optInt("leftTime", -1));
            setStatus_code(jo.optString("status_code"));
            setSeller_id(jo.optString("seller_id"));
        }
    }

}
