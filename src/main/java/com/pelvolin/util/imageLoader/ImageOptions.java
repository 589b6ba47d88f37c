/*
 * Maps integer image type codes to Glide request presets. getLoaderOptions switches on the code
 * and passes the builder to one private method, which chains drawables, scaling and an animation
 * choice onto it and returns it. Most sets give both an error and a placeholder drawable, while
 * emptyLogoOptions gives neither and pelvolinLogoLoaderOptions skips centerCrop. customOptions and
 * brandBannerLoaderOptions are public as well, so callers can apply them without a type code.
 */
package com.pelvolin.util.imageLoader;

import com.bumptech.glide.DrawableRequestBuilder;
import com.pelvolin.ui.R;

public class ImageOptions {

	/**
	 * Codes passed as requestType; 6, 7 and 11 have no constant, so they reach the default case
	 * like any other unlisted value.
	 */
	public static final int LOAD_DEFULT = 0;
	public static final int LOAD_BANNER = 1;
	public static final int LOAD_CENTERLOGO = 2;
	public static final int LOAD_NULL = 3;
	public static final int LOAD_FULL_BLOCK = 4;
	public static final int LOAD_PERSONALCENTER = 5;
	public static final int LOAD_PAY_BANNER = 8;
	public static final int LOAD_BRAND_BANNER = 9;
    public static final int LOAD_SKU = 10;
    public static final int LOAD_GOODS_LONG_BLOCK = 12;
    public static final int LOAD_ADVERTISEMENT = 13;
    public static final int LOAD_MULTI_BLOCK = 14;
    public static final int LOAD_CLASSIFY = 15;
    public static final int LOAD_PELVOLIN = 16;
    public static final int LOAD_PELVOLIN_LONG = 17;
	public static final int LOAD_PELVOLIN_LOGO = 18;
    public static final int LOAD_BLANK = 19;

	public static final int LOAD_PELVOLIN_LOGO_SMALL = 20;
    public static final int LOAD_PELVOLIN_LOGO_BIG = 21;

	/**
	 * Returns the builder the chosen set chained on; for example getLoaderOptions(LOAD_BANNER, b)
	 * adds load_failed_banner on error and pic_default while loading. A null builder throws for
	 * any matched code but passes straight through for an unmatched one.
	 */
	public static DrawableRequestBuilder getLoaderOptions(int imageType, DrawableRequestBuilder builder) {

		switch (imageType) {

			case LOAD_BANNER:
				builder = bannerLoaderOptions(builder);
				break;

			case LOAD_CENTERLOGO:
				builder = centerLogoOptions(builder);
				break;

			case LOAD_NULL:
				builder = emptyLogoOptions(builder);
				break;

			case LOAD_FULL_BLOCK:
				builder = fullBolckLogoOptions(builder);
				break;

			case LOAD_PERSONALCENTER:
				builder = personalCenterOptions(builder);
				break;

			case LOAD_DEFULT:
				builder = defultLoaderOptions(builder);
				break;

			case LOAD_PAY_BANNER:
				builder = payBannerLoaderOptions(builder);
				break;

			case LOAD_BRAND_BANNER:
				builder = brandBannerLoaderOptions(builder);
				break;

            case LOAD_SKU:
                builder = skuLoaderOptions(builder);
                break;

            case LOAD_GOODS_LONG_BLOCK:
                builder = goodsLongBlockLoaderOptions(builder);
                break;

            case LOAD_ADVERTISEMENT:
                builder = adsLoaderOptions(builder);
                break;

            case LOAD_MULTI_BLOCK:
                builder = multiBlockOptions(builder);
                break;

            case LOAD_CLASSIFY:
                builder = classifyOptions(builder);
                break;

            case LOAD_PELVOLIN:
                builder = pelvolinLoaderOptions(builder);
                break;

            case LOAD_PELVOLIN_LONG:
                builder = pelvolinLoaderLongOptions(builder);
                break;
			case LOAD_PELVOLIN_LOGO:
				builder = pelvolinLogoLoaderOptions(builder);
				break;



			case LOAD_BLANK:
                builder = blankLoaderOptions(builder);
				break;

			case LOAD_PELVOLIN_LOGO_SMALL:
				builder = pelvolinSmallOptions(builder);
				break;

			case LOAD_PELVOLIN_LOGO_BIG:
				builder = pelvolinBigOptions(builder);
				break;

			// Unmatched codes get no drawables, scaling or animation from this class.
			default:
				break;
		}
		return builder;
	}

