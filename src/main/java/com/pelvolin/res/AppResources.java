/*
 * Each field is a static final int copied from the R field of the same name when its holder class
 * is initialized; nothing is computed. The three App* holders and the six lower-case holders
 * (anim, color, drawable, id, layout, string) are independent. The lower-case holders copy R's own
 * inner class names, so AppResources.id.title reads like R.id.title. A name that appears in two
 * holders reads the same R field, so both give the same id. Every name must exist in R under that
 * exact name, or this class does not compile.
 */
package com.pelvolin.res;

/**
 * The base layer's resources under the names its code uses: each field is the id of the
 * resource of the same name in the app's R (aapt writes one R for every package, so the ids are
 * the app's). The App* holders group some of them under the names older code uses.
 */
public class AppResources {

    /** Drawables. */
    public static class AppDrawables {
        /**
         * Reads the same R.drawable.app_icon as drawable.app_icon, so either holder gives the same
         * id.
         */
        public static final int app_icon = R.drawable.app_icon;
        public static final int app_icon_small = R.drawable.app_icon_small;
        public static final int app_icon_small_alpha = R.drawable.app_icon_small_alpha;
        public static final int block_full_default = R.drawable.block_full_default;
        public static final int block_full_fail = R.drawable.block_full_fail;
        public static final int brand_pic_banner_failed = R.drawable.brand_pic_banner_failed;
        public static final int default_icon_pic = R.drawable.default_icon_pic;
        public static final int default_pelvolin = R.drawable.default_pelvolin;
        public static final int default_pic_long = R.drawable.default_pic_long;
        public static final int default_pic_sku = R.drawable.default_pic_sku;
        public static final int default_pic_sku_failed = R.drawable.default_pic_sku_failed;
        /**
         * These are drawable resource ids, not Drawable objects. Loading the drawable from the id
         * is the caller's job.
         */
        public static final int dot_bg = R.drawable.dot_bg;
        public static final int ic_classify_default = R.drawable.ic_classify_default;
        public static final int load_failed = R.drawable.load_failed;
        public static final int load_failed_banner = R.drawable.load_failed_banner;
        public static final int load_failed_special = R.drawable.load_failed_special;
        public static final int loading_block = R.drawable.loading_block;
        public static final int pelvolin_logo_bg = R.drawable.pelvolin_logo_bg;
        public static final int pelvolin_logo_bg_big = R.drawable.pelvolin_logo_bg_big;
        public static final int pelvolin_logo_small_bg = R.drawable.pelvolin_logo_small_bg;
        public static final int pic_default = R.drawable.pic_default;
        public static final int top_logo_icon = R.drawable.top_logo_icon;
    }

    /** View ids. */
    public static class AppIds {
        /**
         * View ids, for findViewById in a view that was inflated from a layout using them.
         */
        public static final int baseTitle = R.id.baseTitle;
        public static final int dots = R.id.dots;
        public static final int gallery_back = R.id.gallery_back;
        public static final int gallery_ok = R.id.gallery_ok;
        public static final int gridview = R.id.gridview;
        /**
         * A different R name from id.content_layout, so the two ids are different.
         */
        public static final int mContentLayout = R.id.mContentLayout;
        public static final int ok_button = R.id.ok_button;
        public static final int pager = R.id.pager;
        public static final int photo_select_dialogContent = R.id.photo_select_dialogContent;
        public static final int photo_select_dialogLy = R.id.photo_select_dialogLy;
        public static final int photo_select_gallery = R.id.photo_select_gallery;
        public static final int photo_select_take = R.id.photo_select_take;
        public static final int preview = R.id.preview;
        public static final int submit = R.id.submit;
    }

    /** Layouts. */
    public static class AppLayouts {
        /**
         * Layout resource ids, to be passed to setContentView or a LayoutInflater.
         */
        public static final int base_layout_loading = R.layout.base_layout_loading;
        public static final int jp_photo_select_dialog = R.layout.jp_photo_select_dialog;
        public static final int photo_gallery = R.layout.photo_gallery;
        public static final int photo_list = R.layout.photo_list;
    }

    /** Animations. */
    public static class anim {
        /**
         * Animation resource ids, not Animation objects. The caller loads them.
         */
        public static final int sku_alpha_anim_in = R.anim.sku_alpha_anim_in;
        public static final int sku_alpha_anim_out = R.anim.sku_alpha_anim_out;
    }

    /** Colours. */
    public static class color {
        /**
         * Colour resource ids, not ARGB values. Passing one where a colour int is expected gives a
         * wrong colour; resolve it through the Resources first.
         */
        public static final int common_app = R.color.common_app;
        public static final int common_bgcolor = R.color.common_bgcolor;
        public static final int common_grey_33 = R.color.common_grey_33;
        public static final int transparent_bg = R.color.transparent_bg;
    }

    /** Drawables. */
    public static class drawable {
        /**
         * Same R field as AppDrawables.app_icon.
         */
        public static final int app_icon = R.drawable.app_icon;
        public static final int jp_dots = R.drawable.jp_dots;
        public static final int update_icon = R.drawable.update_icon;
    }

    /** View ids. */
    public static class id {
        /**
         * Unlike AppIds, this holder carries R's own nested name, id, so the names here match R.id
         * one for one.
         */
        public static final int content_layout = R.id.content_layout;
        public static final int dialog_probar = R.id.dialog_probar;
        public static final int fragment_container = R.id.fragment_container;
        public static final int image = R.id.image;
        public static final int jp_banner = R.id.jp_banner;
        /**
         * Uses the same m-prefixed spelling as the R field.
         */
        public static final int mPullToRefreshLayout = R.id.mPullToRefreshLayout;
        public static final int progress_bar = R.id.progress_bar;
        public static final int push_notify_btn = R.id.push_notify_btn;
        public static final int push_notify_image = R.id.push_notify_image;
        public static final int push_notify_progressbar = R.id.push_notify_progressbar;
        public static final int push_notify_rate = R.id.push_notify_rate;
        public static final int push_notify_time = R.id.push_notify_time;
        public static final int title = R.id.title;
        public static final int title_line = R.id.title_line;
        public static final int webview_body = R.id.webview_body;
        public static final int webview_closebtn = R.id.webview_closebtn;
        public static final int webview_rightbtn = R.id.webview_rightbtn;
        public static final int webview_title = R.id.webview_title;
    }

    /** Layouts. */
    public static class layout {
        /**
         * Layouts inflated by other classes; only the ids are held here.
         */
        public static final int activity_version_dialog = R.layout.activity_version_dialog;
        public static final int dialog_progress = R.layout.dialog_progress;
        public static final int jp_list_banner = R.layout.jp_list_banner;
        public static final int push_notify_progress_view = R.layout.push_notify_progress_view;
        public static final int web_fragment = R.layout.web_fragment;
        public static final int web_simple_activity = R.layout.web_simple_activity;
    }

    /** Strings. */
    public static class string {
        /**
         * String resource ids. getString(id) or setText(int) turns them into text.
         */
        public static final int app_name = R.string.app_name;
        public static final int cancel = R.string.cancel;
    }
}
