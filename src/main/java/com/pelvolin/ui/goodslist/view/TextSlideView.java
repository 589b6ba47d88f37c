/*
 * Shows a white strip with a picture, a thin vertical line, and rows of text items that scroll
 * upward every 2.5 seconds. setData loads the picture bitmap only to learn its aspect ratio.
 * layoutWithRatio then sizes the picture, and setupLayout rebuilds every child view and starts the
 * timer. Two sets of item views share the work: the top set is on screen and the bottom set waits
 * below. Each tick both sets move up together for 500 ms; when the animation ends, the old top set
 * is hidden, refilled with the next items and swapped into the bottom role. Mode 1 uses one row
 * per set, and any other mode uses two.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.BlockTextBean;
import com.pelvolin.ui.goodslist.bean.BlockTextItemBean;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * 图文轮播模块
 */
public class TextSlideView extends RelativeLayout {

    /**
     * topView and topSecondView are the rows currently on screen, and bottomView and
     * bottomSecondView are the rows that slide in next. The animation listeners swap these
     * references after each slide, so each SlideItemView alternates between the two roles.
     */
    private SlideItemView topView;
    private SlideItemView topSecondView;
    private SlideItemView bottomView;
    private SlideItemView bottomSecondView;

    /**
     * Index of the last item handed to a view. Only getNextItem advances it, and it wraps at
     * items.size(). setupLayout resets it to 0 for each new list.
     */
    private int itemIndex;
    private List<BlockTextItemBean> items;
    /**
     * Copied from bean.mode in setData. A value of 1 selects the single-row layout and any other
     * value the two-row layout; autoSlideTask reads it on every tick.
     */
    private int mode;
    /**
     * Latest bean passed to setData. The image callbacks compare their own bean against it, so a
     * late load for an older bean does not rebuild the layout.
     */
    private BlockTextBean currentBean;

    /**
     * itemWidth and multiItemWidth get first values in initView, and setupLayout recomputes them
     * from the real picture width. slideDistance is set to the picture height and is how far rows
     * move in one slide.
     */
    private int itemWidth;
    private int slideDistance;
    private int multiItemWidth;

    /**
     * Reads the object stored under text_slide_tag. setupLayout tags the picture with the
     * BlockTextBean, and views tagged with a BlockTextItemBean take the second branch. Either
     * branch logs both statistics events and opens the url only when it is non-empty; a view with
     * any other tag, or none, does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.text_slide_tag);
            if (tag instanceof BlockTextBean) {
                BlockTextBean bean = (BlockTextBean) tag;
                //数数相关
                StatistFacade.logTimedEventWithTag(bean.activityname, bean.server_jsonstr, bean.x_record);
                // 数据统计
                ZhugeManager.trackEventWithJson(bean.zg_event, bean.zg_json);

                // 处理跳转
                if (!TextUtils.isEmpty(bean.url)) {
                    Controller.openUrl(bean.url);
                }
            } else if (tag instanceof BlockTextItemBean) {
                BlockTextItemBean bean = (BlockTextItemBean) tag;
                //数数相关
                StatistFacade.logTimedEventWithTag(bean.activityname, bean.server_jsonstr, bean.x_record);
                // 数据统计
                ZhugeManager.trackEventWithJson(bean.zg_event, bean.zg_json);

                // 处理跳转
                if (!TextUtils.isEmpty(bean.url)) {
                    Controller.openUrl(bean.url);
                }
            }
        }
    };

    public TextSlideView(Context context) {
        super(context);
        initView();
    }

    public TextSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        // Starting widths are the screen's short edge minus 111 dp for a single row and minus 81
        // dp for two rows.
        itemWidth = GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(111);
        multiItemWidth = GoodsListUtils.getShortEdgePx() - GoodsListUtils.dpToPx(81);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the repeating task so it stops posting slides while the view is off the window.
        stopAutoSlide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer restarts only once setupLayout has assigned items, because each slide works on
        // the item views that setupLayout creates.
        if (items != null) {
            startAutoSlide();
        }
    }

    /**
     * Wraps to the start, so with 3 items index 2 gives 0. An empty list returns current
     * unchanged, which avoids a modulo by zero. Expects items to be assigned already.
     */
    private int nextIndex(int current) {
        if (items.size() == 0) {
            return current;
        }
        return (current + 1) % items.size();
    }

