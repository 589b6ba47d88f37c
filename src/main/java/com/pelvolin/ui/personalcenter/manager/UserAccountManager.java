/*
 * Runs each account request off the main thread by wrapping one UserAccountNet call in a
 * MyAsyncTask built with the caller's ResultCallback2, starting it with execute() and returning
 * the started task. The MapBean returned from doInBackground is what the callback receives, so
 * callers see results only through their callbacks.
 */
package com.pelvolin.ui.personalcenter.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.login.bean.ThirdLoginBean;
import com.pelvolin.ui.personalcenter.net.UserAccountNet;

public class UserAccountManager {

    /**
     * source and isPelvolin are passed unchanged to getMemberPersonalData when the task runs.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestUserInfoData(final String source, final boolean isPelvolin, final ResultCallback2<MapBean> mCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return UserAccountNet.getMemberPersonalData(source, isPelvolin);
            }
        }.execute();
    }
    public static MyAsyncTask<Void, Void, MapBean> getSettingConfig(final ResultCallback2<MapBean> mCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return UserAccountNet.getSettingConfig();
            }
        }.execute();
    }
    public static MyAsyncTask<Void, Void, MapBean> bindacwechat(final ThirdLoginBean thirdUser, final ResultCallback2<MapBean> mCallback) {
        return new MyAsyncTask<Void, Void, MapBean>(mCallback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return UserAccountNet.bindacwechat(thirdUser);
            }
        }.execute();
    }
}
