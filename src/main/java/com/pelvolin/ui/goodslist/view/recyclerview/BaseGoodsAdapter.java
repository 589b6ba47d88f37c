/*
 * Builds the exposure-tracking payload for each feed item and logs the analytics event for a
 * favourite click; the concrete adapter for the feed extends it. getItem hands the tracker an
 * ExposeDataBean. That bean is assembled from the server JSON strings on the item at that
 * position, taken either from its multi-block bean or from the item and its sub-items. The list
 * flags are set from outside through the setters. isBrandList then chooses which family of event
 * names doCollectionStatistic logs.
 */
package com.pelvolin.ui.goodslist.view.recyclerview;

import android.content.Context;
import android.text.TextUtils;

import com.base.ib.statist.bean.ExposeDataBean;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.newblock.BlockViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流适配器基类
 */

public abstract class BaseGoodsAdapter extends BaseRecyclerViewViewAdapter<BlockViewHolder,JPGoodsBean> implements com.base.ib.view.GoodsListAdapter {
    /**
     * The list-kind flags are false by default and change only through the setters below.
     */
    protected boolean isSearchList = false;// 搜索列表
    protected boolean isBrowserRecordList = false;// 浏览记录
    protected boolean isBrandList = false;// 品牌列表
    /**
     * Shared scratch list for getExposeData: it is cleared and refilled on every call, so its
     * contents always belong to the most recently requested position.
     */
    protected List<String> ads_list = new ArrayList<>();

    public BaseGoodsAdapter(Context context, List<JPGoodsBean> list) {
        super(context, list);
    }

    public void setSearchList(boolean is) {
        isSearchList = is;
    }

    public void setBrowserRecordList(boolean is) {
        isBrowserRecordList = is;
    }

    public void setIsBrandList(boolean is) {
        isBrandList = is;
    }

    // 用于实现item曝光监听回调接口

    @Override
    public Object getItem(int position) {
        // The exposure listener reads items through getItem, so it receives an ExposeDataBean
        // rather than the JPGoodsBean at that position.
        return getExposeData(position);
    }

    protected ExposeDataBean getExposeData(int position) {
        // A null data list or a negative position yields null instead of a bean.
        if (mData != null && position >= 0) {
            ExposeDataBean exposeDataBean;
            ads_list.clear();
            JPGoodsBean goods = mData.get(position);
            if (goods != null) {
                MultiBlockBean multiBlockBean = goods.getMultiBean();
                // A non-empty server JSON list on the multi-block bean takes precedence, and the
                // item's own JSON strings are then not added.
                if (multiBlockBean != null && multiBlockBean.serverJsonList != null && multiBlockBean.serverJsonList.size() != 0) {
                    ads_list.addAll(multiBlockBean.serverJsonList);
                } else {
                    // Otherwise the item's own JSON string goes first, then its sub-items'
                    // strings, but only for the global brand, tao brand, brand and recommend-tag
                    // block types.
                    if (!TextUtils.isEmpty(goods.getServer_jsonstr())) {
                        ads_list.add(goods.getServer_jsonstr());
                    }
                    // 添加子项的曝光数据
                    if (goods.getBlock_inner_type() == BlockAdapter.TYPE_GLOBAL_BRAND || goods
                            .getBlock_inner_type() == BlockAdapter.TYPE_TAO_BRAND || goods
                            .getBlock_inner_type() == BlockAdapter.TYPE_RECOMMEND_TAG || goods
                            .getBlock_inner_type() == BlockAdapter.TYPE_BRAND || goods.getBlock_inner_type()
                            == BlockAdapter.TYPE_GLOBAL_BRAND) {
                        if (!MiscUtils.isEmpty(goods.getSubData_server_json_list())) {
                            ads_list.addAll(goods.getSubData_server_json_list());
                        }
                    }
                }
            }
            // A null item at the position still produces a bean, built around an empty list.
            exposeDataBean = new ExposeDataBean(ads_list);
            return exposeDataBean;
        } else {
            return null;
        }
    }

    protected void doCollectionStatistic(JPGoodsBean mJPGoodsBean) {
        // The favourite state is read before any add or cancel request runs. So isFavor true means
        // this click cancels, and the matching "_cancel" event is logged.
        boolean isFavor = FavorUtil.isGoodsFavor(mContext, mJPGoodsBean.getGoods_code());
        if (isBrandList) {
            if (isFavor) {
                StatistFacade.logEventWithLabel("click_brandyugao_collection_cancel", mJPGoodsBean.getGoods_id());
            } else {
                StatistFacade.logEventWithLabel("click_brandyugao_collection", mJPGoodsBean.getGoods_id());
            }
        } else {
            if (isFavor) {
                StatistFacade.logEventWithLabel("click_goodsyugao_collection_cancel", mJPGoodsBean.getGoods_id());
            } else {
                StatistFacade.logEventWithLabel("click_goodsyugao_collection", mJPGoodsBean.getGoods_id());
            }
        }
    }
}
