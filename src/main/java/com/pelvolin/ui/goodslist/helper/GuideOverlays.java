/*
 * Shows full-screen guide images over an activity, at most once each, using one preference flag
 * per guide that is saved before the guide appears. The home and material circle guides put an
 * ImageView over the window; each tap steps to the next image, and the view is hidden after the
 * last one. The personal center guide is handed to JkyPersonalCenterGuide1. The two remove methods
 * look only among the decor view's direct children, matching by type or by the
 * 'MaterialcircleGuide' tag.
 */
package com.pelvolin.ui.goodslist.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.http.PreferenceUtils;
import com.base.ib.config.AppConfig;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.maskingview.JkyPersonalCenterGuide1;

public class GuideOverlays {

    public static void showHomeGuide(Activity context) {
        if (AppConfig.isJky) {
            int[] images = { R.drawable.jky_homepage_guide1, R.drawable.jky_homepage_guide3 };
            showGuideOnce(context, "HOME_PAGE_GUIDE", images);
        }
    }

    /**
     * Returns without showing anything when the flag is already set, the activity is finishing, or
     * there are no images. The flag is saved before the view is attached, so a guide the user
     * leaves half-way is never shown again.
     */
    private static void showGuideOnce(final Activity context, String guideKey, final int[] images) {
        boolean hasSeen = PreferenceUtils.getBoolean(guideKey);
        if (hasSeen) return;
        if (context.isFinishing()) return;
        if (images.length <= 0) return;

        PreferenceUtils.saveBoolean(guideKey, true);
        // A one-element array gives the click listener a counter it can change, because captured
        // locals must be final.
        final int[] index = {0};
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(images[index[0]]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index[0]++;
                if (index[0] < images.length) {
                    imageView.setImageResource(images[index[0]]);
                } else {
                    // After the last image the view is only hidden; it stays attached to the
                    // window.
                    imageView.setVisibility(View.GONE);
                }
            }
        });
        // addContentView lays the image over the existing content, filling it in both directions
        // (-1 is MATCH_PARENT).
        context.getWindow().addContentView(imageView, new ViewGroup.LayoutParams(-1, -1));
    }

    public static void showPersonalCenterGuide(Activity context, View view) {
        if (!AppConfig.isJky) return;
        if (PreferenceUtils.getBoolean("PERSONAL_CENTER_PAGE_GUIDE")) return;
        if (context.isFinishing()) return;
        PreferenceUtils.saveBoolean("PERSONAL_CENTER_PAGE_GUIDE", true);
        final JkyPersonalCenterGuide1 guide = new JkyPersonalCenterGuide1(context);
        guide.showOver(view, context);
    }

    /**
     * Removes only the first direct child of that type; stopping there also keeps the loop off the
     * shortened child list. Returns whether a view was removed.
     */
    public static boolean removePersonalCenterGuide(Activity context) {
        boolean isRemove = false;
        int count = ((ViewGroup) context.getWindow().getDecorView()).getChildCount();
        for (int i = 0; i < count; i ++)
        {
            View view = ((ViewGroup) context.getWindow().getDecorView()).getChildAt(i);
            if (view instanceof JkyPersonalCenterGuide1){
                ((ViewGroup) context.getWindow().getDecorView()).removeView(view);
                isRemove = true;
                break;
            }
        }
        return isRemove;
    }

    /**
     * 显示素材圈的引导图
     */
    public static void showMaterialCircleGuide(final Activity context) {
        if (PreferenceUtils.getBoolean("MATERIAL_CIRCLE_PAGE_GUIDE")) return;
        if (context.isFinishing()) return;

        PreferenceUtils.saveBoolean("MATERIAL_CIRCLE_PAGE_GUIDE", true);

        final int[] images = {  R.drawable.materialcircle_1,
                                R.drawable.materialcircle_2,
                                R.drawable.materialcircle_3,
                                R.drawable.materialcircle_4 };
        final int[] index = {0};
        final ImageView imageView = new ImageView(context);
        // removeMaterialCircleGuide finds the view later by this tag.
        imageView.setTag("MaterialcircleGuide");
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(images[index[0]]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index[0]++;
                if (index[0] < images.length) {
                    imageView.setImageResource(images[index[0]]);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        });
        ((ViewGroup) context.getWindow().getDecorView()).addView(
                imageView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                                                       ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * 删除素材圈的引导图
     * @return true 有找到图片且删除 false 未找到图片
     */
    public static boolean removeMaterialCircleGuide(Activity context) {
        // Same scan as removePersonalCenterGuide, matching the tag set in showMaterialCircleGuide
        // instead of a type.
        boolean isRemove = false;
        int count = ((ViewGroup) context.getWindow().getDecorView()).getChildCount();
        for (int i = 0; i < count; i ++)
        {
            View view = ((ViewGroup) context.getWindow().getDecorView()).getChildAt(i);
            if ("MaterialcircleGuide".equals(view.getTag())){
                ((ViewGroup) context.getWindow().getDecorView()).removeView(view);
                isRemove = true;
                break;
            }
        }
        return isRemove;
    }
}
