/*
 * Turns an integer image type, or two caller-given drawable ids, into settings on a Glide builder.
 * GlideImageManager passes applyOptions a fresh builder from Glide.with(..).load(url). The switch
 * calls one helper, which adds drawables from AppResources.AppDrawables and display settings and
 * returns the chain, and the manager then adds caching, an animation call and the target.
 * applySizedPlaceholder serves callers that bring their own ids. All methods are static and keep
 * no state.
 */
package com.base.image.imageLoader;

import com.bumptech.glide.DrawableRequestBuilder;
import com.pelvolin.res.AppResources;

/**
 * Maps the integer image types used by GlideImageManager to option chains. Each helper sets an
 * error and a placeholder drawable, then calls centerCrop() and ends with crossFade() or
 * dontAnimate(), with the exceptions noted below.
 */
public class GlideOptions {

    // Applies the placeholder, error drawable and display options for the given image type.
    public static DrawableRequestBuilder applyOptions(int imageType, DrawableRequestBuilder options) {
        // Values with no case, such as 6, 7, 11 or any negative, hit default and come back with no
        // placeholder, no error drawable and no centerCrop. Cases 8 and 22 end in dontAnimate(),
        // yet loadImage still calls crossFade(defaultSize) after them.
        switch (imageType) {
            case 23:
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
     * Uses the same resource for error() and placeholder(), the shape most helpers here follow.
     */
    private static DrawableRequestBuilder applySmallLogo(DrawableRequestBuilder options) {
        // centerCrop() scales the image until it fills the view on both axes and crops the
        // overflow. crossFade() with no argument uses Glide's default duration.
        return options.error(AppResources.AppDrawables.pelvolin_logo_small_bg)
                .placeholder(AppResources.AppDrawables.pelvolin_logo_small_bg)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applyBigLogo(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.pelvolin_logo_bg_big)
                .placeholder(AppResources.AppDrawables.pelvolin_logo_bg_big)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applyDefaultPic(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.pic_default)
                .placeholder(AppResources.AppDrawables.pic_default)
                .centerCrop()
                .crossFade();
    }

    /**
     * Type 18. Unlike its neighbours, this chain has no centerCrop() call.
     */
    private static DrawableRequestBuilder applyLogo(DrawableRequestBuilder options) {
        // With no transformation set, into(ImageView) lets Glide choose cropping or fitting from
        // the ImageView's scaleType.
        return options.error(AppResources.AppDrawables.pelvolin_logo_bg)
                .placeholder(AppResources.AppDrawables.pelvolin_logo_bg)
                .crossFade();
    }

    private static DrawableRequestBuilder applyDefaultLongPic(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.default_pic_long)
                .placeholder(AppResources.AppDrawables.default_pic_long)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applyDefaultPelvolin(DrawableRequestBuilder options) {
        // Type 16 shows default_pelvolin both while loading and on failure.
        return options.error(AppResources.AppDrawables.default_pelvolin)
                .placeholder(AppResources.AppDrawables.default_pelvolin)
                .centerCrop()
                .crossFade();
    }

    /**
     * Type 22. Uses the same drawables as applyDefaultPelvolin (type 16) but ends with
     * dontAnimate() where that one ends with crossFade().
     */
    private static DrawableRequestBuilder applyDefaultPelvolinNoAnim(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.default_pelvolin)
                .placeholder(AppResources.AppDrawables.default_pelvolin)
                .centerCrop()
                .dontAnimate();
    }

    /**
     * Type 0. Uses the same drawables as applyLoadFailed (type 23), plus the trailing crossFade()
     * that type 23 lacks.
     */
    private static DrawableRequestBuilder applyLoadFailedDefault(DrawableRequestBuilder options) {
        // Type 0 shows default_pelvolin while loading and load_failed only on failure.
        return options.error(AppResources.AppDrawables.load_failed)
                .placeholder(AppResources.AppDrawables.default_pelvolin)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applyLoadFailed(DrawableRequestBuilder options) {
        // Type 23 carries no animation call of its own, so loadImage gives it only
        // crossFade(defaultSize) and loadImageNoAnimate only dontAnimate().
        return options.error(AppResources.AppDrawables.load_failed)
                .placeholder(AppResources.AppDrawables.default_pelvolin)
                .centerCrop();
    }

    private static DrawableRequestBuilder applyLoadFailedBanner(DrawableRequestBuilder options) {
        // Type 1 uses different drawables for loading, pic_default, and for failure,
        // load_failed_banner.
        return options.error(AppResources.AppDrawables.load_failed_banner)
                .placeholder(AppResources.AppDrawables.pic_default)
                .centerCrop()
                .crossFade();
    }

    /**
     * Type 8. The dontAnimate()-ending counterpart of applyLoadFailedBanner (type 1).
     */
    private static DrawableRequestBuilder applyLoadFailedBannerNoAnim(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.load_failed_banner)
                .placeholder(AppResources.AppDrawables.pic_default)
                .centerCrop()
                .dontAnimate();
    }

    private static DrawableRequestBuilder applyTopLogo(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.top_logo_icon)
                .placeholder(AppResources.AppDrawables.top_logo_icon)
                .centerCrop()
                .crossFade();
    }

