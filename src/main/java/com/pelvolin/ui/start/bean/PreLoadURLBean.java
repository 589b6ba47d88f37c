/*
 * Parses a time window and a list of URL strings from JSON, converting the window bounds from
 * seconds to milliseconds.
 */
package com.pelvolin.ui.start.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreLoadURLBean implements Serializable {
    private long s_time;
    private long e_time;
    private List<String> url_list;

    public PreLoadURLBean(JSONObject js) {
        if(js != null){
            // Seconds become milliseconds, so an s_time of 60 is stored as 60000; a missing key
            // gives 0.
            s_time = js.optLong("s_time") * 1000;
            e_time = js.optLong("e_time") * 1000;
            JSONArray array = js.optJSONArray("url_list");
            // url_list stays null when the key is missing or is not an array, and is an empty list
            // for an empty array.
            if(array != null){
                url_list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    url_list.add(array.optString(i));
                }
            }
        }
    }

    public List<String> getUrl_list() {
        return url_list;
    }

    public void setUrl_list(List<String> url_list) {
        this.url_list = url_list;
    }

    public long getS_time() {
        return s_time;
    }

    public void setS_time(long s_time) {
        this.s_time = s_time;
    }

    public long getE_time() {
        return e_time;
    }

    public void setE_time(long e_time) {
        this.e_time = e_time;
    }

    @Override
    public String toString() {
        // Prints only the first URL, or null when the list is null or empty.
        return "[s_time:"+s_time+" e_time:"+e_time+"url0:"+(url_list == null || url_list.isEmpty() ? null : url_list.get(0))+"]";
    }
}
