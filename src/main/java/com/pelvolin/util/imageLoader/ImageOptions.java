package com.pelvolin.util.imageLoader;

import com.bumptech.glide.c_2;
import com.pelvolin.ui.R;

/**
 * Maps request-type constants to drawable setups on a Glide builder.
 */
public class ImageOptions {

	/**
	 * Callers pass these as requestType. 6, 7 and 11 are unassigned, and any value without a case
	 * below leaves the builder unchanged.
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
	 * Returns the builder configured for the type. The default case returns it untouched, with no
	 * placeholder or error drawables.
	 */
	public static c_2 getLoaderOptions(int imageType, c_2 builder) {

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

			default:
				break;
		}
		return builder;
	}

	/**
	 * Each set passes one drawable to e and one to b, then calls c and b. Many sets use the same
	 * drawable for both.
	 */
	private static c_2 pelvolinSmallOptions(c_2 builder) {
		return builder.e(R.drawable.pelvolin_logo_small_bg)
				.b(R.drawable.pelvolin_logo_small_bg).c().b();
	}

	private static c_2 pelvolinBigOptions(c_2 builder) {
		return builder.e(R.drawable.pelvolin_logo_bg_big).b(R.drawable.pelvolin_logo_bg_big).c().b();
	}


	private static c_2 blankLoaderOptions(c_2 builder) {
		return builder.e(R.drawable.pic_default).b(R.drawable.pic_default).c().b();
	}

	/**
	 * Unlike the other sets, c() is not called here.
	 */
	private static c_2 pelvolinLogoLoaderOptions(c_2 builder) {
		return builder.e(R.drawable.pelvolin_logo_bg).b(R.drawable.pelvolin_logo_bg).b();
	}

    private static c_2 pelvolinLoaderLongOptions(c_2 builder) {
        return builder.e(R.drawable.default_pic_long)
                .b(R.drawable.default_pic_long).c().b();
    }

	private static c_2 pelvolinLoaderOptions(c_2 builder) {
		return builder.e(R.drawable.default_pelvolin)
				.b(R.drawable.default_pelvolin).c().b();
	}

	private static c_2 defultLoaderOptions(c_2 builder) {
		return builder.e(R.drawable.load_failed)
				.b(R.drawable.default_pelvolin).c().b();
	}

	private static c_2 bannerLoaderOptions(c_2 builder) {
		return builder.e(R.drawable.load_failed_banner)
				.b(R.drawable.pic_default).c().b();
	}

	private static c_2 payBannerLoaderOptions(c_2 builder) {
		// Same drawables as bannerLoaderOptions, but ends with a() where that set ends with b().
		return builder.e(R.drawable.load_failed_banner)
				.b(R.drawable.pic_default).c().a();
	}

	private static c_2 centerLogoOptions(c_2 builder) {
		return builder.e(R.drawable.top_logo_icon)
				.b(R.drawable.top_logo_icon).c().b();
	}

	/**
	 * Sets no drawables at all, only c() and b().
	 */
	private static c_2 emptyLogoOptions(c_2 builder) {
		return builder.c().b();
	}

	private static c_2 fullBolckLogoOptions(c_2 builder) {
		return builder.e(R.drawable.block_full_fail)
				.b(R.drawable.block_full_default).c().b();
	}

	private static c_2 personalCenterOptions(c_2 builder) {
		return builder.e(R.drawable.default_icon_pic)
				.b(R.drawable.default_icon_pic).c().b();
	}

	/**
	 * The second argument goes to b and the third to e. GlideImageManager passes its
	 * placeholderResId second and its errorResId third.
	 */
	public static c_2 customOptions(c_2 builder, int errorResid, int defResid) {
		return builder.e(defResid)
				.b(errorResid).c().b();
	}

	/**
	 * Public, unlike most sets, so it can be applied directly without going through
	 * getLoaderOptions.
	 */
	public static c_2 brandBannerLoaderOptions(c_2 builder) {
		return builder.e(R.drawable.brand_pic_banner_failed)
				.b(R.drawable.pic_default).c().b();
	}

    private static c_2 skuLoaderOptions(c_2 builder) {
        return builder.e(R.drawable.default_pic_sku_failed)
                .b(R.drawable.default_pic_sku).c().b();
    }

    private static c_2 goodsLongBlockLoaderOptions(c_2 builder) {
        return builder.e(R.drawable.load_failed_banner)
                .b(R.drawable.loading_block).c().b();
    }

    private static c_2 adsLoaderOptions(c_2 builder) {
        return builder.e(R.drawable.load_failed_special)
                .b(R.drawable.pic_default).c().b();
    }

    private static c_2 multiBlockOptions(c_2 builder) {
        return builder.e(R.drawable.pic_default)
                .b(R.drawable.pic_default).c().b();
    }

	private static c_2 classifyOptions(c_2 builder) {
		return builder.e(R.drawable.ic_classify_default)
				.b(R.drawable.ic_classify_default).c().b();
	}
}
