package com.pelvolin.ui.goodsdetail.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One real photo show of a goods (an item of goodsimg/get/list, or the block of
 * goods/detail/imgshow): who showed it and what they wrote ({@link BaseInfo}), the pictures
 * ({@link ImgInfo}) and how many found it useful or not ({@link Score}).
 */
public class RealPhotoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseInfo info;
    private List<ImgInfo> imgs;
    private Score score;

    public RealPhotoBean() {
    }

    /** A null object gives an empty show with an empty info. */
    public RealPhotoBean(JSONObject json) {
        info = new BaseInfo(json != null ? json.optJSONObject("info") : null);
        if (json == null) {
            return;
        }
        JSONArray array = json.optJSONArray("imgs");
        if (array != null) {
            imgs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    ImgInfo img = new ImgInfo();
                    img.big_img = item.optString("big_img");
                    img.small_img = item.optString("small_img");
                    img.info = info;
                    imgs.add(img);
                }
            }
        }
        JSONObject scoreJson = json.optJSONObject("score");
        if (scoreJson != null) {
            score = new Score();
            score.yes = scoreJson.optString("yes");
            score.no = scoreJson.optString("no");
        }
    }

    public BaseInfo getInfo() {
        return info;
    }

    public List<ImgInfo> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImgInfo> imgs) {
        this.imgs = imgs;
    }

    public Score getScore() {
        return score;
    }

    /** The text part of a show and of the block that lists the shows. */
    public static class BaseInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String goods_id;
        /** The block's title and the text of its "all" button. */
        public String title;
        public String more_text;
        /** What the user wrote, the SKU they bought and a tag on the show. */
        public String tips;
        public String attr_text;
        public String tag_text;
        public int is_like;
        public RealPhotoUserInfo user;

        public BaseInfo() {
        }

        BaseInfo(JSONObject json) {
            if (json == null) {
                return;
            }
            goods_id = json.optString("goods_id");
            title = json.optString("title");
            more_text = json.optString("more_text");
            tips = json.optString("tips");
            attr_text = json.optString("attr_text");
            tag_text = json.optString("tag_text");
            is_like = json.optInt("is_like");
            JSONObject userJson = json.optJSONObject("user");
            if (userJson != null) {
                user = new RealPhotoUserInfo();
                user.name = userJson.optString("name");
                user.icon = userJson.optString("icon");
                user.virtual_id = userJson.optString("virtual_id");
            }
        }
    }

    /** The user who showed the photos; virtual_id names the show in the score requests. */
    public static class RealPhotoUserInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
        public String icon;
        public String virtual_id;
    }

    /** One picture of a show; pictures of a later added comment carry its text. */
    public static class ImgInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String big_img;
        public String small_img;
        public boolean isAddComment;
        public String addContent;
        public BaseInfo info;
    }

    /** How many users found the show useful (yes) and not useful (no). */
    public static class Score implements Serializable {

        private static final long serialVersionUID = 1L;

        public String yes;
        public String no;
    }
}
