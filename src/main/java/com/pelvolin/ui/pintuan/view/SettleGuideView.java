/*
 * Runs a tip banner that slides up from below, stays for five seconds and slides back down before
 * hiding. setData fills the icon, text, optional button and an optional row of goods thumbnails,
 * then calls show(). hideRunnable, the isShowing and dismissing flags, and slideDistance are
 * shared by the show, slide-out and click paths. Any tap on the tip, a thumbnail or the outside
 * area cancels the pending timer before hiding. Scroll-state changes from the horizontal goods
 * list also restart or cancel that timer.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ScrollStateHorizantalScrollView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.CoudanLeadBean;

public class SettleGuideView extends FrameLayout implements View.OnClickListener, ScrollStateHorizantalScrollView.OnScrollStateChangedListener {

    private View tipsLayout;

    private ImageView iconView;

    private TextView descText;

    private TextView btnText;

    private ScrollStateHorizantalScrollView scrollView;

    private LinearLayout goodsContainer;

    private String source;

    /**
     * Vertical travel of the slide animations in pixels: 40dp without goods and 138dp with goods;
     * setData picks the value before show() uses it.
     */
    private int slideDistance;

    /**
     * True from the start of the slide-in until hideImmediately, so a repeated show() does not
     * replay the entrance animation.
     */
    private boolean isShowing = false;

    /**
     * Set while a slide-out is pending or running, so repeated outside taps start only one exit
     * animation; show() clears it.
     */
    private boolean dismissing = false;

    private CoudanLeadBean leadBean;

    public SettleGuideView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SettleGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettleGuideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        slideDistance = MiscUtils.dpToPx(40.0F);
        LayoutInflater.from(getContext()).inflate(R.layout.temai_bag_tips_layout, this);
        tipsLayout = findViewById(R.id.pintuan_tips_layout);
        iconView = (ImageView) findViewById(R.id.pintuan_goods_tips_icon);
        descText = (TextView) findViewById(R.id.pintuan_goods_tips_des);
        btnText = (TextView) findViewById(R.id.pintuan_goods_tips_btn);
        scrollView = (ScrollStateHorizantalScrollView) findViewById(R.id.mScrollView);
        goodsContainer = (LinearLayout) findViewById(R.id.container);
        findViewById(R.id.outside_layout).setOnClickListener(this);
        tipsLayout.setOnClickListener(this);
        scrollView.setOnScrollStateChangedListener(this);
    }

    /**
     * leadBean must be non-null, because its fields are read without a check. A blank text keeps
     * whatever description was shown before, while a blank button text hides the button.
     */
    public void setData(String source, CoudanLeadBean leadBean) {
        this.source = source;
        this.leadBean = leadBean;
        setLogo(leadBean.getIcon());
        if (!TextUtils.isEmpty(leadBean.getTxt())) {
            descText.setText(Html.fromHtml(leadBean.getTxt()));
        }
        if (!TextUtils.isEmpty(leadBean.getBtn_txt())) {
            btnText.setVisibility(VISIBLE);
            btnText.setText(leadBean.getBtn_txt());
        } else {
            btnText.setVisibility(GONE);
        }

        // The thumbnail row is rebuilt from scratch on each call, so calling setData again never
        // duplicates items.
        if (leadBean.getGoods_item() != null && leadBean.getGoods_item().size() > 0) {
            CoudanLeadBean.GoodsItem item;
            goodsContainer.setVisibility(VISIBLE);
            goodsContainer.removeAllViews();
            for (int i = 0; i < leadBean.getGoods_item().size(); i++) {
                item = leadBean.getGoods_item().get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.goodsdetail_coudan_item_layout, null);
                ImageView picView = (ImageView) view.findViewById(R.id.item_goods_pic);
                // The goods item is stored under the pic view's id as the tag key, which is how
                // goodsClickListener finds the item it should open.
                picView.setTag(R.id.item_goods_pic, item);
                picView.setOnClickListener(goodsClickListener);
                View priceLayout = view.findViewById(R.id.item_goods_pricely);
                TextView priceView = (TextView) view.findViewById(R.id.item_goods_price);
                GlideImageManager.getInstance().loadImage(getContext(), item.getPic(), 16, picView);

                if (!TextUtils.isEmpty(item.getPrice())) {
                    priceLayout.setVisibility(VISIBLE);
                    priceView.setText(item.getPrice());
                } else {
                    priceLayout.setVisibility(GONE);
                }
                goodsContainer.addView(view);
            }
            // The taller slide distance lets the banner travel far enough to clear the extra
            // thumbnail row.
            slideDistance = MiscUtils.dpToPx(138.0F);
        } else {
            goodsContainer.setVisibility(GONE);
            slideDistance = MiscUtils.dpToPx(40.0F);
        }
        show();
    }

    /**
     * Loads the icon into a SimpleTarget through the application context. A failed load leaves the
     * current icon unchanged, and an empty url skips loading.
     */
    public void setLogo(String url) {
        if (!TextUtils.isEmpty(url)) {
            GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), url, new SimpleTarget() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    showBitmap((Bitmap) resource, transition);
                }

                public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    iconView.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // A scroll state of 1 schedules the auto-hide five seconds later; any other state cancels
        // the pending hide. The timer therefore only runs while the list reports 1.
        if (scrollState == 1) {
            postDelayed(hideRunnable, 5000);
        } else {
            removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside animates the banner away, while tapping the tip itself hides it at
            // once.
            case R.id.outside_layout:
                removeCallbacks(hideRunnable);
                if (!dismissing) {
                    dismissing = true;
                    slideOut();
                }
                break;
            case R.id.pintuan_tips_layout:
                // Logs the click with the current source, hides the banner without animation, then
                // navigates only when the lead has a non-empty button url.
                StatistFacade.logEventWithLabel("click_temai_inpage_factivity", source);
                removeCallbacks(hideRunnable);
                hideImmediately();
                if (leadBean != null && !TextUtils.isEmpty(leadBean.getBtn_url())) {
                    Controller.jumpByUrl(leadBean.getBtn_url());
                }
                break;
        }
    }

    /**
     * The single runnable posted and removed by every path, so removeCallbacks(hideRunnable)
     * always cancels the one pending auto-hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            slideOut();
        }
    };

    private OnClickListener goodsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A thumbnail without a tagged item skips logging and navigation, but the banner still
            // hides.
            CoudanLeadBean.GoodsItem item = (CoudanLeadBean.GoodsItem) v.getTag(R.id.item_goods_pic);
            if (item != null) {
                StatistFacade.logEventWithLabel(item.getBiActivityname(), item.getBiParams());
                if (!TextUtils.isEmpty(item.getJumpUrl())) {
                    Controller.jumpByUrl(item.getJumpUrl());
                }
            }
            removeCallbacks(hideRunnable);
            hideImmediately();
        }
    };

    /** Shows the tip again for the goods named by source, with the lead data it has. */
    public void show(String source) {
        this.source = source;
        show();
    }

    /**
     * Cancels any earlier timer first, so repeated calls restart the five-second countdown instead
     * of stacking hides. For example, with goods the banner rises 138dp over 1000 ms and then
     * slides back down 5000 ms after this call.
     */
    private void show() {
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        dismissing = false;
        if (!isShowing) {
            isShowing = true;
            TranslateAnimation ani = new TranslateAnimation(0, 0, slideDistance, 0); //设置动画
            ani.setDuration(1000);
            startAnimation(ani); //让组件加载动画
        }
        postDelayed(hideRunnable, 5000);
    }

    /**
     * Unlike show(), this does not check isShowing, so it animates even if the view is already
     * hidden.
     */
    private void slideOut() {
        TranslateAnimation ani = new TranslateAnimation(0, 0, 0, slideDistance); //设置动画
        ani.setDuration(1000);
        startAnimation(ani); //让组件加载动画
        // The listener is attached right after startAnimation. onAnimationStart marks the banner
        // as dismissing, and onAnimationEnd sets the view GONE.
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideImmediately();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hides without animation; dismissing stays as it was until the next show().
     */
    private void hideImmediately() {
        setVisibility(GONE);
        isShowing = false;
    }
}
