/*
 * Gives static entry points for points-mall network calls. Each request method wraps one
 * JPIntegralMallNet call in a MyAsyncTask built with the caller's ResultCallback2, starts it at
 * once and returns the running task. The manager keeps no state of its own. requestData alone also
 * writes the returned points balance into UserPrefs. doData and formatGiftTime are plain helpers
 * that run on the caller's thread.
 */
package com.pelvolin.ui.score.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.score.bean.AdapterIntegralBean;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.net.JPIntegralMallNet;

import java.util.ArrayList;

public class JPIntegralMallManager {
    /**
     * The codes are strings, so comparing them with a response code needs equals rather than ==.
     */
    public static final String CODE_GOOD_EMPTY = "2001";//商品为空
    public static final String CODE_DATA_EMPTY = "2002";//数据为空

    /**
     * 获取商品列表
     *
     * @param listUrl
     * @param page
     * @param page_size
     * @param callback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> requestData(final String listUrl, final int page, final int page_size, ResultCallback2<MapBean> callback, int targetStatus) {

        // execute() runs before the task is returned, so callers receive a task that has already
        // started.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                // No null check follows, so getJPIntegralMallList must return a MapBean; a null
                // would throw here on the background thread.
                MapBean reponseMapBean = JPIntegralMallNet.getJPIntegralMallList(listUrl, page, page_size);
                // The cached balance is updated only when the response carries a non-empty
                // "points" value, so a response without one keeps the previous stored balance
                // instead of clearing it.
                if (!TextUtils.isEmpty(reponseMapBean.getString("points"))) {
                    UserPrefs.getInstance(AppEngine.getApplication()).setPoints(reponseMapBean.getString("points"));
                }
                return reponseMapBean;
            }
        }.execute();
    }

    /**
     * 获取商城兑换推广信息
     *
     * @param callback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> mallExchangePromotion(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                // The promotion request takes no parameters; the whole result goes to the callback
                // unchanged.
                return JPIntegralMallNet.mallExchangePromotion();
            }
        }.execute();
    }

    /**
     * 处理列表数据
     *
     * @param mapBean
     */
    public static MapBean doData(MapBean mapBean, int type) {
        // Replaces the "data" list of JPIntegralBean items in place with AdapterIntegralBean
        // wrappers built for the given type, keeping the order. For example, three beans become
        // three adapter items at the same indexes.
        ArrayList<AdapterIntegralBean> datas = new ArrayList<AdapterIntegralBean>();
        ArrayList<JPIntegralBean> beans = mapBean.getOfType("data");
        if (beans == null || beans.size() == 0) {
            // With a missing or empty "data" list the same MapBean comes back untouched, so "data"
            // may still be absent in that case.
            return mapBean;
        } else {
            for (int i = 0; i < beans.size(); i++) {
                datas.add(new AdapterIntegralBean(AppEngine.getApplication(), type, beans.get(i)));
            }
        }
        // This overwrites the key under the same name. After the call, readers of "data" get
        // AdapterIntegralBean items rather than JPIntegralBean items.
        mapBean.put("data", datas);
        return mapBean;
    }

    /**
     * 获取商品兑换数据
     *  @param goodDetialUrl
     * @param goods_id
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestGoodsExchangeDetialData(final String goodDetialUrl, final String goods_id, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getGoodsExchangeDetialData(goodDetialUrl, goods_id);
            }
        }.execute();
    }

    /**
     * 获取券类商品详情
     *  @param couponsExchangeUrl
     * @param goods_id
     * @param position
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestCouponsExchangeDetialData(final String couponsExchangeUrl, final String goods_id, final int position, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // position goes through as an int here, while requestCouponsExchange takes it as a
                // String; each is passed on unchanged.
                return JPIntegralMallNet.getCouponsExchangeDetialData(couponsExchangeUrl, goods_id, position);
            }
        }.execute();
    }

    /**
     * 获取券类商品兑换数据
     *  @param couponsExchangeUrl
     * @param goods_id
     * @param position
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestCouponsExchange(final String couponsExchangeUrl, final String goods_id, final String position, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The id and position are forwarded as given, with no check for null or empty
                // values.
                return JPIntegralMallNet.getCouponsExchange(couponsExchangeUrl, goods_id, position);
            }
        }.execute();
    }

    /**
     * 获取用户积分数据
     *
     * @param URl
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestUserScoreData(final String URl, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The URL comes from the caller; this method adds no parameters of its own.
                return JPIntegralMallNet.getUserScoreData(URl);
            }
        }.execute();
    }

    /**
     * 商品兑换--获取默认地址
     *
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestDefaultAddress(ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getDefaultAddress();
            }
        }.execute();
    }

    /**
     * 获取礼品列表
     *
     * @param page
     * @param page_size
     * @param callback
     * @return
     */
    public static MyAsyncTask<Void, Void, MapBean> requestMyGiftData(int page, int page_size, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // page and page_size are captured by the anonymous task, which needs them to be
                // effectively final.
                return JPIntegralMallNet.getMyGiftList(page, page_size);
            }

        }.execute();
    }

    /**
     * 获取礼品详情数据
     *
     * @param morder_id
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestGiftDetail(String morder_id,String addid,String amount, ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The order id, address id and amount go to getGiftDetail in that order.
                return JPIntegralMallNet.getGiftDetail(morder_id,addid,amount);
            }
        }.execute();
    }

    /**
     * 请求赢取商品页面数据
     *
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestPrizeData(String goods_id,String dt, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return JPIntegralMallNet.getPrizeData(goods_id,dt);
            }
        }.execute();
    }

    /**
     * 兑换或抽奖
     *
     * @param exchangeOrLotteryUrl
     * @param extraParam
     *            未使用
     * @param goods_id
     * @param address
     * @param mobile
     * @param username
     * @param postcode
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestExchangeOrLottery(final String exchangeOrLotteryUrl, final String extraParam, final String goods_id, final String address, final String mobile, final String username, final String postcode, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The delivery fields go through in the order the net call takes them: address,
                // mobile, username, postcode.
                return JPIntegralMallNet.getExchangeOrLottery(exchangeOrLotteryUrl, goods_id, address, mobile, username, postcode);
            }
        }.execute();
    }

    /**
     * 获得礼品物流动态
     *
     * @param code
     *            物流公司
     * @param nu
     *            物流单号
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> requestLogisticsInfo(
            final String code, final String nu, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... voids) {
                // The carrier code and tracking number are passed through as they are.
                return JPIntegralMallNet.requestLogisticsInfo(code,
                        nu);

            }
        }.execute();
    }

    /**
     * 格式化赠品时间
     *
     * @param time
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatGiftTime(String time) {
        // Null or empty input gives null rather than an empty string.
        String temp = null;
        if (!TextUtils.isEmpty(time)) {
            // time must be a decimal long string. Any other text makes Long.parseLong throw
            // NumberFormatException, which is not caught here.
            temp = TimeUtil.formatDateTime(Long.parseLong(time));
        }
        return temp;
    }




    /**
     * 获取资金追踪数据
     *
     * @param callback
     */
    public static MyAsyncTask<Void, Void, MapBean> moneyTrace(String order_id,String student_id,String morder_status, ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The order id, student id and order status reach moneyTrace unchanged.
                return JPIntegralMallNet.moneyTrace(order_id,student_id,morder_status);
            }
        }.execute();
    }

}
