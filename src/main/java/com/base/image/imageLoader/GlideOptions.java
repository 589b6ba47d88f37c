package com.base.image.imageLoader;

import com.bumptech.glide.c_2;
import com.pelvolin.res.AppResources;

/**
 * Maps the integer image types used by GlideImageManager to option chains. Each helper passes one
 * drawable to e() and one to b(), then calls c() and ends with b() or a(), with the exceptions
 * noted below.
 */
public class GlideOptions {

    // Applies the placeholder, error drawable and display options for the given image type.
    public static c_2 applyOptions(int imageType, c_2 options) {
        // Types with no case, such as 6, 7 and 11, fall to default. The options come back
        // unchanged and no drawables are set here.
        switch (imageType) {
            case 23:
                // Each helper's return value is assigned back, so the caller receives the chained
                // result.
                options = applyLoadFailed(options);
                break;
            case 1:
                options = applyLoadFailedBanner(options);
                break;
            case 0:
                options = applyLoadFailedDefault(options);
                break;
            case 16:
                options = applyDefaultPelvolin(options);
                break;
            case 2:
                options = applyTopLogo(options);
                break;
            case 4:
                options = applyBlockFull(options);
                break;
            case 5:
                options = applyDefaultIcon(options);
                break;
            case 3:
                options = applyCenterCrop(options);
                break;

            case 22:
                options = applyDefaultPelvolinNoAnim(options);
                break;
            case 8:
                options = applyLoadFailedBannerNoAnim(options);
                break;
            case 13:
                options = applySpecialFailed(options);
                break;
            case 12:
                options = applyLoadingBlock(options);
                break;
            case 9:
                options = applyBrandBannerFailed(options);
                break;
            case 10:
                options = applySkuFailed(options);
                break;
            case 14:
                options = applyPicDefault(options);
                break;
            case 15:
                options = applyClassifyDefault(options);
                break;
            case 19:
                options = applyDefaultPic(options);
                break;
            case 17:
                options = applyDefaultLongPic(options);
                break;
            case 18:
                options = applyLogo(options);
                break;
            case 20:
                options = applySmallLogo(options);
                break;
            case 21:
                options = applyBigLogo(options);
                break;
            default:
                break;
        }
        return options;
    }

    /**
     * Uses the same resource for e() and b(), the shape most helpers here follow.
     */
    private static c_2 applySmallLogo(c_2 options) {
        return options.e(AppResources.AppDrawables.pelvolin_logo_small_bg)
                .b(AppResources.AppDrawables.pelvolin_logo_small_bg)
                .c()
                .b();
    }

    private static c_2 applyBigLogo(c_2 options) {
        return options.e(AppResources.AppDrawables.pelvolin_logo_bg_big)
                .b(AppResources.AppDrawables.pelvolin_logo_bg_big)
                .c()
                .b();
    }

    private static c_2 applyDefaultPic(c_2 options) {
        return options.e(AppResources.AppDrawables.pic_default)
                .b(AppResources.AppDrawables.pic_default)
                .c()
                .b();
    }

    /**
     * Type 18. Unlike its neighbours, this chain has no c() call.
     */
    private static c_2 applyLogo(c_2 options) {
        return options.e(AppResources.AppDrawables.pelvolin_logo_bg)
                .b(AppResources.AppDrawables.pelvolin_logo_bg)
                .b();
    }

    private static c_2 applyDefaultLongPic(c_2 options) {
        return options.e(AppResources.AppDrawables.default_pic_long)
                .b(AppResources.AppDrawables.default_pic_long)
                .c()
                .b();
    }

    private static c_2 applyDefaultPelvolin(c_2 options) {
        return options.e(AppResources.AppDrawables.default_pelvolin)
                .b(AppResources.AppDrawables.default_pelvolin)
                .c()
                .b();
    }

