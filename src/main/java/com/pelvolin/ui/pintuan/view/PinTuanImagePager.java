/*
 * Shows goods images in a square pager with a "current/total" indicator, an optional end time
 * label and a fading evaluation bubble. setImages builds the adapter, a page-change listener and a
 * touch listener that together run the slide-to-see-details gesture: scrolling more than half a
 * page past adapter index count minus 2 switches the adapter's text and arrow to the release
 * prompt, and lifting the finger then, or landing on the next page, resets the text, snaps back
 * and runs the caller's runnable. seeMoreExpanded is shared by the listener, the touch handler and
 * the arrow animation. The bubble hides itself after five seconds, on click, on any scroll state
 * change and on page selection.
 */
package com.pelvolin.ui.pintuan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.adapter.JPTemaiImagePagerAdapter;
import com.pelvolin.ui.goodsdetail.adapter.OnPageChangeAdapter;
import com.pelvolin.ui.goodslist.view.viewpager.JPBrandViewPager;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

import java.util.ArrayList;

/**
 * 详情页面的Imagepager
 */
public class PinTuanImagePager extends FrameLayout {

    private JPBrandViewPager viewPager;
    private TextView indicatorText;//显示pageIndicator。格式"1/3"
    private TextView endTimeText;//显示拼团截止时间
    private EvaluateToastView evaluateToast;
    private int screenWidth;//屏幕宽度
    private int pageCount = 0;//图片数量
    /**
     * Read at setImages and by both gesture handlers; nothing in this class changes it, so the
     * gesture stays active.
     */
    private boolean lastPageEnabled = true;//是否启用最后一页

    private JPTemaiImagePagerAdapter pagerAdapter;

    //最后一页“查看图文详情”文字是否展开状态
    private boolean seeMoreExpanded = false;
    /**
     * Set by setImages and may be null, in which case reaching the end only resets the text and
     * snaps back.
     */
    private Runnable pageEndCallback;//开关打开,查看图文详情功能回调
    private String goodsId;

