/*
 * Handles the goods request of the live goods page by writing straight into the activity's fields:
 * the title, goods list, adapter and content layer (1 list, 2 empty, 3 error). On every path past
 * the closing check it then slides the sheet in.
 */
package com.pelvolin.ui.Live.gui;

import com.base.http.MapBean;
import com.pelvolin.ui.Live.bean.LiveGoodsData;
import com.pelvolin.ui.Live.gui.adapter.LiveGoodsAdapter;
import com.pelvolin.ui.common.callback.ActivityRequestCallback;

/**
 * The goods answer of {@link LiveGoodsActivity}: goods fill the list and slide it in, an empty
 * list shows the empty layer, a failed request the error layer.
 */
class LiveGoodsRequestCallback extends ActivityRequestCallback {

    private final LiveGoodsActivity activity;

    LiveGoodsRequestCallback(LiveGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResponse(String code, MapBean result) {
        // An answer that arrives after the page began closing changes nothing.
        if (activity.isFinishing()) {
            return;
        }
        // When the base class handles the code itself, the error layer shows and the sheet still
        // slides in.
        if (handleCode()) {
            activity.contentLayout.setViewLayer(3);
            activity.showGoodsList();
            return;
        }
        LiveGoodsData data = (LiveGoodsData) result.getOfType("data");
        // Only code "1000" with parsed data counts as success. Anything else shows the message and
        // the error layer.
        if ("1000".equals(code) && data != null) {
            activity.titleView.setText(data.getTitle());
            activity.goodsList = data.getList();
            if (activity.goodsList.isEmpty()) {
                activity.contentLayout.setViewLayer(2);
            } else {
                activity.goodsAdapter = new LiveGoodsAdapter(activity.activityContext, activity.goodsList);
                activity.goodsListView.setAdapter(activity.goodsAdapter);
                activity.contentLayout.setViewLayer(1);
            }
        } else {
            showMsg();
            activity.contentLayout.setViewLayer(3);
        }
        activity.showGoodsList();
    }
}
