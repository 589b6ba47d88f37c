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
     * Values 6, 7 and 11 have no constant and no case, so getLoaderOptions passes them through
     * without changing the builder.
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
     * A type matching no case returns the builder unchanged. Otherwise it returns whatever the
     * chosen option chain returns.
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
            // No drawable ids are passed here, only the two calls that close every other option
            // set.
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

    private static DrawableRequestBuilder defultLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.load_failed)//加载错误图片
                .b(R.drawable.default_pic)//设置第一次加载时显示的图片
                .c()
                .b();
    }

    private static DrawableRequestBuilder bannerLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.load_failed_banner)
                .b(R.drawable.pic_default)
                .c()
                .b();
    }

    /**
     * Unlike every other option set, this chain ends with a() instead of b().
     */
    private static DrawableRequestBuilder payBannerLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.load_failed_banner)
                .b(R.drawable.pic_default)
                .c()
                .a();
    }

    /**
     * The same drawable id is passed to both e() and b().
     */
    private static DrawableRequestBuilder centerLogoOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.top_logo_icon)
                .b(R.drawable.top_logo_icon)
                .c()
                .b();
    }

    private static DrawableRequestBuilder emptyLogoOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder.c()
                .b();
    }

    private static DrawableRequestBuilder fullBolckLogoOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder.e(R.drawable.block_full_fail)
                .b(R.drawable.block_full_default)
                .c()
                .b();
    }


    private static DrawableRequestBuilder personalCenterOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.default_icon_pic)
                .b(R.drawable.default_icon_pic)
                .c()
                .b();
    }

    /** 自定义默认图和失败图 */
    public static DrawableRequestBuilder customOptions(DrawableRequestBuilder requestBuilder, int defaultRes, int errorRes) {
        // errorRes goes to e() and defaultRes to b(), the reverse of the parameter order. Swapping
        // the arguments at a call site swaps which id each call receives.
        return requestBuilder
                .e(errorRes)
                .b(defaultRes)
                .c()
                .b();
    }

    /**
     * Public, unlike the other preset methods, so it can be used directly without
     * getLoaderOptions.
     */
    public static DrawableRequestBuilder brandBannerLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.brand_pic_banner_failed)
                .b(R.drawable.pic_default)
                .c()
                .b();
    }

    private static DrawableRequestBuilder skuLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.default_pic_sku_failed)
                .b(R.drawable.default_pic_sku)
                .c()
                .b();
    }

    private static DrawableRequestBuilder goodsLongBlockLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.load_failed_banner)
                .b(R.drawable.loading_block)
                .c()
                .b();
    }

    private static DrawableRequestBuilder adsLoaderOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.load_failed_special)
                .b(R.drawable.pic_default)
                .c()
                .b();
    }

    /**
     * Passes pic_default to both e() and b().
     */
    private static DrawableRequestBuilder multiBlockOptions(DrawableRequestBuilder requestBuilder) {
        return requestBuilder
                .e(R.drawable.pic_default)
                .b(R.drawable.pic_default)
                .c()
                .b();
    }


}