    private BlockTextItemBean getCurrentItem() {
        // On an empty list the item views are given null.
        if(items.size() == 0) {
            return null;
        }
        return items.get(itemIndex);
    }

    private BlockTextItemBean getNextItem() {
        itemIndex = nextIndex(itemIndex);
        return getCurrentItem();
    }

    private ImageView createPicView(int width, int height, int mode) {
        ImageView picView = new ImageView(getContext());
        // FIT_XY stretches the bitmap to exactly width by height, which setupLayout derives from
        // the image ratio.
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(width, height);
        // 单滚动
        if (mode == 1) {
            int v = GoodsListUtils.dpToPx(10);
            int h = GoodsListUtils.dpToPx(5);
            params.setMargins(h, v, h, v);
        } else {
            int margin = GoodsListUtils.dpToPx(5);
            params.setMargins(margin, margin, margin, margin);
        }
        picView.setLayoutParams(params);
        // createLineView anchors to this id with RIGHT_OF.
        picView.setId(R.id.text_slide_pic);
        return picView;
    }

    private View createLineView(int height) {
        View lineView = new View(getContext());
        lineView.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
        // 1 dp wide, centred vertically and placed right of the picture. Its id, text_slide_line,
        // is the anchor for every item view.
        LayoutParams params = new LayoutParams(GoodsListUtils.dpToPx(1), height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.text_slide_pic);
        lineView.setLayoutParams(params);
        lineView.setId(R.id.text_slide_line);
        return lineView;
    }

    /**
     * @param color 颜色
     */
    private void addDivider(String color) {
        View divider = new View(getContext());

        // A color that parseColorOrDefault cannot parse falls back to common_grey_eb, as does an
        // empty one.
        if (!TextUtils.isEmpty(color)) {
            int colorInt = GoodsListUtils.parseColorOrDefault(color, getResources().getColor(R.color.common_grey_eb));
            divider.setBackgroundColor(colorInt);
        } else {
            divider.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
        }

        // Full width and one line tall. With no position rules, RelativeLayout places it at the
        // top left.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, GoodsListUtils.getDimensionPx(R.dimen.line_1px));
        divider.setLayoutParams(params);
        addView(divider);
    }

