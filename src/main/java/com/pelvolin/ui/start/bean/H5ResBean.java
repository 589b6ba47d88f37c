/*
 * Holds a record built from JSON. It has no setters, so every value is fixed at construction.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class H5ResBean implements Serializable{

    private String dlurl;//离线包下载地址
    private String replace;
    private String search;
    private int version;//离线包版本号
    private long starttime;//离线包开始时间，毫秒
    private long endtime;//离线包结束时间，毫秒

    /**
     * Leaves the strings null and the numbers 0.
     */
    public H5ResBean(){}

    /**
     * Missing keys give "" for strings and 0 for numbers through the opt* calls. Null data behaves
     * like the no-argument constructor.
     */
    public H5ResBean(JSONObject data){
        if(data != null){
            dlurl = data.optString("dlurl");
            replace = data.optString("replace");
            search = data.optString("search");
            version = data.optInt("version");
            // Scaled by 1000, so 60 becomes 60000.
            starttime = data.optLong("starttime") * 1000L;
            endtime = data.optLong("endtime") * 1000L;
        }
    }

    public String getDlurl() {
        return dlurl;
    }

    public String getReplace() {
        return replace;
    }

    public String getSearch() {
        return search;
    }

    public int getVersion() {
        return version;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }
}
