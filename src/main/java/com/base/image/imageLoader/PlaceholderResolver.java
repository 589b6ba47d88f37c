/*
 * Maps integer placeholder codes to drawable resource ids through two tables keyed by the same
 * codes: getDefaultResId and getFailedResId. Codes that neither switch lists, such as 3, 6, 7, 11,
 * negatives or anything above 21, give -1 from both. Several codes share a drawable, and the
 * tables differ only for codes 0, 1, 8, 9, 10 and 12.
 */
package com.base.image.imageLoader;

import com.pelvolin.res.AppResources;

public class PlaceholderResolver {

    /** The drawables are AppResources's; R.AppDrawables below names them through this alias. */
    private static class R extends AppResources {
    }

    /**
     * For example, getDefaultResId(8) and getDefaultResId(13) both return pic_default, while
     * getDefaultResId(3) falls through every case and returns -1.
     */
    public static int getDefaultResId(int placeholder) {
        // -1 stays as the result for unlisted codes, matching the no-resource value that
        // GifManager's handler skips.
        int resId = -1;
        // Each case has its own break, so there is no fall-through; the braces only scope each
        // case.
        switch (placeholder) {
            case 0: {
                resId = R.AppDrawables.default_pelvolin;
                break;
            }
            case 1: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 2: {
                resId = R.AppDrawables.top_logo_icon;
                break;
            }
            case 4: {
                resId = R.AppDrawables.block_full_default;
                break;
            }
            case 5: {
                resId = R.AppDrawables.default_icon_pic;
                break;
            }
            // Codes 8 and 9 return the same drawable here, and they also share one in the failure
            // table.
            case 8: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 9: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 10: {
                resId = R.AppDrawables.default_pic_sku;
                break;
            }
            case 12: {
                resId = R.AppDrawables.loading_block;
                break;
            }
            case 13: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 14: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 15: {
                resId = R.AppDrawables.ic_classify_default;
                break;
            }
            case 16: {
                resId = R.AppDrawables.default_pelvolin;
                break;
            }
            case 17: {
                resId = R.AppDrawables.default_pic_long;
                break;
            }
            case 18: {
                resId = R.AppDrawables.pelvolin_logo_bg;
                break;
            }
            case 19: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 20: {
                resId = R.AppDrawables.pelvolin_logo_small_bg;
                break;
            }
            case 21: {
                resId = R.AppDrawables.pelvolin_logo_bg_big;
                break;
            }
        }

        return resId;
    }

    /**
     * Uses the same codes as getDefaultResId. Codes 2, 4, 5 and 13 to 21 return the same drawable
     * in both tables. Codes 0, 1, 8, 9, 10 and 12 return distinct failure drawables.
     */
    public static int getFailedResId(int placeholder) {
        // Unlisted codes leave -1, as in getDefaultResId, so callers need the same -1 check for
        // both methods.
        int resId = -1;
        switch (placeholder) {
            case 0: {
                resId = R.AppDrawables.load_failed;
                break;
            }
            case 1: {
                resId = R.AppDrawables.load_failed_banner;
                break;
            }
            case 2: {
                resId = R.AppDrawables.top_logo_icon;
                break;
            }
            case 4: {
                resId = R.AppDrawables.block_full_default;
                break;
            }
            case 5: {
                resId = R.AppDrawables.default_icon_pic;
                break;
            }
            // Here codes 8 and 9 map to brand_pic_banner_failed, whereas the default table gives
            // pic_default for both.
            case 8: {
                resId = R.AppDrawables.brand_pic_banner_failed;
                break;
            }
            case 9: {
                resId = R.AppDrawables.brand_pic_banner_failed;
                break;
            }
            case 10: {
                resId = R.AppDrawables.default_pic_sku_failed;
                break;
            }
            // Code 12 shares load_failed_banner with code 1 here, while its default drawable is
            // loading_block.
            case 12: {
                resId = R.AppDrawables.load_failed_banner;
                break;
            }
            case 13: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 14: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 15: {
                resId = R.AppDrawables.ic_classify_default;
                break;
            }
            case 16: {
                resId = R.AppDrawables.default_pelvolin;
                break;
            }
            case 17: {
                resId = R.AppDrawables.default_pic_long;
                break;
            }
            case 18: {
                resId = R.AppDrawables.pelvolin_logo_bg;
                break;
            }
            case 19: {
                resId = R.AppDrawables.pic_default;
                break;
            }
            case 20: {
                resId = R.AppDrawables.pelvolin_logo_small_bg;
                break;
            }
            case 21: {
                resId = R.AppDrawables.pelvolin_logo_bg_big;
                break;
            }
        }

        return resId;
    }
}
