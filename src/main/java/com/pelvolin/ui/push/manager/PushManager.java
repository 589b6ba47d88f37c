/*
 * Runs the push-service HTTP calls on their own MyAsyncTask each: device registration, fetching a
 * single message, reporting an opened message and a device report, all sent through PushNet to
 * URLs under one base path. A lazily created shared instance holds the last single-message task so
 * that overlapping fetches are skipped. Registration results update PushPrefs, and fetched message
 * data is handed to NotificationManage.messageArrived.
 */
package com.pelvolin.ui.push.manager;

import android.content.Context;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.utils.DeviceInfo;
import com.base.http.utils.PushPrefs;
import com.pelvolin.ui.push.net.PushNet;

public class PushManager {
    private static PushManager mInstance;
    private static final String url_header = "https://api.shop.example/interface/";

    private static final String url_reg = url_header + "deviceReg";
    private static final String url_get = url_header + "getSingleMsg";
    private static final String url_open = url_header + "messageOpen";
    private static final String url_deveice_android = url_header + "device_android";


    /**
     * Creates the instance on first call and returns that same one afterwards; there is no
     * locking.
     */
    public static PushManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushManager();
        }
        return mInstance;
    }

    /**
     * Last single-message task; getSingleMsg starts a new one only when MyAsyncTask.isFinish
     * accepts this one, so a fetch still running is not duplicated.
     */
    MyAsyncTask<Void, Void, MapBean> task;

    public MyAsyncTask<Void, Void, MapBean> deviceReg(final Context mContext, final int status) {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Location is sent as "longitude,latitude", e.g. "121.47,31.23".
                String loc = DeviceInfo.getInstance().getLongitude() + "," + DeviceInfo.getInstance().getLatitude();
                MapBean result = PushNet.deviceReg(url_reg, status, loc);
                // Code "1000" counts as success; then status 1 marks the device registered and any
                // other status marks it unregistered, while other codes leave the flag unchanged.
                if ("1000".equals(result.getCode())) {
                    if (1 == status) {
                        PushPrefs.getInstance(mContext).setPushRegistered(true);
                    } else {
                        PushPrefs.getInstance(mContext).setPushRegistered(false);
                    }
                }
                return result;
            }

        }.execute();
    }

    public void getSingleMsg(final Context mContext) {
        if (MyAsyncTask.isFinish(task)) {
            task = new MyAsyncTask<Void, Void, MapBean>() {
                @Override
                protected MapBean doInBackground(Void... params) {
                    MapBean result = PushNet.getSingleMsg(url_get);
                    NotificationManage.log(PushManager.class, "singleMsg data=" + result.getString("data"));
                    // Runs on the background thread, so the data string reaches
                    // NotificationManage.messageArrived off the main thread.
                    NotificationManage.messageArrived(mContext, result.getString("data"));
                    return result;
                }
            }.execute();
        }
    }

    /**
     * Reports an opened message by push id and group id; the started task is returned to the
     * caller.
     */
    public MyAsyncTask<Void, Void, MapBean> openMsg(final Context mContext, final String push_id, final String groupId) {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PushNet.openMsg(url_open, push_id, groupId);
            }
        }.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> deviceAndroid() {
        return new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PushNet.deviceAndroid(url_deveice_android);
            }
        }.execute();
    }

}
