package com.base;

import com.base.http.AppEngine;
import com.pelvolin.ui.JPAPP;

/**
 * The app as Robolectric starts it for each test (robolectric.properties): JPAPP, whose classes
 * that earlier tests loaded first get back the static state they start with, and those that took
 * an earlier test's Application at their start take this one, as in a freshly started app
 * (FreshGlide).
 */
public class FreshApp extends JPAPP {

    @Override
    public void onCreate() {
        try {
            FreshGlide.restoreStatics(getClassLoader());
            // JPAPP.onCreate's first step, which what the classes make below reads
            AppEngine.setApplication(this);
            FreshGlide.takeApplication(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
