/*
 * Parses one order from an order list into an info summary, its goods lines, its operation
 * entries, a no_operate_msg string and a ServerJsonBean built from "server_jsonstr". The
 * constructor takes a non-null JSONObject and delegates each section to its nested or external
 * bean. After it returns, info, goods, operate and mServerJsonBean are all non-null. Missing
 * arrays give empty lists, and array elements that are not objects are skipped. InfoBean requires
 * a non-null object, which is why a missing "info" is replaced with an empty one. GoodsBean
 * substitutes an empty object itself.
 */
package com.pelvolin.ui.order.bean;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.orderpay.bean.ServerJsonBean;
import com.pelvolin.ui.shoppingcart.bean.GoodsTagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderItemBean implements Serializable {
    /**
     * Never read from JSON; it starts empty and changes only through setJumpUrl. It is separate
     * from the jumpUrl that InfoBean parses.
     */
    private String JumpUrl = "";
    private ServerJsonBean mServerJsonBean;

    public ServerJsonBean getmServerJsonBean() {
        return mServerJsonBean;
    }

    public void setmServerJsonBean(ServerJsonBean mServerJsonBean) {
        this.mServerJsonBean = mServerJsonBean;
    }

    public String getJumpUrl() {
        return JumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        JumpUrl = jumpUrl;
    }

    private InfoBean info;
    /**
     * Initialised at declaration so the constructor can append to it directly. setGoods can later
     * replace it, including with null.
     */
    private List<GoodsBean> goods = new ArrayList<>();
    private List<OperateBean> operate;

    private String no_operate_msg;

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

    public String getNo_operate_msg() {
        return no_operate_msg;
    }

    public void setNo_operate_msg(String no_operate_msg) {
        this.no_operate_msg = no_operate_msg;
    }

    /**
     * Summary fields of one order. Its constructor has no null check, which is why the outer
     * constructor passes an empty object when "info" is missing.
     */
    public static class InfoBean implements Serializable {
        private String order_no;
        private String pay_amount;
        private String create_time;
        private String status_msg;
        private String expire_time;
        /**
         * -1 when "leftTime" is absent, which keeps a missing value apart from an explicit 0.
         */
        private int leftTime;
        private String status_code;
        private String seller_id;
        private String title_tip;
        private String goods_num_info;
        private String jumpUrl;
        private String amountTips;
        private String ptId;

        public String getTitle_tip() {
            return title_tip;
        }

        public void setTitle_tip(String title_tip) {
            this.title_tip = title_tip;
        }

        public String getGoods_num_info() {
            return goods_num_info;
        }

        public void setGoods_num_info(String goods_num_info) {
            this.goods_num_info = goods_num_info;
        }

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
         * Reads each field with opt calls, so an empty input gives empty strings and leftTime -1.
         * order_no is the exception: it is whatever MiscUtils.decrypt returns for the empty
         * string.
         */
        public InfoBean(JSONObject data) {
            // The stored order number is the output of MiscUtils.decrypt, not the raw JSON text.
            // Code that compares or sends it gets the decrypted form.
            setOrder_no(MiscUtils.decrypt(data.optString("order_no")));
            setPay_amount(data.optString("pay_amount"));
            setCreate_time(data.optString("create_time"));
            setStatus_msg(data.optString("status_msg"));
            setExpire_time(data.optString("expire_time"));
            // With a fallback of -1, {} gives -1, {"leftTime":0} gives 0 and {"leftTime":90} gives
            // 90.
            setLeftTime(data.optInt("leftTime", -1));
            setStatus_code(data.optString("status_code"));
            setSeller_id(data.optString("seller_id"));
            setTitle_tip(data.optString("title_tip"));
            setGoods_num_info(data.optString("goods_num_info"));
            setJumpUrl(data.optString("jumpUrl"));
            setAmountTips(data.optString("amountTips"));
            setPtId(data.optString("ptId"));
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getAmountTips() {
            return amountTips;
        }

        public void setAmountTips(String amountTips) {
            this.amountTips = amountTips;
        }

        public String getPtId() {
            return ptId;
        }

        public void setPtId(String ptId) {
            this.ptId = ptId;
        }
    }

    /**
     * One goods line in an order. The constructor is null-safe, and the tag list is always
     * non-null.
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
        /**
         * Stored as an int flag, read with optInt, so a missing key gives 0.
         */
        private int isSupport7DayRefund;
        private int sourceType;
        private String tips;
        private List<GoodsTagBean> goodsTags;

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

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public List<GoodsTagBean> getGoodsTags() {
            return goodsTags;
        }

        public void setGoodsTags(List<GoodsTagBean> goodsTags) {
            this.goodsTags = goodsTags;
        }

        /**
         * Swapping null for an empty object leaves every string empty, both ints at 0 and
         * goodsTags an empty list.
         */
        public GoodsBean(JSONObject data) {
            if (null == data) {
                data = new JSONObject();
            }
            setGoods_id(data.optString("goods_id"));
            setSku_id(data.optString("sku_id"));
            setTitle(data.optString("title"));
            setCprice(data.optString("cprice"));
            setNum(data.optString("num"));
            setImages(data.optString("images"));
            setAv_zvalue(data.optString("av_zvalue"));
            setAv_fvalue(data.optString("av_fvalue"));
            setIsSupport7DayRefund(data.optInt("isSupport7DayRefund"));
            setSourceType(data.optInt("sourceType"));
            setTips(data.optString("tips"));

            // Rebuilt here on every construction. An element of "goodsTag" that is not an object
            // throws in getJSONObject and is skipped, so the list may be shorter than the JSON
            // array.
            goodsTags = new ArrayList<>();
            JSONArray array = data.optJSONArray("goodsTag");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        goodsTags.add(new GoodsTagBean(array.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 构造方法赋值
     *
     * @param data
     */
    public NewOrderItemBean(JSONObject data) {
        // Appends into the goods list created at declaration. With no "goods" array, that list
        // stays empty.
        JSONArray goodsArray = data.optJSONArray("goods");

        if (null != goodsArray) {
            for (int i = 0; i < goodsArray.length(); i++) {
                try {
                    // A non-object element makes getJSONObject throw. Its stack trace is printed
                    // and the loop moves on, so the other goods are kept.
                    goods.add(new GoodsBean(goodsArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject infoObj = data.optJSONObject("info");
        // info is never null after construction. Without "info", it holds an InfoBean built from
        // an empty object.
        if (null != infoObj) {
            setInfo(new InfoBean(infoObj));
        } else {
            setInfo(new InfoBean(new JSONObject()));
        }

        JSONArray operateArray = data.optJSONArray("operate");
        // Created before the null check, so getOperate returns an empty list when "operate" is
        // absent.
        operate = new ArrayList<>();
        if (null != operateArray) {
            for (int i = 0; i < operateArray.length(); i++) {
                try {
                    // Each element goes to OperateBean, which reads it without a null check.
                    // getJSONObject guarantees a non-null object here, or throws and skips the
                    // element.
                    operate.add(new OperateBean(operateArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        setNo_operate_msg(data.optString("no_operate_msg"));

        // optJSONObject gives null when the key is absent or not an object. That null is passed
        // straight to ServerJsonBean, but mServerJsonBean itself is always set to a new instance.
        JSONObject serverJsonObj = data.optJSONObject("server_jsonstr");
        setmServerJsonBean(new ServerJsonBean(serverJsonObj));
    }

}
