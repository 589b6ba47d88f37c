/*
 * Builds one page of a goods list from a JSON response: the sort options, the goods, the filter
 * aggregation and two text fields. Every read uses org.json's opt methods, so missing keys never
 * throw. A missing string becomes empty text, and a missing has_more_page becomes 0.
 */
package com.pelvolin.ui.shoppingcart.bean;

import android.support.annotation.NonNull;

import com.pelvolin.ui.goodslist.bean.AggsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListPage{

    public List<SelectSortBean> sortList;
    public int hasMorePage;
    public String requestFilterAggs;
    public List<JPGoodsBean> goodsList;
    public AggsBean aggs;
    public String buyTips;

    public GoodsListPage() {
    }

    public GoodsListPage(@NonNull JSONObject jsonObject) {
        // 排序列表
        JSONArray sort_arr = jsonObject.optJSONArray("msort");
        if(sort_arr != null){
            int length = sort_arr.length();
            // sortList stays null, not empty, when "msort" is missing or has no entries, so
            // callers must null-check it. goodsList below follows the same rule for "goods".
            if(length>0){
                sortList = new ArrayList<>();
                for( int i = 0; i<length; i++){
                    sortList.add(new SelectSortBean(sort_arr.optJSONObject(i)));
                }
            }
        }

        //是否更多页面
        hasMorePage = jsonObject.optInt("has_more_page");
        //请求过滤筛选条件
        requestFilterAggs = jsonObject.optString("request_filter_aggs");

        //商品列表
        JSONArray goods_arr = jsonObject.optJSONArray("goods");
        if(goods_arr != null){
            int length = goods_arr.length();
            if(length>0){
                goodsList = new ArrayList<>();
                for(int i=0;i<length;i++){
                    goodsList.add(new JPGoodsBean(goods_arr.optJSONObject(i)));
                }
            }
        }

        JSONObject aggsJson = jsonObject.optJSONObject("aggs");
        // aggs stays null when the response has no "aggs" object.
        if(aggsJson != null){
            aggs = new AggsBean(aggsJson);
        }

        buyTips = jsonObject.optString("buy_tips");
    }
}