    /**
     * The id argument selects the row: 1 is the single row, 2 the first of two, and 3 the second.
     * Row 2 gets a view id (the isSecond set uses a separate one) so that row 3 of the same set
     * can be placed BELOW it. Every row sits right of the line, and the id is also passed to the
     * SlideItemView constructor.
     */
    private SlideItemView createItemView(int width, int height, int id, boolean isSecond) {
        SlideItemView itemView = new SlideItemView(getContext(), width, height, id);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.text_slide_line);
        // 首位置
        if(id == 2) {
            itemView.setId(isSecond ? R.id.text_slide_item_first_second : R.id.text_slide_item_first);
        // 次位置
        } else if(id == 3) {
            params.addRule(RelativeLayout.BELOW, isSecond ? R.id.text_slide_item_first_second : R.id.text_slide_item_first);
        }
        itemView.setLayoutParams(params);
        return itemView;
    }

    public void setData(final BlockTextBean bean) {
        // mode and currentBean are recorded before the load starts, so the callbacks can tell
        // whether they are stale. The children are rebuilt only in a callback, after the image has
        // loaded or failed.
        mode = bean.mode;
        currentBean = bean;
        GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), bean.pic, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (bean != currentBean) {
                    return;
                }
                // ratio stays 0 when either dimension is 0, and layoutWithRatio treats that the
                // same as a failed load.
                float ratio = 0f;
                if (resource.getWidth() != 0 && resource.getHeight() != 0) {
                    ratio = (float) resource.getWidth() / resource.getHeight();
                }
                // 等比布局
                layoutWithRatio(bean, ratio);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (bean != currentBean) {
                    return;
                }
                // 等比布局
                layoutWithRatio(bean, 0f);
            }
        });
    }

    /**
     * The picture height is fixed and its width is height times ratio. In mode 1 the height is 20
     * dp, so a 300x150 bitmap (ratio 2) gives 40 dp, and ratio 0 gives 100 dp. In other modes the
     * height is 60 dp, and ratio 0 gives a 60 dp square.
     */
    private void layoutWithRatio(final BlockTextBean bean, float ratio) {
        // 单条滚动
        if (mode == 1) {
            int h = GoodsListUtils.dpToPx(20);
            int picWidth = (int) (h * (ratio == 0 ? 5 : ratio));
            setupLayout(bean, picWidth, h);
        } else {
            int h = GoodsListUtils.dpToPx(60);
            int picWidth = (int) (h * (ratio == 0 ? 1f : ratio));
            setupLayout(bean, picWidth, h);
        }
    }

    public void setupLayout(final BlockTextBean bean, int picWidth, int maxHeight) {
        // 先移除已加的视图
        removeAllViews();

        if (mode == 1) {
            // Rows take the short edge minus the picture width minus 10 dp. Rows move by the
            // picture height, maxHeight.
            itemWidth = GoodsListUtils.getShortEdgePx() - picWidth - GoodsListUtils.dpToPx(10);
            slideDistance = maxHeight;
            ImageView picView = createPicView(picWidth, maxHeight, 1);
            picView.setOnClickListener(itemClickListener);
            picView.setTag(R.id.text_slide_tag, bean);

            topView = createItemView(itemWidth, GoodsListUtils.dpToPx(40), 1, false);
            bottomView = createItemView(itemWidth, GoodsListUtils.dpToPx(40), 1, false);

            topView.setOnClickListener(itemClickListener);
            bottomView.setOnClickListener(itemClickListener);

            topView.setVisibility(VISIBLE);
            bottomView.setVisibility(GONE);

            addView(picView);
            addView(createLineView(GoodsListUtils.dpToPx(24)));
            addView(topView);
            addView(bottomView);

            // items is assigned and the index reset before any view is filled. The top row gets
            // item 0 and the bottom row item 1; with a single item both rows show it.
            items = bean.items;
            itemIndex = 0;

            topView.setData(getCurrentItem());
            bottomView.setData(getNextItem());
            GlideImageManager.getInstance().loadImage(getContext(), bean.pic, 3, picView);
        } else {
            // The top pair shows items 0 and 1 and the bottom pair items 2 and 3, wrapping around.
            // With 3 items the bottom pair shows 2 and 0, and itemIndex ends at 0.
            multiItemWidth = GoodsListUtils.getShortEdgePx() - picWidth - GoodsListUtils.dpToPx(10);
            slideDistance = maxHeight;
            ImageView picView = createPicView(picWidth, maxHeight, 2);
            picView.setTag(R.id.text_slide_tag, bean);
            picView.setOnClickListener(itemClickListener);

            topView = createItemView(multiItemWidth, GoodsListUtils.dpToPx(35), 2, false);
            topSecondView = createItemView(multiItemWidth, GoodsListUtils.dpToPx(35), 3, false);
            bottomView = createItemView(multiItemWidth, GoodsListUtils.dpToPx(35), 2, true);
            bottomSecondView = createItemView(multiItemWidth, GoodsListUtils.dpToPx(35), 3, true);

            topView.setVisibility(VISIBLE);
            topSecondView.setVisibility(VISIBLE);
            // The bottom pair stays GONE until slideDouble shows it below the visible pair.
            bottomView.setVisibility(GONE);
            bottomSecondView.setVisibility(GONE);

            topView.setOnClickListener(itemClickListener);
            topSecondView.setOnClickListener(itemClickListener);
            bottomView.setOnClickListener(itemClickListener);
            bottomSecondView.setOnClickListener(itemClickListener);

            addView(picView);
            addView(createLineView(GoodsListUtils.dpToPx(50)));
            addView(topView);
            addView(topSecondView);
            addView(bottomView);
            addView(bottomSecondView);

            items = bean.items;
            itemIndex = 0;

            topView.setData(getCurrentItem());
            topSecondView.setData(getNextItem());

            bottomView.setData(getNextItem());
            bottomSecondView.setData(getNextItem());
            GlideImageManager.getInstance().loadImage(getContext(), bean.pic, 16, picView);
        }

        // A divider is added only when divider_enabled is 2 or 3.
        if(bean.divider_enabled == 2 || bean.divider_enabled == 3) {
            addDivider(bean.splitColor);
        }

        startAutoSlide();
    }

    public void startAutoSlide() {
        // Removing first leaves at most one pending task no matter how often this is called. The
        // first slide runs 2500 ms later.
        removeCallbacks(autoSlideTask);
        postDelayed(autoSlideTask, 2500);
    }

    public void stopAutoSlide() {
        removeCallbacks(autoSlideTask);
    }

    /**
     * Re-posts itself after each slide, so slides repeat every 2.5 s until stopAutoSlide removes
     * it. Each 500 ms animation ends well before the next tick.
     */
    private Runnable autoSlideTask = new Runnable() {
        @Override
        public void run() {
            if (mode == 1) {
                slideSingle();
            } else {
                slideDouble();
            }

            postDelayed(this, 2500);
        }
    };

    /**
     * Once the slide ends, the old top row is above its place and out of use. It is hidden, moved
     * back to 0, given the next item and swapped in as the new bottom row. With items A, B, C: the
     * top starts as A and the bottom as B. After one slide the top is B and the old A view holds
     * C.
     */
    private AnimatorListenerAdapter singleSlideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            topView.setVisibility(GONE);
            ViewCompat.setTranslationY(topView, 0);
            topView.setData(getNextItem());

            SlideItemView tmp = topView;
            topView = bottomView;
            bottomView = tmp;
        }
    };

    /**
     * Same as the single-row listener, but for pairs, so each slide moves itemIndex on by two.
     * With 5 items the pairs start as 0,1 and 2,3; after the first slide the old top pair holds 4
     * and 0.
     */
    private AnimatorListenerAdapter doubleSlideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            topView.setVisibility(GONE);
            topSecondView.setVisibility(GONE);
            ViewCompat.setTranslationY(topView, 0);
            ViewCompat.setTranslationY(topSecondView, 0);
            topView.setData(getNextItem());
            topSecondView.setData(getNextItem());

            SlideItemView tmp = topView;
            SlideItemView tmpSecond = topSecondView;
            topView = bottomView;
            topSecondView = bottomSecondView;
            bottomView = tmp;
            bottomSecondView = tmpSecond;
        }
    };

    private void slideSingle() {
        // The incoming row starts one slideDistance below its resting place. Both rows then rise
        // by slideDistance, so the incoming row lands at 0 and the outgoing row ends at
        // -slideDistance.
        ViewCompat.setTranslationY(bottomView, slideDistance);
        bottomView.setVisibility(VISIBLE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0).setDuration(500);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(topView, "translationY", -slideDistance).setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2);
        animatorSet.addListener(singleSlideListener);
        animatorSet.start();
    }

    private void slideDouble() {
        // Same motion as slideSingle, with both rows of each pair moving together.
        ViewCompat.setTranslationY(bottomView, slideDistance);
        ViewCompat.setTranslationY(bottomSecondView, slideDistance);

        bottomView.setVisibility(VISIBLE);
        bottomSecondView.setVisibility(VISIBLE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0).setDuration(500);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(bottomSecondView, "translationY", 0).setDuration(500);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(topView, "translationY", -slideDistance).setDuration(500);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(topSecondView, "translationY", -slideDistance).setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator, objectAnimator2, objectAnimator3, objectAnimator4);
        animatorSet.addListener(doubleSlideListener);
        animatorSet.start();
    }
}
