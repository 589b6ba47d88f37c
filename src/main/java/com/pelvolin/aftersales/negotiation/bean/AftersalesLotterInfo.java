/*
 * Holds one negotiation record parsed from a JSON object: poster name, title, content, time, site,
 * an id and a list of pictures. Missing string keys become empty strings through optString, and a
 * missing id becomes 0. A null JSON object leaves every field null or 0, including the picture
 * list.
 */
package com.pelvolin.aftersales.negotiation.bean;

import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协商记录
 */
public class AftersalesLotterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String poster_name;

    private String post_title;

    private String post_cont;

    private String post_time;

    private int consult_max_id;

    private String poster_site;

    private List<AftersalesLotterPic> post_pics;

    public AftersalesLotterInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            poster_name = jsonObject.optString("poster_name");
            post_title = jsonObject.optString("post_title");
            post_cont = jsonObject.optString("post_cont");
            post_time = jsonObject.optString("post_time");
            consult_max_id = jsonObject.optInt("consult_max_id");
            poster_site = jsonObject.optString("poster_site");
            // The list is created whenever the object is non-null, so a missing "post_pics" gives
            // an empty list rather than null. A non-object array element gives a null JSONObject,
            // which yields a picture with null fields.
            post_pics = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("post_pics");
            if (!MiscUtils.isEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    post_pics.add(new AftersalesLotterPic(jsonArray.optJSONObject(i)));
                }
            }
        }
    }

    public String getPoster_name() {
        return poster_name;
    }

    public String getPost_cont() {
        return post_cont;
    }

    public String getPost_time() {
        return post_time;
    }

    public List<AftersalesLotterPic> getPost_pics() {
        return post_pics;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPoster_site() {
        return poster_site;
    }
}
