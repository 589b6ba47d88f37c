/*
 * Maps integer type codes to preset Glide option chains. getLoaderOptions switches on the code and
 * passes the builder to one preset method, which sets a failure drawable, a placeholder, center
 * cropping and an animation, then returns the same builder for further chaining. customOptions
 * does the same with caller-supplied drawable ids. The class holds no state, and every method only
 * configures the builder it is given.
 */
package com.pelvolin.aftersales.common.util.imageLoader;

import cn.jiajixin.nuwa.Hack;

import com.bumptech.glide.DrawableRequestBuilder;
import com.pelvolin.aftersales.R;

/**
 * Glide 加载选项类
 *
 */

public class ImageOptions {

    /**
     * These are the type codes that getLoaderOptions accepts. The values 6, 7 and 11 have no
     * constant and no case, so passing them leaves the builder untouched.
     */
    public static final int LOAD_DEFULT = 0;
    public static final int LOAD_BANNER = 1;
    public static final int LOAD_CENTERLOGO = 2;
    public static final int LOAD_NULL = 3;
    public static final int LOAD_FULL_BOLOCK = 4;
    public static final int LOAD_PERSONALCENTER = 5;
    public static final int LOAD_PAY_BANNER = 8;
    public static final int LOAD_BRAND_BANNER = 9;
    public static final int LOAD_SKU = 10;
    public static final int LOAD_GOODS_LONG_BLOCK = 12;
    public static final int LOAD_ADVERTISEMENT = 13;
    public static final int LOAD_MULTI_BLOCK = 14;

    static {
        // 仅引用 Hack 类，条件恒假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the builder after applying the matching preset. For a code without a case, such as
     * 7, the switch does nothing and the builder comes back unchanged. Callers then chain further
     * calls on the returned builder.
     */
    public static DrawableRequestBuilder getLoaderOptions(int type, DrawableRequestBuilder requestBuilder) {
        switch (type) {
            case LOAD_SKU:
                requestBuilder = skuLoaderOptions(requestBuilder);
                break;
            case LOAD_DEFULT:
                requestBuilder = defultLoaderOptions(requestBuilder);
                break;
            case LOAD_BANNER:
                requestBuilder = bannerLoaderOptions(requestBuilder);
                break;
            case LOAD_PAY_BANNER:
                requestBuilder = payBannerLoaderOptions(requestBuilder);
                break;
            case LOAD_CENTERLOGO:
                requestBuilder = centerLogoOptions(requestBuilder);
                break;
            case LOAD_NULL:
                requestBuilder = emptyLogoOptions(requestBuilder);
                break;
            case LOAD_FULL_BOLOCK:
                requestBuilder = fullBolckLogoOptions(requestBuilder);
                break;
            case LOAD_PERSONALCENTER:
                requestBuilder = personalCenterOptions(requestBuilder);
                break;
            case LOAD_BRAND_BANNER:
                requestBuilder = brandBannerLoaderOptions(requestBuilder);
                break;
            case LOAD_GOODS_LONG_BLOCK:
                requestBuilder = goodsLongBlockLoaderOptions(requestBuilder);
                break;
            case LOAD_ADVERTISEMENT:
                requestBuilder = adsLoaderOptions(requestBuilder);
                break;
            case LOAD_MULTI_BLOCK:
                requestBuilder = multiBlockOptions(requestBuilder);
                break;
        }
        return requestBuilder;
    }

    /**
     * Default set: load_failed on failure and default_pic while loading, with the image
     * center-cropped to fill the view and faded in.
     */
    private static DrawableRequestBuilder defultLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.load_failed)//加载错误图片
                .placeholder(R.drawable.default_pic)//设置第一次加载时显示的图片
                .centerCrop()
                .crossFade();
    }

    /**
     * Differs from the default only in using banner-specific failure and placeholder drawables.
     */
    private static DrawableRequestBuilder bannerLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.load_failed_banner)
                .placeholder(R.drawable.pic_default)
                .centerCrop()
                .crossFade();
    }

    /**
     * Unlike every other option set, this chain ends with dontAnimate() instead of crossFade().
     */
    private static DrawableRequestBuilder payBannerLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.load_failed_banner)
                .placeholder(R.drawable.pic_default)
                .centerCrop()
                .dontAnimate();
    }

    /**
     * The same drawable id is passed to both error() and placeholder().
     */
    private static DrawableRequestBuilder centerLogoOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.top_logo_icon)
                .placeholder(R.drawable.top_logo_icon)
                .centerCrop()
                .crossFade();
    }

    /**
     * Used for LOAD_NULL. No placeholder or failure drawable is set, so the view stays as it was
     * while loading and if the load fails; only cropping and the fade apply.
     */
    private static DrawableRequestBuilder emptyLogoOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder.centerCrop()
                .crossFade();
    }

    /**
     * Same chain as the default set, using the full-block drawables for failure and loading.
     */
    private static DrawableRequestBuilder fullBolckLogoOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder.error(R.drawable.block_full_fail)
                .placeholder(R.drawable.block_full_default)
                .centerCrop()
                .crossFade();
    }


    /**
     * The same drawable serves as both the placeholder and the failure image.
     */
    private static DrawableRequestBuilder personalCenterOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.default_icon_pic)
                .placeholder(R.drawable.default_icon_pic)
                .centerCrop()
                .crossFade();
    }

    /** 自定义默认图和失败图 */
    public static DrawableRequestBuilder customOptions(DrawableRequestBuilder requestBuilder, int defaultRes, int errorRes) {
        // errorRes goes to error() and defaultRes to placeholder(), the reverse of the parameter order. Swapping
        // the arguments at a call site swaps which id each call receives.
        return requestBuilder
                .error(errorRes)
                .placeholder(defaultRes)
                .centerCrop()
                .crossFade();
    }

    /**
     * Unlike most presets this method is public, so callers can apply the brand banner set
     * directly without a type code.
     */
    public static DrawableRequestBuilder brandBannerLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.brand_pic_banner_failed)
                .placeholder(R.drawable.pic_default)
                .centerCrop()
                .crossFade();
    }

    /**
     * SKU images get their own pair of loading and failure drawables.
     */
    private static DrawableRequestBuilder skuLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.default_pic_sku_failed)
                .placeholder(R.drawable.default_pic_sku)
                .centerCrop()
                .crossFade();
    }

    /**
     * Long goods blocks share the banner failure image but show loading_block while loading.
     */
    private static DrawableRequestBuilder goodsLongBlockLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.load_failed_banner)
                .placeholder(R.drawable.loading_block)
                .centerCrop()
                .crossFade();
    }

    /**
     * Advertisements use a dedicated failure drawable with the common pic_default placeholder.
     */
    private static DrawableRequestBuilder adsLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.load_failed_special)
                .placeholder(R.drawable.pic_default)
                .centerCrop()
                .crossFade();
    }

    /**
     * Passes pic_default to both error() and placeholder().
     */
    private static DrawableRequestBuilder multiBlockOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .error(R.drawable.pic_default)
                .placeholder(R.drawable.pic_default)
                .centerCrop()
                .crossFade();
    }


}
