/*
 * Turns one JSON object into a serializable brand block: an optional icon, title, tips text, jump
 * URL, two tracking strings and a list of BrandSubGoodsBean, one per array element. All parsing
 * happens in the constructor, and the getters only return what it stored.
 */
package com.pelvolin.ui.pintuan.bean;

import com.pelvolin.ui.goodsdetail.bean.IconStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandGoodsInfoBean implements Serializable {
    private IconStyle icon;
    private String title;    
	private String info_tips;
    private String jump_url;
    private List<BrandSubGoodsBean> sub_goods;
    private String bi_activityname;
    private String bi_params;

    /**
     * A null argument is treated as an empty object, so every string field ends up as an empty
     * string; icon stays null unless "icon" holds a JSON object.
     */
    public BrandGoodsInfoBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }

        if (json.optJSONObject("icon") != null) {
            icon = new IconStyle(json.optJSONObject("icon"));
        }
        title = json.optString( "title");
        info_tips = json.optString("info_tips");
        jump_url = json.optString( "jump_url");

        // The list is created before parsing, so getSub_goods never returns null, and a missing or
        // empty "sub_goods" array leaves it empty.
        sub_goods = new ArrayList<>();
        JSONArray subJsonArray = json.optJSONArray("sub_goods");
        if (subJsonArray != null && subJsonArray.length() > 0) {
            for(int i=0; i<subJsonArray.length(); i++){
                // optJSONObject gives null for a non-object element, and BrandSubGoodsBean turns
                // that into an entry with empty fields instead of skipping it.
                BrandSubGoodsBean subGoods = new BrandSubGoodsBean(subJsonArray.optJSONObject(i));
                sub_goods.add(subGoods);
            }
        }

        bi_activityname = json.optString( "bi_activityname");
        bi_params = json.optString( "bi_params");
    }


    public IconStyle getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
    
    public String getInfo_tips() {
        return info_tips;
    }    

    public String getJump_url() {
        return jump_url;
    }

    public List<BrandSubGoodsBean> getSub_goods() {
        return sub_goods;
    }

    public String getBi_activityname() {
        return bi_activityname;
    }

    public String getBi_params() {
        return bi_params;
    }

}
