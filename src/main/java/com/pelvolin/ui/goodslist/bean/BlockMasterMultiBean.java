/*
 * Parses a block made of one main goods item plus a set of slide items. Each object in data.child
 * becomes a JPGoodsBean carrying link and tracking values. The child flagged isMaster becomes
 * goodsBean, and the others are collected into a list that goodsBean holds as its slide list.
 * getServerJsonList walks that structure to gather tracking strings for the main item and each
 * slide.
 */
package com.pelvolin.ui.goodslist.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单解析BlockMasterMultiBean
 */
public class BlockMasterMultiBean extends MultiBaseBean implements Serializable {

    public JPGoodsBean goodsBean;

    public BlockMasterMultiBean(JSONObject jsonObject) {
        super(jsonObject);

        JSONObject objectData = jsonObject.optJSONObject("data");
        if (objectData != null) {

            // The same list instance is handed to the master, so non-master children that come
            // after the master in the array still join its slide list.
            List<JPGoodsBean> list = new ArrayList<>();

            JSONArray objectChild = objectData.optJSONArray("child");
            if (objectChild != null) {
                for (int i = 0; i < objectChild.length(); i++) {
                    JSONObject childObject = objectChild.optJSONObject(i);
                    JPGoodsBean goodsBean = new JPGoodsBean();
                    goodsBean.setGoods_jump_url(childObject.optString("jump_url"));
                    goodsBean.setX_record(childObject.optString("x_record"));
                    goodsBean.setActivityname(childObject.optString("activityname"));
                    goodsBean.setServer_jsonstr(childObject.optString("server_jsonstr"));
                    goodsBean.setZg_event(childObject.optString("zg_event"));
                    goodsBean.setZg_json(childObject.optString("zg_json"));

                    // Only isMaster equal to 1 marks the main item; if several children are
                    // flagged, the last one wins.
                    boolean isMaster = childObject.optInt("isMaster") == 1;

                    if (isMaster) {
                        // Aspect ratio as width over height, e.g. width 750 and height 500 give
                        // 1.5.
                        float pic_whr = (float) (childObject.optDouble("width") / childObject.optDouble("height"));
                        goodsBean.setGoods_cover(childObject.optString("pic"));
                        goodsBean.setPic_whr(pic_whr);
                        goodsBean.setSlideGoodsBeanList(list);

                        this.goodsBean = goodsBean;
                    } else {
                        goodsBean.setPic_url(childObject.optString("pic"));
                        goodsBean.setTitle(childObject.optString("title"));
                        goodsBean.setCprice(childObject.optString("cp"));
                        goodsBean.setOprice(childObject.optString("op"));

                        list.add(goodsBean);
                    }
                }

                // With no flagged master, the first non-master item is promoted and given the
                // whole list, so it is also one of its own slides, e.g. children A and B give
                // goodsBean A with slides [A, B].
                if (goodsBean == null && !list.isEmpty()) {
                    goodsBean = list.get(0);
                    goodsBean.setSlideGoodsBeanList(list);
                }
            }
        }


    }

    @Override
    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<>();
        if (goodsBean != null) {
            list.add(goodsBean.getServer_jsonstr());

            List<JPGoodsBean> slideList = goodsBean.getSlideGoodsBeanList();

            for (JPGoodsBean childGoodsBean : slideList) {
                // The identity check drops the promoted item from the slide pass so its
                // server_jsonstr is not added twice; for [A, B] with A promoted, the result is [A,
                // B].
                if (childGoodsBean != goodsBean)
                    list.add(childGoodsBean.getServer_jsonstr());
            }
        }
        return list;
    }
}
