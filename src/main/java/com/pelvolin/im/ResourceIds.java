/*
 * Re-exports resource ids from the module's generated R, grouped into nested holder classes by
 * resource kind (colors, drawables, view ids, layouts, styleables), so code can read its ids from
 * here rather than from R. Each field is copied from R when its nested class is first used, so
 * renaming or removing a resource in XML must be matched by a change here, or the module stops
 * compiling.
 */
package com.pelvolin.im;

/**
 * The photo and common views' resources under the names their code uses: each field is the id
 * of the resource of the same name in the module's R.
 */
public class ResourceIds {

    public static class ColorRes {
        public static final int blue_color = R.color.blue_color;
        public static final int common_app = R.color.common_app;
        public static final int common_grey_cc = R.color.common_grey_cc;
    }

    /**
     * Drawable ids; the holder keeps the name Drawable2, while each field keeps R's drawable name.
     */
    public static class Drawable2 {
        public static final int dot_bg = R.drawable.dot_bg;
        public static final int notice_img = R.drawable.notice_img;
        public static final int round_progressbar_bg = R.drawable.round_progressbar_bg;
    }

    public static class Id {
        public static final int photo_check = R.id.photo_check;
        public static final int photo_img = R.id.photo_img;
        public static final int details_back = R.id.details_back;
        public static final int details_img = R.id.details_img;
        public static final int dots = R.id.dots;
        public static final int gallery_back = R.id.gallery_back;
        public static final int gallery_ok = R.id.gallery_ok;
        public static final int gridview = R.id.gridview;
        public static final int mContentLayout = R.id.mContentLayout;
        public static final int ok_button = R.id.ok_button;
        public static final int pager = R.id.pager;
        public static final int pager_img = R.id.pager_img;
        public static final int preview = R.id.preview;
        public static final int refresh_try_again = R.id.refresh_try_again;
        public static final int submit = R.id.submit;
        public static final int tv_main = R.id.tv_main;
        public static final int tv_tips = R.id.tv_tips;
    }

    /**
     * The base_layout_* entries are the loading, empty, error and no-network page layouts, kept
     * next to the photo screens' own layouts.
     */
    public static class LayoutRes {
        public static final int im_photo_item = R.layout.im_photo_item;
        public static final int activity_details_img = R.layout.activity_details_img;
        public static final int activity_photo_gallery = R.layout.activity_photo_gallery;
        public static final int activity_photo_list = R.layout.activity_photo_list;
        public static final int base_layout_empty = R.layout.base_layout_empty;
        public static final int base_layout_loading = R.layout.base_layout_loading;
        public static final int base_layout_network_error = R.layout.base_layout_network_error;
        public static final int base_layout_no_network = R.layout.base_layout_no_network;
        public static final int base_layout_server_error = R.layout.base_layout_server_error;
        public static final int pager_item = R.layout.pager_item;
    }

    /**
     * Attributes of the custom RoundProgressBar view, used together with obtainStyledAttributes
     * when the view reads its XML attributes.
     */
    public static class StyleableRes {
        /**
         * The attribute-id array itself; assignment copies only the reference, so this is the same
         * array object as R's and must not be modified.
         */
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        /**
         * The index of the attribute within the RoundProgressBar array, not an attribute id; pass
         * it to TypedArray getters such as getColor(index, default).
         */
        public static final int RoundProgressBar_roundColor = R.styleable.RoundProgressBar_roundColor;
        public static final int RoundProgressBar_roundProgressColor = R.styleable.RoundProgressBar_roundProgressColor;
        public static final int RoundProgressBar_roundWidth = R.styleable.RoundProgressBar_roundWidth;
    }
}