    /**
     * Type 3. Sets no drawables, only centerCrop() and crossFade().
     */
    private static DrawableRequestBuilder applyCenterCrop(DrawableRequestBuilder options) {
        // With no error drawable, a failed load shows no drawable from this chain.
        return options.centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applyBlockFull(DrawableRequestBuilder options) {
        // Type 4 shows block_full_default while loading and block_full_fail on failure.
        return options
                .error(AppResources.AppDrawables.block_full_fail)
                .placeholder(AppResources.AppDrawables.block_full_default)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applyDefaultIcon(DrawableRequestBuilder options) {
        return options
                .error(AppResources.AppDrawables.default_icon_pic)
                .placeholder(AppResources.AppDrawables.default_icon_pic)
                .centerCrop()
                .crossFade();
    }

    /**
     * Argument order matters. The second parameter, error, goes to placeholder(), and the
     * third, placeholder, goes to error(). Callers pass these positionally, so swapping them swaps the two
     * drawables.
     */
    public static DrawableRequestBuilder applySizedPlaceholder(DrawableRequestBuilder options, int error, int placeholder) {
        // Example: loadImageWithPlaceholder(ctx, url, P, E, view) arrives here as (options, P, E)
        // and produces error(E) and placeholder(P).
        return options
                .error(placeholder)
                .placeholder(error)
                .centerCrop()
                .crossFade();
    }

    /**
     * Public, unlike most helpers, so code outside the switch can apply type 9's chain directly.
     */
    public static DrawableRequestBuilder applyBrandBannerFailed(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.brand_pic_banner_failed)
                .placeholder(AppResources.AppDrawables.pic_default)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applySkuFailed(DrawableRequestBuilder options) {
        // Type 10 uses its own sku pair, with the failure drawable distinct from the loading one.
        return options.error(AppResources.AppDrawables.default_pic_sku_failed)
                .placeholder(AppResources.AppDrawables.default_pic_sku)
                .centerCrop()
                .crossFade();
    }

    /**
     * Type 12. Shares load_failed_banner with the banner helpers but passes loading_block to
     * placeholder().
     */
    private static DrawableRequestBuilder applyLoadingBlock(DrawableRequestBuilder options) {
        return options.error(AppResources.AppDrawables.load_failed_banner)
                .placeholder(AppResources.AppDrawables.loading_block)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applySpecialFailed(DrawableRequestBuilder options) {
        // Type 13 differs from type 1 only in its failure drawable, load_failed_special.
        return options.error(AppResources.AppDrawables.load_failed_special)
                .placeholder(AppResources.AppDrawables.pic_default)
                .centerCrop()
                .crossFade();
    }

    private static DrawableRequestBuilder applyPicDefault(DrawableRequestBuilder options) {
        // The same drawables and calls as applyDefaultPic, so types 14 and 19 render alike.
        return options.error(AppResources.AppDrawables.pic_default)
                .placeholder(AppResources.AppDrawables.pic_default)
                .centerCrop()
                .crossFade();
    }
    private static DrawableRequestBuilder applyClassifyDefault(DrawableRequestBuilder options) {
        // Type 15 shows ic_classify_default in both states.
        return options.error(AppResources.AppDrawables.ic_classify_default)
                .placeholder(AppResources.AppDrawables.ic_classify_default)
                .centerCrop()
                .crossFade();
    }
}
