// Stand-in for the Umeng social SDK (not served by any registry): called members only; see README.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's sign-in handler that takes the activity result of its sign-in screen. No platform
 * sign-in runs here; each platform's handler decides whether a result is its own.
 */
public abstract class UMSsoHandler {

    /** Takes the result of the sign-in screen; a result for another request is left alone. */
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
