/*
 * Keeps one process-wide shopping cart state and runs the cart's network calls. The state is the
 * last fetched bag, the last sku/count snapshot, three selection lists and a map of extra params.
 * Each request method wraps an API observable so that the work runs on the io scheduler and
 * results arrive on the main thread. A failure is reported to the crash reporter and turned into
 * an empty MapBean. On success code "1000", some methods replace the bag or snapshot and post the
 * new value on valueCache, which screens subscribe to. The selection methods change the lists
 * locally and write the main selection list to CacheManager2 under selectGoodsListKey.
 */
package com.pelvolin.ui.shoppingcart.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.http.MapBean;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.EventBus2;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.util.JpEventBus;
import com.pelvolin.ui.shoppingcart.api.CartApi;
import com.pelvolin.ui.shoppingcart.api.CartDeleteApi;
import com.pelvolin.ui.shoppingcart.api.CartGoodsApi;
import com.pelvolin.ui.shoppingcart.api.CartIncreaseApi;
import com.pelvolin.ui.shoppingcart.api.SettleApi;
import com.pelvolin.ui.shoppingcart.bean.CartGroup;
import com.pelvolin.ui.shoppingcart.bean.JPGoodsSkuIncrease;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBag;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

public class CartManager {

    /**
     * Shared instance, built lazily by getInstance and set back to null by release().
     */
    private static CartManager instance;
    /**
     * cache Key.
     */
    static String selectGoodsListKey = "select_goods_list";

    /**
     * Only stored and read through its accessors; nothing in this class works it out from the
     * selection lists.
     */
    private boolean allSelected = false;

    /**
     * Main-cart selection (type 1, and any type other than 2 or 3). It stays null until a getter,
     * setter or mutator creates it, and mergeSelectedGoods skips pruning while it is null. This is
     * the only list persisted under selectGoodsListKey.
     */
    private List<JPShoppingBagGoods> selectedGoods;

    /**
     * Selection for type 2 items, matched against the bag's history goods list. It is never
     * written to the cache.
     */
    private List<JPShoppingBagGoods> historyGoods;

    /**
     * Selection for type 3 items, matched against the bag's preheat goods list. It is never
     * written to the cache.
     */
    private List<JPShoppingBagGoods> preHeatGoods;

