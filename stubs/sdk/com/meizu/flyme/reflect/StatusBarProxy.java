// Stand-in for the Meizu Flyme status bar helper (not served by any registry): called members only; see README.
package com.meizu.flyme.reflect;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar looks, done with the platform's own window flags. */
public class StatusBarProxy {

    /** Lays the window out under a translucent status bar, or stops doing so. */
    public static boolean setImmersedWindow(Window window, boolean immersive) {
        if (window == null) {
            return false;
        }
        if (immersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return true;
    }

    /** Dark status bar icons (for a light bar), or light ones. */
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
