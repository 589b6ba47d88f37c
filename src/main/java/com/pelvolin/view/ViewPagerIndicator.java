/*
 * A horizontally scrolling tab strip kept in step with a ViewPager: one tab view per label, with a
 * cursor image under the selected tab. A setParams overload stores the settings and then builds
 * the tabs, measures the spacing between them, sizes the cursor and runs a first selection. After
 * that, pager page changes and tab clicks go through pageSelected, which recolours the tabs,
 * scrolls the strip and animates the cursor. The cursor's end position and scale are kept between
 * animations. Showing or hiding a red dot, loading an icon or loading an image tab changes the
 * per-tab extra widths and calls relayout, which recomputes spacing and moves the cursor again.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.Logger;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

/**
 * Registers itself as the pager's page listener and as the click listener of every tab. It
 * forwards pager events to an optional outside listener set through setOnPageChangeListener.
 */
public class ViewPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * End scale of the last cursor animation, used as the start of the next one so the cursor
     * continues from where it stopped.
     */
    private float fromScaleX = 1f;
    /**
     * End X translation of the last cursor animation. It starts at 0 so the first animation slides
     * in from the layout position.
     */
    private float fromTransX;
    /**
     * Outside listener that receives the pager events, because this view takes the pager's
     * listener slot itself.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private LinearLayout tabLy;
    private ImageView cursor;
    private ViewPager mViewPager;
    private OnRedHotListener mOnRedHotListener;
    private int currTabPos;
    /**
     * Current gap between tabs. measureDividerWidth may overwrite it, while baseDividerWidth keeps
     * the value that was passed in, so each re-measure starts again from the caller's value.
     */
    private int dividerWidth;
    private int baseDividerWidth;

    /**
     * Pixels added to a tab's text width to get the cursor width.
     */
    private int cursorPadding;
    private int baseCursorOffset;
    private int baseCursorWidth;
    private String[] tabTexts;
    private int tabLength;
    RelativeLayout[] tabs;

    /** The tab views, in order. */
    public RelativeLayout[] getTabArr() {
        return tabs;
    }
    Context mContext;
    /**
     * The strip stays GONE until a setParams overload with non-empty labels makes it visible. The
     * inflated layout supplies the tab container and the cursor that every later step uses.
     */
    private void init() {
        mContext = getContext();
        screenWidth = Utils.getInstance().getWidth(mContext);
        setBackgroundColor(getResources().getColor(R.color.white));
        setHorizontalScrollBarEnabled(false);
        setVisibility(View.GONE);

        View view = View.inflate(mContext, R.layout.viewpager_indicator, null);
        tabLy = (LinearLayout) view.findViewById(R.id.jp_main_tab);
        cursor = (ImageView) view.findViewById(R.id.jp_main_cursor);
        addView(view);
    }

    private boolean autoArrange;
    private boolean isSeeHaftWhenMore;
    private int screenWidth;
    private OnVPICommonListener mOnVPICommonListener;

    private String[] statusTexts;
    private String[] iconUrls;
    private int imageview_icon;

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setParams(int dividerWidth, int cursorPadding,
                          String[] tabTexts, ViewPager mViewPager, boolean autoArrange,
                          boolean isSeeHaftWhenMore, OnVPICommonListener mOnVPICommonListener,
                          OnRedHotListener mOnRedHotListener) {
        // A null or empty label array leaves all state untouched and the view hidden.
        if (tabTexts == null || tabTexts.length < 1)
            return;
        this.dividerWidth = dividerWidth;
        this.baseDividerWidth = dividerWidth;
        this.cursorPadding = cursorPadding;
        this.tabTexts = tabTexts;
        this.mViewPager = mViewPager;
        this.autoArrange = autoArrange;
        this.isSeeHaftWhenMore = isSeeHaftWhenMore;
        this.mOnVPICommonListener = mOnVPICommonListener;
        this.mOnRedHotListener = mOnRedHotListener;
        setVisibility(View.VISIBLE);

        // The width arrays must be sized before initTabs fills tabWidths. The order after that
        // matters: spacing needs the measured widths, the cursor needs tabWidths[currTabPos], and
        // pageSelected needs the tabs and the spacing.
        tabLength = tabTexts.length;
        tabWidths = new int[tabLength];
        rightDotWidths = new int[tabLength];
        initTabs();
        setDivider();
        initCursor();
        // This first selection runs before the pager listener is attached, so it uses whatever
        // currTabPos holds: 0 by default, or the value set by an overload that accepts one.
        pageSelected();
        if (this.mViewPager != null) {
            this.mViewPager.setOnPageChangeListener(this);
        }
    }

    private boolean arraByResolution;
    private boolean isDouble = false;

    /**
     * Sets currTabPos and statusTexts before delegating, because initTabs reads statusTexts and
     * initCursor reads tabWidths[currTabPos] inside the delegated call.
     */
    public void setParamsDouble(int dividerWidth, int cursorPadding, int currTabPos, String[] tabTexts,
                                String[] statusTexts, ViewPager pager, boolean autoArrange,
                                boolean arraByResolution, boolean isSeeHaftWhenMore,
                                OnVPICommonListener mOnVPICommonListener, OnRedHotListener mOnRedHotListener) {
        this.arraByResolution = arraByResolution;
        this.currTabPos = currTabPos;
        isDouble = true;
        this.statusTexts = statusTexts;
        setParams(dividerWidth, cursorPadding, tabTexts, pager, autoArrange, isSeeHaftWhenMore,
                mOnVPICommonListener, mOnRedHotListener);
    }

    /**
     * The icon and image URLs are stored first but used only after the delegated call has built
     * the tabs, since showIcon and showImgTab look up views inside tabs.
     */
    public void setParams(int dividerWidth, int cursorPadding, int currTabPos, String[] tabTexts,
                          String[] iconUrls, String[] imgUrls, ViewPager pager, boolean autoArrange,
                          boolean arraByResolution, boolean isSeeHaftWhenMore,
                          OnVPICommonListener mOnVPICommonListener, OnRedHotListener mOnRedHotListener) {
        this.currTabPos = currTabPos;
        this.iconUrls = iconUrls;
        this.imgUrls = imgUrls;
        this.arraByResolution = arraByResolution;

        setParams(dividerWidth, cursorPadding, tabTexts, pager, autoArrange, isSeeHaftWhenMore,
                mOnVPICommonListener, mOnRedHotListener);
        showIcon();
        showImgTab();
    }

    /** 可以配置是否在最后一个tab显示icon图标 */
    public void setParams(int dividerWidth, int cursorPadding, String[] tabTexts, int imageview_icon, ViewPager pager, boolean autoArrange,
                          boolean isSeeHaftWhenMore, OnVPICommonListener mOnVPICommonListener, OnRedHotListener mOnRedHotListener) {
        this.imageview_icon = imageview_icon;

        setParams(dividerWidth, cursorPadding, tabTexts, pager, autoArrange, isSeeHaftWhenMore,
                mOnVPICommonListener, mOnRedHotListener);

        // tabs is still null if the delegated call returned early on empty labels before any tabs
        // had ever been built. A zero resource id skips the icon.
        if (0 != imageview_icon && tabs != null) {

            ImageView icon = (ImageView) tabs[tabLength - 1].findViewById(R.id.mallgoods_tab_icon);
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(imageview_icon);
        }
    }

    private int flag;

    /**
     * Same sequence as the basic overload, but it stores flag and sizes the cursor with
     * initCursors. When flag is 1, pageSelected and relayout use the equal-slot animation.
     */
    public void setParams(int dividerWidth, int cursorPadding, String[] tabTexts, ViewPager mViewPager, boolean autoArrange,
                          boolean isSeeHaftWhenMore, OnVPICommonListener mOnVPICommonListener,
                          OnRedHotListener mOnRedHotListener, int flag) {
        if (tabTexts == null || tabTexts.length < 1)
            return;
        this.dividerWidth = dividerWidth;
        this.baseDividerWidth = dividerWidth;
        this.cursorPadding = cursorPadding;
        this.tabTexts = tabTexts;
        this.mViewPager = mViewPager;
        this.autoArrange = autoArrange;
        this.isSeeHaftWhenMore = isSeeHaftWhenMore;
        this.mOnVPICommonListener = mOnVPICommonListener;
        this.mOnRedHotListener = mOnRedHotListener;
        this.flag = flag;
        setVisibility(View.VISIBLE);

        tabLength = tabTexts.length;
        tabWidths = new int[tabLength];
        rightDotWidths = new int[tabLength];
        initTabs();
        setDivider();
        initCursors();
        pageSelected();
        if (this.mViewPager != null) {
            this.mViewPager.setOnPageChangeListener(this);
        }
    }

    /**
     * Rebuilds every tab from scratch. Each tab's tag is its index, which onClick reads back, and
     * tabWidths[i] is the drawn pixel width of its label.
     */
    private void initTabs() {
        tabLy.removeAllViews();
        tabs = new RelativeLayout[tabLength];
        for (int i = 0; i < tabLength; i++) {
            tabs[i] = (RelativeLayout) View.inflate(mContext, R.layout.viewpager_indicator_tab, null);
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);

            TextView tv = (TextView) tabs[i].findViewById(R.id.vpi_tab_tv);
            tv.setText(tabTexts[i]);
            tabWidths[i] = (int) tv.getPaint().measureText(tabTexts[i]);

            // Status labels are indexed by tab, so a non-empty statusTexts must have at least
            // tabLength entries.
            if (statusTexts != null && statusTexts.length != 0) {
                TextView status = (TextView) tabs[i].findViewById(R.id.tv_status);
                status.setVisibility(View.VISIBLE);
                status.setText(statusTexts[i]);
            }
            tabLy.addView(tabs[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to an Integer index in initTabs, so the cast holds for every tab.
        int position = (Integer) v.getTag();
        setTabClick(position);
        if (mOnVPICommonListener != null)
            mOnVPICommonListener.doStatisticalWhenClickTab(position);
    }

    /**
     * Number of tabs meant to fit on screen, the last one half-shown. It is set by setTabSap and
     * reset to 0 on each auto-arrange.
     */
    private int showCount;
    int[] tabWidths;
    /**
     * Extra width per tab on top of its text width: the red dot adds 10dp, a loaded icon adds
     * 20dp, and an image tab resets it to 0.
     */
    int[] rightDotWidths;

    private void setDivider() {
        measureDividerWidth();

        for (int i = 0; i < tabLength; i++) {
            // Each tab gets half the divider (rounded up) as extra width and the other half
            // (rounded down) as left margin, so each tab takes text plus extras plus the whole
            // divider. For example, with a divider of 31, that is 16 + 15.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidths[i] + rightDotWidths[i]
                    + (dividerWidth + 1) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(dividerWidth / 2, 0, 0, 0);
            tabs[i].setLayoutParams(params);
        }
    }

    /**
     * 根据屏幕宽度计算tab间距
     */
    private void measureDividerWidth() {
        // Without autoArrange the divider is left as it is. With it, the order is: fixed visible
        // counts by screen width if arraByResolution applies, then the even spread or the
        // half-last-tab fit, then a final check on the minimum gap.
        boolean measured = false;
        if (autoArrange) {
            dividerWidth = baseDividerWidth;
            showCount = 0;
            if (arraByResolution) {
                // 小分辨率适配
                if (screenWidth < 600 && tabLength >= 4) {
                    setTabSap(4);
                    measured = true;
                    Logger.log("vpi", "三个半显示");
                } else if (screenWidth >= 600 && tabLength >= 5) {
                    measured = true;
                    if (tabLength == 6) {
                        setTabSap(6);
                    } else {
                        setTabSap(5);
                    }
                    Logger.log("vpi", "四个半显示");
                }
            }
            if (!measured) {
                // Even spread: with 4 labels totalling 400px, a divider of 20 and a 720px screen,
                // 480 < 720, so the divider becomes (720 - 400) / 4 = 80.
                int totalWidth = 0;
                for (int i = 0; i < tabLength; i++)
                    totalWidth += tabWidths[i] + rightDotWidths[i];
                if ((totalWidth + tabLength * dividerWidth) < screenWidth) {
                    // 均匀排满
                    Logger.log("vpi", "均匀排满");
                    dividerWidth = (screenWidth - totalWidth) / tabLength;
                } else if (isSeeHaftWhenMore && (totalWidth + tabLength * dividerWidth) > screenWidth) {
                    // 最后的tab显示一半
                    Logger.log("vpi", "最后的tab显示一半");
                    int accuWidth = 0;
                    for (int i = 0; i < tabLength; i++) {
                        accuWidth += (tabWidths[i] + rightDotWidths[i] + dividerWidth);
                        // The running sum includes each divider. With four 200px tabs, a divider
                        // of 20 and a 720px screen, the sums are 220, 440, 660, 880, so the loop
                        // stops at i = 3 and calls setTabSap(4). Because the total exceeds the
                        // screen, the loop always stops before the end.
                        if (accuWidth > screenWidth) {
                    /* 前I个完全显示+第I+1个显示一半 */
                            setTabSap(i + 1);
                            Logger.log("vpi", i + "个半显示");
                            break;
                        }
                    }
                }
            }
            // If the computed gap is under 15dp, one fewer visible tab is used, which widens the
            // gap. This step runs at most once.
            if (showCount > 1 && dividerWidth < Utils.getInstance().dip2px(mContext, 15))
                setTabSap(--showCount);
        }
    }

    /**
     * Requires 1 <= showCount <= tabLength, because it reads tabWidths[showCount - 1]. It sums the
     * first showCount - 1 full tabs plus half the next one, then solves for the divider. For
     * example, with four 100px tabs on a 720px screen: 300 + 50 = 350, and (720 - 350) * 2 / 7 =
     * 105.
     */
    private void setTabSap(int showCount) {
        this.showCount = showCount;

        int toatalWidth = 0;
        for (int i = 0; i < showCount - 1; i++) {
            toatalWidth += tabWidths[i] + rightDotWidths[i];
        }
            /* 前I个完全显示+第I+1个显示一半==总宽度（显示count.5个tab） */
        toatalWidth += tabWidths[showCount - 1] / 2;
        /* 2*显示区 = (2n-1)*A + 2*总宽 */
        dividerWidth = (screenWidth - toatalWidth) * 2 / (showCount * 2 - 1);
        Logger.log("vpi", "dividerWidth = " + dividerWidth);
    }

    /**
     * The cursor is laid out once at the selected tab's width plus padding. Later tabs are reached
     * by scaling this base width, and baseCursorOffset is half of it, used to centre the cursor.
     */
    private void initCursor() {
        baseCursorWidth = tabWidths[currTabPos] + cursorPadding;
        baseCursorOffset = baseCursorWidth / 2;

        RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        cursorParams.width = baseCursorWidth;
        cursor.setLayoutParams(cursorParams);
    }

    /**
     * Equal-slot mode: the cursor width is one slot, the screen width divided by the tab count.
     */
    private void initCursors() {
        baseCursorWidth = Utils.getInstance().getWidth(mContext) / tabLength;
        baseCursorOffset = baseCursorWidth / 2;

        RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        cursorParams.width = baseCursorWidth;
        cursor.setLayoutParams(cursorParams);
    }

    private boolean mCanClickTab = true;

    /**
     * The listener hears every click, with a flag telling whether the tab was already current. The
     * pager moves only for a different tab, and currTabPos changes later in onPageSelected, so
     * without a pager a click does not change the selection.
     */
    public void setTabClick(final int position) {
        if (mCanClickTab) {
            if (mOnVPICommonListener != null) {
                mOnVPICommonListener.clickTab(position, position == currTabPos);
            }
            if (position != currTabPos && mViewPager != null)
                mViewPager.setCurrentItem(position);
        }
    }

    public void setClickTabEnable(boolean enable) {
        mCanClickTab = enable;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
        onPageChangeListener = pageListener;
    }

    /**
     * These pager callbacks are only forwarded, because the indicator holds the pager's single
     * listener slot.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currTabPos = position;

        pageSelected();
    }

    /**
     * Listeners hear the new position first, then the tabs are recoloured and the strip and cursor
     * move. flag picks the equal-slot animation (1) or the measured-width animation (any other
     * value).
     */
    private void pageSelected() {
        if (mOnVPICommonListener != null)
            mOnVPICommonListener.refreshTabPosition(currTabPos);
        if (mOnRedHotListener != null)
            mOnRedHotListener.handleRedHotTab(currTabPos);
        if (onPageChangeListener != null)
            onPageChangeListener.onPageSelected(currTabPos);

        setTabStyle();
        if (flag == 1)
            setTabAnimations();
        else
            setTabAnimation();
    }


    public interface OnVPICommonListener {
        void refreshTabPosition(int position);

        void clickTab(int position, boolean isHaftLastWhere);

        void doStatisticalWhenClickTab(int position);
    }

    public interface OnRedHotListener {
        void initRedHot(int flag);

        void handleRedHotTab(int position);
    }

    /**
     * Resets every label (and status label, if any) to grey, then colours only the current tab
     * with the app colour.
     */
    private void setTabStyle() {
        for (int i = 0; i < tabLength; i++) {
            ((TextView) tabs[i].findViewById(R.id.vpi_tab_tv)).setTextColor(getResources()
                    .getColor(R.color.common_grey_33));

            if (statusTexts != null && statusTexts.length != 0)
                ((TextView) tabs[i].findViewById(R.id.tv_status)).setTextColor(getResources()
                        .getColor(R.color.common_grey_33));
        }
        ((TextView) tabs[currTabPos].findViewById(R.id.vpi_tab_tv)).setTextColor(getResources()
                .getColor(R.color.common_app));

        if (statusTexts != null && statusTexts.length != 0)
            ((TextView) tabs[currTabPos].findViewById(R.id.tv_status)).setTextColor(getResources()
                    .getColor(R.color.common_app));
    }

    private void setTabAnimation() {
        // 偏移，居中
        int currLeft = 0;
        // Adds up tab width, extras and divider for each tab before the current one. The label
        // centre is then half a divider plus half its text further on. For example, with 100px
        // tabs, a divider of 80 and tab 2: 360 + 90 = 450.
        for (int i = 0; i < currTabPos; i++)
            currLeft += tabWidths[i] + rightDotWidths[i] + dividerWidth;
        // 本身居中 和 分割线居中
        int center = currLeft + (dividerWidth + tabWidths[currTabPos]) / 2;
        // Scrolls so that centre sits mid-screen, clamped at 0 for the first tabs. On a 720px
        // screen, centre 450 gives a scroll of 90.
        int smoothTo = -screenWidth / 2 + center;
        smoothTo = smoothTo <= 0 ? 0 : smoothTo;
        smoothScrollTo(smoothTo, 0);

        // 位移动画
        int toTransX = center - baseCursorOffset;
        TranslateAnimation transAnimation = new TranslateAnimation(fromTransX, toTransX, 0, 0);
        fromTransX = toTransX;

        // 缩放动画
        float toScaleX = (float) (tabWidths[currTabPos] + cursorPadding) / baseCursorWidth;
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScaleX, toScaleX, 1, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        fromScaleX = toScaleX;

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(transAnimation);
        set.setDuration(300);
        set.setFillAfter(true);
        cursor.startAnimation(set);
    }

    private void setTabAnimations() {
        // 偏移，居中
        int currLeft = 0;
        // Slot arithmetic: on a 720px screen with 4 tabs and tab 2, the slot is 180, currLeft =
        // 180, centre = 270 and toTransX = 270 + 90 = 360. The scroll target is always half the
        // screen width, whatever the tab.
        currLeft = (screenWidth / tabLength) * (currTabPos - 1);
        // 本身居中 和 分割线居中
        int center = (screenWidth / tabLength) / 2 + currLeft;
        int smoothTo = 0 + screenWidth / 2;
        smoothTo = smoothTo <= 0 ? 0 : smoothTo;
        smoothScrollTo(smoothTo, 0);

        // 位移动画
        int toTransX = center + baseCursorOffset;
        TranslateAnimation transAnimation = new TranslateAnimation(fromTransX, toTransX, 0, 0);
        fromTransX = toTransX;

        // 缩放动画
        float toScaleX = (float) (screenWidth / tabLength) / baseCursorWidth;
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScaleX, toScaleX, 1, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        fromScaleX = toScaleX;

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(transAnimation);
        set.setDuration(300);
        set.setFillAfter(true);
        cursor.startAnimation(set);
    }

    public void showRedDot(int position) {
        // Index -1 and indexes past the end are ignored. The visibility check makes repeated calls
        // add the 10dp only once, and hideRedDot subtracts it only once.
        if (position == -1 || position >= tabs.length)
            return;

        View view = tabs[position].findViewById(R.id.vpi_tab_redhot);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            rightDotWidths[position] += Utils.getInstance().dip2px(mContext, 10);
            relayout();
        }
    }

    public void hideRedDot(int position) {
        if (position == -1 || position >= tabs.length)
            return;

        View view = tabs[position].findViewById(R.id.vpi_tab_redhot);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            rightDotWidths[position] -= Utils.getInstance().dip2px(mContext, 10);
            relayout();
        }
    }

    int showIconPos = -1;
    boolean toShowIcon;

    /**
     * Finds the first tab whose icon URL is non-empty and whose red dot is hidden, and records it
     * in showIconPos. iconUrls must cover every tab index.
     */
    public boolean hasIcon() {
        boolean result = false;
        for (int i = 0; i < tabLength; i++) {
            if (iconUrls != null && !TextUtils.isEmpty(iconUrls[i])
                    && tabs[i].findViewById(R.id.vpi_tab_redhot).getVisibility() != View.VISIBLE) {
                result = true;
                showIconPos = i;
                break;
            }
        }
        return result;
    }

    private void showIcon() {
        // toShowIcon becomes true only when a bitmap arrives, so later calls skip reloading once
        // an icon has been shown. The callback uses showIconPos as it is when the load finishes.
        if (!toShowIcon && hasIcon()) {
            final ImageView icon = (ImageView) (tabs[showIconPos].findViewById(R.id.vpi_tab_icon));
            Glide.with(getContext())
                    .load(iconUrls[showIconPos])
                    .asBitmap()
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            toShowIcon = true;
                            icon.setVisibility(View.VISIBLE);
                            icon.setImageBitmap(resource);
                            // The loaded icon widens its tab by 20dp, then relayout re-spaces
                            // every tab and moves the cursor.
                            rightDotWidths[showIconPos] += Utils.getInstance().dip2px(mContext, 20);
                            relayout();
                        }
                    });
        }
    }

    private String[] imgUrls;

    private void showImgTab() {
        if (imgUrls != null && imgUrls.length != 0) {
            for (int i = 0; i < imgUrls.length; i++) {
                // index is copied into a final local so each asynchronous callback updates its own
                // tab.
                final int index = i;
                final String url = imgUrls[i];
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(getContext())
                            .load(url)
                            .asBitmap()
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (resource != null) {
                                        Bitmap bitmap = zoomImage(resource, Utils.getInstance().dip2px(mContext, 35));
                                        if (bitmap != null) {
                                            // An image tab hides its label, red dot and icon. Its
                                            // width becomes the scaled bitmap width with no
                                            // extras, so the spacing is recomputed around the
                                            // image.
                                            tabs[index].findViewById(R.id.vpi_tab_tv).setVisibility(View.GONE);
                                            tabs[index].findViewById(R.id.vpi_tab_redhot).setVisibility(View.GONE);
                                            tabs[index].findViewById(R.id.vpi_tab_icon).setVisibility(View.GONE);
                                            ImageView img = (ImageView) tabs[index].findViewById(R.id.vpi_tab_img);
                                            img.setVisibility(View.VISIBLE);
                                            img.setImageBitmap(bitmap);
                                            tabWidths[index] = bitmap.getWidth();
                                            rightDotWidths[index] = 0;
                                            relayout();
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Scales both axes by the same factor so the height becomes h. For example, a 200×100 bitmap
     * with h = 50 uses a factor of 0.5 and gives 100×50. The last argument to createBitmap turns
     * on filtering.
     */
    final Bitmap zoomImage(Bitmap bgimage, int h) {
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 设置想要的大小
        int newHeight = h;
        // 计算缩放比例
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        // 得到新的图片
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * Re-applies the spacing and the current tab's scroll and cursor animation after a tab width
     * changes. The cursor's base width set at setup is kept.
     */
    final void relayout() {
        setDivider();
        if (flag == 1)
            setTabAnimations();
        else
            setTabAnimation();
    }

    /**
     * Only moves the pager. The indicator itself updates when the pager calls onPageSelected.
     */
    public void setCurrentItem(int item, boolean needAnimation) {
        if (mViewPager != null)
            mViewPager.setCurrentItem(item, needAnimation);
    }
}
