/*
 * Reports exposure statistics for a grid of recommended goods laid out two per row. setDatas
 * supplies the goods, and setCheckInfo supplies the visible rectangle and each row's vertical
 * position. checkBaoProduct is then called with a scroll offset: it marks which rows are on
 * screen, turns the first unbroken run of visible rows into an item range, and reports the goods
 * in that range. Each good is reported at most once per instance, since reported goods are
 * remembered in hasExposureGoods. A report joins the goods' server strings into one raw statistics
 * event.
 */
package com.pelvolin.ui.activitycenter.manager;

import android.graphics.Rect;
import android.text.TextUtils;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜您喜欢统计
 */
public class LikeExposeManager {
    private Rect rect;
    private int[] checkPosition;
    private boolean[] check;
    private List<JPGoodsBean> exposureGoods;
    private List<JPGoodsBean> hasExposureGoods;
    private List<JPGoodsBean> datas;

    public LikeExposeManager() {
    }

    public void setDatas(List<JPGoodsBean> list) {
        datas = list;
    }

    /**
     * Must run before checkBaoProduct, since it allocates the check array with one flag per row;
     * until then checkBaoProduct does nothing.
     */
    public void setCheckInfo(Rect rect, int[] checkPosition) {
        this.rect = rect;
        this.checkPosition = checkPosition;
        check = new boolean[checkPosition.length];
    }

    //检测行是否在屏幕可视范围内
    private void checkIsContain(Rect rect, int[] heights, int off) {
        if (heights == null || rect == null)
            return;
        for (int i = 0; i < heights.length; i++) {
            // A row counts as visible when the rectangle's bottom is greater than the row's
            // position minus the offset. For example, bottom 800, row at 900 and offset 200 give
            // 800 > 700, so the row is visible.
            if (rect.bottom <= heights[i] - off) {
                check[i] = false;
            } else {
                check[i] = true;
            }
        }
    }

    public void checkBaoProduct(int off) {
        checkIsContain(rect, checkPosition, off);
        if (check != null) {
            // Each row holds two goods, so row i maps to items i*2 and i*2+1. With flags false,
            // true, true, false, the loop sets start to 2 and end to 6, covering items 2 to 5. If
            // the visible rows run to the last row, end stays at twice the row count.
            int end = check.length * 2;
            int start = 0;
            boolean sign = false;
            for (int i = 0; i < check.length; i++) {
                if (!sign) {
                    if (check[i]) {
                        start = i * 2;
                        sign = true;
                    }
                } else if (!(check[i])) {
                    end = i * 2;
                    break;
                }
            }
            // The range is capped at the size of datas, and any exception is printed here instead
            // of breaking the scroll handling.
            try {
                if (sign && datas != null) {
                    addExposeStatic(datas, start, Math.min(end, datas.size()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 曝光统计， 曝光在屏幕上的推荐商品
     */
    private void addExposeStatic(List<JPGoodsBean> mData, int start, int end) {
        if (mData == null || mData.size() == 0) {
            return;
        }
        if (hasExposureGoods == null) {
            hasExposureGoods = new ArrayList<JPGoodsBean>();
        }
        if (exposureGoods == null) {
            exposureGoods = new ArrayList<JPGoodsBean>();
        }
        // Holds only this call's newly seen goods, while hasExposureGoods keeps every good already
        // reported; contains compares with equals.
        exposureGoods.clear();
        for (int i = start; i < end; i++) {
            JPGoodsBean tgb = mData.get(i);
            if (tgb != null && !hasExposureGoods.contains(tgb)) {
                hasExposureGoods.add(tgb);
                exposureGoods.add(tgb);
            }
        }
        if (exposureGoods.size() > 0) {
            exposureRecommendGoods(exposureGoods);
        }
    }

    public void exposureRecommendGoods(List<JPGoodsBean> mData) {
        // Joins the server strings with commas and drops the trailing one, so strings a and b give
        // a,b. Goods with empty strings are skipped, and nothing is logged if none remain.
        StringBuilder sb = new StringBuilder();
        if (!MiscUtils.isEmpty(mData)) {
            for (Object object : mData) {
                JPGoodsBean goodsData = (JPGoodsBean) object;
                if (goodsData != null && !TextUtils.isEmpty(goodsData.getServer_jsonstr())) {
                    sb.append(goodsData.getServer_jsonstr() + ",");
                }
            }
        }
        String itemSerJsonstr = "";
        if (!TextUtils.isEmpty(sb)) {
            if (sb.length() > 0) {
                itemSerJsonstr = sb.toString().substring(0, sb.length() - 1);
            }
            if (!TextUtils.isEmpty(itemSerJsonstr))
                StatistFacade.logRawEvent("", itemSerJsonstr);
        }

    }
}
