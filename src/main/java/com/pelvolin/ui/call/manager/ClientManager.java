/*
 * Obtains call client credentials from the server, keeps them in preferences under two keys, and
 * gives them back to the server on release. applyClientId fetches a new client number and password
 * on a background task and stores them. releaseClientId sends the stored pair back and blanks it.
 * Both treat only a "1000" result code as success, so a failed request leaves the stored values
 * unchanged.
 */
package com.pelvolin.ui.call.manager;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.base.http.utils.ApiUrls;
import com.pelvolin.ui.call.net.ClientNet;

/**
 * client管理(获取、释放)
 */
public class ClientManager {
    /**
     * Preference keys that VoipManager also reads when it builds the dial request.
     */
    public static final String CLIENT_ID ="call_client_id";
    public static final String ClIENT_PWD = "call_client_pwd";

    /**
     * 获取client
     * @param mCallback 结果处理回调
     */
    public static MyAsyncTask<Void, Void, MapBean> applyClientId(
            ResultCallback2<MapBean> mCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean result = ClientNet.applyClientId(ApiUrls
                        .getUrl("ucpaas/ucpaas_client"));
                // Both values are saved before the result is returned, and dial() in VoipManager
                // later reads them back from these keys.
                if ("1000".equals(result.getCode())) {
                    PreferenceUtils.saveString(CLIENT_ID,
                            result.getString("clientNumber"));
                    PreferenceUtils.saveString(ClIENT_PWD,
                            result.getString("clientPwd"));
                }
                return result;
            }

        }.execute();
    }

    /**
     * 释放client
     */
    public static void releaseClientId() {
        final String client_id = PreferenceUtils.getStringWithDefault(CLIENT_ID, "");
        final String client_pwd = PreferenceUtils.getStringWithDefault(ClIENT_PWD, "");
        // There is nothing to release unless both values are stored; after a successful release
        // both are empty.
        if(TextUtils.isEmpty(client_id) || TextUtils.isEmpty(client_pwd)){
            return;
        }
        new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean result = ClientNet.releaseClientId(ApiUrls.getUrl("ucpaas/ucpaas_release_client"),client_id,client_pwd);
                // Blanking both keys on success makes a second release return early at the empty
                // check above.
                if ("1000".equals(result.getCode())) {
                    PreferenceUtils.saveString(CLIENT_ID, "");
                    PreferenceUtils.saveString(ClIENT_PWD, "");
                }
                return result;
            }
        }.execute();
    }
}
