/*
 * Parses a carousel block into SlideBean objects after the base fields are read. When the
 * inherited blockType is 18, the slide array comes from data.child; otherwise data itself is the
 * array. getServerJsonList then collects the non-empty server_jsonstr values of those slides.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import com.base.ib.bean.SlideBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单解析banner_slide
 */
public class BlockBannerBean extends MultiBaseBean {
    public List<SlideBean> slides;
    /**
     * banner首页轮播开关 0：关闭 1：开启
     * */
    public int switch_enabled;

    public BlockBannerBean(JSONObject object) throws JSONException {
        super(object);
        if (object != null) {
            // blockType 为 18 时，轮播数据在 data.child 中，否则 data 本身就是数组
            if(blockType==18){
                // For type 18, data must be an object; a missing object or missing child array
                // leaves slides null.
                JSONObject dataObject=object.optJSONObject("data");
                if(dataObject!=null){
                    JSONArray childArray=dataObject.optJSONArray("child");
                    if (childArray != null) {
                        slides = new ArrayList<>();
                        for (int j = 0; j < childArray.length(); j++) {
                            // getJSONObject throws JSONException for a non-object element, which
                            // leaves the constructor as declared and abandons the whole bean.
                            SlideBean s = new SlideBean(childArray.getJSONObject(j));
                            slides.add(s);
                        }
                    }
                }
            }else{
                JSONArray array = object.optJSONArray("data");
                if (array != null ) {
                    slides = new ArrayList<>();
                    for (int j = 0; j < array.length(); j++) {
                        SlideBean s = new SlideBean(array.getJSONObject(j));
                        slides.add(s);
                    }
                }
            }
            // Read for both layouts; optInt gives 0 when the key is missing, so an absent switch
            // reads as 0.
            switch_enabled = object.optInt("switch_enabled");
        }
    }


    @Override
    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<>();
        if (slides != null) {
            for (SlideBean b : slides) {
                // Slides with an empty or null server_jsonstr are skipped, so the result may be
                // shorter than slides and is empty when slides is null.
                if (!TextUtils.isEmpty(b.server_jsonstr)) {
                    list.add(b.server_jsonstr);
                }
            }
        }
        return list;
    }


}
