// Stand-in for the Alibaba account SDK (not served by any registry): called members only; see README.
package com.ali.auth.third.ui.context;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes the activity results meant for the account SDK's own screens. This stand-in starts no
 * such screen, so no result is its own: it returns false and the activity keeps the result.
 */
public class CallbackContext {
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
