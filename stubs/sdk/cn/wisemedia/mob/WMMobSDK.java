// Stand-in for the WiseMedia statistics SDK (not served by any registry): called members only; see README.
package cn.wisemedia.mob;

import android.content.Context;
import android.util.Log;

/** Sends an install/activity point: nothing is sent; it is written to the log. */
public class WMMobSDK {
    private final String appId;
    private final String channel;

    public WMMobSDK(Context context, String appId, String channel, String mac, String imei, String androidId) {
        this.appId = appId;
        this.channel = channel;
    }

    public void sendPoint() {
        Log.d("WMMobSDK", "point " + appId + "/" + channel);
    }
}
