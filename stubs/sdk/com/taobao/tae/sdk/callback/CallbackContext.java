// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.callback;

import android.content.Intent;

/**
 * Takes the activity results meant for the SDK's own screens. This stand-in starts no such
 * screen, so no result is its own: it returns false.
 */
public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
