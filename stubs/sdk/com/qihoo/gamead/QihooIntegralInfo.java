// Stand-in for the Qihoo game ad SDK (not served by any registry): called members only; see README.
package com.qihoo.gamead;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** The points a user was given, read from the SDK's broadcast. */
public class QihooIntegralInfo {

    public static final String EXTRA_INTEGRAL = "qihoo_integral";
    public static final String EXTRA_APP_NAME = "qihoo_app_name";

    private final Context context;
    private final int integral;
    private final String appName;

    private QihooIntegralInfo(Context context, int integral, String appName) {
        this.context = context;
        this.integral = integral;
        this.appName = appName;
    }

    /** The info of the broadcast, or null when it carries none. */
    public static QihooIntegralInfo parse(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_INTEGRAL)) {
            return null;
        }
        return new QihooIntegralInfo(context, intent.getIntExtra(EXTRA_INTEGRAL, 0),
                intent.getStringExtra(EXTRA_APP_NAME));
    }

    /** Shows the user what was given. */
    public void displayInfo() {
        Toast.makeText(context, (appName != null ? appName + ": " : "") + "+" + integral, Toast.LENGTH_SHORT).show();
    }
}
