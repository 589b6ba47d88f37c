/*
 * Parses a category page in three optional parts, and each part's field stays null when that part
 * is absent. The "first_cate" object gives the top-level text, a bubble count, and statistics
 * strings from its "_md" object. The "second_cate" array gives ClassifyItemBean children, and the
 * "slide_ads" config's "slide" array gives banner slides. A null input leaves every field at its
 * default.
 */
package com.pelvolin.ui.goodslist.bean;

import com.base.ib.bean.SlideBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyBean implements Serializable {

    private String text;
    private int bubble;
    private String click_name;
    private String json_data;
    private List<ClassifyItemBean> items;
    private List<SlideBean> slideBeans;

    public ClassifyBean(JSONObject data) {
        if (data != null) {
            JSONObject first_cate = data.optJSONObject("first_cate");
            if (first_cate != null) {
                setText(first_cate.optString("text"));
                setBubble(first_cate.optInt("bubble"));
                JSONObject md = first_cate.optJSONObject("_md");
                if (md != null) {
                    setClick_name(md.optString("click_name"));
                    setJson_data(md.optString("json_data"));
                }
            }
            JSONArray second_cate = data.optJSONArray("second_cate");
            // An empty array leaves items null rather than empty. Non-object elements are skipped,
            // so items can be shorter than the array.
            if (second_cate != null && second_cate.length() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < second_cate.length(); i++) {
                    JSONObject object = second_cate.optJSONObject(i);
                    if (object != null) {
                        items.add(new ClassifyItemBean(object));
                    }
                }
            }
            // Runs last. When "slide_ads" is missing, optJSONObject passes null, and
            // parserSlideAds handles that case.
            parserSlideAds(data.optJSONObject("slide_ads"));
        }
    }


    /**
     * Only descends when both "slide_ads" and its "config" object exist. The parameter is then
     * reused to point at config, and slideBeans is set only if config holds a "slide" array.
     */
    private void parserSlideAds(JSONObject slide_ads) {
        if (slide_ads != null && slide_ads.optJSONObject("config") != null) {
            slide_ads = slide_ads.optJSONObject("config");
            JSONArray slide = slide_ads.optJSONArray("slide");
            if (slide != null) {
                slideBeans = new ArrayList<>();
                for (int i = 0; i < slide.length(); i++) {
                    JSONObject slideObj = slide.optJSONObject(i);
                    // One slide is added for each array position, so the list length always
                    // matches the array length.
                    slideBeans.add(new SlideBean(slideObj));
                }
            }
        }
    }

    public List<SlideBean> getSlideBeans() {
        return slideBeans;
    }

    public void setSlideBeans(List<SlideBean> slideBeans) {
        this.slideBeans = slideBeans;
    }

    public List<ClassifyItemBean> getItems() {
        return items;
    }

    public void setItems(List<ClassifyItemBean> items) {
        this.items = items;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBubble() {
        return bubble;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public String getClick_name() {
        return click_name;
    }

    public void setClick_name(String click_name) {
        this.click_name = click_name;
    }

    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

}
