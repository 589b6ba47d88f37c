/*
 * Parses a three-goods block. The "child" array under "data" becomes BlockGoodsBean entries in
 * order, and getServerJsonList collects their non-empty server strings.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockThreeGoodsBean extends MultiBaseBean {

    /**
     * Null when "data" or "child" is missing, so callers must check before iterating.
     */
    public List<BlockGoodsBean> goodsItemList;

    public BlockThreeGoodsBean(JSONObject jsonObject) {
        super(jsonObject);
        if (null != jsonObject) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (null != dataObj) {
                JSONArray slideArray = dataObj.optJSONArray("child");
                if (null != slideArray) {
                    goodsItemList = new ArrayList<>();
                    for (int i = 0; i < slideArray.length(); i++) {
                        BlockGoodsBean goodsBean = new BlockGoodsBean(slideArray.optJSONObject(i));
                        goodsItemList.add(goodsBean);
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

        // A null or empty list gives an empty result. Entries with null or empty strings are
        // omitted, so three goods may yield fewer than three strings.
        if (null != goodsItemList && goodsItemList.size() > 0) {
            for (BlockGoodsBean obj : goodsItemList) {
                if (!TextUtils.isEmpty(obj.getServer_jsonstr())) {
                    list_series_bean.add(obj.getServer_jsonstr());
                }
            }
        }

        return list_series_bean;
    }

}
