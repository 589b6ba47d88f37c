/*
 * Loads goods lists over the network on MyAsyncTask background tasks. For the page 0 and perpage 1
 * case it requests banner/ad data alongside and merges the slides, top ads, show index and blocks
 * into the goods result. loadGoodsAsync and loadGoodsPageAsync both go through loadGoodsData, then
 * turn MultiBlockBean entries into JPGoodsBean with convertMultiBlockGoods and have Glide fetch
 * each goods picture at half the screen's short side. Separate entry points load brand
 * recommendations and ad data; ad data can be saved in CacheManager2 under a key from
 * buildAdsCacheKey.
 */
package com.pelvolin.ui.goodslist.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.bean.TopAdBean;
import com.pelvolin.ui.goodslist.net.GoodsApi;

import java.util.List;

/**
 * 商品列表加载器
 */
public class GoodsListLoader {

    /**
     * 合并数据：将广告数据中的 slides、top_ads、show_index 放入结果，blocks 插入到 goods 头部
     */
    public static MapBean mergeHomeData(MapBean adsMap, MapBean resultMap) {
        // adsMap must be non-null. Slides and top_ads are copied even when null, replacing
        // whatever resultMap held.
        List slides = (List) adsMap.getOfType("slides");
        TopAdBean ad = (TopAdBean) adsMap.getOfType("top_ads");
        List blocks = (List) adsMap.getOfType("blocks");
        resultMap.put("slides", slides);
        resultMap.put("top_ads", ad);
        resultMap.putString("show_index", adsMap.getString("show_index"));
        List<JPGoodsBean> goods = (List<JPGoodsBean>) resultMap.getOfType("goods");
        // Blocks are inserted in place at the head of goods in their own order, e.g. blocks [b1,
        // b2] and goods [g1] give [b1, b2, g1]. If resultMap has no goods list, the blocks are not
        // added.
        if (blocks != null && goods != null) {
            goods.addAll(0, blocks);
        }
        return resultMap;
    }

    /**
     * 加载商品数据（含广告合并）
     */
    private static MapBean loadGoodsData(String brandId, int page, String threeids,
                                         String keywords, int perpage, int filterTypeId, String filterId,
                                         String priceRange, boolean cache, String attr_id, String seller_uid, String platformCode) {
        // Built before either request, so the save after a good ad response and the fallback read
        // after a failed one use the same key.
        String adsCacheKey = buildAdsCacheKey(threeids, keywords, platformCode, "");
        MyAsyncTask<Void, Void, MapBean> adsTask = null;
        // 满足条件时与商品请求并行请求广告数据
        if (page == 0 && perpage == 1) {
            // Started before the goods request, so the ad request runs while this thread waits on
            // the goods call.
            adsTask = new MyAsyncTask<Void, Void, MapBean>() {
                @Override
                protected MapBean doInBackground(Void... params) {
                    return GoodsApi.loadBanner(keywords, threeids, platformCode, "");
                }
            }.execute();
        }
        MapBean resultMap = GoodsApi.loadGoodsList(brandId, keywords, threeids, perpage,
                filterTypeId, filterId, priceRange, attr_id, seller_uid);
        // The goods result is saved under the bare brandId as its key.
        if (cache) {
            CacheManager2.saveCache(brandId, resultMap);
        }

        // adsTask is only non-null when page is 0 and perpage is 1, so every other request returns
        // the goods result untouched.
        if (perpage == 1 && adsTask != null) {
            MapBean adsMap = null;
            try {
                // get() waits for the ad task. Any exception is only logged, and adsMap stays
                // null.
                adsMap = adsTask.get();
            } catch (Exception e) {
                LogUtils.logDebug("zhekoumanager", e.getMessage());
            }
            // When caching, a fresh ad response replaces the saved one; a missing response falls
            // back to the last saved ads.
            if (cache) {
                if (adsMap != null) {
                    CacheManager2.saveCache(adsCacheKey, adsMap);
                } else {
                    adsMap = (MapBean) CacheManager2.getCache(adsCacheKey);
                }
            }
            // Merging needs HTTP 200 and code "1000". Otherwise the goods result itself is marked
            // 500 with code "3005", even if the goods loaded, so callers see the whole load as
            // failed. Example: an ad network error with no saved ads gives 500/"3005".
            if (adsMap != null && adsMap.getHttpCode() == 200
                    && "1000".equals(adsMap.getCode())) {
                resultMap = mergeHomeData(adsMap, resultMap);
            } else {
                resultMap.setHttpCode(500);
                resultMap.setCode("3005");
            }
        }
        return resultMap;
    }

