/*
 * Remembers the last user-type hash in memory and preferences and reports whether a new one
 * differs.
 */
package com.pelvolin.ui.start.manager;

import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;

public class UserTypeCheckUtil {
    public static final String USER_TYPE_HASH_KEY = "user_type_json_key";
    private static String mUserTypeMd5;

    /**
     * The stored hash is loaded once, lazily. This returns true when the hash differs or none was
     * stored, and always saves the new one.
     */
    public static boolean needRefreshNewTab(String userTypeMd5)
    {
        boolean changed = false;
        if (mUserTypeMd5 == null) {
            mUserTypeMd5 = PreferenceUtils.getString("user_type_json_key");
        }
        if (mUserTypeMd5 != null && mUserTypeMd5.equals(userTypeMd5))
        {
            LogUtils.logWarning("refresheventmanager", "md5 not changed");
        }
        else
        {
            LogUtils.logWarning("refresheventmanager", new StringBuilder().append("md5 changed before:")
                    .append(mUserTypeMd5 == null ? "" : mUserTypeMd5)
                    .append(" this:").append(userTypeMd5).toString());
            changed = true;
        }
        mUserTypeMd5 = userTypeMd5;
        PreferenceUtils.saveString("user_type_json_key", userTypeMd5);
        return changed;
    }

    public static void clear()
    {
        // Clears only memory, so the next call re-reads the preference.
        mUserTypeMd5 = null;
    }
}
