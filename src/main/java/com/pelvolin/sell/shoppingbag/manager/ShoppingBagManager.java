/*
 * Keeps the app's single cached copy of the shopping bag and a smaller snapshot of its count,
 * price, coupon and timeout, and keeps them in step with the server. The public bag methods wrap
 * network Observables in the same pipeline: work runs on a new thread, results arrive on the
 * Android main thread, and errors become an empty MapBean. On response code "1000", a success
 * handler replaces the cached data, restarts or resets the countdown, schedules or cancels the
 * expiry notification, and posts the snapshot on the event bus. Countdown ticks come back through
 * that same bus, and an expiry clears both cached objects.
 */
package com.pelvolin.sell.shoppingbag.manager;

import android.content.Context;

import com.base.http.MapBean;
import com.pelvolin.sell.bean.JPGoodsSkuIncrease;
import com.pelvolin.sell.bean.JPShoppingBag;
import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.shoppingbag.net.AddToShoppingBagNet;
import com.pelvolin.sell.shoppingbag.net.CheckGoodsNet;
import com.pelvolin.sell.shoppingbag.net.DeleteFromShoppingBagNet;
import com.pelvolin.sell.shoppingbag.net.ModifyCountNet;
import com.pelvolin.sell.shoppingbag.net.ShoppingBagListNet;
import com.pelvolin.sell.shoppingbag.util.CountDownTimer;
import com.pelvolin.util.JpEventBus;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShoppingBagManager {
    /**
     * Shared instance; destory sets it back to null so the next getInstance builds a fresh manager
     * with a new event bus.
     */
    private static ShoppingBagManager ourInstance;

    /**
     * Tick interval that the bag-list and add-to-bag handlers pass to startCountDownTime.
     */
    public static final int COUNTDOWNINTERVAL = 1000;
    /**
     * Last state reported by the countdown through the event bus; stays -1 until the first report
     * arrives.
     */
    private int countState = -1;
    /**
     * Null until a countdown is started with a positive duration; each later start replaces it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * The single countdown subscription, created with the first timer and released only in
     * destory.
     */
    private Subscription mTimeSubscription;

    /**
     * Raw, shared transformer: the upstream subscribes on a new thread and emits on the main
     * thread, so the doOnNext handlers composed after it change this manager's fields on the main
     * thread.
     */
    final Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        @Override
        @SuppressWarnings("unchecked")
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * Creates the instance lazily and returns the same one until destory clears it.
     */
    public static ShoppingBagManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShoppingBagManager();
        }
        return ourInstance;
    }

    /**
     * Empties the cached bag and snapshot, resets the timer and cancels the pending expiry
     * notification, but keeps the event bus and countdown subscription, so the manager stays
     * usable afterwards.
     */
    public void reset() {
        if (getCountDownTimer() != null)
            getCountDownTimer().reset();
        mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
        mJpShoppingBag = new JPShoppingBag();
        JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(), "TYPE_SHOPPING_BAG_ID");
    }

    private Context mContext;

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not hold on to an Activity.
        this.mContext = context.getApplicationContext();
    }

    private JPGoodsSkuIncrease mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
    private JPShoppingBag mJpShoppingBag = new JPShoppingBag();
    private JpEventBus mJpEventBus = new JpEventBus();

    private ShoppingBagManager() {
    }

    /**
     * Replaces the snapshot directly, without posting on the bus or touching the timer or
     * notification.
     */
    public void setmJpGoodsSkuIncrease(JPGoodsSkuIncrease mJpGoodsSkuIncrease) {
        this.mJpGoodsSkuIncrease = mJpGoodsSkuIncrease;
    }

    public JPGoodsSkuIncrease getmJpGoodsSkuIncrease() {
        return mJpGoodsSkuIncrease;
    }

    public JPShoppingBag getmJpShoppingBag() {
        return mJpShoppingBag;
    }

    /**
     * Rebuilds the snapshot from a full bag response so both cached objects agree on count,
     * timeout, price and coupon. Server time is read from the field, which is the same object the
     * only caller passes in.
     */
    private void setJpGoodsSkuIncreaseFromShoppingBag(JPShoppingBag mShoppingBag) {
        mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
        mJpGoodsSkuIncrease.setCart_sku(mShoppingBag.getCart_sku());
        mJpGoodsSkuIncrease.setCart_time_out(mShoppingBag.getCart_time_out());
        mJpGoodsSkuIncrease.setServer_current_time(mJpShoppingBag.getServer_current_time());
        mJpGoodsSkuIncrease.setCart_price(mShoppingBag.getCart_price());
        mJpGoodsSkuIncrease.setCoupon(mShoppingBag.getCoupon());
    }

    public int getCountState() {
        return countState;
    }

    public JpEventBus getShoppingBagEventBus() {
        return mJpEventBus;
    }

    /**
     * Tears everything down: timer, countdown subscription, event bus and singleton. Listeners
     * that took the bus from getShoppingBagEventBus have to fetch and subscribe again on the new
     * instance.
     */
    public void destory() {
        if (getCountDownTimer() != null)
            getCountDownTimer().reset();
        if (mTimeSubscription != null)
            mTimeSubscription.unsubscribe();
        mJpEventBus.destory();
        ourInstance = null;
    }


    public CountDownTimer getCountDownTimer() {
        return mCountDownTimer;
    }

    /**
     * Runs only when the first timer is created, so this one subscription serves every later
     * timer. Every report updates countState, and state 1 also replaces both cached objects with
     * empty ones.
     */
    private void initCountTimeListener() {
        mTimeSubscription = mJpEventBus.registerType(CountDownTimer.CountTimeInfo.class)
                .subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                        countState = countTimeInfo.state;
                        // state 1: the countdown has reached zero, the bag has expired
                        if (countState == 1) {
                            mJpGoodsSkuIncrease = new JPGoodsSkuIncrease();
                            mJpShoppingBag = new JPShoppingBag();
                        }
                    }
                });
    }

    /**
     * A non-positive duration leaves any running timer untouched and returns it, or null if none
     * exists. Example: timeout 1000 and server time 1000 give 0, so nothing restarts. Timeout 1600
     * and server time 1000 give 600, which cancels the old timer and starts a new one.
     */
    public CountDownTimer startCountDownTime(long duration, int countDownInterval) {
        if (duration <= 0) {
            return mCountDownTimer;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        } else {
            initCountTimeListener();
        }
        mCountDownTimer = new CountDownTimer(duration, countDownInterval);
        mCountDownTimer.start();
        return mCountDownTimer;
    }

    /**
     * reset keeps the timer object, so a later start takes the cancel branch instead of
     * subscribing again.
     */
    public void stopCountDownTime() {
        if (mCountDownTimer != null)
            mCountDownTimer.reset();
    }


    //购物车页面相关
    //购物车列表
    public Observable<MapBean> getShoppingBagList(Context context, boolean isRestr, String couponCode, String cancelCoupons) {
        // A refresh sends flag "1" with a five-digit random string and the MD5 of that string
        // joined to the user's stored sign. Otherwise all three fields are sent empty.
        if (isRestr) {
            String rand_str = Utils.getInstance().getRandomDigit(5);
            String reset_str = Utils.getInstance().toMd5(rand_str + UserPrefs.getInstance(context.getApplicationContext()).getSign());
            return getShoppingBagListObservable(ShoppingBagListNet.getShoppingBagListNet("1", rand_str, reset_str, couponCode, cancelCoupons));
        } else {
            return getShoppingBagListObservable(ShoppingBagListNet.getShoppingBagListNet("", "", "", couponCode, cancelCoupons));
        }
    }

    /**
     * An error is turned into an empty MapBean that is emitted, so subscribers get a value instead
     * of onError.
     */
    private Observable<MapBean> getShoppingBagListObservable(Observable<MapBean> observable) {
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (mapBean.getCode().equals("1000")) {
                            mJpShoppingBag = (JPShoppingBag) mapBean.get("data");
                            // A response without data falls back to an empty bag, so the getters
                            // below still have an object to read.
                            mJpShoppingBag = mJpShoppingBag == null ? new JPShoppingBag() : mJpShoppingBag;
                            setJpGoodsSkuIncreaseFromShoppingBag(mJpShoppingBag);
                            // The countdown starts before the sku check, so when the bag is empty
                            // it is reset right after on the else branch.
                            startCountDownTime(mJpShoppingBag.getCart_time_out() - mJpShoppingBag.getServer_current_time(), COUNTDOWNINTERVAL);
                            if (mJpShoppingBag.getCart_sku() != 0) {
                                // Schedules the end-time notification from the bag's timeout,
                                // replacing any earlier one under the same id.
                                JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent()
                                        , "TYPE_SHOPPING_BAG_ID", JpNotifiationManager.getShowShoppingBagNotifiationTime(mJpShoppingBag.getCart_time_out()));
                            } else {
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.reset();
                                }
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(), "TYPE_SHOPPING_BAG_ID");
                            }
                        }
                    }
                });
    }

    //加入购物车
    public Observable<MapBean> addToShopingBag(String goodsId, String skuId, int num) {
        // Adding goods updates only the snapshot, not the cached full bag; getShoppingBagList
        // refreshes that.
        return getAddToShoppingBagObservable(AddToShoppingBagNet.getAddToShoppingBagNet(goodsId, skuId, num));
    }

    private Observable<MapBean> getAddToShoppingBagObservable(Observable<MapBean> observable) {
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (mapBean.getCode().equals("1000")) {
                            // Unlike the list handler, the data is used as is, with no fallback to
                            // an empty object.
                            mJpGoodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            startCountDownTime(mJpGoodsSkuIncrease.getCart_time_out() - mJpGoodsSkuIncrease.getServer_current_time(), COUNTDOWNINTERVAL);
                            JpNotifiationManager.createEndTimeNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent()
                                    , "TYPE_SHOPPING_BAG_ID", JpNotifiationManager.getShowShoppingBagNotifiationTime(mJpGoodsSkuIncrease.getCart_time_out()));
                            // Posted after the timer and notification are set, so bus listeners
                            // see the new count along with a running countdown.
                            mJpEventBus.post(JPGoodsSkuIncrease.class, mJpGoodsSkuIncrease);
                        }
                    }
                });
    }

    //修改数量
    public Observable<MapBean> modifyCount(String goodsId, String skuId, int num) {
        // Changing a quantity updates and posts the snapshot but leaves the timer and notification
        // as they are.
        return getModifyCountObservable(ModifyCountNet.getModifyCountNet(goodsId, skuId, num));
    }

    private Observable<MapBean> getModifyCountObservable(Observable<MapBean> observable) {
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (mapBean.getCode().equals("1000")) {
                            mJpGoodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            mJpEventBus.post(JPGoodsSkuIncrease.class, mJpGoodsSkuIncrease);
                        }
                    }
                });
    }

    //删除商品
    public Observable<MapBean> deleteFromShopingBag(String goodinfo, String from) {
        return deleteFromShopingBagObservable(DeleteFromShoppingBagNet.deleteNet(goodinfo, from));
    }

    /**
     * On success the new snapshot is posted. When the sku count drops to 0, the timer is reset and
     * the notification removed, the same way the list handler treats an empty bag.
     */
    private Observable<MapBean> deleteFromShopingBagObservable(Observable<MapBean> observable) {
        return observable.compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (mapBean.getCode().equals("1000")) {
                            mJpGoodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            mJpEventBus.post(JPGoodsSkuIncrease.class, mJpGoodsSkuIncrease);
                            if (mJpGoodsSkuIncrease.getCart_sku() == 0) {
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.reset();
                                }
                                JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getShoppingbagNotifiationIntent(), "TYPE_SHOPPING_BAG_ID");
                            }
                        }
                    }
                });
    }

    //购物车下单前商品检测
    public Observable<MapBean> checkGoodsFromShoppingBag(String couponCode, String activityIds) {
        // Pre-order check only: no success handler, so no cached data, timer or notification
        // changes.
        return CheckGoodsNet.checkGoodsNet(couponCode, activityIds).compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                });
    }


    /**
     * Builds the JSON array string of goods_id and sku_id pairs that deletion sends. A null id
     * becomes 0. When Utils reports the list empty, the result is "[]".
     */
    public String getStrFromDeleteGoods(List<JPShoppingBagGoods> deleteGoodsList) {
        JSONArray goodsArray = new JSONArray();
        if (!Utils.getInstance().isEmpty(deleteGoodsList)) {
            int goods_count = deleteGoodsList.size();
            JPShoppingBagGoods mJpShoppingBagGoods;
            for (int i = 0; i < goods_count; i++) {
                mJpShoppingBagGoods = deleteGoodsList.get(i);
                try {
                    JSONObject goodObj = new JSONObject();
                    goodObj.put("goods_id", mJpShoppingBagGoods.getGoods_id() != null ? mJpShoppingBagGoods.getGoods_id() : 0);
                    goodObj.put("sku_id", mJpShoppingBagGoods.getSku_id() != null ? mJpShoppingBagGoods.getSku_id() : 0);
                    goodsArray.put(goodObj);
                } catch (JSONException e) {
                }
            }
        }
        return goodsArray.toString();
    }

    /**
     * Casts the shared raw transformer to the caller's element type without a check. That works
     * because it only changes schedulers, never the items.
     */
    private <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

}
