package com.base;

import com.base.http.AppEngine;
import com.pelvolin.ui.JPAPP;

/**
 * The app as Robolectric starts it for each test (robolectric.properties): JPAPP, whose classes
 * that an earlier test loaded took that test's Application at their start and take this one
 * first, as they would in a freshly started app (FreshGlide).
 */
public class FreshApp extends JPAPP {

    @Override
    public void onCreate() {
        try {
            // JPAPP.onCreate's first step, which what the classes make below reads
            AppEngine.setApplication(this);
            FreshGlide.takeApplication(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