    /**
     * Rx Transformer
     */
    final rx.Observable.Transformer ioToMainTransformer =
            new rx.Observable.Transformer() {
                // Casts the raw observable and sets its schedulers. Every operator composed after
                // it, including the doOnNext blocks that replace fields and post on valueCache,
                // therefore runs on the Android main thread.
                @Override
                public Object call(Object o) {
                    return ((rx.Observable) o)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };


    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes items changes the
     * manager's selection directly.
     */
    public List<JPShoppingBagGoods> getSelectedGoods() {
        if (selectedGoods == null) {
            selectedGoods = new ArrayList<>();
        }
        return selectedGoods;
    }

    /**
     * Copies the list structure so later changes to the caller's list don't affect the selection;
     * the goods objects themselves are shared. Null gives an empty list, never null.
     */
    public void setSelectedGoods(List<JPShoppingBagGoods> goodsList) {
        if (goodsList == null) {
            selectedGoods = new ArrayList<>();
        } else {
            selectedGoods = new ArrayList<>(goodsList);
        }
    }

    public List<JPShoppingBagGoods> getHistoryGoods() {
        if (historyGoods == null) {
            historyGoods = new ArrayList<>();
        }
        return historyGoods;
    }

    public void setHistoryGoods(List<JPShoppingBagGoods> historyGoods) {
        if (historyGoods == null) {
            this.historyGoods = new ArrayList<>();
        } else {
            this.historyGoods = new ArrayList<>(historyGoods);
        }
    }

    public List<JPShoppingBagGoods> getPreHeatGoods() {
        if (preHeatGoods == null) {
            preHeatGoods = new ArrayList<>();
        }
        return preHeatGoods;
    }

    public void setPreHeatGoods(List<JPShoppingBagGoods> preHeatGoods) {
        if (preHeatGoods == null) {
            this.preHeatGoods = new ArrayList<>();
        } else {
            this.preHeatGoods = new ArrayList<>(preHeatGoods);
        }
    }

    /**
     * Gives "" for an empty selection, otherwise a JSON array of goods_id/sku_id/num.
     * requestShoppingBag sends this as its sku parameter.
     */
    public String getSelectedGoodsJson() {
        return goodsListToJson(getSelectedGoods());
    }



    /**
     * Latest cart sku/count snapshot. Successful add, update and delete responses replace it, as
     * does each bag refresh, and every replacement is posted on valueCache under
     * JPGoodsSkuIncrease.class.
     */
    private JPGoodsSkuIncrease goodsSkuIncrease = new JPGoodsSkuIncrease();

    /**
     * Last fetched bag. Every assignment shown gives a non-null object, because a successful
     * refresh with no data stores an empty bag.
     */
    private JPShoppingBag shoppingBag = new JPShoppingBag();

    /**
     * Bus keyed by class: JPGoodsSkuIncrease for new counts, Boolean false when the selection or a
     * sku changed, Integer 1 after reset().
     */
    private JpEventBus valueCache = new JpEventBus();

    /**
     * Extra params keyed by caller-chosen strings; putting an existing key overwrites its value.
     */
    private Map<String, String> extraParams = new HashMap<>();

    private CartManager(){
    }

    /**
     * Creates the manager on first use and again after release(), which gives a manager with empty
     * selections and a fresh bus.
     */
    public static CartManager getInstance(){
        if(null == instance){
            instance = new CartManager();
        }
        return instance;
    }

    /**
     * Replaces only the bag and snapshot and announces them. The selection lists and extra params
     * are kept.
     */
    public void reset(){
        goodsSkuIncrease = new JPGoodsSkuIncrease();
        shoppingBag = new JPShoppingBag();
        valueCache.post(JPGoodsSkuIncrease.class, goodsSkuIncrease);
        valueCache.post(Integer.class, 1);
    }

    public String getRefreshParam() {
        return "";
    }

    public int getDefaultCount() {
        return 0;
    }

    public void setGoodsSkuIncrease(JPGoodsSkuIncrease goodsSkuIncrease) {
        this.goodsSkuIncrease = goodsSkuIncrease;
    }

    public JPGoodsSkuIncrease getGoodsSkuIncrease() {
        return goodsSkuIncrease;
    }

    public JPShoppingBag getShoppingBag(){
        return shoppingBag;
    }

    /**
     * Builds a new snapshot from the bag's cart_sku and cart_time_out, so screens get a fresh
     * object rather than a mutated one.
     */
    private void updateGoodsSkuIncrease(JPShoppingBag shoppingBag){
        goodsSkuIncrease = new JPGoodsSkuIncrease();
        goodsSkuIncrease.setCart_sku(shoppingBag.getCart_sku());
        goodsSkuIncrease.setCart_time_out(shoppingBag.getCart_time_out());
        // Reads the field rather than the parameter. The only caller reassigns the field to the
        // same bag first, so both refer to one object.
        goodsSkuIncrease.setServer_current_time(this.shoppingBag.getServer_current_time());
    }

    /**
     * Hands out the JpEventBus under its EventBus2 type; getEventBus returns the same object.
     */
    public EventBus2 getValueCache(){
        return valueCache;
    }

    /** The same bus as getValueCache, under the type the older cart screens subscribe with. */
    public JpEventBus getEventBus(){
        return valueCache;
    }

    /**
     * Clears the bus and drops the singleton. Code still holding the old manager keeps using its
     * old lists, while the next getInstance builds a separate one.
     */
    public void release(){
        valueCache.clear();
        instance = null;
    }

    /**
     * 请求购物车数据.
     * @param context Context.
     * @param isLogin If true the request is signed.
     * @param cart_sku cart_sku.
     * @param exchange_code exchange_code.
     * @param splitOrder splitOrder.
     * @return shouppingbag.
     */
    public rx.Observable<MapBean> requestShoppingBag(Context context, boolean isLogin, String cart_sku, String exchange_code, String splitOrder) {

        // The "" start value is overwritten at once by the selection JSON.
        String mSku = "";
        rx.Observable<MapBean> cartObservable;
        mSku = getSelectedGoodsJson();

        // A signed request sends flag "1", a 5-digit random nonce and md5(nonce + stored user
        // sign). An unsigned one sends "" for all three.
        if (isLogin) {
            String nonce = MiscUtils.randomDigits(5);
            cartObservable = CartApi.fetchCartList("1", nonce,
                    MiscUtils.md5(nonce + UserPrefs.getInstance(context.getApplicationContext()).getSign()),
                    cart_sku, exchange_code, mSku, splitOrder);
        } else {
            cartObservable = CartApi.fetchCartList("", "", "",
                    cart_sku, exchange_code, mSku, splitOrder);
        }

        // The result handling replaces the bag and snapshot only on code "1000".
        return handleShoppingBagResult(cartObservable);

    }

    /**
     * Operator order matters. Errors are turned into an empty MapBean before doOnNext, so
     * subscribers get an onNext instead of an onError, and that bean also passes through the code
     * check below.
     */
    private rx.Observable<MapBean> handleShoppingBagResult(rx.Observable<MapBean> observable) {
        return observable.compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                })
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        MapBean mapBean = (MapBean) o;
                        // "1000" is the success code checked throughout this class; any other code
                        // leaves all state untouched.
                        if (mapBean.getCode().equals("1000")) {
                            shoppingBag = (JPShoppingBag) mapBean.get("data");
                            // Null response data becomes an empty bag, so later reads of
                            // shoppingBag need no null check.
                            shoppingBag = shoppingBag == null ? new JPShoppingBag() : shoppingBag;
                            // The selection is pruned against the fresh goods list before the
                            // snapshot is rebuilt and posted, so subscribers reacting to the post
                            // see a matching selection.
                            mergeSelectedGoods(shoppingBag);
                            updateGoodsSkuIncrease(shoppingBag);
                            valueCache.post(JPGoodsSkuIncrease.class, goodsSkuIncrease);
                        }
                    }
                });
    }

    /**
     * cart request operation.
     * @param type Operation Type.
     * @param util util.
     * @return cartoperation result.
     */
    public rx.Observable<MapBean> requestCartOperation(String type,String util){
        // Only threading and the error fallback apply here; no field or bus is touched.
        return CartApi.fetchCartData(type,util)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
            @Override
            public MapBean call(Throwable throwable) {
                throwable.printStackTrace();
                CrashReport.postCatchedException(throwable);
                return new MapBean();
            }
        });
    }

    /**
     * 加入购物车.
     * @param goods_id Goods Id.
     * @param sku_id Goods Sku Id.
     * @param goods_num Goods Num.
     * @param is_buy is_buy.
     * @return result.
     */
    public rx.Observable<MapBean> requestGoodsNum(String goods_id, String sku_id, final int goods_num, final int is_buy) {
        // Adds through the API; the result handling then replaces the snapshot and refreshes the
        // cart count.
        return wrapGoodsNumRequest(
                CartGoodsApi.addGoods(goods_id, sku_id, goods_num, is_buy));
    }

    /**
     * 封装加购物车请求同步操作.
     * @param observable Observable.
     * @return Observable<MapBean>.
     */
    private rx.Observable<MapBean> wrapGoodsNumRequest(rx.Observable<MapBean> observable) {

        return observable.compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                })
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        MapBean mapBean = (MapBean) o;
                        if (mapBean.getCode().equals("1000")) {
                            // Replaces the snapshot with the response data, passes it as JSON to a
                            // get_cart_count action through Controller, and then posts it on the
                            // bus.
                            goodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            Controller.handleAction("qimi://action?type=get_cart_count&content="+ JSON.toJSONString(goodsSkuIncrease));
                            valueCache.post(JPGoodsSkuIncrease.class, goodsSkuIncrease);
                        }
                    }
                });
    }

    /**
     * 购物车商品替换sku.
     * @param goods_id Goods Id.
     * @param url_param Param.
     * @param sku_id New SKU ID.
     * @param num New NUM.
     * @return result.
     */
    public rx.Observable<MapBean> requestSkuUpdate(String goods_id, String url_param, String sku_id, int num) {
        // Swaps an item's sku on the server. This does not change the local selection;
        // updateGoodsSku does that.
        return CartGoodsApi.replaceSku(goods_id, url_param, sku_id, num)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                })
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        MapBean mapBean = (MapBean) o;
                        if (mapBean.getCode().equals("1000")) {
                            // Success posts only Boolean false; the snapshot is not replaced here.
                            valueCache.post(Boolean.class, false);
                        }
                    }
                });
    }

    /**
     * 修改商品数量，返回sku.
     * @param cart_id CartId.
     * @param goods_id GoodsId.
     * @param num Goods count.
     * @param sku_id Goods Sku.
     * @return MapBean increase result.
     */
    public rx.Observable<MapBean> requestGoodsUpdate(String cart_id, String goods_id, int num, String sku_id) {
        // Changes an item's quantity on the server; the result handling replaces the snapshot.
        return wrapGoodsUpdateRequest(
                CartIncreaseApi.increaseGoods(cart_id, goods_id, num, sku_id));
    }

    /**
     * 封装修改商品数量的请求.
     * @param observable OBS.
     * @return MapBean.
     */
    private rx.Observable<MapBean> wrapGoodsUpdateRequest(rx.Observable<MapBean> observable) {

        return observable.compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                })
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        MapBean mapBean = (MapBean) o;
                        if (mapBean.getCode().equals("1000")) {
                            // Unlike the add and delete paths, this one sends no get_cart_count
                            // action; it only replaces and posts the snapshot.
                            goodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            valueCache.post(JPGoodsSkuIncrease.class, goodsSkuIncrease);
                        }
                    }
                });
    }

    /**
     * 删除购物车商品.
     * @param cart_id Id_.
     * @param goods_id Goods_id.
     * @param sku_id Sku.
     * @return MapBean Del Goods result.
     */
    public rx.Observable<MapBean> requestGoodsDelete(String cart_id, String goods_id, String sku_id) {
        // Deletes on the server only. Local selection lists are changed separately through
        // removeGoods.
        return wrapGoodsDeleteRequest(
                CartDeleteApi.deleteGoods(cart_id, goods_id, sku_id));
    }

    /**
     * 封装删除商品的请求.
     * @param observable OBS.
     * @return MapBean.
     */
    private rx.Observable<MapBean> wrapGoodsDeleteRequest(rx.Observable<MapBean> observable) {

        return observable.compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                })
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        MapBean mapBean = (MapBean) o;
                        if (mapBean.getCode().equals("1000")) {
                            // Same result handling as adding goods: replace the snapshot, send the
                            // get_cart_count action, post on the bus.
                            goodsSkuIncrease = (JPGoodsSkuIncrease) mapBean.get("data");
                            Controller.handleAction("qimi://action?type=get_cart_count&content="+ JSON.toJSONString(goodsSkuIncrease));
                            valueCache.post(JPGoodsSkuIncrease.class, goodsSkuIncrease);
                        }
                    }
                });
    }

    /**
     * 获取下单校验所需的信息.
     * @param classify classify.
     * @param cart_id Cart Id.
     * @param category_id Category.
     * @return MapBean.
     */
    public rx.Observable<MapBean> requestGoodsStatus(String classify, String cart_id, String category_id) {
        // Settlement check by classify/cart/category; the caller reads the returned bean, and no
        // state changes here.
        return SettleApi.checkSettle(classify, cart_id, category_id)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    /**
                     * 错误处理类
                     * @param throwable 运行时可能抛出的异常对象
                     * @return 该页面解析数据的时候所使用的实体类
                     */
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                });
    }

    public rx.Observable<MapBean> requestGoodsBatch(String goods_id, String sku_id, String goods_num, String pre_price,
                                             String enter, String coupon, String preheat) {
        // Overload of the settlement check that takes goods, sku, count and price fields; no state
        // changes.
        return SettleApi.checkSettle(goods_id, sku_id, goods_num, pre_price, enter, coupon, preheat)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    /**
                     * 错误处理类
                     * @param throwable 运行时可能抛出的异常对象
                     * @return 该页面解析数据的时候所使用的实体类
                     */
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                });
    }

    public rx.Observable<MapBean> requestGoodsBatchExtended(String goods_id, String sku_id, String goods_num, String pre_price,
                                             String enter, String coupon, String preheat, String exchange_code,
                                             String secition_id, String clt_id, String h5) {
        // Extended overload that adds exchange, section, collection and h5 fields; only threading
        // and the error fallback apply.
        return SettleApi.checkSettle(goods_id, sku_id, goods_num, pre_price,
                enter, coupon, preheat, exchange_code, secition_id, clt_id, h5)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    /**
                     * 错误处理类
                     * @param throwable 运行时可能抛出的异常对象
                     * @return 该页面解析数据的时候所使用的实体类
                     */
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                });
    }

    /**
     * @param goods_id Goods id.
     * @return result.
     */
    public rx.Observable<MapBean> requestCartCount(String goods_id)
    {
        // Calls CartApi.addToFavorite with the goods id; no field or bus is touched.
        return CartApi.addToFavorite(goods_id)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    /**
                     * 错误处理类
                     * @param throwable 运行时可能抛出的异常对象
                     * @return 该页面解析数据的时候所使用的实体类
                     */
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                });
    }

    /**
     * get Coupon List.
     * @param cart_id cart id.
     * @return result.
     */
    public rx.Observable<MapBean> requestCartCheck(String cart_id){
       // Errors are reported to the crash reporter but not printed, unlike most other wrappers
       // here.
       return CartApi.getCouponList(cart_id)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    @Override
                    public MapBean call(Throwable throwable) {
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                });
    }

    /**
     * @param data Json.
     * @return result.
     */
    public rx.Observable<MapBean> requestCartRemove(String data){
        // Calls CartApi.addCoupons with the given data string, with threading and error fallback
        // only.
        return CartApi.addCoupons(data)
                .compose(CartManager.this.getTransformer())//线程转换
                .onErrorReturn(new Func1<Throwable, MapBean>() {//错误处理类
                    @Override
                    public MapBean call(Throwable throwable) {
                        CrashReport.postCatchedException(throwable);
                        return new MapBean();
                    }
                });
    }

    /**
     * 将商品列表转换为json.
     * @param goodsList goodsList.
     * @return Json Goods.
     */
    public String goodsListToJson(List<JPShoppingBagGoods> goodsList){
        String goodsListJson;
        // An empty list gives "" rather than "[]". requestShoppingBag depends on this to send an
        // empty sku value.
        if(MiscUtils.isEmpty(goodsList)){
            goodsListJson = "";
        }else{
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < goodsList.size(); i++) {
                JPShoppingBagGoods bagGoods = goodsList.get(i);
                // A JSONException only drops that one item; the rest are still written.
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A missing id is written as the number 0. For example, goods "A" with a null
                    // sku and num 2 gives {"goods_id":"A","sku_id":0,"num":2}.
                    jsonObject.put("goods_id", bagGoods.getGoods_id() != null ? bagGoods.getGoods_id() : 0);
                    jsonObject.put("sku_id", bagGoods.getSku_id() != null ? bagGoods.getSku_id() : 0);
                    jsonObject.put("num", bagGoods.getNum());
                    jsonArray.put(jsonObject);
                } catch (JSONException je) {}
            }
            goodsListJson = jsonArray.toString();
        }
        return goodsListJson;
    }

    /**
     * 获取所选中的sku id列表.
     * @param goodsList goodsList.
     * @return Sku ids.
     */
    public String goodsListToSkuIds(List<JPShoppingBagGoods> goodsList) {

        String goodsListJson;
        if(MiscUtils.isEmpty(goodsList)){
            goodsListJson = "";
        }else{
            // Uses the Arrays.toString format: skus "11" and "22" give "[11, 22]" with no quotes,
            // and a null sku prints as null.
            String[] skuIds = new String[goodsList.size()];
            for (int i = 0; i < goodsList.size(); i++) {
                JPShoppingBagGoods bagGoods = goodsList.get(i);
                skuIds[i] = bagGoods.getSku_id();
            }
            goodsListJson = Arrays.toString(skuIds);
        }
        return goodsListJson;
    }

    /**
     * Keeps only selected items still in the fresh goods list and puts the server's objects in
     * their place, in server order. For example, selection [B, X] with bag [A, B] becomes [bag's
     * B]. A null selection means no selection was made yet, so it stays null.
     */
    private void mergeSelectedGoods(JPShoppingBag shoppingBag){

        if(selectedGoods != null){

            List<JPShoppingBagGoods> merged = new ArrayList<>();

            List<JPShoppingBagGoods> countList = shoppingBag.getGoodsList();
            for(int i = 0; i < countList.size(); ++i) {
                JPShoppingBagGoods countItem = countList.get(i);
                for(JPShoppingBagGoods selectedItem : selectedGoods) {
                    // An item counts as the same when both goods_id and sku_id are equal. Selected
                    // items must have non-null ids, since equals is called on them.
                    if(selectedItem.getGoods_id().equals(countItem.getGoods_id())
                            && selectedItem.getSku_id().equals(countItem.getSku_id())) {
                        merged.add(countItem);
                        break;
                    }
                }

            }

            // Copies the result so the persisted list is a new instance, then writes it to the
            // cache.
            selectedGoods = new ArrayList<>(merged);
            CacheManager2.put(selectGoodsListKey, selectedGoods);
        }
    }

    /**
     * Applies the select-all change first, then notifies. Shop-logic screens get isClickAll on the
     * default EventBus under the "allSelectChanged" tag; other screens get Boolean false on
     * valueCache.
     */
    public void updateCheckedGoods(boolean isClickAll, List<JPShoppingBagGoods> goodsList, int type, boolean isShopLogic) {
        applyCheckAll(isClickAll, goodsList, type, isShopLogic);
        if (isShopLogic) {
            EventBus.getDefault().post(isClickAll, "allSelectChanged");
        } else {
            valueCache.post(Boolean.class, false);
        }
    }

    private void applyCheckAll(boolean isClickAll, List<JPShoppingBagGoods> goodsList, int type, boolean isShopLogic) {
        // Logs the check-all click with label "1" for shop logic and "0" otherwise.
        StatistFacade.logEventWithLabel("click_temai_shoppingbag_checkall", (isShopLogic ? "1" : "0"));
        // Type 2 targets history goods, type 3 preheat goods, and any other type the main
        // selection. Unchecking sets the list to empty, not null.
        if (type == 2) {
            if(isClickAll){
                setHistoryGoods(goodsList);
            }else{
                setHistoryGoods((List<JPShoppingBagGoods>) null);
            }
        } else if (type == 3) {
            if(isClickAll){
                setPreHeatGoods(goodsList);
            }else{
                setPreHeatGoods((List<JPShoppingBagGoods>) null);
            }
        } else {
            if(isClickAll){
                setSelectedGoods(goodsList);
            }else{
                setSelectedGoods((List<JPShoppingBagGoods>) null);
            }
            // Only the main selection is persisted; history and preheat changes stay in memory.
            CacheManager2.put(selectGoodsListKey, selectedGoods);
        }
    }

    /**
     * 选中或取消选中组内商品.
     * @param isChecked goods checked.
     * @param shopGroup Group.
     * @param isShopLogic isShopLogic.
     */
    public void checkGroupGoods(boolean isChecked, CartGroup shopGroup, boolean isShopLogic) {

        // Checks each group item as type 1 and always reports success, whatever each
        // updateGoodsSelection call returned.
        for (JPShoppingBagGoods bagGoods : shopGroup.getGoodsList()) {
            updateGoodsSelection(isChecked, bagGoods, 1);
        }
        notifyCheckResult(true, isShopLogic);
    }

    /**
     * 处理选择事件.
     * @param isChecked Checked or Not.
     * @param goods Target Goods.
     * @param type Goods list type.
     * @return result.
     */
    boolean updateGoodsSelection(boolean isChecked, JPShoppingBagGoods goods, int type) {
        // Unchecking removes every entry with the same goods_id and sku_id from the type's list.
        // Checking adds each matching item from the bag's list for that type. Returns true when
        // something matched, or when unchecking and the list does not exist yet.
        boolean result = false;
        if (!isChecked) {

            // For types 1 to 3, this passes when the type's list exists; types 2 and 3 also need a
            // non-null bag. Otherwise the else branch counts the uncheck as a success.
            if (!((type == 2) && (shoppingBag == null || historyGoods == null) ||
                    ((type == 3) && (shoppingBag == null || preHeatGoods == null))||
                    ((type == 1) && (selectedGoods == null)))){

                List<JPShoppingBagGoods> targetGoodsList;
                if (type == 2) {
                    targetGoodsList = historyGoods;
                }  else if (type == 3) {
                    targetGoodsList = preHeatGoods;
                }else{
                    targetGoodsList = selectedGoods;
                }
                // Removal goes through the iterator so the list can shrink during the loop, and
                // the loop goes on to remove duplicate matches.
                Iterator<JPShoppingBagGoods> iterator = targetGoodsList.iterator();
                while (iterator.hasNext()) {
                    JPShoppingBagGoods goodsItem = iterator.next();
                    if (goodsItem.getGoods_id().equals(goods.getGoods_id()) && goodsItem.getSku_id().equals(goods.getSku_id())) {
                        iterator.remove();
                        result = true;
                    }
                }
            } else {
                // 列表尚未创建时视为成功
                result = true;
            }

        } else {
            // The bag's objects are added, not the argument, so the selection holds the server's
            // current num and fields.
            if (shoppingBag != null) {
                List<JPShoppingBagGoods> countGoodsList;
                if (type == 2) {
                    countGoodsList = shoppingBag.getHistoryGoodsbean();
                } else if (type == 3) {
                    countGoodsList = shoppingBag.getPreHeatGoodsBean();
                } else {
                    countGoodsList = shoppingBag.getGoodsList();
                }

                for (JPShoppingBagGoods countItem : countGoodsList) {
                    if (countItem.getGoods_id().equals(goods.getGoods_id()) && countItem.getSku_id().equals(goods.getSku_id())) {
                        // History and preheat lists append every match without a duplicate check.
                        // The main list skips an item for which contains already returns true.
                        if (type == 2) {
                            getHistoryGoods().add(countItem);
                        } else if (type == 3) {
                            getPreHeatGoods().add(countItem);
                        } else {
                            if (!getSelectedGoods().contains(countItem)) {
                                getSelectedGoods().add(countItem);
                            }
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Notify Selected Result.
     * @param isSuccess .
     * @param isShopLogic .
     */
    public void notifyCheckResult(boolean isSuccess, boolean isShopLogic) {
        // On success it persists the main selection, and it posts Boolean false only for screens
        // that are not shop logic. On failure it shows a retry toast.
        if (isSuccess) {
            CacheManager2.put(selectGoodsListKey, selectedGoods);
            if (!isShopLogic) {
                valueCache.post(Boolean.class, false);
            }
        } else {
            ToastUtil.showShortToast("操作失败，请重试！");
        }
    }

    /**
     * 更新物品信息，若不存在则添加这个物品.
     * @param goods_id .
     * @param sky_id .
     * @param num .
     */
    public void addGoods(String goods_id, String sky_id, int num) {
            // If the pair already exists its num is increased, otherwise a new item is appended.
            // For example, an existing num 2 plus 3 gives 5. The selection is persisted either
            // way.
            if (!increaseGoodsNum(goods_id, sky_id, num)) {
                JPShoppingBagGoods newItem = new JPShoppingBagGoods();
                newItem.setGoods_id(goods_id);
                newItem.setSku_id(sky_id);
                newItem.setNum(num);
                getSelectedGoods().add(newItem);
            }
            CacheManager2.put(selectGoodsListKey, selectedGoods);
    }

    /**
     * 更新已存在的物品的数量.
     * @param goods_id .
     * @param sky_id .
     * @param num .
     * @return True .
     */
    private boolean increaseGoodsNum(String goods_id, String sky_id, int num) {

        // Returns false when the selection is empty or either id is empty, so such input is always
        // appended by the caller rather than merged.
        List<JPShoppingBagGoods> tempGoodsList = getSelectedGoods();

        if (tempGoodsList.size() > 0 && !TextUtils.isEmpty(goods_id) && !TextUtils.isEmpty(sky_id)) {
            for (int i = 0; i < tempGoodsList.size(); i++) {
                JPShoppingBagGoods goods = tempGoodsList.get(i);
                if (goods_id.equals(goods.getGoods_id()) && sky_id.equals(goods.getSku_id())) {
                    // 已存在更新数量
                    selectedGoods.get(i).setNum(goods.getNum() + num);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 解析商品json并加入选中列表.
     * @param goodsJson .
     */
    public void parseGoodsJson(String goodsJson) {
            // Invalid JSON is printed and nothing is added. Entries that are not objects are
            // skipped.
            JSONArray goodsArray = null;
            try {
                goodsArray = new JSONArray(goodsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (goodsArray != null) {
                for (int i = 0; i < goodsArray.length(); i++) {

                    JSONObject goodsObj = null;
                    try {
                        goodsObj = goodsArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (goodsObj != null) {
                        String goods_id = goodsObj.optString("goods_id");
                        String sku_id = goodsObj.optString("sku_id");
                        // A missing goods_id or sku_id becomes "", and a missing num becomes 0.
                        // Empty ids never merge through increaseGoodsNum, so such entries are
                        // always appended.
                        int num = goodsObj.optInt("num");
                        if (getSelectedGoods().size() == 0 || !increaseGoodsNum(goods_id, sku_id, num)) {
                            JPShoppingBagGoods newItem = new JPShoppingBagGoods();
                            newItem.setGoods_id(goods_id);
                            newItem.setSku_id(sku_id);
                            newItem.setNum(num);
                            getSelectedGoods().add(newItem);
                        }
                        // Persists after each parsed item rather than once at the end.
                        CacheManager2.put(selectGoodsListKey, selectedGoods);
                    }
                }
            }
    }

    /**
     * 更新选中商品的数量，不存在则添加.
     * @param goodsId GoodsId.
     * @param skuId Sku_id.
     * @param num Goods Num.
     */
    public void updateGoodsNum(String goodsId, String skuId, int num) {

        // Sets num rather than adding to it, on the first match only. For example, an existing num
        // 2 with num 5 becomes 5. goodsId and skuId must be non-null, since equals is called on
        // them.
        if (selectedGoods != null) {
            for (int i = 0; i < selectedGoods.size(); i++) {
                JPShoppingBagGoods goods = selectedGoods.get(i);
                if (goodsId.equals(goods.getGoods_id()) && skuId.equals(goods.getSku_id())) {
                    goods.setNum(num);
                    CacheManager2.put(selectGoodsListKey, selectedGoods);
                    return;
                }
            }
        }
            // 不存在则添加
            JPShoppingBagGoods item = new JPShoppingBagGoods();
            // Reached when no entry matched or the selection was null; getSelectedGoods creates
            // the list if needed.
            item.setGoods_id(goodsId);
            item.setSku_id(skuId);
            item.setNum(num);
            getSelectedGoods().add(item);
            CacheManager2.put(selectGoodsListKey, selectedGoods);

    }

    /**
     * Matches by sku only; goodsId is used just for a newly created entry.
     */
    public void updateGoodsSku(String goodsId, String oldSkuid, String newSkuid, int num) {
       boolean newSkuExist = false;

        if (selectedGoods != null) {
            for (int i = 0; i < selectedGoods.size(); i++) {
                // Removes every item with the old sku and sets num on every item with the new sku.
                // For example, [old(1), new(2)] with num 4 gives [new(4)].
                JPShoppingBagGoods goods = selectedGoods.get(i);
                // 先删除老的，在判断新的做数量更新
                if (oldSkuid.equals(goods.getSku_id())) {
                    selectedGoods.remove(goods);
                    // Steps back after a removal because the next item has shifted into index i;
                    // without this step that item would be skipped.
                    i--;
                } else if (newSkuid.equals(goods.getSku_id())) {
                    goods.setNum(num);
                    newSkuExist = true;
                }
            }
        }
        // 未查询到新的要加入新的
        if (!newSkuExist) {
            JPShoppingBagGoods goods = new JPShoppingBagGoods();
            goods.setGoods_id(goodsId);
            goods.setSku_id(newSkuid);
            goods.setNum(num);
            getSelectedGoods().add(goods);
        }
            CacheManager2.put(selectGoodsListKey, selectedGoods);
    }

    /**
     * 删除购物车本地缓存/全部||局部.
     * @param isAll .
     * @param goodsList .
     * @param type .
     */
    public void removeGoods(boolean isAll, List<JPShoppingBagGoods> goodsList, int type) {

        // isAll empties all three lists and keeps them non-null. The cache entry is not written in
        // this method.
        if (isAll) {
            setSelectedGoods((List<JPShoppingBagGoods>)null);
            setHistoryGoods((List<JPShoppingBagGoods>)null);
            setPreHeatGoods((List<JPShoppingBagGoods>)null);
        } else if (goodsList != null && goodsList.size() != 0 && (type != 1 || getSelectedGoods().size() != 0) &&
                (type != 2 || getHistoryGoods().size() != 0) && (type != 3 || getPreHeatGoods().size() != 0)) {
                // Runs only when goodsList is non-empty and the type's list is non-empty. Then
                // every entry matching goods_id and sku_id is removed through the iterator.
                for (JPShoppingBagGoods bagGoods : goodsList) {
                    List<JPShoppingBagGoods> countGoodsList;
                    if (type == 2) {
                        countGoodsList = getHistoryGoods();
                    } else if (type == 3) {
                        countGoodsList = getPreHeatGoods();
                    } else {
                        countGoodsList = getSelectedGoods();
                    }
                    Iterator<JPShoppingBagGoods> iterator = countGoodsList.iterator();
                    while (iterator.hasNext()) {
                        JPShoppingBagGoods countGoods = iterator.next();
                        if (countGoods.getGoods_id().equals(bagGoods.getGoods_id())
                                && countGoods.getSku_id().equals(bagGoods.getSku_id())) {
                            iterator.remove();
                        }
                    }
                }
        }
    }

    /**
     * 是否选中组内全部商品.
     * @param shopGroup .
     * @return True .
     */
    public boolean isGroupFullySelected(CartGroup shopGroup) {
        // True only when the selection is non-empty, the group is non-null and every group item is
        // selected. A group with no items gives false. For example, group [A, B] with selection
        // [A] returns false at B.
        boolean result = false;
        if (getSelectedGoods().size() != 0 && shopGroup != null) {
            for (JPShoppingBagGoods goods : shopGroup.getGoodsList()) {
                boolean isActive = false;
                for (JPShoppingBagGoods countGoods : selectedGoods) {
                    if (goods.getGoods_id().equals(countGoods.getGoods_id()) &&
                            goods.getSku_id().equals(countGoods.getSku_id())) {
                        isActive = true;
                        break;
                    }
                }
                if (!isActive) {
                    return result;
                }
                result = true;
            }
        }
        return result;
    }

    public String getResultInfo(String json) {
        // An empty json string gives null; otherwise the json is parsed through Controller and the
        // "info" extra is read from it.
        return TextUtils.isEmpty(json) ? null : Controller.parseIntent(json).getStringExtra("info");
    }

    /**
     * Add Temp Param.
     * @param key .
     * @param value .
     */
    public void putExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    /** The extra param kept under key, "" when none. */
    public String getExtraParam(String key) {
        String value = extraParams.get(key);
        // A missing key gives "" instead of null, so callers can concatenate the result directly.
        return value == null ? "" : value;
    }

    /** Drops the extra params (the gift choices) kept so far. */
    public void clearExtraParams() {
        extraParams.clear();
    }

    /**
     * 将额外参数以|拼接.
     * @return extra params.
     */
    public String joinExtraParams() {
        // No params gives "", so the substring below never runs on an empty builder.
        if (extraParams == null || extraParams.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Joins the values in HashMap iteration order, not insertion order. For example, values
        // "a" and "b" give "a|b" or "b|a".
        for (String param : extraParams.values()) {
            sb.append(param + "|");
        }

        String tmp = sb.toString();
        // Cuts off the single trailing "|" that the loop leaves after the last value.
        return tmp.substring(0, tmp.length() - 1);
    }

    /**
     * 线程切换Transformer.
     *
     * @param <T> RXTransformer
     * @return Transformer
     */
    @SuppressWarnings("unchecked")
    private <T> rx.Observable.Transformer<T, T> getTransformer() {
        // Unchecked cast of the one shared raw transformer. This is safe for any T because it only
        // changes schedulers and never the item type.
        return (rx.Observable.Transformer<T, T>) ioToMainTransformer;
    }

}