    /**
     * Type 22. Uses the same drawables as applyDefaultPelvolin (type 16) but ends with a() where
     * that one ends with b().
     */
    private static c_2 applyDefaultPelvolinNoAnim(c_2 options) {
        return options.e(AppResources.AppDrawables.default_pelvolin)
                .b(AppResources.AppDrawables.default_pelvolin)
                .c()
                .a();
    }

    /**
     * Type 0. Uses the same drawables as applyLoadFailed (type 23), plus the trailing b() that
     * type 23 lacks.
     */
    private static c_2 applyLoadFailedDefault(c_2 options) {
        return options.e(AppResources.AppDrawables.load_failed)
                .b(AppResources.AppDrawables.default_pelvolin)
                .c()
                .b();
    }

    private static c_2 applyLoadFailed(c_2 options) {
        return options.e(AppResources.AppDrawables.load_failed)
                .b(AppResources.AppDrawables.default_pelvolin)
                .c();
    }

    private static c_2 applyLoadFailedBanner(c_2 options) {
        return options.e(AppResources.AppDrawables.load_failed_banner)
                .b(AppResources.AppDrawables.pic_default)
                .c()
                .b();
    }

    /**
     * Type 8. The a()-ending counterpart of applyLoadFailedBanner (type 1).
     */
    private static c_2 applyLoadFailedBannerNoAnim(c_2 options) {
        return options.e(AppResources.AppDrawables.load_failed_banner)
                .b(AppResources.AppDrawables.pic_default)
                .c()
                .a();
    }

    private static c_2 applyTopLogo(c_2 options) {
        return options.e(AppResources.AppDrawables.top_logo_icon)
                .b(AppResources.AppDrawables.top_logo_icon)
                .c()
                .b();
    }

    /**
     * Type 3. Sets no drawables, only c() and b().
     */
    private static c_2 applyCenterCrop(c_2 options) {
        return options.c()
                .b();
    }

    private static c_2 applyBlockFull(c_2 options) {
        return options
                .e(AppResources.AppDrawables.block_full_fail)
                .b(AppResources.AppDrawables.block_full_default)
                .c()
                .b();
    }

    private static c_2 applyDefaultIcon(c_2 options) {
        return options
                .e(AppResources.AppDrawables.default_icon_pic)
                .b(AppResources.AppDrawables.default_icon_pic)
                .c()
                .b();
    }

    /**
     * Argument order matters. The second parameter, error, goes to b(), and the third,
     * placeholder, goes to e(). Callers pass these positionally, so swapping them swaps the two
     * drawables.
     */
    public static c_2 applySizedPlaceholder(c_2 options, int error, int placeholder) {
        return options
                .e(placeholder)
                .b(error)
                .c()
                .b();
    }

    public static c_2 applyBrandBannerFailed(c_2 options) {
        return options.e(AppResources.AppDrawables.brand_pic_banner_failed)
                .b(AppResources.AppDrawables.pic_default)
                .c()
                .b();
    }

    private static c_2 applySkuFailed(c_2 options) {
        return options.e(AppResources.AppDrawables.default_pic_sku_failed)
                .b(AppResources.AppDrawables.default_pic_sku)
                .c()
                .b();
    }

    /**
     * Type 12. Shares load_failed_banner with the banner helpers but passes loading_block to b().
     */
    private static c_2 applyLoadingBlock(c_2 options) {
        return options.e(AppResources.AppDrawables.load_failed_banner)
                .b(AppResources.AppDrawables.loading_block)
                .c()
                .b();
    }

    private static c_2 applySpecialFailed(c_2 options) {
        return options.e(AppResources.AppDrawables.load_failed_special)
                .b(AppResources.AppDrawables.pic_default)
                .c()
                .b();
    }

    private static c_2 applyPicDefault(c_2 options) {
        return options.e(AppResources.AppDrawables.pic_default)
                .b(AppResources.AppDrawables.pic_default)
                .c()
                .b();
    }
    private static c_2 applyClassifyDefault(c_2 options) {
        return options.e(AppResources.AppDrawables.ic_classify_default)
                .b(AppResources.AppDrawables.ic_classify_default)
                .c()
                .b();
    }
}
