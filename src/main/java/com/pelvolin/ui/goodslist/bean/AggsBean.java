/*
 * Builds the filter-bar data for a goods list from one JSON object. Two plain strings are copied,
 * and five optional arrays each become a list of their own bean type by passing every element to
 * that type's JSONObject constructor. All five array blocks follow the same rule, so a list field
 * stays null both when its key is missing and when its array is empty. Callers must null-check
 * these lists rather than test for emptiness. The blocks share no state, so their order does not
 * matter.
 */
package com.pelvolin.ui.goodslist.bean;

import android.support.annotation.NonNull;

import com.pelvolin.ui.search.bean.CateBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;
import com.pelvolin.ui.search.bean.QuickFilterIitemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通栏筛选数据
 */

public class AggsBean implements Serializable {
    //是否单独展示筛选
    public String is_show;
    // 管理后台设置的直达通道/品牌筛选
    public List<SelectCategoryBean> cat_threeid;


    /**
     * Attribute filter groups parsed from "attribute_list"; this stays null unless the array has
     * at least one element.
     */
    public List<CategoryValueListBean> attribute_list;

    // 通栏上面的筛选提示
    public String total_tips;
    // 右上角一级目录
    public List<CateBean> tcat;
    // 商品类型筛选
    public List<FilterInfoBean> goods_type;
    // 快速筛选标签
    public List<QuickFilterIitemBean> tbar;


    public AggsBean(@NonNull JSONObject jsonObject) {
        // optString yields an empty string rather than null when "is_show" is absent, so this
        // field is never null after construction.
        is_show = jsonObject.optString("is_show");
        JSONArray threeidArray = jsonObject.optJSONArray("cat_threeid");
        if (threeidArray != null) {
            int len = threeidArray.length();
            // Allocating the list only here keeps cat_threeid null for an empty array, e.g.
            // "cat_threeid": [] leaves it null rather than an empty list.
            if (len > 0) {
                cat_threeid = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is handed to the SelectCategoryBean constructor, so the list keeps one
                    // entry per array index.
                    SelectCategoryBean bean = new SelectCategoryBean(threeidArray.optJSONObject(i));
                    cat_threeid.add(bean);
                }
            }
        }

        JSONArray attributeArray = jsonObject.optJSONArray("attribute_list");
        if (attributeArray != null) {
            int len = attributeArray.length();
            if (len > 0) {
                attribute_list = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    CategoryValueListBean bean = new CategoryValueListBean(attributeArray.optJSONObject(i));
                    attribute_list.add(bean);
                }
            }
        }

        total_tips = jsonObject.optString("total_tips");

        JSONArray tcatArray = jsonObject.optJSONArray("tcat");
        if (tcatArray != null) {
            int len = tcatArray.length();
            if (len > 0) {
                tcat = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    CateBean bean = new CateBean(tcatArray.optJSONObject(i));
                    tcat.add(bean);
                }
            }
        }

        JSONArray goodsTypeArray = jsonObject.optJSONArray("goods_type");
        if (goodsTypeArray != null) {
            int len = goodsTypeArray.length();
            if (len > 0) {
                goods_type = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    FilterInfoBean bean = new FilterInfoBean(goodsTypeArray.optJSONObject(i));
                    goods_type.add(bean);
                }
            }
        }

        JSONArray tbarArray = jsonObject.optJSONArray("tbar");
        if (tbarArray != null) {
            int len = tbarArray.length();
            if (len > 0) {
                tbar = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    QuickFilterIitemBean bean = new QuickFilterIitemBean(tbarArray.optJSONObject(i));
                    tbar.add(bean);
                }
            }
        }
    }

}
