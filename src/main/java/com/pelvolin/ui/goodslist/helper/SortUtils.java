/*
 * Helpers for the goods list sort bar that parse the msort JSON into SelectSortBean items, reduce
 * selections to one summed sort value, build a SelectSortTabView for the items and report sort
 * taps to analytics. sumDefaultValues works from each bean's defaults. sumSelectedValues works
 * from a per-tab state array that must align index for index with the same list.
 */
package com.pelvolin.ui.goodslist.helper;

import android.content.Context;
import android.view.View;

import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SelectSortBean;
import com.pelvolin.ui.goodslist.view.SelectSortTabView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortUtils {

    /**
     * True when the code at index i is 100 or 101; i must be a valid index into sortArr.
     */
    public static boolean isSortCodeGroup1(int sortArr[], int i) {
        return sortArr[i] == 100 || sortArr[i] == 101;
    }

    /**
     * True when the code at index i is 200 or 201.
     */
    public static boolean isSortCodeGroup2(int sortArr[], int i) {
        return sortArr[i] == 200 || sortArr[i] == 201;
    }

    /**
     * @param msortJson JSONObject contains msort JSONArray.
     * @return List<SelectSortBean> of parsed Json, or null if there is no msort array
     */
    public static List<SelectSortBean> parseSortList(JSONObject msortJson) {
        // A missing object or a missing msort array gives null, while an empty array gives an
        // empty list, so callers must handle both cases.
        if (msortJson == null || msortJson.optJSONArray("msort") == null) {
            return null;
        }
        JSONArray array = msortJson.optJSONArray("msort");
        List<SelectSortBean> sortList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            sortList.add(new SelectSortBean(jsonObject));
        }
        return sortList;
    }

    /**
     * Adds one value per bean whose selectDefault is 1. Type 1 beans contribute value1 when
     * valueDefault is 1 and value2 otherwise; other types always contribute value1. Example: a
     * type 1 bean with valueDefault 2 and value2 4, plus a type 2 bean with value1 8, give 12. A
     * null list gives 0.
     */
    public static int sumDefaultValues(List<SelectSortBean> sortList) {
        int value = 0;
        if (sortList != null) {
            for (SelectSortBean sortBean : sortList) {
                if (sortBean.getSelectDefault() == 1) {
                    if (sortBean.getType() == 1) {
                        if (sortBean.getValueDefault() == 1) {
                            value += sortBean.getValue1();
                        } else {
                            value += sortBean.getValue2();
                        }
                    } else {
                        value += sortBean.getValue1();
                    }
                }
            }
        }
        return value;
    }

    /**
     * State 1 or 2 adds value1, state 3 adds value2, and any other state adds nothing. A null
     * list, or a list whose size differs from sortArr, gives 0. Example: states {3, 0}, where the
     * first bean's value2 is 5, give 5.
     */
    public static int sumSelectedValues(int[] sortArr, List<SelectSortBean> sortList) {
        int values = 0;
        if (sortList != null && sortArr.length == sortList.size()) {
            for (int i = 0; i < sortArr.length; i++) {
                if (sortArr[i] == 1 || sortArr[i] == 2) {
                    values += sortList.get(i).getValue1();
                } else if (sortArr[i] == 3) {
                    values += sortList.get(i).getValue2();
                }
            }
        }
        return values;
    }

    public static SelectSortTabView createSortTabView(List<SelectSortBean> sortList, Context context) {
        //准备新的SelectSortTabView，设置好数据等待使用
        SelectSortTabView newSortTabView = (SelectSortTabView) View.inflate(context, R.layout.sort_tabs, null);
        // The view is inflated with no parent, so the caller must attach it; its data is set here
        // before it is returned.
        newSortTabView.setData(sortList);
        return newSortTabView;
    }

    /**
     * Sends each tap to both trackers. The label is "0" for sort_type 1 with selectDefault 2, type
     * 3 with 0 and type 4 with 100. It is empty for type 2 and "1" in every other case, including
     * unknown types. Only type 1 fills the rule field: ascending text for 2, descending otherwise.
     */
    public static void reportSortClick(String id, String title, int sort_type, int selectDefault) {
        if (sort_type == 1) {
            StatistFacade.logEventWithLabel(id, selectDefault == 2 ? "0" : "1");
            ZhugeManager.trackWithParams("商品流排序", ZhugeManager.buildParams(new String[]{"筛选条件", title,
                    "筛选规则", selectDefault == 2 ? "正序" : "倒序"}));
        } else if (sort_type == 2) {
            StatistFacade.logEventWithLabel(id, "");
            ZhugeManager.trackWithParams("商品流排序", ZhugeManager.buildParams(new String[]{"筛选条件", title,
                    "筛选规则", ""}));
        } else if (sort_type == 3) {
            StatistFacade.logEventWithLabel(id, selectDefault == 0 ? "0" : "1");
            ZhugeManager.trackWithParams("商品流排序", ZhugeManager.buildParams(new String[]{"筛选条件", title,
                    "筛选规则", ""}));
        } else if (sort_type == 4) {
            StatistFacade.logEventWithLabel(id, selectDefault == 100 ? "0" : "1");
            ZhugeManager.trackWithParams("商品流排序", ZhugeManager.buildParams(new String[]{"筛选条件", title,
                    "筛选规则", ""}));
        } else {
            StatistFacade.logEventWithLabel(id, "1");
            ZhugeManager.trackWithParams("商品流排序", ZhugeManager.buildParams(new String[]{"筛选条件", title,
                    "筛选规则", ""}));
        }
    }
}
