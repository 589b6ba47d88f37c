/*
 * Wraps the two evaluation network calls in MyAsyncTask instances. Each one runs its API call in
 * doInBackground, is executed right away, and is returned so the caller can keep or cancel it. The
 * given callback is passed to the task's constructor.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.pintuan.api.PinTuanApi;
import com.pelvolin.ui.pintuan.api.UsefulRemindApi;

public class ValuationLoader {

    public static MyAsyncTask<Void, Void, MapBean> fetchValuations(final String tagId, final int page,
                                                                   final String goodsCode, final int evaluateType,
                                                                   final ResultCallback2 responseHandler) {
        return new MyAsyncTask<Void, Void, MapBean>(responseHandler) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The page, tag and evaluation type are passed through unchanged, and the second
                // argument is fixed at 1.
                return PinTuanApi.fetchValuationPage(goodsCode, 1, tagId, page, evaluateType);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> fetchPraise(final String id, final int state,
                                                               final ResultCallback2 responseHandler) {
        return new MyAsyncTask<Void, Void, MapBean>(responseHandler) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return UsefulRemindApi.addUseful(id, state);
            }
        }.execute();
    }
}