    /**
     * 异步加载商品数据（含广告合并与 MultiBlockBean 转换，完成后预加载图片）
     */
    public static MyAsyncTask<Void, Void, MapBean> loadGoodsAsync(final String brandId, final int page, final String threeids,
                                                                  final String keywords, final int perpage,
                                                                  final int filterTypeId, final int reservedFlag,
                                                                  final ResultCallback2<MapBean> callback,
                                                                  final String platformCode) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Caching is on only for perpage 1, the same case that fetches ads, so only this
                // entry point gets the saved-ads fallback.
                boolean cache = (perpage == 1);
                MapBean map = loadGoodsData(brandId, page, threeids, keywords, perpage,
                        filterTypeId, "", "", cache, "", "", platformCode);
                convertMultiBlockGoods(map);
                return map;
            }

            @Override
            protected void onPostExecute(MapBean result) {
                // Runs after doInBackground, with its result; the callback gets it too.
                preloadGoodsImages(result);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * 异步加载商品数据（含 MultiBlockBean 转换与图片预加载）
     */
    public static MyAsyncTask<Void, Void, MapBean> loadGoodsPageAsync(final String brandId, final int page, final String threeids,
                                                                      final String keywords, final int perpage,
                                                                      final int filterTypeId, final String filterId,
                                                                      final String priceRange,
                                                                      final ResultCallback2<MapBean> callback,
                                                                      final String attrId, final String sellerUid,
                                                                      final String platformCode) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Passes cache as false, so an ad failure here has no saved-ads fallback and the
                // result is marked failed.
                MapBean resultMap = loadGoodsData(brandId, page, threeids, keywords, perpage,
                        filterTypeId, filterId, priceRange, false,
                        attrId, sellerUid, platformCode);
                MapBean map = convertMultiBlockGoods(resultMap);
                // Here images are requested inside doInBackground, not in onPostExecute as in
                // loadGoodsAsync.
                preloadGoodsImages(map);
                return map;
            }
        }.execute();
    }

    /**
     * 异步加载品牌数据
     */
    public static MyAsyncTask<Void, Void, MapBean> loadBrandAsync(final String brandId,
                                                                  final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Returns GoodsApi.loadRecommend's result unchanged.
                return GoodsApi.loadRecommend(brandId);
            }
        }.execute();
    }

    /**
     * 将 MultiBlockBean 转换为 JPGoodsBean
     */
    public static MapBean convertMultiBlockGoods(MapBean mapBean) {
        // A null or empty map comes back as is. The lists are read untyped from MapBean, so
        // entries can be MultiBlockBean even though the list is declared as JPGoodsBean.
        if (mapBean == null || mapBean.size() == 0) return mapBean;
        List<JPGoodsBean> goods = (List<JPGoodsBean>) mapBean.get("goods");
        if (goods != null && goods.size() != 0) {
            int size = goods.size();
            // Replaces each MultiBlockBean in place with a JPGoodsBean built from it and leaves
            // other entries alone. Example: [a, m] becomes [a, JPGoodsBean(m)].
            for (int i = 0; i < size; i++) {
                Object o = goods.get(i);
                if (o instanceof MultiBlockBean) {
                    JPGoodsBean jpGoodsBean = new JPGoodsBean((MultiBlockBean) o);
                    goods.set(i, jpGoodsBean);
                }
            }
            mapBean.put("goods", goods);
        }

        // The "guesslike_goods" list gets the same in-place conversion.
        List<JPGoodsBean> likeGoods = (List<JPGoodsBean>) mapBean.get("guesslike_goods");
        if (likeGoods != null && likeGoods.size() != 0) {
            int size = likeGoods.size();
            for (int i = 0; i < size; i++) {
                Object o = likeGoods.get(i);
                if (o instanceof MultiBlockBean) {
                    JPGoodsBean jpGoodsBean = new JPGoodsBean((MultiBlockBean) o);
                    likeGoods.set(i, jpGoodsBean);
                }
            }
            mapBean.put("guesslike_goods", likeGoods);
        }
        return mapBean;
    }

    /**
     * 预加载商品图片
     */
    private static void preloadGoodsImages(MapBean mapBean) {
        List<JPGoodsBean> goods = (List<JPGoodsBean>) mapBean.getOfType("goods");
        if (!MiscUtils.isEmpty(goods)) {
            // Integer division. Example: a 1080 px short side with 2 dp equal to 6 px gives (1080
            // - 6) / 2 = 537 px square.
            int itemWidth = (MiscUtils.getScreenShortSide() - GoodsListUtils.dpToPx(2.0F)) / 2;
            for (JPGoodsBean bean : goods) {
                String picUrl = bean.getPic_url();
                if (!TextUtils.isEmpty(picUrl)) {
                    GlideImageManager.getInstance()
                            .loadBitmap(AppEngine.getApplication(), picUrl,
                                    new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(itemWidth, itemWidth) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                                        }
                                    });
                }
            }
        }
    }

    // ========================
    // Ads 广告加载
    // ========================

    /** 构建广告请求缓存key */
    public static String buildAdsCacheKey(String platformCode, String mode, String cacheKey, String styleType) {
        // Joins the four parts after "ads_" with underscores, e.g. ("a", "b", "c", "") gives
        // "ads_a_b_c_", with a trailing underscore when the style is empty.
        return "ads_" + platformCode + "_" + mode + "_" + cacheKey + "_" + styleType;
    }

    /** 异步加载广告数据（不涉及缓存） */
    public static MyAsyncTask<Void, Void, MapBean> loadAdsAsync(final String platformCode, final String mode,
                                                                 final String cacheKey,
                                                                 final ResultCallback2<MapBean> callback) {
        // Delegates with caching off and an empty style type.
        return loadAdsWithCache(false, platformCode, mode, cacheKey, "", callback);
    }

    /** 异步加载广告数据（可选缓存） */
    public static MyAsyncTask<Void, Void, MapBean> loadAdsWithCache(final boolean isCache, final String platformCode, final String mode,
                                                                     final String cacheKey, final String styleType,
                                                                     final ResultCallback2<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // The response is saved whatever loadBanner returned, without checking its HTTP
                // status or code.
                String key = buildAdsCacheKey(mode, platformCode, cacheKey, styleType);
                MapBean resultMap = GoodsApi.loadBanner(platformCode, mode, cacheKey, styleType);
                if (isCache) {
                    CacheManager2.saveCache(key, resultMap);
                }
                return resultMap;
            }
        }.execute();
    }

}
