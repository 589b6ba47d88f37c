package com.pelvolin;

import android.app.Application;

public class AppEngine {

    private static Application application;

    /**
     * Static holder for the Application passed to setApplication; getApplication returns null
     * until that call.
     */
    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppEngine.application = application;
    }


}
