package com.pelvolin.ui.start.bean;

import java.io.Serializable;

/**
 * One cached start-screen ad picture: the ad's picture URL (key) and the file it was saved to.
 * The list of these is kept in CacheManager2 under "full_ad_pic_list", in the order of the ads.
 */
public class FullAdCacheBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String localPath;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
