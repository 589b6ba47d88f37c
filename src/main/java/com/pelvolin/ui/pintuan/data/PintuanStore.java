package com.pelvolin.ui.pintuan.data;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of the group-buy data of this run; the app's exit (InitManager.exit) empties it so that the next start
 * begins afresh.
 */
public class PintuanStore {

    private static final PintuanStore instance = new PintuanStore();

    private final Map<String, Object> entries = new HashMap<>();

    private PintuanStore() {
    }

    public static PintuanStore getInstance() {
        return instance;
    }

    public synchronized void clear() {
        entries.clear();
    }
}
