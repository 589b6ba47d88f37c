package com.pelvolin.im;

import android.app.Application;

import com.base.http.AppEngine;
import com.pelvolin.lib.AppContextHolder;

/**
 * The application of this part's tests while com.pelvolin.ui.JPAPP does not build yet: it holds
 * the application where the code looks it up, as JPAPP does at its start.
 */
public class ImTestApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppEngine.setApplication(this);
        AppContextHolder.init(this);
    }
}
