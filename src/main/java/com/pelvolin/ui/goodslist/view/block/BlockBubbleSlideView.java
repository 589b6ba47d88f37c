/*
 * Shows a bubble block that cycles a list of user-name and content pairs by sliding one bubble up
 * out of view while the next slides in from below. setData sizes the view and the bubble area from
 * the bean, binds the first two bubbles and starts a repeating 2.5 second tick. Each tick runs a
 * 0.5 second slide, and the animation end listener swaps the visible and hidden bubble views and
 * rebinds the hidden one with the following entry. Scrolling stops on detach and resumes on attach
 * when at least two bubbles are loaded. Tapping the block logs the bean's events and jumps to its
 * URL.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.BlockBubbleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 魔法块中滚动的对话泡 view
 */

public class BlockBubbleSlideView extends RelativeLayout {

    private ImageView bubbleImage;
    private RelativeLayout mainContainer;

    // key-index; value-content
    private Map<Integer, String> contents;
    /**
     * userNames and contents are rebuilt together by loadBubbles, so index i in both belongs to
     * the same bubble, and contents.size() serves as the bubble count.
     */
    private String[] userNames;

    // 下一个要加载的索引值
    private int nextIndex = 2;

    /**
     * currentItem is the visible bubble and nextItem the hidden one; they are swapped after every
     * slide, so neither reference stays tied to one view object.
     */
    private BubbleItemView currentItem;
    private BubbleItemView nextItem;
    /**
     * Distance in pixels that each slide moves a bubble: the incoming one starts this far down and
     * the outgoing one ends this far up.
     */
    private int itemOffset;

    public BlockBubbleSlideView(Context context) {
        super(context);
        initView();
    }

