package com.pelvolin.ui.goodsdetail.uitls;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/** Small helpers of the goods page. */
public class JPTemaiUtil {

    /**
     * The height that keeps an image's ratio at the given width, e.g. width 1080 for a 750 x 300
     * image gives 432. A zero image width gives 0.
     */
    public static int getHeigtByRadio(int width, float imageWidth, float imageHeight) {
        if (imageWidth <= 0) {
            return 0;
        }
        return (int) (width * imageHeight / imageWidth);
    }

    /**
     * The goods drops into the bag: the bag's animation image shows, shrinks while it falls from
     * above into its place, and hides again at the end.
     */
    public static void startPackingAnim(View rootView, final ImageView animView) {
        if (rootView == null || animView == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animView.setVisibility(View.VISIBLE);
        animView.startAnimation(set);
    }
}
