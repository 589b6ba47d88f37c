package com.pelvolin.ui.pintuan.mvp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The group-buy goods pages that are open, in the order they were opened. The last one is the
 * page in front: the one that answers events that every open page receives.
 */
public class PinTuanHolder {

    private static final PinTuanHolder INSTANCE = new PinTuanHolder();

    private final List<Activity> pages = new ArrayList<>();

    private PinTuanHolder() {
    }

    public static PinTuanHolder getInstance() {
        return INSTANCE;
    }

    public void add(Activity page) {
        pages.remove(page);
        pages.add(page);
    }

    public void remove(Activity page) {
        pages.remove(page);
    }

    /**
     * The page opened last that is still open, or null when none is.
     */
    public Activity getCurrent() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }
}
