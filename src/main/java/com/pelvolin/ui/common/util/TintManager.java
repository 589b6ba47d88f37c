package com.pelvolin.ui.common.util;

import android.app.Activity;

import com.pelvolin.ui.manager.SystemBarTintManager;

/**
 * Status bar tint of the screens of ui.common.
 */
public class TintManager extends SystemBarTintManager {

    public TintManager(Activity activity) {
        super(activity);
    }

    /** Sets dark (true) or light status bar text and icons. */
    public void applyTint(boolean darkMode, Activity activity) {
        setStatusBarDarkMode(darkMode, activity);
    }
}
