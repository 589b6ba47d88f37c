/*
 * One posting parsed from JSON, with the poster's name, content, time, the consult_max_id number
 * and its pictures. The pictures are JPLotterPic entries, the type PicPagerAdapter pages through
 * and saves.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPLotterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String poster_name;
    private String post_cont;
    private String post_time;
    private int consult_max_id;//当前最大晒单id
    private List<JPLotterPic> post_pics;

    public JPLotterInfo() {
    }

    /**
     * A null object leaves every field null or 0. Otherwise post_pics is a new list, empty when
     * the post_pics array is missing or empty, and each array slot becomes one JPLotterPic in
     * order.
     */
    public JPLotterInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            poster_name = jsonObject.optString("poster_name");
            post_cont = jsonObject.optString("post_cont");
            post_time = jsonObject.optString("post_time");
            // Reads as 0 when the key is missing.
            consult_max_id = jsonObject.optInt("consult_max_id");
            post_pics = new ArrayList<>();
            JSONArray post_picsArray = jsonObject.optJSONArray("post_pics");
            if (!Utils.isEmpty(post_picsArray)) {
                for (int i = 0; i < post_picsArray.length(); i++) {
                    post_pics.add(new JPLotterPic(post_picsArray.optJSONObject(i)));
                }
            }
        }

    }

    public String getPoster_name() {
        return poster_name;
    }

    public void setPoster_name(String poster_name) {
        this.poster_name = poster_name;
    }

    public String getPost_cont() {
        return post_cont;
    }

    public void setPost_cont(String post_cont) {
        this.post_cont = post_cont;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public List<JPLotterPic> getPost_pics() {
        return post_pics;
    }

    public void setPost_pics(List<JPLotterPic> post_pics) {
        this.post_pics = post_pics;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

}
