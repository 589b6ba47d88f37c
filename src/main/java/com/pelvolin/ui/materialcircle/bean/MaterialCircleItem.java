/*
 * Parses one material circle entry from its JSON object into strings and a list of
 * MaterialCircleImage, using optString so a missing key gives optString's default instead of an
 * exception. The constructor fills every field once. After that, only imageIndex changes, through
 * its setter.
 */
package com.pelvolin.ui.materialcircle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One material of the material circle (a goods recommendation or a picture-and-text ad): who
 * published it and when, its text and pictures, and for the share screen the tips, the copy text
 * and the step text. imageIndex is the picture last tapped in the list.
 */
public class MaterialCircleItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmId = "";
    private String nickname = "";
    private String avatar = "";
    private String time = "";
    private String content = "";
    private String shareCount = "";
    private String tips = "";
    private String copywriter = "";
    private String step = "";
    private List<MaterialCircleImage> images = new ArrayList<>();
    /**
     * Defaults to 0, the first picture. Nothing here checks it against images.size(), so callers
     * must keep it in range before using it as an index.
     */
    private int imageIndex;

    public MaterialCircleItem(JSONObject json) {
        // A null object leaves every field at its initial value and images empty.
        if (json == null) {
            return;
        }
        cmId = json.optString("cm_id");
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        time = json.optString("time");
        content = json.optString("content");
        shareCount = json.optString("share_count");
        tips = json.optString("tips");
        copywriter = json.optString("copywriter");
        step = json.optString("step");
        // optJSONArray returns null when the key is missing or is not an array, and images then
        // stays empty.
        JSONArray array = json.optJSONArray("images");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects come back null and are skipped, so images can be
                // shorter than the array; [{...}, 5, {...}] yields two pictures.
                JSONObject image = array.optJSONObject(i);
                if (image != null) {
                    images.add(new MaterialCircleImage(image));
                }
            }
        }
    }

    public String getCmId() {
        return cmId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getTips() {
        return tips;
    }

    public String getCopywriter() {
        return copywriter;
    }

    public String getStep() {
        return step;
    }

    /** Never null. */
    public List<MaterialCircleImage> getImages() {
        return images;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }
}
