package com.pelvolin.rn.bean;

import org.json.JSONObject;

/**
 * One entry of the start configuration's "react_native_upgrade" list: a bundle module, its version
 * and where to download it. DownloadBundleManager parses the version as an int.
 */
public class DownloadInfoBean {

    private String module;
    private String version;
    private String download_url;

    public DownloadInfoBean(JSONObject json) {
        module = json.optString("module");
        version = json.optString("version");
        download_url = json.optString("download_url");
    }

    public String getModule() {
        return module;
    }

    public String getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }
}
