/*
 * Maps a numeric image type to the drawable resource ids shown while a GIF loads and when it
 * fails, ready to pass as loadGif's placeholder and error ids. A result of -1 means no image, and
 * an errorId of -1 makes GifManager skip the error image.
 */
package com.pelvolin.util.imageLoader;

import com.pelvolin.ui.R;

public class GifOptions {

    /**
     * Every case, default included, assigns resId, so the initial value is never returned as such.
     * Type 3 and any unlisted type, such as 6, 7 or 11, give -1.
     */
    public static int getPlaceHolderResId(int mEnumType) {
        int resId = R.drawable.default_pelvolin;
        switch (mEnumType) {
            case 1:
                resId = R.drawable.pic_default;
                break;
            case 2:
                resId = R.drawable.top_logo_icon;
                break;
            case 3:
                resId = -1;
                break;
            case 4:
                resId = R.drawable.block_full_default;
                break;
            case 5:
                resId = R.drawable.default_icon_pic;
                break;
            case 12:
                resId = R.drawable.loading_block;
                break;
            case 8:
                resId = R.drawable.pic_default;
                break;
            case 9:
                resId = R.drawable.pic_default;
                break;
            case 10:
                resId = R.drawable.default_pic_sku;
                break;
            // Types 0 and 16 share the same placeholder, which is also the initial value.
            case 0:
            case 16:
                resId = R.drawable.default_pelvolin;
                break;
            case 14:
                resId = R.drawable.pic_default;
                break;
            case 19:
                resId = R.drawable.pic_default;
                break;
            case 13:
                resId = R.drawable.pic_default;
                break;
            case 15:
                resId = R.drawable.ic_classify_default;
                break;
            case 17:
                resId = R.drawable.default_pic_long;
                break;
            case 18:
                resId = R.drawable.pelvolin_logo_bg;
                break;
            case 20:
                resId = R.drawable.pelvolin_logo_small_bg;
                break;
            case 21:
                resId = R.drawable.pelvolin_logo_bg_big;
                break;
            default:
                resId = -1;
                break;
        }
        return resId;
    }

    /**
     * Unlike placeholders, types 1 and 12 have no assignment and keep the initial
     * load_failed_banner. Several types differ between the two tables: type 10 shows
     * default_pic_sku while loading and default_pic_sku_failed on error, and types 8 and 9 switch
     * from pic_default to brand_pic_banner_failed.
     */
    public static int getErrorResId(int type) {
        int resId = R.drawable.load_failed_banner;
        switch (type) {
            // Type 0 differs from its placeholder: default_pelvolin while loading, load_failed on
            // error.
            case 0:
                resId = R.drawable.load_failed;
                break;
            // Type 1 keeps the initial load_failed_banner.
            case 1:
                break;
            case 2:
                resId = R.drawable.top_logo_icon;
                break;
            case 3:
                resId = -1;
                break;
            case 4:
                resId = R.drawable.block_full_default;
                break;
            case 5:
                resId = R.drawable.default_icon_pic;
                break;
            case 8:
                resId = R.drawable.brand_pic_banner_failed;
                break;
            case 9:
                resId = R.drawable.brand_pic_banner_failed;
                break;
            case 10:
                resId = R.drawable.default_pic_sku_failed;
                break;
            case 12:
                break;
            case 13:
                resId = R.drawable.pic_default;
                break;
            case 14:
                resId = R.drawable.pic_default;
                break;
            case 15:
                resId = R.drawable.ic_classify_default;
                break;
            case 16:
                resId = R.drawable.default_pelvolin;
                break;
            case 17:
                resId = R.drawable.default_pic_long;
                break;
            case 18:
                resId = R.drawable.pelvolin_logo_bg;
                break;
            case 19:
                resId = R.drawable.pic_default;
                break;
            case 20:
                resId = R.drawable.pelvolin_logo_small_bg;
                break;
            case 21:
                resId = R.drawable.pelvolin_logo_bg_big;
                break;
            // Unlisted types, for example 6, 7 or 11, give -1, so no error image is set.
            default:
                resId = -1;
                break;
        }

        return resId;
    }
}
