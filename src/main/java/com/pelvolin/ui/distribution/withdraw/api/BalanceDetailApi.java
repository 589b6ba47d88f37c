/*
 * Loads one page of balance details for a category on a MyAsyncTask. doInBackground posts the
 * category and page through WithdrawApiSupport.request. Its parser turns the "list" array into
 * BalanceDetailItemBean objects stored under "list" and copies "has_more_page" as an int.
 */
package com.pelvolin.ui.distribution.withdraw.api;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.distribution.withdraw.bean.BalanceDetailItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the commission balance details of a category (distribution/balancedetail: "list",
 * "has_more_page").
 */
public class BalanceDetailApi {

    /**
     * Category and page are sent as decimal strings, so page 2 goes out as "2". The task is
     * already executing when it is returned, and the callback is handed to its constructor.
     */
    public static MyAsyncTask<Void, Void, MapBean> load(ResultCallback2<MapBean> callback, final int category, final int page) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return WithdrawApiSupport.request("distribution/balancedetail",
                        WithdrawApiSupport.form("category", String.valueOf(category), "page", String.valueOf(page)),
                        new WithdrawApiSupport.Parser() {
                            @Override
                            public void parse(MapBean bean, JSONObject data) {
                                // The list is stored even when "list" is missing, so on code
                                // "1000" the bean carries a list, empty in that case.
                                List<BalanceDetailItemBean> list = new ArrayList<BalanceDetailItemBean>();
                                JSONArray array = data.optJSONArray("list");
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        list.add(new BalanceDetailItemBean(array.optJSONObject(i)));
                                    }
                                }
                                bean.put("list", list);
                                // optInt gives 0 when the flag is missing or not a number.
                                bean.putInt("has_more_page", data.optInt("has_more_page"));
                            }
                        });
            }
        }.execute();
    }
}
