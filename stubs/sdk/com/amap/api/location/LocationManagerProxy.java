// Stand-in for the AMap (Gaode) location SDK (not served by any registry): called members only; see README.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The older AMap location entry. The AMap location service can't be reached from here, so a
 * request gets no fix: the listener hears an AMapLocation with error ERROR_CODE_FAILURE_LOCATION,
 * on the main thread, until its updates are removed.
 */
public class LocationManagerProxy {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean gpsEnable = true;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        this.listener = listener;
        final String source = provider;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (LocationManagerProxy.this.listener == listener) {
                    listener.onLocationChanged(new AMapLocation(source, AMapLocation.ERROR_CODE_FAILURE_LOCATION,
                            "no location source"));
                }
            }
        });
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void destroy() {
        listener = null;
    }
}
