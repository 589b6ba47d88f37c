// Stand-in for the AMap (Gaode) location SDK (not served by any registry): called members only; see README.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Locates the device. The AMap location service can't be reached from here, so each start gets
 * no fix: the listener hears an AMapLocation with error ERROR_CODE_FAILURE_LOCATION, on the
 * main thread.
 */
public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    if (option == null || option.isOnceLocation()) {
                        started = false;
                    }
                    listener.onLocationChanged(new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION,
                            "no location source"));
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
