/*
 * A horizontally scrolling tab strip that sits above a ViewPager and draws an animated cursor
 * under the selected tab. A setParams call stores its arguments, builds one tab per text and
 * measures each text's pixel width. It then computes the spacing so that the tabs fill the screen
 * or leave a half-visible tab at the edge, sizes the cursor, and becomes the pager's page-change
 * listener. Each selection, from a swipe or a tab click that goes through the pager, recolors the
 * tabs, notifies the listeners, scrolls the strip and animates the cursor. Red dots, remote icons
 * and image tabs change the per-tab widths in tabWidths and rightDotWidths and trigger relayout,
 * which repeats the spacing and cursor steps; fromTransX and fromScaleX carry each animation's end
 * values into the next one.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;

/**
 * Listens both to its own tabs' clicks and to the ViewPager, and forwards pager events to an
 * optional outer listener, because it takes the pager's listener slot.
 */
public class ViewPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context mContext;
    /**
     * Short side of the screen in pixels, used as the total available width in all spacing, scroll
     * and cursor math instead of the view's measured width.
     */
    private int screenWidth;
    private int currTabPos;//当前tab位置
    private int tabLength;//tab个数
    private LinearLayout tabLy;
    /**
     * Indexed by tab position; each tab's tag holds that same index, which onClick reads back.
     */
    private RelativeLayout[] tabs;
    private String[] tabTexts;
    /**
     * For image tabs this is replaced by the scaled bitmap width once it loads.
     */
    private int[] tabWidths;//每个tab文字的真实长度
    /**
     * When autoArrange is on, measureDividerWidth overwrites this; setDivider then gives half of
     * it to each tab's left margin and the other half to its width.
     */
    private int dividerWidth;//间距
    /**
     * Restore point, so that every relayout measures again from the caller's spacing rather than
     * from the last computed one.
     */
    private int baseDividerWidth;//传入的间距
    private int cursorPadding;//cursor边距
    private ImageView cursor;
    /**
     * The cursor view is laid out once at baseCursorWidth, and later widths are reached only by
     * scaling; baseCursorOffset is half that width and is used to center the cursor.
     */
    private int baseCursorWidth, baseCursorOffset;//cursor初始值
    /**
     * End values of the last cursor animation, so that the next animation starts where the
     * previous one stopped; fillAfter keeps the cursor drawn there in the meantime.
     */
    private float fromScaleX = 1, fromTransX;//cursor转换初始值
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnVPICommonListener mOnVPICommonListener;//点击tab和viewpager改变tab的回调
    private boolean autoArrange;//是否自动排列，true会根据tab个数自动排列，false则使用固定间距
    private boolean isSeeHaftWhenMore;//tab数量超限是否显示一半，如果可以显示一半，显示一半，否则adjust向中排满屏
    private OnRedHotListener mOnRedHotListener;//红点接口
    private int imageview_icon;//tab数量减1的tab icon
    /**
     * Number of tabs fitted by setTabSap, where the last one is only half visible; 0 means no such
     * fit was made in the current measuring pass.
     */
    private int showCount;//能显示个数
    private String[] statusTexts;
    private boolean isDouble = false;//标识你想是否是需要显示第二行文字，true显示，fasle，不显示
    private int flag;//为1时按tab个数均分宽度来计算坐标
    private boolean arraByResolution;//按分辨率进入特殊排版
    /**
     * Extra width per tab for a red dot (10dp) or a loaded icon (20dp); it is added to the text
     * width in layout, spacing and cursor position math.
     */
    private int[] rightDotWidths;//右侧红点或icon所占宽度
    private String[] iconUrls;//icon的url
    private boolean toShowIcon;//是否显示icon
    /**
     * Tab chosen by hasIcon to receive the remote icon; it stays -1 until one qualifies.
     */
    private int showIconPos = -1;//显示icon的tab位置
    private String[] imgUrls;//图片url列表

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the content view once: the tab row and cursor come from one inflated layout added as
     * the scroll view's single child.
     */
    private void init() {
        mContext = getContext();
        screenWidth = MiscUtils.getScreenShortSide();

        setBackgroundColor(getResources().getColor(R.color.white));
        setHorizontalScrollBarEnabled(false);
        // Stays hidden until a setParams call receives at least one tab text.
        setVisibility(View.GONE);

        View view = View.inflate(mContext, R.layout.viewpager_indicator, null);
        tabLy = (LinearLayout) view.findViewById(R.id.jp_main_tab);
        cursor = (ImageView) view.findViewById(R.id.jp_main_cursor);

        addView(view);
    }

    /**
     * 有多余空间自动排列，如果tab数大于3、4那就两个临界值看效果，页面间隙只做往两头加
     *
     * @param dividerWidth
     * @param cursorPadding
     * @param tabTexts
     */
    public void setParams(int dividerWidth, int cursorPadding, String[] tabTexts,
                          ViewPager viewPager,
                          boolean autoArrange, boolean isSeeHaftWhenMore,
                          OnVPICommonListener onVPICommonListener,
                          OnRedHotListener onRedHotListener) {

        // With no texts nothing is stored or rebuilt, and the view stays as it was.
        if (tabTexts == null || tabTexts.length < 1) {
            return;
        }

        this.dividerWidth = dividerWidth;
        // A copy is kept because measureDividerWidth replaces dividerWidth with a computed value.
        this.baseDividerWidth = dividerWidth;
        this.cursorPadding = cursorPadding;
        this.tabTexts = tabTexts;
        this.mViewPager = viewPager;
        this.autoArrange = autoArrange;
        this.isSeeHaftWhenMore = isSeeHaftWhenMore;
        mOnVPICommonListener = onVPICommonListener;
        mOnRedHotListener = onRedHotListener;
        setVisibility(View.VISIBLE);

        tabLength = tabTexts.length;
        tabWidths = new int[tabLength];
        rightDotWidths = new int[tabLength];
        // The order matters: initTabs fills tabWidths, setDivider needs those widths, initCursor
        // reads the width of the tab at currTabPos, and pageSelected needs the cursor's base width
        // and offset to animate.
        initTabs();
        setDivider();
        initCursor();

        // Selects whatever currTabPos already holds; that is 0 on first use unless an overload set
        // it before delegating here.
        pageSelected();

        if (mViewPager != null) {
            // setOnPageChangeListener replaces any listener already on the pager, which is why
            // outer listeners are registered on this view instead.
            mViewPager.setOnPageChangeListener(this);
        }
    }

    /**
     * 设置有文字的
     *
     * @param dividerWidth
     * @param cursorPadding
     * @param currTabPos
     * @param tabTexts
     * @param pagerTab
     * @param autoArrange
     * @param isSeeHaftWhenMore
     * @param commonListener
     * @param redHotListener
     */
    public void setParamsDouble(int dividerWidth, int cursorPadding, int currTabPos,
                                String[] tabTexts, String[] statusTexts,
                                ViewPager pagerTab, boolean autoArrange,
                                boolean arraByResolution, boolean isSeeHaftWhenMore,
                                OnVPICommonListener commonListener,
                                OnRedHotListener redHotListener) {

        // These are stored before delegating because initTabs reads statusTexts and
        // measureDividerWidth reads arraByResolution.
        this.arraByResolution = arraByResolution;
        this.currTabPos = currTabPos;
        isDouble = true;
        this.statusTexts = statusTexts;
        setParams(dividerWidth, cursorPadding, tabTexts, pagerTab, autoArrange, isSeeHaftWhenMore, commonListener, redHotListener);
    }

    /**
     * 设置带图标的
     *
     * @param dividerWidth
     * @param cursorPadding
     * @param currTabPos
     * @param tabTexts
     * @param iconUrls
     * @param pagerTab
     * @param autoArrange
     * @param arraByResolution
     * @param isSeeHaftWhenMore
     * @param commonListener
     * @param redHotListener
     */
    public void setParams(int dividerWidth, int cursorPadding, int currTabPos,
                          String[] tabTexts, String[] iconUrls, String[] imgUrls,
                          ViewPager pagerTab, boolean autoArrange,
                          boolean arraByResolution, boolean isSeeHaftWhenMore,
                          OnVPICommonListener commonListener,
                          OnRedHotListener redHotListener) {

        // Set before delegating because initCursor and pageSelected both read currTabPos.
        this.currTabPos = currTabPos;
        this.iconUrls = iconUrls;
        this.imgUrls = imgUrls;
        this.arraByResolution = arraByResolution;
        setParams(dividerWidth, cursorPadding, tabTexts, pagerTab, autoArrange, isSeeHaftWhenMore, commonListener, redHotListener);
        // Both loads run only after the tabs exist; their callbacks arrive later, change widths
        // and call relayout.
        showIcon();
        showImgTab();
    }

    public void setParams(int dividerWidth, int cursorPadding, String[] tabTexts, int imageview_icon,
                          ViewPager viewPager,
                          boolean autoArrange, boolean isSeeHaftWhenMore,
                          OnVPICommonListener onVPICommonListener,
                          OnRedHotListener onRedHotListener) {
        this.imageview_icon = imageview_icon;
        setParams(dividerWidth, cursorPadding, tabTexts, viewPager, autoArrange, isSeeHaftWhenMore, onVPICommonListener, onRedHotListener);
        // The icon goes on the last tab only; tabs is still null if no call has ever received tab
        // texts.
        if (imageview_icon != 0 && tabs != null) {
            ImageView imageview = (ImageView) tabs[tabLength - 1].findViewById(R.id.mallgoods_tab_icon);
            imageview.setVisibility(View.VISIBLE);
            imageview.setBackgroundResource(imageview_icon);
        }
    }


    /**
     * 设置tab均匀分布，不需要知道tab长度
     */
    public void setParams(int dividerWidth, int cursorPadding, String[] tabTexts,
                          ViewPager viewPager,
                          boolean autoArrange, boolean isSeeHaftWhenMore,
                          OnVPICommonListener onVPICommonListener,
                          OnRedHotListener onRedHotListener, int flag) {
        if (tabTexts == null || tabTexts.length < 1) {
            return;
        }

        this.dividerWidth = dividerWidth;
        this.baseDividerWidth = dividerWidth;
        this.cursorPadding = cursorPadding;
        this.tabTexts = tabTexts;
        this.mViewPager = viewPager;
        this.autoArrange = autoArrange;
        this.isSeeHaftWhenMore = isSeeHaftWhenMore;
        mOnVPICommonListener = onVPICommonListener;
        mOnRedHotListener = onRedHotListener;
        // A flag of 1 switches the cursor to equal-width slots, through initCursors here and
        // through setTabAnimations on each selection.
        this.flag = flag;
        setVisibility(View.VISIBLE);

        tabLength = tabTexts.length;
        tabWidths = new int[tabLength];
        rightDotWidths = new int[tabLength];
        initTabs();
        setDivider();
        // Cursor width is the screen width divided evenly, for example 1080 / 4 = 270 px for four
        // tabs.
        initCursors();

        pageSelected();

        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(this);
        }
    }

    private void initTabs() {
        // Old tabs are removed, so a repeated setParams rebuilds the row instead of appending to
        // it.
        tabLy.removeAllViews();
        tabs = new RelativeLayout[tabLength];
        for (int i = 0; i < tabLength; i++) {
            tabs[i] = (RelativeLayout) View.inflate(mContext, R.layout.viewpager_indicator_tab, null);
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);

            TextView tabTv = (TextView) tabs[i].findViewById(R.id.vpi_tab_tv);
            tabTv.setText(tabTexts[i]);
            // Text width measured with the text's paint; this value, not the view's measured
            // width, drives all layout and cursor math.
            tabWidths[i] = (int) tabTv.getPaint().measureText(tabTexts[i]);

            // When status texts are given, the array needs at least as many entries as tabTexts,
            // because it is indexed by tab position.
            if (statusTexts != null && statusTexts.length != 0) {
                TextView tv_status = (TextView) tabs[i].findViewById(R.id.tv_status);
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(statusTexts[i]);
            }

            tabLy.addView(tabs[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // Tag was set to the tab's index in initTabs.
        int position = (int) v.getTag();
        setTabClick(position);

        if (mOnVPICommonListener != null) {
            // The statistics callback fires even when setClickTabEnable has disabled switching.
            mOnVPICommonListener.doStatisticalWhenClickTab(position);
        }
    }

    private void setDivider() {
        measureDividerWidth();
        for (int i = 0; i < tabLength; i++) {
            // Total footprint per tab is text + dot + divider, split between the width and the
            // margin; for example, a divider of 31 gives 16 to the width and 15 to the left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidths[i] + rightDotWidths[i] + (dividerWidth + 1) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(dividerWidth / 2, 0, 0, 0);
            tabs[i].setLayoutParams(params);
        }
    }

    /**
     * 根据总长度和每个tab文字长度算出tab间距
     */
    private void measureDividerWidth() {
        // With fixed spacing, dividerWidth keeps the value passed to setParams.
        if (!autoArrange) {
            return;//固定间隔则不需要额外处理
        }
        // Starts each pass from the caller's spacing and clears any earlier half-tab fit.
        dividerWidth = baseDividerWidth;
        showCount = 0;

        //特殊分辨率特殊处理
        boolean isResoluted;
        if (arraByResolution) {
            // Fixed fits by screen size: under 600 px with 4 or more tabs shows 3.5 tabs; 600 px
            // or more with 5 or more tabs shows 4.5 tabs, or 5.5 when there are exactly six.
            if (screenWidth < 600 && tabLength >= 4) {
                isResoluted = true;
                setTabSap(4);
                LogUtils.logVerbose("vpi", "三个半显示");
            } else if (screenWidth >= 600 && tabLength >= 5) {
                isResoluted = true;
                if (tabLength == 6) {
                    setTabSap(6);
                } else {
                    setTabSap(5);
                }
                LogUtils.logVerbose("vpi", "四个半显示");
            } else {
                isResoluted = false;
            }
        } else {
            isResoluted = false;
        }

        if (!isResoluted) {
            int sumTabWidths = 0;
            for (int i = 0; i < tabLength; i++) {
                sumTabWidths = sumTabWidths + tabWidths[i] + rightDotWidths[i];
            }
            // Width the row would need if every tab got the base spacing.
            int width = sumTabWidths + tabLength * dividerWidth;
            if (width < screenWidth) {//可以均匀排列
                LogUtils.logVerbose("vpi", "均匀排满");
                // Even spread: all space left after the texts and dots is shared equally, for
                // example (1080 - 600) / 4 = 120 px; an exact fit (width == screenWidth) keeps the
                // base spacing.
                dividerWidth = (screenWidth - sumTabWidths) / tabLength;
            } else if (isSeeHaftWhenMore && width > screenWidth) {//要显示前半个，并且宽度超过屏幕
                LogUtils.logVerbose("vpi", "最后的tab显示一半");
                int sumTabsWidth = 0;
                for (int i = 0; i < tabLength; i++) {
                    sumTabsWidth = sumTabsWidth + tabWidths[i] + rightDotWidths[i] + dividerWidth;
                    if (sumTabsWidth > screenWidth) {
                        setTabSap(i + 1);
                        LogUtils.logVerbose("vpi", i + "个半显示");
                        break;
                    }
                }
            }
        }
        // Applies after every automatic layout, including the even spread. If the spacing drops
        // below 15dp, one less tab is shown and the spacing is recomputed. This only happens when
        // setTabSap set a count above one in this pass.
        if (showCount > 1 && dividerWidth < MiscUtils.dpToPx(15.0F)) {
            // showCount is decremented first, so the field and the argument agree.
            setTabSap(--showCount);
        }
    }

    /**
     * Solves for the spacing so that showcount - 1 whole tabs plus half of the next exactly fill
     * the screen. The half tab carries half a divider, hence (2n - 1) / 2 dividers. Example:
     * screen 1080, three 100 px tabs, fourth 120 px: width = 300 + 60 = 360, so divider = 720 * 2
     * / 7 = 205. Requires 1 <= showcount <= tabLength.
     */
    private void setTabSap(int showcount) {
        this.showCount = showcount;
        int sumTabswidth = 0;
        for (int i = 0; i < showcount - 1; i++) {
            sumTabswidth = sumTabswidth + tabWidths[i] + rightDotWidths[i];
        }
        int width = sumTabswidth + tabWidths[showcount - 1] / 2;
        dividerWidth = (screenWidth - width) * 2 / (showcount * 2 - 1);
        LogUtils.logVerbose("vpi", "dividerWidth = " + dividerWidth);
    }

    private void initCursor() {
        // Base width is the selected tab's text plus padding; other tabs are reached by scaling
        // relative to this width.
        baseCursorWidth = tabWidths[currTabPos] + cursorPadding;
        // Half the base width, subtracted later to turn a tab's center into the cursor's left
        // position.
        baseCursorOffset = baseCursorWidth / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        params.width = baseCursorWidth;
        cursor.setLayoutParams(params);
    }

    /**
     * 初始化cursor宽度，屏幕宽度除以个数均分
     */
    private void initCursors() {
        baseCursorWidth = MiscUtils.getScreenShortSide() / tabLength;
        baseCursorOffset = baseCursorWidth / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        params.width = baseCursorWidth;
        cursor.setLayoutParams(params);
    }

    public void setTabClick(int position) {
        // When switching is disabled, neither the click callback nor the page change happens.
        if (mCanClickTab) {
            if (mOnVPICommonListener != null) {
                // The second argument tells the listener whether the tapped tab is already the
                // current one.
                mOnVPICommonListener.clickTab(position, position == currTabPos);
            }
            if (position != currTabPos) {
                if (mViewPager != null) {
                    // The cursor moves only through the resulting onPageSelected; this method
                    // never moves it itself, so without a pager a click changes nothing visible
                    // here.
                    mViewPager.setCurrentItem(position);
                }
            }
        }
    }

    /**
     * Tab switching is enabled by default.
     */
    private boolean mCanClickTab = true;

    /**
     * tab是否可以点击切换
     *
     * @param canclick
     */
    public void setClickTabEnable(boolean canclick) {
        mCanClickTab = canclick;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener viewPagerChangeListener) {
        // Receives the pager events that this view forwards, since this view occupies the pager's
        // own listener slot.
        onPageChangeListener = viewPagerChangeListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the shared position before restyling and animating.
        currTabPos = position;
        pageSelected();
    }

    /**
     * Listeners are told first, then the tabs are recolored and the cursor moves; the flag picks
     * the cursor mode.
     */
    private void pageSelected() {
        if (mOnVPICommonListener != null) {
            mOnVPICommonListener.refreshTabPosition(currTabPos);
        }

        if (mOnRedHotListener != null) {
            mOnRedHotListener.handleRedHotTab(currTabPos);
        }

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(currTabPos);
        }
        setTabStyle();
        if (flag == 1) {
            setTabAnimations();
        } else {
            setTabAnimation();
        }
    }

    private void setTabStyle() {
        // Every tab is reset to grey before the selected one is colored, so the previous selection
        // loses its highlight.
        for (int i = 0; i < tabLength; i++) {
            TextView tv = (TextView) tabs[i].findViewById(R.id.vpi_tab_tv);
            tv.setTextColor(getResources().getColor(R.color.common_grey_33));

            if (statusTexts != null && statusTexts.length != 0) {
                ((TextView) tabs[i].findViewById(R.id.tv_status)).setTextColor(getResources().getColor(R.color.common_grey_33));
            }
        }
        ((TextView) tabs[currTabPos].findViewById(R.id.vpi_tab_tv)).setTextColor(getResources().getColor(R.color.common_app));

        if (statusTexts != null && statusTexts.length != 0) {
            ((TextView) tabs[currTabPos].findViewById(R.id.tv_status)).setTextColor(getResources().getColor(R.color.common_app));
        }
    }

    private void setTabAnimation() {
        int cursorTransX = 0;
        // Adds the full footprint (text + dot + divider) of every tab before the selected one.
        for (int i = 0; i < currTabPos; i++) {
            cursorTransX = cursorTransX + tabWidths[i] + rightDotWidths[i] + dividerWidth;
        }
        // Then half of the selected tab's text plus spacing; for example, tabs of 100 and 120 px
        // with spacing 40 and tab 1 selected give 140 + 80 = 220.
        cursorTransX = cursorTransX + (tabWidths[currTabPos] + dividerWidth) / 2;

        // Scrolls so that this point sits mid-screen, clamped at 0 so that leading tabs do not
        // scroll.
        int tabLeft = cursorTransX - screenWidth / 2;
        if (tabLeft <= 0) {
            tabLeft = 0;
        }

        smoothScrollTo(tabLeft, 0);
        // Translation moves the view from its laid-out position, so subtracting half the base
        // width places the base-width cursor centered on the point.
        cursorTransX = cursorTransX - baseCursorOffset;

        // Starts from the last end position, because the fill-after state does not change the
        // cursor's layout position.
        TranslateAnimation transAnimation = new TranslateAnimation(fromTransX, cursorTransX, 0, 0);
        fromTransX = cursorTransX;

        // Target width relative to the base width; for example, base 140 (120 + 20 padding) and
        // target 80 + 20 give 100 / 140 ≈ 0.714, scaled about the cursor's center.
        float scale = (float) (tabWidths[currTabPos] + cursorPadding) / baseCursorWidth;
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScaleX, scale, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fromScaleX = scale;

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(transAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        cursor.startAnimation(animationSet);
    }

    private void setTabAnimations() {

        // With 1080 px and four tabs, the slot is 270: position 0 gives -270 + 135 = -135, and
        // after adding the offset the cursor ends at 0; position 2 ends at 540, the slot's left
        // edge.
        int cursorTransX = screenWidth / tabLength * (currTabPos - 1) + screenWidth / tabLength / 2;

        // The scroll target is the same half-screen value for every position.
        int tabLeft = screenWidth / 2;
        if (tabLeft <= 0) {
            tabLeft = 0;
        }
        smoothScrollTo(tabLeft, 0);
        cursorTransX = cursorTransX + baseCursorOffset;
        TranslateAnimation transAnimation = new TranslateAnimation(fromTransX, cursorTransX, 0, 0);
        fromTransX = cursorTransX;
        // Slot width over base width, which is 1 for the width set by initCursors (for example 270
        // / 270).
        float scale = (float) (screenWidth / tabLength) / baseCursorWidth;
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScaleX, scale, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fromScaleX = scale;
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(transAnimation);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        cursor.startAnimation(animationSet);
    }


    /**
     * 显示右边小红点
     *
     * @param position
     */
    public void showRedDot(int position) {
        // The visibility check makes repeated calls add the 10dp only once; relayout then moves
        // the cursor with the new widths.
        if (position != -1 && position < tabs.length) {
            View dot = tabs[position].findViewById(R.id.vpi_tab_redhot);
            if (dot.getVisibility() != View.VISIBLE) {
                dot.setVisibility(View.VISIBLE);
                rightDotWidths[position] = rightDotWidths[position] + MiscUtils.dpToPx(10.0F);
                relayout();
            }
        }
    }

    /**
     * 隐藏右边小红点
     *
     * @param position
     */
    public void hideRedDot(int position) {
        // The width is taken back only when the dot was actually visible, which keeps
        // rightDotWidths in step with showRedDot.
        if (position != -1 && position < tabs.length) {
            View dot = tabs[position].findViewById(R.id.vpi_tab_redhot);
            if (dot.getVisibility() != View.GONE) {
                dot.setVisibility(View.GONE);
                rightDotWidths[position] = rightDotWidths[position] - MiscUtils.dpToPx(10.0F);
                relayout();
            }
        }
    }

    /**
     * 是否有url
     *
     * @return
     */
    public boolean hasIcon() {
        // Picks the first tab that has a non-empty icon URL and no visible red dot, and records it
        // in showIconPos; iconUrls needs an entry for every tab.
        boolean has = false;
        for (int i = 0; i < tabLength; i++) {
            if (iconUrls != null && !TextUtils.isEmpty(iconUrls[i])) {
                View dot = tabs[i].findViewById(R.id.vpi_tab_redhot);
                if (dot.getVisibility() != View.VISIBLE) {
                    showIconPos = i;
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    private void showIcon() {
        // At most one icon is shown: the flag is set when a load succeeds, and hasIcon picks a
        // single tab.
        if (!toShowIcon) {
            if (hasIcon()) {
                final ImageView icon = (ImageView) tabs[showIconPos].findViewById(R.id.vpi_tab_icon);
                Glide.with(getContext())
                        .load(iconUrls[showIconPos])
                        .asBitmap()
                        .dontAnimate()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Runs later on load, after which the icon adds 20dp to that tab's
                                // width and the layout is redone.
                                toShowIcon = true;
                                icon.setVisibility(VISIBLE);
                                icon.setImageBitmap(resource);
                                rightDotWidths[showIconPos] = rightDotWidths[showIconPos] + MiscUtils.dpToPx(20.0F);
                                relayout();
                            }
                        });
            }
        }
    }

    private void showImgTab() {
        if (imgUrls != null && imgUrls.length != 0) {
            // Each non-empty URL loads separately; the final copy of the index lets the callback
            // find its tab.
            for (int i = 0; i < imgUrls.length; i++) {
                String imgUrl = imgUrls[i];
                if (!TextUtils.isEmpty(imgUrl)) {
                    final int index = i;
                    Glide.with(getContext()).load(imgUrl).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                // Height is fixed at 35dp, and zoomImage keeps the aspect ratio.
                                int height = MiscUtils.dpToPx(35.0F);
                                resource = zoomImage(resource, height);
                                if (resource != null) {
                                    // Text, dot and icon are hidden, and the image width replaces
                                    // the text and dot widths, so spacing and cursor math use the
                                    // image.
                                    tabs[index].findViewById(R.id.vpi_tab_tv).setVisibility(View.GONE);
                                    tabs[index].findViewById(R.id.vpi_tab_redhot).setVisibility(View.GONE);
                                    tabs[index].findViewById(R.id.vpi_tab_icon).setVisibility(View.GONE);
                                    ImageView imgTab = (ImageView) tabs[index].findViewById(R.id.vpi_tab_img);
                                    imgTab.setVisibility(VISIBLE);
                                    imgTab.setImageBitmap(resource);
                                    tabWidths[index] = resource.getWidth();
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
     * 缩放bitmap到指定高度
     *
     * @param bitmap 源图片
     * @param height 缩放后的图片高度
     * @return 缩放后的图
     */
    private Bitmap zoomImage(Bitmap bitmap, int height) {
        // Uniform scale from the height ratio: a 300x60 bitmap scaled to 105 px uses 1.75 and
        // becomes 525x105.
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        float scale = (float) height / bitHeight;//缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
        return bitmap;
    }

    private void relayout() {
        // Spacing is recomputed from the base value, and the cursor animates from its last
        // position to currTabPos with the new widths; the base cursor width is kept, and scaling
        // covers the change.
        setDivider();
        if (flag == 1) {
            setTabAnimations();
        } else {
            setTabAnimation();
        }
    }

    public void setCurrentItem(int position, boolean isSmoothScrollTo) {
        // The cursor follows through the pager's onPageSelected callback.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, isSmoothScrollTo);
        }
    }


    /**
     * Callbacks from tab clicks and page selection.
     */
    public interface OnVPICommonListener {
        void clickTab(int position, boolean isCurrent);

        void doStatisticalWhenClickTab(int position);

        /**
         * 设置tab栏的position等值
         * 当点击或跳转的时候
         *
         * @param currTabPos
         */
        void refreshTabPosition(int currTabPos);
    }

    /**
     * handleRedHotTab is called on every selection with the current position.
     */
    public interface OnRedHotListener {
        void handleRedHotTab(int currTabPos);

        void initRedHot(int currentItem);
    }
}
