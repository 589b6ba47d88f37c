/*
 * Cycles through a list of logos in one slot, sliding the next logo up into place every 3000 ms
 * while the view is attached to a window. setData loads the first logo into one ImageView and the
 * following logo into the other. A self-reposting Runnable then calls slide(), which animates both
 * images together. When the animation ends, the listener reloads the outgoing image with the logo
 * after that and swaps the two ImageView references. currentIndex always points at the logo loaded
 * into nextLogo.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockScrollLogoBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class BlockScrollLogoView extends RelativeLayout {
    private Context context;

    private ImageView currentLogo;
    private ImageView nextLogo;
    private List<BlockScrollLogoBean> logos;

    private int currentIndex;
    /**
     * Vertical offset in pixels for a 30 dp slide. The incoming logo starts this far below its
     * place, and the outgoing logo ends this far above.
     */
    private int slideDistance;

    public BlockScrollLogoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BlockScrollLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    private void initView() {
        slideDistance = GoodsListUtils.dpToPx(30f);

        LayoutInflater.from(context).inflate(R.layout.block_scroll_logo_view, this);
        currentLogo = (ImageView) findViewById(R.id.current_logo);
        nextLogo = (ImageView) findViewById(R.id.next_logo);
    }

    /**
     * Needs a non-empty list, because get(0) throws on an empty one. With three logos, index 0
     * goes to currentLogo, the index advances to 1, and logo 1 goes to nextLogo. With a single
     * logo, getNextLogo wraps back to index 0.
     */
    public void setData(List<BlockScrollLogoBean> logos) {
        this.logos = logos;
        currentIndex = 0;

        GlideImageManager.getInstance().loadImage(context, logos.get(0).pic, 3, currentLogo);
        GlideImageManager.getInstance().loadImage(context, getNextLogo().pic, 3, nextLogo);
    }

    /**
     * Reposts itself on every run, even while logos is null, so the timer keeps ticking until
     * stopAutoScroll removes it.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (logos != null) {
                slide();
            }
            postDelayed(this, 3000);
        }
    };

    private void slide() {
        // Places the hidden image one slide distance below before showing it, so it enters from
        // below while the current image leaves upward.
        ViewCompat.setTranslationY(nextLogo, slideDistance);
        nextLogo.setVisibility(VISIBLE);

        ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextLogo, "translationY", 0)
                .setDuration(500);
        ObjectAnimator currentAnimator = ObjectAnimator
                .ofFloat(currentLogo, "translationY", -slideDistance)
                .setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(nextAnimator, currentAnimator);
        animatorSet.addListener(animationListener);
        animatorSet.start();
    }

    private Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the outgoing image and resets its offset so it can serve as the next incoming
            // image.
            currentLogo.setVisibility(GONE);
            ViewCompat.setTranslationY(currentLogo, 0);

            GlideImageManager.getInstance().loadImage(context, getNextLogo().pic, 3, currentLogo);

            // After the swap, the image now on screen is again referenced by currentLogo.
            ImageView temp = currentLogo;
            currentLogo = nextLogo;
            nextLogo = temp;
        }
    };

    private void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }

    private void startAutoScroll() {
        // Removing any pending task first keeps repeated attaches from running two posting loops
        // at once.
        stopAutoScroll();
        postDelayed(scrollTask, 3000);
    }

    private BlockScrollLogoBean getNextLogo() {
        currentIndex = (currentIndex + 1) % logos.size();
        return logos.get(currentIndex);
    }
}