	/**
	 * Each set sets an error and a placeholder drawable, then calls centerCrop and crossFade. Many
	 * sets use the same drawable for both.
	 */
	private static DrawableRequestBuilder pelvolinSmallOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.pelvolin_logo_small_bg)
				.placeholder(R.drawable.pelvolin_logo_small_bg).centerCrop().crossFade();
	}

	/**
	 * The small and big variants differ only in the drawable used for both states.
	 */
	private static DrawableRequestBuilder pelvolinBigOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.pelvolin_logo_bg_big).placeholder(R.drawable.pelvolin_logo_bg_big).centerCrop().crossFade();
	}


	/**
	 * Gives the same result as multiBlockOptions, so LOAD_BLANK and LOAD_MULTI_BLOCK look alike.
	 */
	private static DrawableRequestBuilder blankLoaderOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.pic_default).placeholder(R.drawable.pic_default).centerCrop().crossFade();
	}

	/**
	 * Unlike the other sets, centerCrop() is not called here.
	 */
	private static DrawableRequestBuilder pelvolinLogoLoaderOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.pelvolin_logo_bg).placeholder(R.drawable.pelvolin_logo_bg).crossFade();
	}

    private static DrawableRequestBuilder pelvolinLoaderLongOptions(DrawableRequestBuilder builder) {
        return builder.error(R.drawable.default_pic_long)
                .placeholder(R.drawable.default_pic_long).centerCrop().crossFade();
    }

	private static DrawableRequestBuilder pelvolinLoaderOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.default_pelvolin)
				.placeholder(R.drawable.default_pelvolin).centerCrop().crossFade();
	}

	/**
	 * The default type uses one drawable for failure and another for loading, unlike the logo
	 * sets, which reuse one.
	 */
	private static DrawableRequestBuilder defultLoaderOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.load_failed)
				.placeholder(R.drawable.default_pelvolin).centerCrop().crossFade();
	}

	/**
	 * Uses the same loading drawable, pic_default, as the brand banner and advertisement sets, but
	 * a different error drawable.
	 */
	private static DrawableRequestBuilder bannerLoaderOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.load_failed_banner)
				.placeholder(R.drawable.pic_default).centerCrop().crossFade();
	}

	private static DrawableRequestBuilder payBannerLoaderOptions(DrawableRequestBuilder builder) {
		// Same drawables as bannerLoaderOptions, but ends with dontAnimate() where that set ends with crossFade().
		return builder.error(R.drawable.load_failed_banner)
				.placeholder(R.drawable.pic_default).centerCrop().dontAnimate();
	}

	/**
	 * Used for LOAD_CENTERLOGO; top_logo_icon covers both the loading and the failed state.
	 */
	private static DrawableRequestBuilder centerLogoOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.top_logo_icon)
				.placeholder(R.drawable.top_logo_icon).centerCrop().crossFade();
	}

	/**
	 * Sets no drawables at all, only centerCrop() and crossFade().
	 */
	private static DrawableRequestBuilder emptyLogoOptions(DrawableRequestBuilder builder) {
		return builder.centerCrop().crossFade();
	}

	/**
	 * Full-block images get their own drawable for each state.
	 */
	private static DrawableRequestBuilder fullBolckLogoOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.block_full_fail)
				.placeholder(R.drawable.block_full_default).centerCrop().crossFade();
	}

	/**
	 * Used for LOAD_PERSONALCENTER, with default_icon_pic shown both while loading and on failure.
	 */
	private static DrawableRequestBuilder personalCenterOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.default_icon_pic)
				.placeholder(R.drawable.default_icon_pic).centerCrop().crossFade();
	}

	/**
	 * The second argument is the placeholder and the third the error drawable. GlideImageManager passes its
	 * placeholderResId second and its errorResId third.
	 */
	public static DrawableRequestBuilder customOptions(DrawableRequestBuilder builder, int errorResid, int defResid) {
		return builder.error(defResid)
				.placeholder(errorResid).centerCrop().crossFade();
	}

	/**
	 * Public, unlike the other presets, so it can be applied directly; only its error drawable
	 * differs from bannerLoaderOptions.
	 */
	public static DrawableRequestBuilder brandBannerLoaderOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.brand_pic_banner_failed)
				.placeholder(R.drawable.pic_default).centerCrop().crossFade();
	}

    /**
     * Used for LOAD_SKU, with separate drawables for loading and for failure.
     */
    private static DrawableRequestBuilder skuLoaderOptions(DrawableRequestBuilder builder) {
        return builder.error(R.drawable.default_pic_sku_failed)
                .placeholder(R.drawable.default_pic_sku).centerCrop().crossFade();
    }

    /**
     * Shares its error drawable with both banner sets but shows loading_block while loading.
     */
    private static DrawableRequestBuilder goodsLongBlockLoaderOptions(DrawableRequestBuilder builder) {
        return builder.error(R.drawable.load_failed_banner)
                .placeholder(R.drawable.loading_block).centerCrop().crossFade();
    }

    /**
     * Differs from bannerLoaderOptions only in the error drawable, load_failed_special.
     */
    private static DrawableRequestBuilder adsLoaderOptions(DrawableRequestBuilder builder) {
        return builder.error(R.drawable.load_failed_special)
                .placeholder(R.drawable.pic_default).centerCrop().crossFade();
    }

    private static DrawableRequestBuilder multiBlockOptions(DrawableRequestBuilder builder) {
        return builder.error(R.drawable.pic_default)
                .placeholder(R.drawable.pic_default).centerCrop().crossFade();
    }

	/**
	 * Used for LOAD_CLASSIFY, with one drawable for both states.
	 */
	private static DrawableRequestBuilder classifyOptions(DrawableRequestBuilder builder) {
		return builder.error(R.drawable.ic_classify_default)
				.placeholder(R.drawable.ic_classify_default).centerCrop().crossFade();
	}
}
