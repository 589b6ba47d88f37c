/*
 * Static factories that each start one MyAsyncTask. Each task calls a single PinTuanApi fetch in
 * doInBackground, passes the resulting MapBean to the given ResultCallback2 and returns the
 * executed task so the caller can cancel it. Method names do not match the API they call, so read
 * the body before picking one. loadDetailAndCache and loadAndCacheList also run
 * GoodsListLoader.convertMultiBlockGoods on the bean before returning it. No state is shared; each
 * call is an independent task.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.pintuan.api.PinTuanApi;

public class PintuanTasks {

    
    /**
     * Calls fetchValuation with the single id.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadDetail(final String id, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchValuation(id);
            }
        }.execute();
    }

    /**
     * Passes the three ids to fetchGoodsDetail in the same order they are received.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadDetailByIds(final String id, final String secondId, final String thirdId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchGoodsDetail(id, secondId, thirdId);
            }
        }.execute();
    }

    /**
     * Despite its name, this calls fetchBuyButton with the three ids.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadListByIds(final String id, final String secondId, final String thirdId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchBuyButton(id, secondId, thirdId);
            }
        }.execute();
    }

    /**
     * Calls fetchItemDetail with the three ids, in order.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadGroupList(final String id, final String secondId, final String thirdId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchItemDetail(id, secondId, thirdId);
            }
        }.execute();
    }

    /**
     * Calls fetchGuessLike with the two ids.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadDetailByPair(final String id, final String secondId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchGuessLike(id, secondId);
            }
        }.execute();
    }

    /**
     * Fetches one goods-list page by id and index, then runs the multi-block conversion before the
     * callback sees the bean.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadDetailAndCache(final String id, final int index, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean bean = PinTuanApi.fetchGoodsListPage(id, index);
                // Runs on the background thread; its return value is ignored and the same bean is
                // handed on.
                GoodsListLoader.convertMultiBlockGoods(bean);
                return bean;
            }
        }.execute();
    }

    /**
     * Calls fetchMasterOrder with the id and index.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadListByIndex(final String id, final int index, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchMasterOrder(id, index);
            }
        }.execute();
    }

    /**
     * Calls fetchCoudanLead with the single id.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadList(final String id, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchCoudanLead(id);
            }
        }.execute();
    }

    /**
     * Calls fetchPtList with the two ids, in order.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadListByPair(final String id, final String secondId, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchPtList(id, secondId);
            }
        }.execute();
    }

    /**
     * Fetches similar goods for the id and converts them the same way as loadDetailAndCache,
     * without paging.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadAndCacheList(final String id, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean bean = PinTuanApi.fetchSimilarGoods(id);
                GoodsListLoader.convertMultiBlockGoods(bean);
                return bean;
            }
        }.execute();
    }

    /**
     * Takes no ids; the task calls fetchAccessToken.
     */
    public static MyAsyncTask<Void, Void, MapBean> loadAll(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PinTuanApi.fetchAccessToken();
            }
        }.execute();
    }
}
