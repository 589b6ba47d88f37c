/*
 * Runs each favourites request for goods, stores and the TaoKe goods on a MyAsyncTask. FavorNet
 * makes the network call in the background, and the result is either reshaped or mirrored into
 * UserPrefs before the MapBean reaches the ResultCallback2 passed in. UserPrefs holds the
 * favourite goods codes and store ids as comma-separated strings with a trailing comma, such as
 * "12,345,", and the isGoodsFavorite and isStoreFavorite checks rely on that format to match whole
 * entries. Local lists change only after the server answers with the expected code, so a failed
 * request leaves them as they were. refreshAllFavorIds replaces both lists wholesale, while the
 * add and cancel calls edit single entries.
 */
package com.pelvolin.ui.favor.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.config.AppConfig;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.favor.bean.FavorStoreBean;
import com.pelvolin.ui.favor.bean.ShopBean;
import com.pelvolin.ui.favor.bean.StoreBean;
import com.pelvolin.ui.favor.net.FavorNet;
import com.pelvolin.ui.goodslist.helper.GoodsListLoader;
import com.pelvolin.ui.goodslist.helper.HistoryUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorManager {

    /**
     * Fetches recommendations for goods_id and passes the response through
     * GoodsListLoader.convertMultiBlockGoods before the callback sees it; nothing in UserPrefs
     * changes.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestFavoriteRecommend(final String goods_id,
                                                                            final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = FavorNet.requestFavoriteRecommend(goods_id);
                mapBean = GoodsListLoader.convertMultiBlockGoods(mapBean);

                return mapBean;
            }
        }.execute();
    }

    /**
     * Loads one page of favourite goods from link, passing page and tabname_type to FavorNet
     * unchanged, and converts the result the same way as the recommend list.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestGoodsFavorData(final String link, final int page, final int tabname_type, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = FavorNet.getFavorList(link, page,tabname_type);
                mapBean = GoodsListLoader.convertMultiBlockGoods(mapBean);
                return mapBean;
            }
        }.execute();
    }

    /**
     * Loads one page of favourite stores and flattens it with convertToFavorBean, so the callback
     * receives the display rows under "stores" alongside the raw fields.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestStoreFavorData(final String link, final int page, final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = FavorNet.getFavorStoreList(link, page);

                mapBean = convertToFavorBean(mapBean);
                return mapBean;
            }
        }.execute();
    }

    public static boolean isGoodsFavorite(Context context, String goodsCode) {
        // Prepending a comma to the stored list lets ",code," match only a whole entry: with
        // "12,345," stored, "345" matches but "34" does not. An empty or null code is never a
        // favourite.
        return !TextUtils.isEmpty(goodsCode) && ("," + UserPrefs.getInstance(context).getGoodsCodeFavor()).contains("," + goodsCode + ",");
    }

    /**
     * 刷新收藏的商品与店铺ID
     */
    public static MyAsyncTask<Void, Void, MapBean> refreshAllFavorIds(final ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {

                Application application = AppEngine.getApplication();

                // Uses the uid and sign kept in UserPrefs. The MapBean is returned to the callback
                // whatever its code, so the caller sees failures too.
                MapBean beanIds = FavorNet.getAllFavorGoods(UserPrefs.getInstance(application).getUid(),
                        UserPrefs.getInstance(application).getSign());

                String code = beanIds.getCode();

                // On "1000" both lists are replaced by the server's. A trailing comma is appended
                // to keep the format the whole-entry checks expect, and an empty or missing value
                // stores "" so that no stale ids remain.
                if ("1000".equals(code)) {
                    String s_ids = (String) beanIds.get("store_id");
                    LogUtils.logVerbose("favor", "getAllStores  s_ids = " + s_ids);
                    if (!TextUtils.isEmpty(s_ids)) {
                        UserPrefs.getInstance(application).setStoreFavor(s_ids + ",");
                    } else {
                        UserPrefs.getInstance(application).setStoreFavor("");
                    }
                    String goods_code = (String) beanIds.get("goods_code");
                    LogUtils.logVerbose("favor", "getAllGoodsCode  goods_code = " + goods_code);
                    if (!TextUtils.isEmpty(goods_code)) {
                        UserPrefs.getInstance(application).setGoodsCodeFavor(goods_code + ",");
                    } else {
                        UserPrefs.getInstance(application).setGoodsCodeFavor("");
                    }
                    // The sales_goods_id value is handed to HistoryUtils.saveHistory without a
                    // check.
                    HistoryUtils.saveHistory(application, (String) beanIds.get("sales_goods_id"));
                } else if ("2002".equals(code)) {
                    // On "2002" every locally kept favourite is dropped through clearFavorites;
                    // any other code leaves UserPrefs untouched.
                    UserPrefs.getInstance(application).clearFavorites();
                }
                return beanIds;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestAddFavor(final String goods_id, final String goods_type, final String goods_code,
                                                                   final String sales_type, final ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Type "4" is sent to the server as "3"; getGid_typeObject applies the same
                // mapping for cancels.
                String tempType = "4".equals(goods_type) ? "3" : goods_type;
                MapBean mapBean = FavorNet.getAddFavor(goods_id, tempType, goods_code, sales_type);

                if ("1000".equals(mapBean.getCode())) {
                    UserPrefs mUserPrefs = UserPrefs.getInstance(AppEngine.getApplication());
                    // The local add is skipped for an empty code and for a code already listed, so
                    // a repeated add never puts a duplicate entry into the comma list.
                    if (!TextUtils.isEmpty(goods_code) && !isGoodsFavorite(AppEngine.getApplication(), goods_code)) {
                        mUserPrefs.addGoodsCodeFavor(goods_code);
                    }
                }
                return mapBean;
            }
        }.execute();
    }

    /**
     * Adds a goods that has no goods code of its own (a Taobao goods): its id stands for the code.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestAddFavor(final String goods_id, final String goods_type, final String goods_code,
                                                                   final ResultCallback2<MapBean> callback) {
        // sales_type goes out as an empty string. The id replaces the code only when goods_code is
        // empty or null, so a real code still wins.
        return requestAddFavor(goods_id, goods_type, TextUtils.isEmpty(goods_code) ? goods_id : goods_code, "", callback);
    }

    /** Whether the goods is a favourite, by its code, or by its id when it has none (see the add above). */
    public static boolean isFavorite(Context context, String goods_id, String goods_type, String goods_code) {
        // goods_type is not consulted; only the code, or the id when there is no code, is looked
        // up in the goods list.
        return isGoodsFavorite(context, TextUtils.isEmpty(goods_code) ? goods_id : goods_code);
    }

    public static MyAsyncTask<Void, Void, MapBean> requestCancelFavor(final String goods_id, final String goods_type,
                                                                      final String goods_code, final ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The request body is a one-element JSON array built by getGid_type, with the same
                // type mapping as the add.
                MapBean mapBean = FavorNet.getCancelFavor(FavorManager.getGid_type(goods_id, goods_type, goods_code));

                if ("1000".equals(mapBean.getCode())) {
                    UserPrefs mUserPrefs = UserPrefs.getInstance(AppEngine.getApplication());
                    // A goods without a code of its own was kept by its id (see the add above).
                    String code = TextUtils.isEmpty(goods_code) ? goods_id : goods_code;
                    // removeGoodsCodeFavor runs only when the stored string contains the code as a
                    // substring.
                    if (mUserPrefs.getGoodsCodeFavor().contains(code)) {
                        mUserPrefs.removeGoodsCodeFavor(code);
                    }
                }

                return mapBean;
            }
        }.execute();
    }

    /**
     * Cancels every goods in delList with one request whose body holds one object per goods. Local
     * codes are dropped through deleteMore only after the server returns "1000", so a failed batch
     * changes nothing locally.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestCancelMore(final List<JPGoodsBean> delList, final ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = FavorNet.getCancelFavor(FavorManager.getGid_type(delList));

                if ("1000".equals(mapBean.getCode())) {
                    FavorManager.deleteMore(delList);
                }
                return mapBean;
            }
        }.execute();
    }

    /**
     * Builds one object with goods_type, goods_id and goods_code. putOpt leaves out any key whose
     * value is null, so a goods without a code is sent without a goods_code key rather than with a
     * null.
     */
    private static JSONObject getGid_typeObject(String goods_id, String goods_type, String goods_code) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        String tempType = "4".equals(goods_type) ? "3" : goods_type;
        jsonObject.putOpt("goods_type", tempType);
        jsonObject.putOpt("goods_id", goods_id);

        jsonObject.putOpt("goods_code", goods_code);

        return jsonObject;
    }

    /**
     * Wraps the single object in an array, so single and batch cancels share one body format. If
     * building the object throws, the empty array "[]" is sent.
     */
    private static String getGid_type(String goods_id, String goods_type, String goods_code) {
        JSONArray jsonArray = new JSONArray();
        try {

            jsonArray.put(getGid_typeObject(goods_id, goods_type, goods_code));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    private static String getGid_type(List<JPGoodsBean> delList) {
        JSONArray jsonArray = new JSONArray();

        try {
            // Objects keep delList's order. A JSONException stops the loop, leaving the array with
            // only the goods that came before the failing one.
            for (int i = 0; i < delList.size(); i++) {
                JPGoodsBean jpGoodsBean = delList.get(i);
                String goods_type = jpGoodsBean.getGoods_type();
                String goods_id = jpGoodsBean.getGoods_id();

                jsonArray.put(getGid_typeObject(goods_id, goods_type, jpGoodsBean.getGoods_code()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Uses each bean's own goods_code, without the id replacement that single cancels apply, and
     * removes it only when the stored string contains it.
     */
    private static void deleteMore(List<JPGoodsBean> list) {
        UserPrefs mUserPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        for (int i = 0, j = list.size(); i < j; i++) {
            String goods_code = list.get(i).getGoods_code();
            if (mUserPrefs.getGoodsCodeFavor().contains(goods_code)) {
                mUserPrefs.removeGoodsCodeFavor(goods_code);
            }
        }
    }

    public static MyAsyncTask<Void, Void, MapBean> getBrowseList(final ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean bean = null;
                // Reads the browse history, cached as a JSON array under "newBrowseRecord", and
                // asks the server for the current status of those goods.
                String cacheBrowse = (String) CacheManager2.get("newBrowseRecord");
                List<JPGoodsBean> browseGoodsList = null;
                try {
                    browseGoodsList = com.alibaba.fastjson.JSONObject.parseArray(cacheBrowse, JPGoodsBean.class);
                } catch (Exception e) {
                    // A cache entry that fastjson cannot parse is deleted, so the next call starts
                    // from an empty history. The list stays null and the empty-result branch runs.
                    CacheManager2.remove("newBrowseRecord");
                }

                if (null != browseGoodsList && browseGoodsList.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (JPGoodsBean bean1 : browseGoodsList) {
                        // Each bean gets its block inner type from JPGoodsBean.getInnerType before
                        // the list goes to FavorNet.
                        bean1.setBlock_inner_type(JPGoodsBean.getInnerType(bean1));
                        if (!TextUtils.isEmpty(bean1.getGoods_id())) {
                            stringBuilder.append(bean1.getGoods_id());
                        }
                        // The comma is added even for a bean without an id, keeping one slot per
                        // bean. For example, ids "7", empty and "9" give "7,,9,", which becomes
                        // "7,,9" once the last comma is cut.
                        stringBuilder.append(",");
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }

                    bean = FavorNet.getBrowseListStatus(stringBuilder.toString(), browseGoodsList);
                } else {
                    // With no cached goods, no request is made; an empty MapBean with HTTP code
                    // 200 goes to the callback.
                    bean = new MapBean();
                    bean.setHttpCode(200);
                }
                return bean;
            }
        }.execute();
    }

    /**
     * 收藏的商店
     */
    public static boolean isStoreFavorite(Context context, String storeId) {
        // Uses the same whole-entry match as isGoodsFavorite, on the store list: with "8,80,"
        // stored, "80" matches and "0" does not.
        return !TextUtils.isEmpty(storeId) && ("," + UserPrefs.getInstance(context).getStoreFavor()).contains("," + storeId + ",");
    }

    public static MyAsyncTask<Void, Void, MapBean> requestAddFavorStore(final String storeId, final ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean mapBean = FavorNet.addFavorStore(storeId);

                if ("1000".equals(mapBean.getCode())) {
                    UserPrefs mUserPrefs = UserPrefs.getInstance(AppEngine.getApplication());
                    // Skips empty ids and ids already listed, so the store list gets no
                    // duplicates.
                    if (!TextUtils.isEmpty(storeId) && !isStoreFavorite(AppEngine.getApplication(), storeId)) {
                        mUserPrefs.addStoreFavor(storeId);
                    }
                }

                return mapBean;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestCancelFavorStore(final String storeId, final ResultCallback2<MapBean> callback) {

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {

                MapBean mapBean = FavorNet.cancelFavorStore(storeId);

                if ("1000".equals(mapBean.getCode())) {
                    UserPrefs mUserPrefs = UserPrefs.getInstance(AppEngine.getApplication());
                    // removeStoreFavor runs only when the stored string contains storeId as a
                    // substring.
                    if (mUserPrefs.getStoreFavor().contains(storeId)) {
                        mUserPrefs.removeStoreFavor(storeId);
                    }
                }

                return mapBean;
            }
        }.execute();
    }

    /**
     * Flattens "store_list" into display rows under "stores". Each store first gets a type 1
     * header row. It then gets either a type 4 row carrying the no-sale text, in which case its
     * shops are skipped, or rows for its shops. The first shop becomes a type 2 row, and every
     * later shop goes into one collapsed type 3 row created on demand. So three shops yield rows
     * 1, 2 and 3, with the last holding two shops, while one shop yields rows 1 and 2. Without
     * "store_list" an empty list is still put.
     */
    public static MapBean convertToFavorBean(MapBean mapBean) {
        List<StoreBean> storeBeens = mapBean.getOfType("store_list");
        List<FavorStoreBean> storeList = new ArrayList<>();
        if (null != storeBeens) {
            for (StoreBean bean : storeBeens) {
                FavorStoreBean storeBean = new FavorStoreBean(1);
                storeBean.setStore_id("" + bean.getStore_id());
                storeBean.setJumpURL(bean.getJumpURL());
                storeBean.setTitle(bean.getStoreName());
                storeBean.setLogo(bean.getStoreImg());
                storeBean.setActivityName(bean.getActivityName());
                storeBean.setServerJson(bean.getServerJson());
                storeBean.setStore_icon(bean.getStore_icon());
                storeList.add(storeBean);
                if (TextUtils.isEmpty(bean.getNosaleText())) {
                    List<ShopBean> shopList = bean.getShopList();
                    if (shopList != null) {
                        int index = 0;
                        FavorStoreBean moreStoreBean = null;
                        for (ShopBean shopBean : shopList) {
                            FavorStoreBean favorStoreBean = new FavorStoreBean(2);
                            favorStoreBean.setShowType(shopBean.getShowType());
                            favorStoreBean.setTitle(shopBean.getTitle());
                            favorStoreBean.setCouponTips(shopBean.getCouponTips());
                            favorStoreBean.setGoodsList(shopBean.getGoodsList());
                            favorStoreBean.setJumpURL(shopBean.getGoodsJumpURL());
                            favorStoreBean.setActivityName(shopBean.getActivityName());
                            favorStoreBean.setServerJson(shopBean.getServerJson());
                            favorStoreBean.setShop_icon(shopBean.getShop_icon());
                            // index counts the shops of the current store only, so each store gets
                            // its own type 2 row and its own type 3 group.
                            if (index == 0) {
                                storeList.add(favorStoreBean);
                            } else {
                                if (moreStoreBean == null) {
                                    moreStoreBean = new FavorStoreBean(3);
                                    moreStoreBean.setExpand(false);
                                    moreStoreBean.setMoreFavorStoreList(new ArrayList<FavorStoreBean>());
                                    storeList.add(moreStoreBean);
                                }
                                moreStoreBean.getMoreFavorStoreList().add(favorStoreBean);
                            }
                            index++;

                        }
                    }
                } else {
                    FavorStoreBean favorStoreBean = new FavorStoreBean(4);
                    favorStoreBean.setTitle(bean.getNosaleText());
                    storeList.add(favorStoreBean);
                }
            }
        }
        mapBean.put("stores", storeList);

        return mapBean;
    }


    /**
     * 获取桃客收藏列表
     */
    public static MyAsyncTask<Void, Void, MapBean> getAllFavorTaoIds(final ResultCallback2<MapBean> callback) {
        // When AppConfig.taoKeEnabled is false, no task is started and null is returned, so
        // callers must allow for a null task.
        if (!AppConfig.taoKeEnabled)
            return null;

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {

                MapBean beanIds = FavorNet.getAllFavorTaoIds();

                // Success is judged here by isCodeSuccess, not by the "1000" check used for the
                // other lists. "cg_id" is stored with a trailing comma, or as "" when it is empty.
                if (beanIds.isCodeSuccess()) {
                    String goodsTaoCode = (String) beanIds.get("cg_id");
                    UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());

                    if (!TextUtils.isEmpty(goodsTaoCode)) {
                        userPrefs.setGoodsCodeFavorTk(goodsTaoCode + ",");
                    } else {
                        userPrefs.setGoodsCodeFavorTk("");
                    }
                }
                return beanIds;
            }
        }.execute();
    }

    /*
    *保存桃客收藏
     */
    public static MyAsyncTask<Void, Void, MapBean> saveTaoKeFavor(final String goods_id, final String act, final ResultCallback2<MapBean> callback){

        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {

                MapBean mapBean  = FavorNet.saveTaoKeFavor(goods_id,act);

                if (mapBean.isCodeSuccess()) {
                    UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());

                    // An act of "add" adds the id, and any other act is treated as a removal. Both
                    // branches use the whole-entry match, so adding twice or removing an absent id
                    // leaves the list unchanged.
                    if ("add".equals(act)) {
                        if(!("," + userPrefs.getGoodsCodeFavorTk()).contains("," + goods_id + ",")) {
                            userPrefs.addGoodsCodeFavorTk(goods_id);
                        }
                    } else {
                        if(("," + userPrefs.getGoodsCodeFavorTk()).contains("," + goods_id + ",")) {
                            userPrefs.removeGoodsCodeFavorTk(goods_id);
                        }
                    }
                }
                return mapBean;
            }
        }.execute();
    }
}
