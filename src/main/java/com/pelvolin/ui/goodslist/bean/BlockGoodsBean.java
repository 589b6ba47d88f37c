/*
 * Parses one goods entry of a block from a JSONObject into plain fields, with optional nested
 * goods_info and progress_info objects parsed into GoodsInfo and ProgressInfo. String fields
 * default to empty strings and numbers to zero, and the nested objects stay null when they are
 * absent from the JSON. The class and its nested types implement Serializable, so a parsed entry
 * can be written with Java serialization along with its nested objects.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One goods of the three-goods block: picture, price, the goods behind it (goods_info, whose
 * status 1 means a reminder can be set) and its stock progress (progress_info).
 */
public class BlockGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The goods a reminder is set for. */
    public static class GoodsInfo implements Serializable {
        private String id = "";
        private String code = "";
        private String sales_type = "";
        private String server_jsonstr = "";
        private long start_time;
        private long end_time;
        private String xl_title = "";
        private int status;

        public GoodsInfo(JSONObject json) {
            // A missing key yields an empty string here.
            id = json.optString("id");
            code = json.optString("code");
            sales_type = json.optString("sales_type");
            server_jsonstr = json.optString("server_jsonstr");
            // start_time and end_time are read as longs; a missing key gives 0.
            start_time = json.optLong("start_time");
            end_time = json.optLong("end_time");
            xl_title = json.optString("xl_title");
            // A missing status reads as 0, which is not the reminder state 1.
            status = json.optInt("status");
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSales_type() {
            return sales_type;
        }

        public void setSales_type(String sales_type) {
            this.sales_type = sales_type;
        }

        public String getServer_jsonstr() {
            return server_jsonstr;
        }

        public void setServer_jsonstr(String server_jsonstr) {
            this.server_jsonstr = server_jsonstr;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getXl_title() {
            return xl_title;
        }

        public void setXl_title(String xl_title) {
            this.xl_title = xl_title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    /** Stock progress: style 1 draws a bar of percent (0 to 1) with txt, other styles only txt. */
    public static class ProgressInfo implements Serializable {
        private int style;
        private float percent;
        private String txt = "";
        private String img = "";

        public ProgressInfo(JSONObject json) {
            style = json.optInt("style");
            // The explicit 0 default makes a missing or non-numeric percent 0; the one-argument
            // optDouble would give NaN.
            percent = (float) json.optDouble("percent", 0);
            txt = json.optString("txt");
            img = json.optString("img");
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public float getPercent() {
            return percent;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

    }

    /**
     * These four fields are public and have no setters; only server_jsonstr also has a getter.
     */
    public String activityname = "";
    public String server_jsonstr = "";
    public String zg_event = "";
    public String zg_json = "";
    private String title = "";
    private String pic_url = "";
    private String cprice = "";
    private String jump_url = "";
    private int circular;
    private GoodsInfo goods_info;
    private ProgressInfo progress_info;

    /**
     * Leaves every string empty, circular at 0 and both nested objects null.
     */
    public BlockGoodsBean() {
    }

    public BlockGoodsBean(JSONObject json) {
        // A null JSON object gives the same defaults as the no-arg constructor.
        if (json == null) {
            return;
        }
        activityname = json.optString("activityname");
        server_jsonstr = json.optString("server_jsonstr");
        zg_event = json.optString("zg_event");
        zg_json = json.optString("zg_json");
        title = json.optString("title");
        pic_url = json.optString("pic_url");
        cprice = json.optString("cprice");
        jump_url = json.optString("jump_url");
        // A missing circular reads as 0.
        circular = json.optInt("circular");
        // optJSONObject returns null for a missing key or a value that is not an object, so
        // goods_info then stays null.
        JSONObject info = json.optJSONObject("goods_info");
        if (info != null) {
            goods_info = new GoodsInfo(info);
        }
        JSONObject progress = json.optJSONObject("progress_info");
        if (progress != null) {
            progress_info = new ProgressInfo(progress);
        }
    }

    public String getServer_jsonstr() {
        return server_jsonstr;
    }

    /**
     * May return null when the JSON had no goods_info object.
     */
    public GoodsInfo getGoods_info() {
        return goods_info;
    }

    /**
     * May return null when the JSON had no progress_info object.
     */
    public ProgressInfo getProgress_info() {
        return progress_info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getCprice() {
        return cprice;
    }

    public void setCprice(String cprice) {
        this.cprice = cprice;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getCircular() {
        return circular;
    }

    public void setCircular(int circular) {
        this.circular = circular;
    }

}
