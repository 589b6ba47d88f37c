// Stand-in for the Eguan monitor SDK (not served by any registry): called members only; see README.
package com.eguan.monitor;

import android.content.Context;
import android.util.Log;

/** App use monitoring: nothing is sent; pauses and resumes are written to the log. */
public class EguanMonitorAgent {
    private static final EguanMonitorAgent INSTANCE = new EguanMonitorAgent();

    public static EguanMonitorAgent getInstance() {
        return INSTANCE;
    }

    public void onResume(Context context) {
        Log.d("EguanMonitorAgent", "resume");
    }

    public void onPause(Context context) {
        Log.d("EguanMonitorAgent", "pause");
    }
}
