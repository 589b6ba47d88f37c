package com.pelvolin.ui.shoppingcart.data;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of the cart data of this run; the app's exit (InitManager.exit) empties it so that the next start
 * begins afresh.
 */
public class ShoppingCartStore {

    private static final ShoppingCartStore instance = new ShoppingCartStore();

    private final Map<String, Object> entries = new HashMap<>();

    private ShoppingCartStore() {
    }

    public static ShoppingCartStore getInstance() {
        return instance;
    }

    public synchronized void clear() {
        entries.clear();
    }
}
