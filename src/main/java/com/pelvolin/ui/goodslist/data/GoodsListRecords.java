package com.pelvolin.ui.goodslist.data;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of the goods-list records of this run; the app's exit (InitManager.exit) empties it so that the next start
 * begins afresh.
 */
public class GoodsListRecords {

    private static final GoodsListRecords instance = new GoodsListRecords();

    private final Map<String, Object> entries = new HashMap<>();

    private GoodsListRecords() {
    }

    public static GoodsListRecords getInstance() {
        return instance;
    }

    public synchronized void clear() {
        entries.clear();
    }
}
