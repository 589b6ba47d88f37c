package com.base.ib.imagepicker.core;

import org.simple.eventbus.EventBus;

/**
 * Events between the picker screens: the preview sent the selection (the picker closes), or the
 * preview changed the selection (the picker redraws).
 */
public class ImageEventBus {

    public static final String TAG_SUBMITTED = "finishPhotoListActivity";
    public static final String TAG_SELECTION_CHANGED = "imageSelectionChanged";

    private static ImageEventBus instance;

    private final EventBus eventBus = new EventBus("imagepicker");

    private ImageEventBus() {
    }

    public static synchronized ImageEventBus getInstance() {
        if (instance == null) {
            instance = new ImageEventBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void notifySubmitted() {
        eventBus.post("", TAG_SUBMITTED);
    }

    public void notifySelectionChanged() {
        eventBus.post("", TAG_SELECTION_CHANGED);
    }
}