    public BlockBubbleSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the same two-bubble threshold as setData, so a view holding a single bubble is
        // never scheduled to slide.
        if (userNames != null && contents != null && contents.size() >= 2) {
            // view 显示后开始滚动
            startScrolling();
        }
    }

    private void initView() {
        itemOffset = GoodsListUtils.dpToPx(90f);
        inflate(getContext(), R.layout.block_bubble_slide_view, this);
        bubbleImage = (ImageView) findViewById(R.id.bubble_image);
        mainContainer = (RelativeLayout) findViewById(R.id.bubble_main_container);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean placed here by setData; the click does nothing unless it carries a
                // non-empty jumpURL.
                BlockBubbleBean blockGoodsBean = (BlockBubbleBean) v.getTag(R.id.block_goods);

                if (!TextUtils.isEmpty(blockGoodsBean.jumpURL)) {

                    StatistFacade.logTimedEvent(blockGoodsBean.activityname,"",blockGoodsBean.server_jsonstr);
                    ZhugeManager.trackEventWithJson(blockGoodsBean.zg_event, blockGoodsBean.zg_json);

                    Controller.jumpByUrl(blockGoodsBean.jumpURL);
                }
            }
        });
    }

    private void loadBubbles(List<BlockBubbleBean.BubbleBean> diBubbles) {
        // Replaces both collections on every call, so entries from an earlier setData do not carry
        // over.
        userNames = new String[diBubbles.size()];
        contents = new HashMap<>();
        for (int i = 0; i < diBubbles.size(); i++) {
            userNames[i] = diBubbles.get(i).userName;
            contents.put(i, diBubbles.get(i).content);
        }
    }

    public void setData(BlockBubbleBean blockBubbleBean) {
        // The bean height is a fraction of the screen's short edge, e.g. 0.5 on a 1080 px short
        // edge gives a block 540 px tall.
        int maxHeight = (int) (blockBubbleBean.height * GoodsListUtils.getShortEdgePx());
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));

        // 设置图片以及对话泡最大高度
        RelativeLayout.LayoutParams imageParams = (LayoutParams) bubbleImage.getLayoutParams();
        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageParams.height = maxHeight;

        RelativeLayout.LayoutParams containerParams = (LayoutParams) mainContainer.getLayoutParams();
        // The bubble container is 40dp shorter than the image to leave room below it.
        containerParams.height = maxHeight - GoodsListUtils.dpToPx(40f);

        if (!TextUtils.isEmpty(blockBubbleBean.imageURL)) {
            GlideImageManager.getInstance().loadImage(getContext(), blockBubbleBean.imageURL, 3, bubbleImage);
        }

        this.setTag(R.id.block_goods, blockBubbleBean);

        if (blockBubbleBean.bubbleList == null || blockBubbleBean.bubbleList.size() == 0) {
            return;
        }

        loadBubbles(blockBubbleBean.bubbleList);

        // 根据要显示的对话泡的高度，对每个泡泡显示的内容行数进行计算
        final int lineHeight = GoodsListUtils.dpToPx(18);
        final int bottomHeight = GoodsListUtils.dpToPx(37);
        // Integer division gives the whole number of 18dp text lines that fit above the 37dp
        // bottom part, e.g. a 160dp container gives (160 - 37) / 18 = 6 lines.
        final int lines = (containerParams.height - bottomHeight) / lineHeight;

        // The tick is cancelled and the old bubble views are removed before new ones are built, so
        // a repeated setData neither animates detached views nor stacks extra bubbles in the
        // container.
        stopScrolling();
        if (currentItem != null) {
            mainContainer.removeView(currentItem);
        }
        if (nextItem != null) {
            mainContainer.removeView(nextItem);
        }
        // Entries 0 and 1 are bound just below, so the first rebind after a slide must load entry
        // 2.
        nextIndex = 2;

        currentItem = new BubbleItemView(getContext());
        currentItem.contentView.setMaxLines(lines);
        currentItem.bind(userNames[0], contents.get(0));
        mainContainer.addView(currentItem);

        if (contents.size() >= 2) {
            nextItem = new BubbleItemView(getContext());
            nextItem.contentView.setMaxLines(lines);
            nextItem.bind(userNames[1], contents.get(1));
            // The second bubble stays hidden until slideToNext moves it below the visible one and
            // shows it.
            nextItem.setVisibility(GONE);
            mainContainer.addView(nextItem);

            startScrolling();
        }
    }

    private class BubbleItemView extends RelativeLayout {
        TextView userNameView;
        TextView contentView;

        public BubbleItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            inflate(getContext(), R.layout.block_bubble_item, this);
            userNameView = (TextView) findViewById(R.id.bubble_user_name);
            contentView = (TextView) findViewById(R.id.bubble_content);
        }

        public void bind(String userName, String content) {
            userNameView.setText(userName);
            contentView.setText(content);
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            slideToNext();
            // Reposting from inside run keeps the tick repeating every 2.5 seconds until
            // stopScrolling removes it.
            postDelayed(this, 2500);
        }
    };

    public void startScrolling() {
        // Removing any pending tick first keeps repeated calls from running two tick chains at
        // once.
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, 2500);
    }
    public void stopScrolling() {
        removeCallbacks(scrollRunnable);
    }

    private void slideToNext() {

        // The hidden bubble is placed one itemOffset below its resting spot before it becomes
        // visible, so it slides up into place.
        ViewCompat.setTranslationY(nextItem, itemOffset);
        nextItem.setVisibility(VISIBLE);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(nextItem, "translationY", 0).setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(currentItem, "translationY", -itemOffset).setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The bubble that slid out is hidden and moved back to offset 0, ready to be reused as
            // the next incoming bubble.
            currentItem.setVisibility(GONE);
            ViewCompat.setTranslationY(currentItem, 0);
            BubbleItemView tempItemView = currentItem;
            currentItem = nextItem;
            nextItem = tempItemView;

            // With only two bubbles the swapped views already alternate 0 and 1, so rebinding is
            // skipped; with three or more nextIndex wraps at the end, e.g. for 3 bubbles the
            // hidden view gets 2, then 0, then 1.
            if (contents.size() >= 3) {
                if (nextIndex >= contents.size()) {
                    nextIndex = 0;
                }
                nextItem.bind(userNames[nextIndex], contents.get(nextIndex));
                nextIndex++;
            }
        }
    };
}
