/*
 * Horizontal strip of selectable tabs with a title text on each side, where one tab width is a
 * fifth of GoodsListUtils.getShortEdgePx() and is also the unit of every scroll offset. setTabs
 * rebuilds the row and clears the selection. jumpToTab and smoothScrollToTab then highlight one
 * tab and scroll so that it sits two tab widths from the left edge. A tab click, or a scroll-state
 * report of 1 that snaps to the nearest tab, passes an index to OnTabSelectedListener. Each tab is
 * a hand-drawn view whose title and subtitle grow and brighten when selected.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.view.ScrollStateHorizantalScrollView;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.LimitTabBean;

import java.util.ArrayList;
import java.util.List;

public class TabScrollView extends ScrollStateHorizantalScrollView implements ScrollStateHorizantalScrollView.OnScrollStateChangedListener {

    /**
     * Sole child of this scroll view, holding the leading title, then the tabs in order, then the
     * trailing title, so tab i is child i + 1.
     */
    private LinearLayout container;
    private List<TabItemView> tabViews;
    private List<LimitTabBean> tabs;
    private List<ScrollRange> tabRanges;
    private int tabWidth;
    /**
     * Index into tabViews of the highlighted tab; setTabs resets it to -1 so the next selection
     * does not try to unhighlight a removed view.
     */
    private int selectedIndex;
    private OnTabSelectedListener listener;

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab's index, set in setTabs; a click on the tab already highlighted
            // is ignored, so the listener is not told again.
            int index = (Integer) v.getTag();
            if (index != selectedIndex) {
                smoothScrollToTab(index);
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        }
    };

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public TabScrollView(Context context) {
        super(context);
        init();
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        // Computed here, before any TabItemView exists, because each tab copies this value when it
        // is constructed.
        tabWidth = GoodsListUtils.getShortEdgePx() / 5;
        tabViews = new ArrayList<>();
        tabRanges = new ArrayList<>();
        tabs = new ArrayList<>();

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        // Makes this view its own scroll-state listener, so onScrollStateChanged below receives
        // every change.
        setOnScrollStateChangedListener(this);
    }

    private TextView createTitleView(String title) {
        TextView textView = new TextView(getContext());
        // Two tab widths wide, so the leading title pushes the first tab two units in from the
        // content's left edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidth * 2, GoodsListUtils.dpToPx(40.0F));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(title);
        return textView;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<LimitTabBean> tabs, String defTitle, String rightTitle) {
        // The views and the list are cleared together so list indexes keep matching tab positions.
        container.removeAllViews();
        tabViews.clear();
        if(tabs != null) {
            this.tabs = tabs;
            setVisibility(VISIBLE);
            // A fixed fallback text is used when defTitle is null or empty; rightTitle below is
            // handled the same way.
            container.addView(createTitleView(TextUtils.isEmpty(defTitle) ? "精选好货,底价狂欢" : defTitle));
            for (int i = 0; i < tabs.size(); i++) {
                LimitTabBean bean = tabs.get(i);
                TabItemView tabItemView = new TabItemView(getContext());
                // Only the first tab gets a smaller unselected title size of 14dp; its selected
                // size stays the shared 18dp.
                if (i == 0) {
                    tabItemView.setTitlesAndSize(GoodsListUtils.dpToPx(14.0F), bean.getTab_title(), bean.getText());
                } else {
                    tabItemView.setTitles(bean.getTab_title(), bean.getText());
                }
                tabItemView.setTag(i);
                tabItemView.setOnClickListener(tabClickListener);
                // These params do not decide the tab's size, because TabItemView.onMeasure reports
                // its own.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GoodsListUtils.dpToPx(72.0F), GoodsListUtils.dpToPx(40.0F));
                container.addView(tabItemView, layoutParams);

                tabViews.add(tabItemView);
                tabRanges.add(new ScrollRange(tabWidth * i, tabWidth * (i + 1)));
            }
            container.addView(createTitleView(TextUtils.isEmpty(rightTitle) ? "持续上新,不要走开" : rightTitle));
            // Nothing is highlighted after a rebuild until jumpToTab or smoothScrollToTab is
            // called.
            selectedIndex = -1;
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * Highlights the tab at position and scrolls there without animation; a negative position is
     * ignored, and position must be below the tab count or tabViews.get throws.
     */
    public void jumpToTab(int position) {
        if (position >= 0) {
            if (selectedIndex >= 0) {
                tabViews.get(selectedIndex).setTabSelected(false);
            }
            tabViews.get(position).setTabSelected(true);
            // Tab position starts at 2 + position widths in the content, so this offset leaves its
            // left edge two widths from the viewport's left.
            scrollTo(tabWidth * position, 0);
            selectedIndex = position;
        }
    }

    /**
     * Animated twin of jumpToTab, also used by clicks and snapping; it does not notify the
     * listener itself.
     */
    public void smoothScrollToTab(int position) {
        if (position >= 0) {
            if (selectedIndex >= 0) {
                tabViews.get(selectedIndex).setTabSelected(false);
            }
            tabViews.get(position).setTabSelected(true);
            smoothScrollTo(tabWidth * position, 0);
            selectedIndex = position;
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // Snapping runs only when the reported state is 1: scrollX is split into a whole tab index
        // and the remainder leftPos inside that tab.
        if (scrollState == 1) {
            int pos = getScrollX() / tabWidth;
            int leftPos = getScrollX() - tabWidth * pos;

            int rightDistance = tabWidth - leftPos;
            // leftDistance equals leftPos. With tabWidth 216, scrollX 550 gives pos 2, leftPos 118
            // and rightDistance 98, so pos becomes 3 and the target is 648; scrollX 500 gives
            // leftPos 68 and stays on 2 at 432.
            int leftDistance = tabWidth - rightDistance;

            // snap to the nearer tab
            if (rightDistance <= leftDistance) {
                pos++;
            }

            // When scrollX is already a multiple of tabWidth, no scroll runs and the highlight
            // stays as it was, but the listener below is still given pos.
            if (rightDistance != 0 && leftDistance != 0) {
                smoothScrollToTab(pos);
            }

            // Unlike a click, this reports pos even when it equals selectedIndex.
            if (listener != null) {
                listener.onTabSelected(pos);
            }
        }
    }

    private class ScrollRange {
        int start;
        int end;

        public ScrollRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Tab drawn by hand as a centered title over a subtitle; selection changes text size, color
     * and weight, not the view's size.
     */
    private class TabItemView extends View {

        private String title = "";
        private String subtitle = "";
        private boolean selected;

        private int tabHeight;
        /**
         * Copy of the outer tabWidth taken at construction, used both for measuring and for
         * horizontal centering.
         */
        private int tabWidth;
        private int subtitleSize;
        private int titleSize;
        private int selectedSubtitleSize;
        private int selectedTitleSize;
        private int unselectedColor;

        private TextPaint textPaint;
        private int textX, textY;
        private Rect textBounds;

        public TabItemView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textBounds = new Rect();
            tabHeight = GoodsListUtils.dpToPx(40.0F);
            tabWidth = TabScrollView.this.tabWidth;

            subtitleSize = GoodsListUtils.dpToPx(10.0F);
            titleSize = GoodsListUtils.dpToPx(16.0F);
            selectedSubtitleSize = GoodsListUtils.dpToPx(12.0F);
            selectedTitleSize = GoodsListUtils.dpToPx(18.0F);
            // ARGB white with partial alpha, for unselected text.
            unselectedColor = Color.parseColor("#99FFFFFF");
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores both measure specs, so every tab is exactly one scroll unit wide whatever
            // its layout params say.
            setMeasuredDimension(tabWidth, tabHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // One paint serves both texts, so color, size and fake bold are set again on every
            // draw.
            textPaint.setColor(selected ? Color.WHITE : unselectedColor);
            textPaint.setTextSize(selected ? selectedTitleSize : titleSize);
            textPaint.setFakeBoldText(selected);
            textX = (tabWidth - (int) textPaint.measureText(title, 0, title.length())) / 2;
            // The title baseline is 1dp above the vertical middle; the subtitle baseline is below
            // it by 2dp plus the subtitle's own bounds height, so the pair straddles the center.
            textY = tabHeight / 2 - GoodsListUtils.dpToPx(1.0F);
            canvas.drawText(title, textX, textY, textPaint);

            textPaint.setTextSize(selected ? selectedSubtitleSize : subtitleSize);
            textX = (tabWidth - (int) textPaint.measureText(subtitle, 0, subtitle.length())) / 2;
            textPaint.getTextBounds(subtitle, 0, subtitle.length(), textBounds);
            textY = tabHeight / 2 + GoodsListUtils.dpToPx(2.0F) + textBounds.height();
            // Bold is switched off so only a selected title is drawn bold, never the subtitle.
            textPaint.setFakeBoldText(false);
            canvas.drawText(subtitle, textX, textY, textPaint);
        }

        /**
         * invalidate is enough because the measured size never depends on selection.
         */
        public void setTabSelected(boolean selected) {
            this.selected = selected;
            invalidate();
        }

        public void setTitles(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
            invalidate();
        }

        /**
         * Sets only the unselected title size; selectedTitleSize stays as it was.
         */
        public void setTitlesAndSize(int size, String title, String subtitle) {
            this.titleSize = size;
            this.title = title;
            this.subtitle = subtitle;
            invalidate();
        }
    }

}
