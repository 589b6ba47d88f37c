package com.base.http.utils;

import android.app.Activity;

/**
 * The camera and gallery helper under the name the after-sales module uses; it is
 * ImageFileHelper.
 */
public class PhotoHelper extends ImageFileHelper {

    public PhotoHelper(Activity activity) {
        super(activity);
    }
}
