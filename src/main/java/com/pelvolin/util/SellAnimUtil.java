/*
 * Plays view animations: a detail scale-up and its return, both loaded from animation resources,
 * and an add-to-cart effect. That effect shrinks, fades and moves a helper image by offsets taken
 * from another view's measured size, then hides the image.
 */
package com.pelvolin.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pelvolin.lib.PelvolinApp;
import com.pelvolin.ui.R;

/**
 * 动画
 */
public class SellAnimUtil {

    private static SellAnimUtil mAnimUtil;

    /**
     * Created lazily without locking; the object holds no state.
     */
    public static SellAnimUtil getInstance() {
        if (mAnimUtil == null) {
            mAnimUtil = new SellAnimUtil();
        }
        return mAnimUtil;
    }

    /**
     * 开始动画
     */
    public void startAnim(Context context, View tagView) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.sell_temai_detail_scale);
        tagView.startAnimation(animation);
    }

    /**
     * 缩放到原始大小
     */
    public void backAnim(Context context, View tagView) {
        // Clearing first cancels a scale-up still running, so the return animation replaces it at
        // once.
        tagView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.sell_temai_detail_scale_back);
        tagView.startAnimation(animation);
    }

    /**
     * 加入购物车的动画
     */
    public void startPackingAnim(View v, final ImageView packingAnimImg) {
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        // The offsets are half the source view's measured size minus fixed dp amounts converted to
        // pixels, so v must already be measured; an unmeasured view gives zero size and negative
        // offsets.
        int toXDelta = width / 2 - Utils.getInstance().dip2px(PelvolinApp.getInstance(), 90 + 18);
        int toYDelta = height / 2 - Utils.getInstance().dip2px(PelvolinApp.getInstance(), 36);
        // Absolute pixel offsets from 0 to −toXDelta on X and from 0 to toYDelta on Y.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, -toXDelta, 0f, toYDelta);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.3F);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the image shrinks to 15% about its own centre
        // while fading to 30% opacity.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.15F, 1.0F, 0.15F, 1, 0.5F, 1, 0.5F);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        // The end transform is not kept; the image is made visible just before starting, and the
        // listener sets it to GONE when the 900 ms set ends.
        animationSet.setFillAfter(false);
        animationSet.start();
        animationSet.setDuration(900L);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                packingAnimImg.setVisibility(View.GONE);
            }
        });

        packingAnimImg.setVisibility(View.VISIBLE);
        packingAnimImg.startAnimation(animationSet);
    }
}
