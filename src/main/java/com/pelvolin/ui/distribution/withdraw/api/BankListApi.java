/*
 * Loads the banks to choose from. On subscription WithdrawApiSupport posts an empty form to the
 * bank list path, and on code "1000" the parser turns the answer's "list" array into BankCardBean
 * objects.
 */
package com.pelvolin.ui.distribution.withdraw.api;

import com.base.http.MapBean;
import com.pelvolin.ui.distribution.withdraw.bean.BankCardBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/** The banks a withdrawal card can be of (distribution/banklist: "banklist"). */
public class BankListApi {

    public static Observable<MapBean> load() {
        return WithdrawApiSupport.observe("distribution/banklist", WithdrawApiSupport.form(), new WithdrawApiSupport.Parser() {
            @Override
            public void parse(MapBean bean, JSONObject data) {
                List<BankCardBean> list = new ArrayList<BankCardBean>();
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new BankCardBean(array.optJSONObject(i)));
                    }
                }
                // The array is read from "list" but stored under "banklist", the key callers must
                // use. A missing array stores an empty list.
                bean.put("banklist", list);
            }
        });
    }
}
