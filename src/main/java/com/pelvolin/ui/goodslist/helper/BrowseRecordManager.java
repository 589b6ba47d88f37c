/*
 * Keeps a persisted browse history of at most 50 goods, stored as a JSON string under
 * "newBrowseRecord". saveBrowseRecord runs its work on a single background thread, so each read,
 * edit and write of that string finishes before the next one starts, in call order. Each save then
 * posts true on the EventBus tag "favor".
 */
package com.pelvolin.ui.goodslist.helper;

import com.alibaba.fastjson.JSONObject;
import com.base.http.CacheManager2;
import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;

public class BrowseRecordManager {

    private static final BrowseRecordManager INSTANCE = new BrowseRecordManager();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private BrowseRecordManager() {
    }

    public static BrowseRecordManager getInstance() {
        return INSTANCE;
    }

    public void saveBrowseRecord(final JPGoodsBean goods) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String browseCache = (String) CacheManager2.getCache("newBrowseRecord");
                List<JPGoodsBean> browseList = null;
                try {
                    browseList = JSONObject.parseArray(browseCache, JPGoodsBean.class);
                } catch (Exception e) {
                    // Unparsable cached text is deleted and the history starts over empty.
                    CacheManager2.removeCache("newBrowseRecord");
                }
                if (browseList != null) {
                    // The oldest entry is dropped before the duplicate is removed. Example: 50
                    // entries that include goods go to 49, then 48, then 49 after the add.
                    // remove(goods) only drops an entry that JPGoodsBean equality matches.
                    if (browseList.size() >= 50) {
                        browseList.remove(0);
                    }
                    browseList.remove(goods);
                } else {
                    browseList = new ArrayList<>();
                }
                // Stamped with server time and appended last, so the newest entry is always at the
                // end.
                goods.setBrowsingTime(TimeUtil.getServerTimeMillis());
                browseList.add(goods);
                CacheManager2.saveCache("newBrowseRecord", JSONObject.toJSONString(browseList));
                EventBus.getDefault().post(true, "favor");
            }
        });
    }
}
