/*
 * Resolves the request URL for each named API id, such as qimi3 or qimisearch. At class load, a
 * static map is filled with a default URL for every id from JPApi.getURL. Each public getter
 * passes its fixed id to getDynamicApiUrl. That method first looks up the id in a JSON object
 * stored in preferences under "setting_url_list", and it uses the built-in default only when that
 * lookup yields an empty string. Because the preference is read again on every call, a newly saved
 * config changes the returned URLs with no further setup. The class has no instance fields, so the
 * singleton only gives callers an object to call the getters on.
 */
package com.pelvolin.util;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.LogUtil;
import com.pelvolin.lib.PrefUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUrlUtils {
    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static ApiUrlUtils mInstance;

    private static final String QIMI3 = "qimi3";

    private static final String QIMI22 = "qimi22";

    private static final String QIMI23 = "qimi23";

    private static final String QIMISEARCH = "qimisearch";

    private static final String QIMI39 = "qimi39";

    private static final String QIMISKU = "qimisku";

    /**
     * Each constant's string value, not its field name, is the key used both in the stored JSON
     * and in the default map.
     */
    private static final String QIMIGOODSINTRO = "qimigoodsintro";//清米商品底部推荐

    private static final String QIMISTOCKREMIND = "qimistockremind";//商品提醒购买

    /**
     * The field name and the key differ here: lookups use "qimigoodscoupons".
     */
    private static final String QIMIPICKUPCOUPONS = "qimigoodscoupons";//抵扣券相关API

    private static final String QIMIDETAILFSINFO = "qimidetailfsinfo";//限时折扣相关信息（返回JSON格式的最简单数据）

    private static final String QIMIRECOMMENDATIONS = "qimirecommendations";//订单列表推荐商品

    /**
     * The key is "qimizuhegou", so a remote override must use that id, not the field name.
     */
    private static final String DISCOUNT_DETAIL_URL = "qimizuhegou";//价格预估网址

    private static final String QIMISALE = "qimibargain";

    private static final String QIMIBRANDCOUPONS = "qimibrandcoupons";

    private static final String QIMI_SEED = "qimiseed";

    private static final String QIMI_LEAF = "qimileaf";

    private static final String QIMI_CLASSIFY = "qimiclassify";

    private static final String QIMIDETAILIMG = "qimidetailimg";//真实图片数据

    /**
     * The lookup key is "qimi71".
     */
    private static final String QIMI_LIMIT_BUY = "qimi71";//限时秒杀

    private static final String QIMI_AB_INFO = "qimiabtest";// 测试AB版

    private static final String QIMI_SEARCH_KEYWORDS = "qimisearchkeywords";// 热门搜索词

    private static final String QIMIPOPUP = "qimipopup";//获取首页弹窗数据

    private static final String QIMIDETAILIMG_ISUSED = "qimidetailimg_isused";

    /**
     * Holds the default URL for each id and is the fallback for getDynamicApiUrl. It is only
     * written in the static block below.
     */
    private static HashMap<String, String> api = new HashMap<String, String>();

    static {
        // Every id constant declared above is registered here, so each getter has a default. A new
        // id added without a matching put would return "" whenever the stored config lacks it.
        api.put(QIMI3, JPApi.getURL(QIMI3));
        api.put(QIMI22, JPApi.getURL(QIMI22));
        api.put(QIMI23, JPApi.getURL(QIMI23));
        api.put(QIMI39, JPApi.getURL(QIMI39));
        api.put(QIMIPOPUP, JPApi.getURL(QIMIPOPUP));
        api.put(QIMISEARCH, JPApi.getURL(QIMISEARCH));
        api.put(QIMISKU,JPApi.getURL(QIMISKU));
        api.put(QIMISALE, JPApi.getURL(QIMISALE));
        api.put(QIMIBRANDCOUPONS, JPApi.getURL(QIMIBRANDCOUPONS));
        api.put(QIMISTOCKREMIND, JPApi.getURL(QIMISTOCKREMIND));
        api.put(QIMIPICKUPCOUPONS, JPApi.getURL(QIMIPICKUPCOUPONS));
        api.put(QIMIDETAILFSINFO, JPApi.getURL(QIMIDETAILFSINFO));
        api.put(QIMIRECOMMENDATIONS, JPApi.getURL(QIMIRECOMMENDATIONS));
        api.put(QIMIGOODSINTRO, JPApi.getURL(QIMIGOODSINTRO));
        api.put(QIMI_SEED, JPApi.getURL(QIMI_SEED));
        api.put(QIMI_LEAF, JPApi.getURL(QIMI_LEAF));
        api.put(QIMI_CLASSIFY, JPApi.getURL(QIMI_CLASSIFY));
        api.put(DISCOUNT_DETAIL_URL, JPApi.getURL(DISCOUNT_DETAIL_URL));
        api.put(QIMIDETAILIMG, JPApi.getURL(QIMIDETAILIMG));
        api.put(QIMIDETAILIMG_ISUSED, JPApi.getURL(QIMIDETAILIMG_ISUSED));
        api.put(QIMI_LIMIT_BUY, JPApi.getURL(QIMI_LIMIT_BUY));
        api.put(QIMI_AB_INFO, JPApi.getURL(QIMI_AB_INFO));
        api.put(QIMI_SEARCH_KEYWORDS, JPApi.getURL(QIMI_SEARCH_KEYWORDS));
        // Reference to the hotfix patcher's class; never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private ApiUrlUtils() {

    }

    /**
     * 获取单例
     *
     * @return
     */
    public static ApiUrlUtils getInstance(android.content.Context context) {
        // The context argument is ignored; this overload only delegates to the no-argument form.
        return getInstance();
    }

    /**
     * Checks for null without any locking, so the instance comes into being on the first call.
     */
    public static ApiUrlUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ApiUrlUtils();
        }
        return mInstance;
    }

    /**
     * 搜索框热门关键字
     * 接口id：qimisearchkeywords
     *
     * @return
     */
    public String getHotTagUrl() {
        return getDynamicApiUrl(QIMI_SEARCH_KEYWORDS);
    }


    /**
     * 商品降价提醒
     * 接口id：qimistockremind
     *
     * @return
     */
    public String getRemindGoodsPushUrl() {
        return getDynamicApiUrl(QIMISTOCKREMIND);
    }

    /**
     * 自提点 和 抵扣券 信息
     * 接口id：qimigoodscoupons
     *
     * @return
     */
    public String getPickupCouponUrl() {
        return getDynamicApiUrl(QIMIPICKUPCOUPONS);
    }

    /**
     * 获取限时折扣信息
	 * 接口id：qimidetailfsinfo
     *
     * @return
     */
    public String getXianshiUrl() {
        return getDynamicApiUrl(QIMIDETAILFSINFO);
    }

    /**
     * 祖合购
     * 接口id：qimizuhegou
     *
     * @return
     */
    public String getCouponUrl() {
        // Despite the method name, this returns the URL registered under "qimizuhegou".
        return getDynamicApiUrl(DISCOUNT_DETAIL_URL);
    }


    /**
     * 商详底部推荐接口
     * 接口id：qimigoodsintro
     *
     */
    public String getBottomRecommadnUrl() {
        return getDynamicApiUrl(QIMIGOODSINTRO);
    }

    /**
     * 促销商品
     * 接口id：qimi3
     *
     * @return
     */
    public String getCpsDetailUrl() {
        return getDynamicApiUrl(QIMI3);
    }

    /**
     * 热卖商品
     * 接口id：qimi22
     *
     * @return
     */
    public String getPopDetailUrl() {
        return getDynamicApiUrl(QIMI22);
    }

    /**
     * 直拍商详接口1。真实照片
     * 接口id：qimidetailimg
     *
     * @return
     */
    public String getRealPhotoUrl() {
        return getDynamicApiUrl(QIMIDETAILIMG);
    }

    /**
     * 接口id：qimidetailimg_isused
     *
     * @return
     */
    public String getRealPhotoIsUsedUrl() {
        // Uses its own id, separate from getRealPhotoUrl, so each of the two can be overridden
        // independently.
        return getDynamicApiUrl(QIMIDETAILIMG_ISUSED);
    }

    /**
     * 接口id：qimi23
     *
     * @return
     */
    public String getPinpaiGoodsUrl() {
        return getDynamicApiUrl(QIMI23);
    }


    /**
     * 搜索宝贝
     * 接口id：qimisearch
     *
     * @return
     */
    public String getSearchUrl() {
        return getDynamicApiUrl(QIMISEARCH);
    }

    /**
     * 限时秒杀列表接口
     * 接口id：qimi71
     *
     * @return
     */
    public String getLimitBuyUrl() {
        return getDynamicApiUrl(QIMI_LIMIT_BUY);
    }

    /**
     * 获取首页推荐弹窗的数据
     * 接口id：qimipopup
     *
     * @return
     */
    public String getPopupUrl() {
        return getDynamicApiUrl(QIMIPOPUP);
    }

    /**
     * 品牌特卖列表
     * 接口id：qimi39
     *
     * @return
     */
    public String getPinpaiList() {
        return getDynamicApiUrl(QIMI39);
    }

    /**
     * 获取sku信息
     * 接口id：qimisku
     */
    public String getSkuUrl() {
    	// Like every getter, it returns "" only if neither the stored config nor the default map
    	// gives a non-empty URL.
    	return getDynamicApiUrl(QIMISKU);
    }

    /**
     * 自营商品促销列表
     * 接口id：qimibargain
     *
     * @return
     */
    public String getSaleUrl() {
        return getDynamicApiUrl(QIMISALE);
    }

    /**
     * 品牌优惠券列表
     * 接口id：qimibrandcoupons
     *
     * @return
     */
    public String getCouponsList() {
        return getDynamicApiUrl(QIMIBRANDCOUPONS);
    }

    /*
     * 订单列表推荐商品
     * 接口id：qimirecommendations
     */
    public String getOrderRecommend() {
        return getDynamicApiUrl(QIMIRECOMMENDATIONS);
    }

    /**
     * 获取种豆信息
     * 接口id：qimiseed
     *
     * @return
     */
    public String getSettingSeed() {
        return getDynamicApiUrl(QIMI_SEED);
    }

    /**
     * 接口id：qimileaf
     *
     * @return
     */
    public String getSettingLeaf() {
        return getDynamicApiUrl(QIMI_LEAF);
    }

    /**
     * 获取分类页商品列表
     * 接口id：qimiclassify
     *
     * @return
     */
    public String getClassifyUrl() {
        return getDynamicApiUrl(QIMI_CLASSIFY);
    }

    /**
     * 获取测试AB版信息
     * 接口id：qimiabtest
     *
     * @return
     */
    public String getABInfoUrl() {
        return getDynamicApiUrl(QIMI_AB_INFO);
    }

    // Looks the key up in the stored "setting_url_list" JSON, falling back to the built-in URL
    private String getDynamicApiUrl(String key) {
        // Starts as "", so a null or empty key skips both lookups and returns "".
        String url = "";
        if (!TextUtils.isEmpty(key)) {
            // The "{}" default makes a missing setting parse as an empty object, so the lookup
            // falls through to the default map.
            String configData = PrefUtils.getString("setting_url_list", "{}");
            try {
                JSONObject jsonObject = new JSONObject(configData);
                // optString gives "" when the key is absent. For example, a stored {"qimi3":"X"}
                // returns "X" for qimi3, and the default map is never consulted.
                url = jsonObject.optString(key);
            } catch (JSONException e) {
            }
            // Logged before the fallback, so the log shows an empty url whenever the built-in
            // default ends up being returned.
            LogUtil.log("apiurlutils", "ApiUrlUtils key = " + key + ", url = " + url);
            // An explicitly empty override also counts as missing. For example, {"qimi22":""}
            // still yields the default URL for qimi22.
            if (TextUtils.isEmpty(url)) {
                // Without this check, an unknown key would make get() return null; with it, the
                // method returns "".
                if (api.containsKey(key)) {
                    url = api.get(key);
                }
            }
        }
        return url;
    }
}
