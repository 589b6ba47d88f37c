/*
 * Wraps three push-server HTTP calls, for device registration, fetching one message and reporting
 * that a message was opened. Each call is wrapped in a MyAsyncTask whose doInBackground runs
 * PushNet and returns the response map. Each method returns whatever doExecute returns for that
 * task. Registration results update PushPrefs, and a fetched message is handed to
 * NotificationManage from inside doInBackground.
 */
package com.pelvolin.push;

import android.content.Context;
import android.os.AsyncTask;

import com.base.http.MapBean;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.util.DeviceInfoUtil;

public class HttpPushClientRequest {
    private final static String url_header = "https://pushreg.example:8080/interface/";
    private final static String url_reg = url_header + "deviceReg";
    private final static String url_get = url_header + "getSingleMsg";
    private final static String url_open = url_header + "messageOpen";

    private static HttpPushClientRequest mInstance;

    /**
     * Creates the single shared instance on first call and returns it afterwards.
     */
    public static HttpPushClientRequest getInstance() {
        if (mInstance == null) {
            mInstance = new HttpPushClientRequest();
        }
        return mInstance;
    }

    /**
     * 注册deviceToken
     */
    public AsyncTask<Void, Void, MapBean> deviceReg(final Context mContext, final int status) {

        return new MyAsyncTask<Void, Void, MapBean>() {

            @Override
            protected MapBean doInBackground(Void... params) {
                //城市站_纬度
                String locationInfo = DeviceInfoUtil.getInstance().getLocationInfo(mContext)
                        + "," + DeviceInfoUtil.getInstance().getLocationLatitude(mContext);

                MapBean map = PushNet.deviceReg(url_reg, status, locationInfo);

                // PushPrefs changes only when the code is the string "1000": status 1 stores
                // registered, any other status stores unregistered. Other codes leave the stored
                // flag as it was.
                if ("1000".equals(map.getCode())) {
                    if (status == 1) {
                        PushPrefs.getInstance(mContext).setIsPushRegistered(true);
                    } else {
                        PushPrefs.getInstance(mContext).setIsPushRegistered(false);
                    }
                }
                return map;
            }
        }.doExecute();
    }

    /**
     * 获取消息
     */
    public AsyncTask<Void, Void, MapBean> getSingleMsg(final Context mContext) {

        return new MyAsyncTask<Void, Void, MapBean>() {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean map = PushNet.getSingleMsg(url_get);

                // The raw data string is logged and passed on inside doInBackground, before the
                // map is returned.
                NotificationManage.log(HttpPushClientRequest.class, "singleMsg data=" + map.getString("data"));
                NotificationManage.messageArrived(mContext, map.getString("data"));

                return map;
            }
        }.doExecute();
    }

    /**
     * 点击推送消息
     */
    public AsyncTask<Void, Void, MapBean> openMsg(final Context mContext, final String push_id, final String group_id) {

        return new MyAsyncTask<Void, Void, MapBean>() {

            @Override
            protected MapBean doInBackground(Void... params) {
                // Only reports the open; the response map is returned without further handling.
                MapBean map = PushNet.openMsg(url_open, push_id, group_id);
                return map;
            }
        }.doExecute();
    }
}
