/*
 * Turns a rated-comment list response into a serializable model: a product summary, filter tags, a
 * page of comment entries, one highlighted entry, paging and rating values and tracking strings.
 * The outer constructor reads each part once, handing the two arrays to parseTagList and
 * parseValuationList and the nested objects to GoodsInfo and Valuation. Each Valuation reads its
 * own images into ImageUrls and an optional follow-up into AddComment, which reuses ImageUrls. The
 * JSON constructors always create the lists, while goods_info, bubble_info and addComment stay
 * null when their JSON object is absent; plain strings fall back to empty.
 */
package com.pelvolin.ui.pintuan.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValuationInfoBean implements Serializable {

    private String info;
    private List<Tag> tag_list;
    private List<Valuation> valuation_list;
    private GoodsInfo goods_info;
    private int request_next_page;
    private String all_tag_type;
    private String tips_content;
    private String favorable_rate;
    private Valuation bubble_info;

    private String zg_event;
    private String zg_json;

    /**
     * A null object is treated as empty, giving empty lists, empty strings, 0 for
     * request_next_page and null goods_info and bubble_info.
     */
    public ValuationInfoBean(JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }

        // goods_info is parsed only when present as an object, because GoodsInfo requires a
        // non-null argument; otherwise it stays null.
        JSONObject goodsJson = json.optJSONObject("goods_info");
        if (goodsJson != null) {
            goods_info = new GoodsInfo(goodsJson);
        }

        this.info = json.optString("info");

        parseTagList(json);
        parseValuationList(json);

        // Read as an int and 0 when absent, so a response without the key reads the same as an
        // explicit 0.
        this.request_next_page = json.optInt("request_next_page");

        this.tips_content = json.optString("tips_content");

        this.all_tag_type = json.optString("all_tag_type");

        // bubble_info is a single Valuation parsed with the same rules as list entries, and stays
        // null when the key is missing or not an object.
        if (json.optJSONObject("bubble_info") != null) {
            bubble_info = new Valuation(json.optJSONObject("bubble_info"));
        }

        this.favorable_rate = json.optString("favorable_rate");

        this.zg_event = json.optString("zg_event");
        this.zg_json = json.optString("zg_json");
    }

    public String getZg_event() {
        return zg_event;
    }

    public String getZg_json() {
        return zg_json;
    }

    public String getFavorable_rate() {
        return favorable_rate;
    }

    /**
     * Always assigns a new list, so getTag_list is non-null after construction; a non-object array
     * element becomes a Tag with empty name and type.
     */
    private void parseTagList(JSONObject json) {

        tag_list = new ArrayList<>();

        JSONArray tagArray = json.optJSONArray("tag_list");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                tag_list.add(new Tag(tagArray.optJSONObject(i)));
            }
        }

    }

    /**
     * Mirrors parseTagList: a new list on every call and one Valuation per array slot, so a
     * three-element array gives three entries even if one slot is not an object.
     */
    private void parseValuationList(JSONObject json) {

        valuation_list = new ArrayList<>();

        JSONArray tagArray = json.optJSONArray("valuation_list");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                valuation_list.add(new Valuation(tagArray.optJSONObject(i)));
            }
        }

    }

    public String getInfo() {
        return info;
    }

    public List<Tag> getTag_list() {
        return tag_list;
    }

    public List<Valuation> getValuation_list() {
        return valuation_list;
    }

    public GoodsInfo getGoods_info() {
        return goods_info;
    }


    public void setGoods_info(GoodsInfo goods_info) {
        this.goods_info = goods_info;
    }

    /**
     * Passing null here removes the non-null list the constructor guaranteed, and getTag_list then
     * returns null.
     */
    public void setTag_list(List<Tag> tag_list) {
        this.tag_list = tag_list;
    }

    public void setValuation_list(List<Valuation> valuation_list) {
        this.valuation_list = valuation_list;
    }

    public int getRequest_next_page() {
        return request_next_page;
    }

    public void setRequest_next_page(int request_next_page) {
        this.request_next_page = request_next_page;
    }

    public String getAll_tag_type() {
        return all_tag_type;
    }

    public void setAll_tag_type(String all_tag_type) {
        this.all_tag_type = all_tag_type;
    }

    public String getTips_content() {
        return tips_content;
    }

    public void setTips_content(String tips_content) {
        this.tips_content = tips_content;
    }

    public Valuation getBubble_info() {
        return bubble_info;
    }

    //商品信息
    public static class GoodsInfo implements Serializable {
        private String image;
        private String title;
        private String cprice;

        public GoodsInfo(@NonNull JSONObject json) {
            this.image = json.optString("image");
            this.title = json.optString("title");
            this.cprice = json.optString("cprice");
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getCprice() {
            return cprice;
        }
    }

    //标签
    public static class Tag implements Serializable {
        private String tagName;
        private String tagType;

        /**
         * A null element is replaced by an empty object, so each Tag has a non-null, possibly
         * empty name and type.
         */
        public Tag(JSONObject json) {
            if (null == json) {
                json = new JSONObject();
            }

            this.tagName = json.optString("tag_name");
            this.tagType = json.optString("tag_type");
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagType() {
            return tagType;
        }
    }

    //评价
    public static class Valuation implements Serializable {

        private String avatar;
        private String username;
        private String content;
        private List<ImageUrls> images;
        private String skuInfo;
        private String addTime;
        /**
         * useful and isLike are the only fields with setters, so they alone can change after
         * parsing.
         */
        private int useful;
        private String gcId;
        private int isLike;

        private String title;
        private String replyContent;//卖家回复
        private AddComment addComment;//用户追评
        private String vipPic;//vip标志
        private float score;//评分
        private String defaultComment;//默认评语
        private int index;//默认评语index

        private String zgEvent;
        private String zgJson;

        /**
         * Used both for list entries and for bubble_info; a null object yields an entry with empty
         * strings, zero ints, an empty image list and no follow-up.
         */
        public Valuation(JSONObject json) {
            if (null == json) {
                json = new JSONObject();
            }

            this.gcId = json.optString("gc_id");
            this.avatar = json.optString("avatar");
            this.username = json.optString("username");
            this.content = json.optString("content");

            JSONArray images = json.optJSONArray("images");
            // The image list is created before the null check, so getImages returns an empty list
            // when images is absent; each object in the array becomes one ImageUrls.
            this.images = new ArrayList<>();
            if (null != images) {
                int size = images.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject imageJson = images.optJSONObject(i);
                        this.images.add(new ImageUrls(imageJson));
                    }
                }
            }

            this.skuInfo = json.optString("sku_info");
            this.addTime = json.optString("add_time");
            this.useful = json.optInt("useful");
            this.isLike = json.optInt("is_like");
            this.title = json.optString("title");
            this.replyContent = json.optString("reply_content");

            // addComment is built only when add_comment is an object, so callers must handle a
            // null getAddComment.
            if (null != json.optJSONObject("add_comment")) {
                this.addComment = new AddComment(json.optJSONObject("add_comment"));
            }
            this.vipPic = json.optString("vip_pic");
            // optDouble returns NaN when score is absent or not numeric, so the float score is NaN
            // rather than 0 in that case; 4.5 in JSON gives 4.5f.
            this.score = (float) json.optDouble("score");
            this.defaultComment = json.optString("default_comment");
            // index defaults to 0 when absent, so a missing value cannot be told apart from an
            // explicit 0.
            this.index = json.optInt("index");

            this.zgEvent = json.optString("zg_event");
            this.zgJson = json.optString("zg_json");
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public List<ImageUrls> getImages() {
            return images;
        }

        public String getSkuInfo() {
            return skuInfo;
        }

        public String getAddTime() {
            return addTime;
        }

        public int getUseful() {
            return useful;
        }

        public void setUseful(int useful) {
            this.useful = useful;
        }

        /**
         * Returns the raw int from is_like rather than a boolean; callers compare it themselves.
         */
        public int isLike(){
            return isLike;
        }

        public void setLike(int isLike){
            this.isLike = isLike;
        }

        public String getGcId() {
            return gcId;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public AddComment getAddComment() {
            return addComment;
        }

        public String getVipPic() {
            return vipPic;
        }

        public float getScore() {
            return score;
        }

        public String getDefaultComment() {
            return defaultComment;
        }

        public int getIndex() {
            return index;
        }

        public String getZgEvent() {
            return zgEvent;
        }

        public String getZgJson() {
            return zgJson;
        }
    }

    //图片
    public static class ImageUrls implements Serializable {
        private String smallImg;
        private String bigImg;

        /**
         * Leaves both URLs null, unlike the JSON constructor, which gives empty strings for
         * missing keys.
         */
        public ImageUrls() {

        }

        /**
         * Requires a non-null object; the keys read are the lower-case smallimg and bigimg, both
         * kept as text.
         */
        public ImageUrls(@NonNull JSONObject json) {
            this.smallImg = json.optString("smallimg");
            this.bigImg = json.optString("bigimg");
        }

        public String getSmallImg() {
            return smallImg;
        }

        public String getBigImg() {
            return bigImg;
        }
    }

    //追评内容
    public static class AddComment implements Serializable {
        private String addDayPass;
        private String content;
        private List<ImageUrls> images;

        /**
         * A null object gives empty day and content text and an empty image list; images are
         * parsed the same way as in Valuation.
         */
        public AddComment(JSONObject json) {
            if (null == json) {
                json = new JSONObject();
            }

            // add_day_pass is kept as text, not converted to a number.
            this.addDayPass = json.optString("add_day_pass");
            this.content = json.optString("content");

            JSONArray images = json.optJSONArray("images");
            this.images = new ArrayList<>();
            if (null != images) {
                int size = images.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject imageJson = images.optJSONObject(i);
                        this.images.add(new ImageUrls(imageJson));
                    }
                }
            }
        }

        public String getAddDayPass() {
            return addDayPass;
        }

        public String getContent() {
            return content;
        }

        public List<ImageUrls> getImages() {
            return images;
        }
    }

}
