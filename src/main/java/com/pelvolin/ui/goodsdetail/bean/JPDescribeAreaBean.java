package com.pelvolin.ui.goodsdetail.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A describing block with a logo, a title and a story (the overseas-goods note of a goods page, a
 * brand's description).
 */
public class JPDescribeAreaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String logo;
    private String title;
    private String story;

    /** True when there is neither a title nor a story to show. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(story);
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }
}
