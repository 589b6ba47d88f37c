package com.pelvolin.ui.start.manager;

import org.simple.eventbus.EventBus;

/**
 * Started with the other start-up managers (InitManager.onCreate): it joins the default event bus
 * once, as they do.
 */
public class ActionManager {

    private static final ActionManager instance = new ActionManager();
    private boolean registered;

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }
}
