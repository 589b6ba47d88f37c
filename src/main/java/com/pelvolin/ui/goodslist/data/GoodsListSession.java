package com.pelvolin.ui.goodslist.data;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of the goods-list state of this session; the app's exit (InitManager.exit) empties it so that the next start
 * begins afresh.
 */
public class GoodsListSession {

    private static final GoodsListSession instance = new GoodsListSession();

    private final Map<String, Object> entries = new HashMap<>();

    private GoodsListSession() {
    }

    public static GoodsListSession getInstance() {
        return instance;
    }

    public synchronized void clear() {
        entries.clear();
    }
}
