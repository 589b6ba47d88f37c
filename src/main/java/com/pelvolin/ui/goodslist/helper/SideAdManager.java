/*
 * Singleton that decides whether the side ad for a list item should appear. The ad list loads
 * lazily from the cached "slide_ads" entry, or as an empty list if that is absent, and
 * clearSideAds forces a reload on the next query. An ad is returned only when it is inside its
 * server-time window and its close rule allows it. That rule is read from a preference keyed by ad
 * id and close type, which recordClose writes. Close counts live in a separate in-memory map that
 * defaults to 0.
 */
package com.pelvolin.ui.goodslist.helper;

import android.text.TextUtils;

import com.base.http.CacheManager2;
import com.base.http.PreferenceUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.start.bean.SideAdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SideAdManager {

    private static final SideAdManager instance = new SideAdManager();

    public static SideAdManager getInstance() {
        return instance;
    }

    private List<SideAdBean> sideAds;
    private Map<String, Integer> closeCounts;

    /**
     * Only the first matching item decides. A match outside its window or barred by its close rule
     * returns null without checking later entries.
     */
    public SideAdBean getSideAd(String itemId) {
        if (!TextUtils.isEmpty(itemId)) {
            if (sideAds == null) {
                List<SideAdBean> list = (List<SideAdBean>) CacheManager2.get("slide_ads");
                if (list != null) {
                    sideAds = list;
                } else {
                    sideAds = new ArrayList<>();
                }
            }

            Iterator<SideAdBean> itr = sideAds.iterator();
            SideAdBean ab;
            while (itr.hasNext()) {
                ab = itr.next();
                if (itemId.equals(ab.getItem())) {
                    // 不在投放时间内
                    if (!isInRange(ab.getStart_time(), ab.getEnd_time())) {
                        break;
                    }
                    // 在投放时间内且满足关闭规则
                    if (shouldShow(ab.getSa_id(), ab.getSa_close_type())) {
                        return ab;
                    }

                    break;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    public void clearSideAds() {
        sideAds = null;
    }

    public void setCloseCount(String saId, int count) {
        if (closeCounts == null) {
            closeCounts = new HashMap<>();
        }

        closeCounts.put(saId, count);
    }

    public int getCloseCount(String saId) {
        if (closeCounts != null) {
            Integer i = closeCounts.get(saId);
            return i == null ? 0 : i.intValue();
        }
        return 0;
    }

    private boolean isInRange(long start, long end) {
        if (TimeUtil.isServerTimeAfter(start)) {
            if (!TimeUtil.isServerTimeAfter(end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no close record the ad shows and the other type's key is reset to 0. Type 1 then hides
     * for good once closed, and type 2 shows again once GoodsListUtils.isDayPassed holds, clearing
     * its record. Any other type always shows.
     */
    private boolean shouldShow(String saId, int type) {
        long lastTime = PreferenceUtils.getLongWithDefault(saId + "_sidead_" + type, 0l);
        // 本地无关闭记录
        if (lastTime == 0l) {

            if (type == 1) {
                PreferenceUtils.saveLong(saId + "_sidead_2", 0l);
            } else {
                PreferenceUtils.saveLong(saId + "_sidead_1", 0l);
            }

            return true;
        }
        // 关闭后不再显示
        if (type == 1) {
            return false;
        }

        // 隔天显示
        if (type == 2) {
            if (GoodsListUtils.isDayPassed(lastTime)) {
                PreferenceUtils.saveLong(saId + "_sidead_" + type, 0l);
                return true;
            }

            return false;
        }

        return true;
    }

    public void recordClose(String saId, int type) {
        PreferenceUtils.saveLong(saId + "_sidead_" + type, System.currentTimeMillis());
    }
}