    //滚动到最后一页,开关打开时调用的runnable
    private Runnable showSeeMoreRunnable = new Runnable() {
        @Override
        public void run() {
            String gotoDetailText = "左滑查看图文详情";
            setSeeMoreText(gotoDetailText);

            // Jumps back to index count minus 2, the same index the listener holds as lastIndex,
            // so the page after it is not left selected.
            viewPager.setCurrentItem(pagerAdapter.getCount() - 2);
            if (pageEndCallback != null)
                pageEndCallback.run();
        }
    };
    private Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted on evaluateToast, so the fade-out runs on the UI thread.
            hideEvaluateToast();
        }
    };

    public PinTuanImagePager(Context context) {
        super(context);
        initView();
    }

    public PinTuanImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinTuanImagePager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pintuan_goods_detail_imagepager, this);
        viewPager = (JPBrandViewPager) findViewById(R.id.pintuan_imagepager_pager);
        indicatorText = (TextView) findViewById(R.id.pintuan_imagepager_indicator);
        endTimeText = (TextView) findViewById(R.id.pintuan_imagepager_endtime);

        screenWidth = MiscUtils.getScreenShortSide();
        // The pager is made square with its side equal to the screen short side, computed once
        // here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        //计算viewPager高度宽度
        params.width = screenWidth;
        params.height = screenWidth;
        viewPager.setLayoutParams(params);

        evaluateToast = (EvaluateToastView) findViewById(R.id.pintuan_evaluate_toast);
    }

    public void setGoodsid(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Only swaps the indicator's text color and background.
     */
    public void setIndicatorYxStyle(boolean isYxStyle) {
        if (isYxStyle) {
            indicatorText.setTextColor(getResources().getColor(R.color.common_grey_33));
            indicatorText.setBackgroundResource(R.drawable.sell_temai_pageindicator_yx_bg);
        } else {
            indicatorText.setTextColor(getResources().getColor(R.color.white));
            indicatorText.setBackgroundResource(R.drawable.sell_temai_pageindicator_shape);
        }
    }

    /**
     * 设置是否显示右上角时间控件
     *
     * @param visible
     */
    public void setEndTimeView(boolean visible) {
        if (visible) {
            endTimeText.setVisibility(View.VISIBLE);
        } else {
            endTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置商品图片数据
     *
     * @param pageNum
     */
    public void setImages(ArrayList<String> pageNum, Runnable runnable) {
        // Each call builds a new adapter and adds another page-change listener; listeners from
        // earlier calls stay attached.
        this.pageEndCallback = runnable;
        pagerAdapter = new JPTemaiImagePagerAdapter(getContext(), pageNum);
        pagerAdapter.setLastPageEnabled(lastPageEnabled);
        //向适配器中传进去ViewPager
        pagerAdapter.setViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Intercept starts on because the pager opens at position 0; the listener then keeps it on
        // only while position 0 is selected.
        viewPager.setFirstPageIntercept(true);

        viewPager.addOnPageChangeListener(
                new PintuanLastPageListener(pageNum, pagerAdapter.getCount() - 2));

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Lifting or cancelling the touch while the release prompt is shown counts
                        // as choosing the details: the flag is cleared first so updateRotation
                        // turns the arrow from 180 back to 0, then the event is logged with the
                        // goods id and the end runnable runs.
                        if (lastPageEnabled && seeMoreExpanded) {
                            seeMoreExpanded = false;
                            StatistFacade.logEventWithLabel("click_temai_left_details", goodsId);
                            showSeeMoreRunnable.run();
                        }
                        break;
                }
                // Returning false lets the pager still handle the touch and scroll normally.
                return false;
            }
        });

        updateIndicator(pageNum.size());
    }

    private void updateIndicator(int pageNum) {
        // With zero or one image the indicator is hidden and pageCount keeps its previous value.
        if (pageNum <= 1) {
            indicatorText.setVisibility(View.GONE);
        } else {
            indicatorText.setVisibility(View.VISIBLE);
            pageCount = pageNum;
            indicatorText.setText("1" + "/" + pageNum);
        }
    }

    private void setCurrentDots(int currentPosition) {
        if (currentPosition >= 0) {
            // Example: position 2 with 5 images shows "3/5".
            indicatorText.setText(currentPosition + 1 + "/" + pageCount);
        }
    }

    public void showEvaluateToast(ValuationInfoBean evaluateData, final View.OnClickListener listener) {
        if (evaluateData == null || evaluateData.getBubble_info() == null) {
            evaluateToast.setVisibility(View.GONE);
        } else {
            // Alpha is animated up to 1 because hiding leaves the bubble at alpha 0.
            ObjectAnimator.ofFloat(evaluateToast, "alpha", 1).setDuration(300).start();
            evaluateToast.setVisibility(View.VISIBLE);
            evaluateToast.setData(evaluateData.getBubble_info());
            evaluateToast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    evaluateToast.post(hideToastRunnable);
                }
            });
            // Removing any pending hide first restarts the five-second timer on repeated calls.
            evaluateToast.removeCallbacks(hideToastRunnable);
            evaluateToast.postDelayed(hideToastRunnable, 5000);
        }
    }

    private void hideEvaluateToast() {
        // isShown is false when the bubble or any ancestor is not visible, so no fade runs then.
        if (evaluateToast != null && evaluateToast.isShown()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(evaluateToast, "alpha", 0).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    evaluateToast.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * 设置图文详情区域的文字
     *
     * @param text
     */
    private void setSeeMoreText(String text) {
        // The adapter exposes its details text and arrow views as fields; while they are null
        // nothing is changed here.
        if (pagerAdapter != null && pagerAdapter.seeMoreText != null) {
            pagerAdapter.seeMoreText.setText(text);
        }
        updateRotation();
    }

    /**
     * 更新箭头旋转状态
     */
    private void updateRotation() {
        if (pagerAdapter != null && pagerAdapter.seeMoreArrow != null) {
            // The arrow animates from 0 to 180 when expanded and from 180 to 0 otherwise, whatever
            // its current angle.
            if (seeMoreExpanded) {
                ObjectAnimator.ofFloat(pagerAdapter.seeMoreArrow, "rotation", 0f, 180f).setDuration(300).start();
            } else {
                ObjectAnimator.ofFloat(pagerAdapter.seeMoreArrow, "rotation", 180f, 0f).setDuration(300).start();
            }
        }
    }


    //拼团开关打开时页面切换的监听器
    public class PintuanLastPageListener extends OnPageChangeAdapter {
        //所有的图片url
        private ArrayList<String> images;
        //适配器数量-2
        private int lastIndex;

        public PintuanLastPageListener(ArrayList<String> images, int lastIndex) {
            this.images = images;
            // lastIndex is the adapter count minus 2 taken when setImages built this listener.
            this.lastIndex = lastIndex;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            hideEvaluateToast();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: dragging from lastIndex with offset 0.6 sets the release prompt; dragging
            // back to 0.3 restores the slide prompt. Offset 0 changes nothing, so the state holds
            // once settled.
            if (lastPageEnabled && position == lastIndex) {
                if (positionOffset > 0.5f) {
                    if (!seeMoreExpanded) {
                        seeMoreExpanded = true;
                        String loosenFinger = "释放查看图文详情";
                        setSeeMoreText(loosenFinger);
                    }
                } else if (positionOffset <= 0.5f && positionOffset > 0f) {
                    if (seeMoreExpanded) {
                        seeMoreExpanded = false;
                        String slideText = "左滑查看图文详情";
                        setSeeMoreText(slideText);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            //切换到最后一页show更多详情
            if (lastPageEnabled && position == lastIndex + 1) {
                showSeeMoreRunnable.run();
                seeMoreExpanded = false;
            }
            //position在图片范围内时修改指示器
            if (position < images.size()) {
                setCurrentDots(position % images.size());
            }
            //仅在position=0时拦截
            viewPager.setFirstPageIntercept(position == 0 ? true : false);

            // Any page change also hides the bubble.
            evaluateToast.post(hideToastRunnable);
        }
    }
}
