/*
 * Wraps a block whose "data" object is parsed as one JPGoodsBean. It exposes the server strings of
 * that goods bean's slide list.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlockSlidesBean extends MultiBaseBean {

    public JPGoodsBean goods;

    public BlockSlidesBean(JSONObject jsonObject) {
        super(jsonObject);

        // jsonObject must not be null here, because optJSONObject is called on it without a check.
        // JPGoodsBean receives null when there is no "data" object.
        goods = new JPGoodsBean(jsonObject.optJSONObject("data"));

    }

    /**
     * *
     * 获取Server_jsonstr
     *
     * @return
     */
    public List<String> getServer_jsonList() {
        List<String> list_series_bean = new ArrayList<>();

        // Returns an empty list when the slide list is null or empty. Items with empty strings are
        // skipped.
        if (null != goods && null != goods.getSlideGoodsBeanList() && goods.getSlideGoodsBeanList().size() > 0) {
            for (JPGoodsBean obj : goods.getSlideGoodsBeanList()) {
                if (!TextUtils.isEmpty(obj.getServer_jsonstr())) {
                    list_series_bean.add(obj.getServer_jsonstr());
                }
            }
        }

        return list_series_bean;
    }

}
