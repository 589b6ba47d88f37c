/*
 * Parses a tab's name, sign, more and item list from JSON, and gathers the items' statistics
 * strings on request.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import com.base.ib.statist.bean.StatistBaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrollTabBean extends StatistBaseBean implements Serializable {

    public String name;
    public String sign;
    public String more;
    public List<BlockItemBean> goods_info;

    public ScrollTabBean(JSONObject js) {
        super(js);

        // The swap happens after super(js), so StatistBaseBean still receives the original null.
        if (js == null) {
            js = new JSONObject();
        }
        name = js.optString("name");
        sign = js.optString("sign");
        more = js.optString("more");
        JSONArray goodslist = js.optJSONArray("goods_info");
        // goods_info stays null when the key is absent, while an empty array gives an empty list.
        if (goodslist != null) {
            goods_info = new ArrayList<>();
            for (int i = 0; i < goodslist.length(); i++) {
                JSONObject goodsObj = goodslist.optJSONObject(i);

                BlockItemBean limitBean = new BlockItemBean(goodsObj);
                goods_info.add(limitBean);
            }
        }

    }

    /**
     * Builds a new list on each call, in item order, skipping items with an empty server_jsonstr.
     * It returns an empty list when goods_info is null or empty.
     */
    public List<String> getServerJsonList() {
        List<String> serverJsonList = new ArrayList<>();
        if (goods_info != null && goods_info.size() > 0) {
            for (BlockItemBean bean : goods_info) {
                if (!TextUtils.isEmpty(bean.getServer_jsonstr())) {
                    serverJsonList.add(bean.getServer_jsonstr());
                }
            }
        }
        return serverJsonList;
    }
}
