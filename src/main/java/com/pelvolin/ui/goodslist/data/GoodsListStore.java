package com.pelvolin.ui.goodslist.data;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of the goods lists loaded in this run; the app's exit (InitManager.exit) empties it so that the next start
 * begins afresh.
 */
public class GoodsListStore {

    private static final GoodsListStore instance = new GoodsListStore();

    private final Map<String, Object> entries = new HashMap<>();

    private GoodsListStore() {
    }

    public static GoodsListStore getInstance() {
        return instance;
    }

    public synchronized void clear() {
        entries.clear();
    }
}
