/*
 * Fetches a recommended-tag goods bean for an index and buffers the results until a caller drains
 * them. loadRecommendTag starts a fetch only when no earlier one is running, and on code "1000"
 * with a "recommend_tag" bean the callback stores it by index. updateRecommendCache is
 * synchronized, so storing and draining do not interleave.
 */
package com.pelvolin.ui.goodslist.helper;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class RecommendTagCache {

    private Map<Integer, JPGoodsBean> goodsCache = new HashMap<>();
    private Stack<Integer> tagStack = new Stack<>();

    private MyAsyncTask fetchTask;
    private ResultCallback2<MapBean> fetchCallback;

    /**
     * A call made while a fetch is still running is dropped, along with its index.
     */
    public void loadRecommendTag(String url, final int index) {
        if (fetchTask == null || MyAsyncTask.Status.FINISHED.equals(fetchTask.getStatus())) {

            fetchCallback = new ResultCallback2<MapBean>() {
                @Override
                public void call(MapBean bean) {
                    if ("1000".equals(bean.getCode())) {
                        JPGoodsBean recommendBean = (JPGoodsBean) bean.getOfType("recommend_tag");
                        if (recommendBean != null) {
                            updateRecommendCache(true, index, recommendBean);
                        }
                    }
                }
            };

            fetchTask = GoodsListLoader.loadBrandAsync(url, fetchCallback);
        }
    }

    /**
     *
     * @param isStore true 为存储标识；false为取出标识
     * 在存储动作时，需要同时向队列和map中存储响应对象；
     * 当取出数据时，从队列中拿key，再从map中拿value。
     */
    public synchronized Map<Integer, JPGoodsBean> updateRecommendCache(boolean isStore, int index, JPGoodsBean recommendBean) {
        if (isStore) {
            tagStack.push(index);
            goodsCache.put(index, recommendBean);
            return null;
        }

        // Draining pops every stacked index into a new map: stores for 2 then 5 return keys 5 and
        // 2. The stack ends empty while goodsCache keeps its entries, and a repeated index maps to
        // its latest bean.
        Map<Integer, JPGoodsBean> last = new HashMap<>();
        int key;
        while (!tagStack.isEmpty()) {
            key = tagStack.pop();
            last.put(key, goodsCache.get(key));
        }
        return last;
    }

}
