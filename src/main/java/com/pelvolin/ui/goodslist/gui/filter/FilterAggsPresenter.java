/*
 * Both contract requests go through one private request method and differ only in whether the
 * answer's attribute list reaches the menu. One task is held at a time: a new call cancels the
 * task still running before it starts its own. The callback fills the menu view given to the
 * constructor.
 */
package com.pelvolin.ui.goodslist.gui.filter;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.goodslist.bean.AggsBean;
import com.pelvolin.ui.goodslist.helper.GoodsRequestTasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server how many goods a filter leaves and shows the count (and, after a category
 * change, the categories' attribute values) in the menu. A newer request cancels the running one.
 */
public class FilterAggsPresenter implements FilterAggsContract.Presenter {

    private final FilterAggsContract.MenuView view;
    private MyAsyncTask<Void, Void, MapBean> task;

    public FilterAggsPresenter(FilterAggsContract.MenuView view) {
        this.view = view;
    }

    @Override
    public void requestFilterAggs(Map<String, String> baseParams, String priceRange, String catIds, String filterId, String valueIds) {
        request(baseParams, priceRange, catIds, filterId, valueIds, false);
    }

    @Override
    public void requestCategoryFilterAggs(Map<String, String> baseParams, String priceRange, String catIds, String filterId, String valueIds) {
        request(baseParams, priceRange, catIds, filterId, valueIds, true);
    }

    private void request(Map<String, String> baseParams, String priceRange, String catIds, String filterId, String valueIds, final boolean withValues) {
        if (task != null && !MyAsyncTask.isFinish(task)) {
            task.cancel(true);
        }
        // The base parameters are copied into a new map, so the request never changes the caller's
        // map; null gives an empty one.
        Map<String, String> params = baseParams == null ? new HashMap<String, String>() : new HashMap<>(baseParams);
        task = GoodsRequestTasks.loadFilterAggsAsync(new ResultCallback2<MapBean>() {
            @Override
            public void call(MapBean result) {
                // A missing or unsuccessful answer, or one without data, leaves the menu as it
                // was.
                if (result == null || !result.isCodeSuccess()) {
                    return;
                }
                AggsBean aggs = (AggsBean) result.getOfType("data");
                if (aggs == null) {
                    return;
                }
                view.setGoodsCount(aggs.total_tips);
                // withValues is true only for requestCategoryFilterAggs. It is final so the
                // callback can read it.
                if (withValues) {
                    view.setCategoryValues(aggs.attribute_list);
                }
            }
        }, params, priceRange, catIds, filterId, valueIds);
    }
}
