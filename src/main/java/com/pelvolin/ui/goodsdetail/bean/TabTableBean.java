package com.pelvolin.ui.goodsdetail.bean;

import org.json.JSONObject;

/**
 * One tab of the picture-and-text area under a goods: the same data as {@link TabInfoBean}, read
 * through the names of the tab views.
 */
public class TabTableBean extends TabInfoBean {

    public TabTableBean(JSONObject object) {
        super(object);
    }

    public String getTitle() {
        return getTab_name();
    }

    public String getUrl() {
        return getTab_url();
    }

    public String getActivityName() {
        return getActivityname();
    }

    public String getServerJson() {
        return getServer_jsonstr();
    }
}
