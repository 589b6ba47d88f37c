/*
 * Lazily created singleton that forwards resume, pause and event calls to static methods of b_2.
 */
package com.pelvolin.ui.statist.Utils;

import android.content.Context;

import com.b.a.b_2;
import com.pelvolin.lib.Logger;

public class JPUmeng {
    private static JPUmeng mJPUmeng = null;

    public static JPUmeng getInstance() {
        if (mJPUmeng == null) {
            mJPUmeng = new JPUmeng();
        }
        return mJPUmeng;
    }

    public void onResume(Context context) {
        b_2.b(context);
    }

    public void onPause(Context context) {
        b_2.a(context);
    }

    @SuppressWarnings("unused")
    public void onEvent(Context context, String event_id, String event_label) {
        // A null label selects the two-argument b_2.a call instead of the three-argument one.
        if (event_label != null) {
            b_2.a(context, event_id, event_label);
        } else {
            b_2.a(context, event_id);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(Context context, String event_id) {
        Logger.info("", "event_id=" + event_id);
        // Always takes the null-label path after logging the event id.
        onEvent(context, event_id, null);
    }

}
