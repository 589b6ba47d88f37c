package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One hot-update package of setting/leaf ("hot_zip" maps each key to its version and download
 * address). A null json leaves ver and download_url empty.
 */
public class HotZipBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key = "";
    private String ver = "";
    private String download_url = "";

    public HotZipBean(JSONObject json, String key) {
        this.key = key;
        if (json != null) {
            ver = json.optString("ver");
            download_url = json.optString("download_url");
        }
    }

    public String getKey() {
        return key;
    }

    public String getVer() {
        return ver;
    }

    public String getDownload_url() {
        return download_url;
    }
}
