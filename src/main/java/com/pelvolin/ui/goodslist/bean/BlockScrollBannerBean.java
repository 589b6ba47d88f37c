/*
 * Parses a scrolling banner block from its "data" object. That object supplies a per-page count
 * and a "child" array, which becomes SlideBean entries in order. getServerJsonList then gathers
 * the non-empty server_jsonstr of each slide.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import com.base.ib.bean.SlideBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockScrollBannerBean extends MultiBaseBean implements Serializable {
    public int pageShow; //每页显示页数
    /**
     * Stays null when the JSON has no "data" object or no "child" array, so code that reads the
     * field directly must check for null.
     */
    public List<SlideBean> slides;



    public BlockScrollBannerBean(JSONObject jsonObject) {
        super(jsonObject);
        if (null != jsonObject) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (null != dataObj) {
                // Defaults to 0 when "page_show" is missing or not numeric.
                int page_show = dataObj.optInt("page_show", 0);
                pageShow = page_show ;
                JSONArray slideArray = dataObj.optJSONArray("child");
                if (null != slideArray) {
                    slides = new ArrayList<>();
                    for (int i = 0; i < slideArray.length(); i++) {
                        SlideBean goodsBean = new SlideBean(slideArray.optJSONObject(i));
                        slides.add(goodsBean);
                    }
                }
            }
        }
    }

    /**
     * *
     * 获取Server_jsonstr
     *
     * @return
     */
    public List<String> getServerJsonList() {
        List<String> list_series_bean = new ArrayList<>();

        if (null != slides) {
            for (SlideBean obj : slides) {
                // Slides whose string is null or empty are skipped, so the result can be shorter
                // than slides. When slides is null the result is an empty list, not null.
                if (!TextUtils.isEmpty(obj.server_jsonstr)) {
                    list_series_bean.add(obj.server_jsonstr);
                }
            }
        }

        return list_series_bean;
    }



}
