/*
 * Builds a banner from an inflated layout that holds an AutoScrollViewPager, then attaches a
 * BannerPagerAdapter and a DotsView indicator for a list of SlideBean. It also gates the pager's
 * automatic scrolling on three lifecycle flags. setSlides fills the pager and leaves scrolling
 * off. tryStartAutoScroll, reached through setFlag, start or startAutoScroll, starts it only when
 * activityResumed, userVisible and windowFocused are all true and there are at least two slides.
 * Any flag going false stops it, and autoScrolling records whether this manager has the pager
 * running. Each page selection moves the current dot and, when trackSlides is set, reports the
 * shown slide to StatistFacade.
 */
package com.base.ib.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.http.LogUtils;
import com.base.ib.bean.SlideBean;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.res.AppResources;

import java.util.List;

public class BannerManager {

    private static final String TAG = "bannermanager";

    private RelativeLayout rootView;

    /**
     * When false, page changes are not reported; the single-slide report in setSlides does not
     * check it.
     */
    private boolean trackSlides;

    private Context context;

    // 状态
    private boolean autoScrolling;
    /**
     * These are set by setFlag codes 1 (activityResumed), 2 (userVisible) and 3 (windowFocused);
     * automatic scrolling runs only while all three are true.
     */
    private boolean activityResumed;
    private boolean windowFocused;
    private boolean userVisible;

    // 数据
    private List<SlideBean> slides;

    // 组件
    private AutoScrollViewPager viewPager;

    private BannerPagerAdapter adapter;
    private DotsView dotsView;

    private int padding;// 设置轮播之间的间距 px用

    private int bannerWidth;// banner宽
    private int bannerHeight;// banner高

    public BannerManager(Context context) {
        this.context = context;
        rootView = (RelativeLayout)LayoutInflater.from(context).
                inflate(AppResources.layout.jp_list_banner,
                        null);
        viewPager = (AutoScrollViewPager)rootView.findViewById(AppResources.id.jp_banner);

        // 默认统计提交，轮播点默认显示，初始状态标记默认都为true
        trackSlides = true;
        dotsEnabled = true;
        userVisible = true;
        activityResumed = true;
        windowFocused = true;
        // banner 默认宽高
        bannerWidth = MiscUtils.getScreenShortSide();
        // Example: a short side of 1080 px gives 1080 * 186 / 480 = 418 px, with integer division
        // dropping the .5.
        bannerHeight = MiscUtils.getScreenShortSide() * 186 / 480;
    }

    public BannerManager(Context context, boolean trackSlides) {
        this(context);
        this.trackSlides = trackSlides;
    }

    /**
     * 获取顶层layout
     *
     * @return 对应的View
     */
    public View getView() {
        return rootView;
    }

    /**
     * 设置可见性
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        if(visible) {
            rootView.setVisibility(View.VISIBLE);
        }
        else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        rootView.setPadding(left, top, right, bottom);
    }

    /**
     * Read in updateDots, so a change only shows at the next setSlides.
     */
    private boolean dotsEnabled;

    /**
     * 设置是否显示轮播指示点
     *
     * @param enabled
     */
    public void setDotsEnabled(boolean enabled) {
        this.dotsEnabled = enabled;
    }

    /**
     * 设置轮播之间的padding用px
     */
    public void setAdapterPadding(int padding) {
        this.padding = padding;
        if (adapter != null) {
            adapter.setPadding(padding);
        }
    }

    /**
     * Read only when setSlides builds a new adapter; the same holds for autoScroll below.
     */
    private boolean infinite = true;

    /**
     * 设置是否无限循环轮播
     *
     * @param infinite
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    private boolean autoScroll = true;

    /**
     * 设置轮播是否自动滚动
     *
     * @param autoScroll
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * 设置轮播列表
     *
     * @param slides
     */
    public void setSlides(List<SlideBean> slides) {
        // Pages stop turning before the data changes; with autoScrolling cleared below, the banner
        // stays still until a later tryStartAutoScroll, for example from setFlag or start.
        viewPager.stopAutoScroll();
        if(slides == null || slides.size() == 0) {
            // A null or empty list only hides the banner; the previous slides and adapter stay in
            // place.
            rootView.setVisibility(View.GONE);

        }
        else {
            rootView.setVisibility(View.VISIBLE);

            this.slides = slides;
            updateDots(this.slides.size());
            // The pager's existing layout params object is changed in place.
            viewPager.getLayoutParams().height = bannerHeight;
            adapter = new BannerPagerAdapter(this.slides, infinite);
            adapter.setPadding(padding);
            viewPager.setAutoScroll(autoScroll);
            viewPager.setOnPageChangeListener(pageListener);
            viewPager.setAdapter(adapter);

            if(infinite) {
                // Starting in the middle lets the user swipe backward as well; with 5 slides the
                // start is item 500, and 500 % 5 = 0 shows the first slide.
                viewPager.setCurrentItem(this.slides.size() * 100);
            }
            else {
                viewPager.setCurrentItem(0);
            }
            autoScrolling = false;
            viewPager.setDelayTime(4000L);
            // With one slide there is no other page to select, so its view is logged here directly
            // as position 1.
            if(slides.size() == 1) {
                SlideBean slide = slides.get(0);
                StatistFacade.logEventRecord(slide.url, String.valueOf(1), slide.type, slide.server_jsonstr);
            }
        }
    }

    public void setBannerHeight(int bannerHeight){
        // A zero height is ignored.
        if (0 == bannerHeight) {
            return;
        }
        this.bannerHeight = bannerHeight;
        if (viewPager != null) {
            // The new params carry no rules, so a centering rule added by setBannerWidth is not
            // kept.
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, this.bannerHeight));
        }
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public PagerAdapter getAdapter() {
        return viewPager == null ? null : viewPager.getAdapter();
    }

    /**
     * 设置三种不同的标记
     *
     * @param flag
     * @param value
     */
    public void setFlag(int flag, boolean value) {
        // Any other flag value changes no state, but the start or stop check below still runs.
        switch (flag) {
            case 1:
                activityResumed = value;
                break;
            case 2:
                userVisible = value;
                break;
            case 3:
                windowFocused = value;
                break;
        }

        // True can only complete the set of allowed flags, so it tries to start; false can only
        // break it, so it checks for a stop.
        if(value) {
            tryStartAutoScroll();
        }
        else {
            stopAutoScrollIfDisabled();
        }
    }

    /**
     * 强制停止自动滚动
     */
    public void stopAutoScroll() {
        // This acts only when autoScrolling is set, so a run the pager began by itself on window
        // attach is not stopped here.
        if(autoScrolling) {
            autoScrolling = false;
            viewPager.stopAutoScroll();
        }
    }

    /**
     * 如果任意标记值被置为false则停止自动滚动
     */
    public void stopAutoScrollIfDisabled() {
        if(autoScrolling && (!userVisible || !windowFocused || !activityResumed)) {
            autoScrolling = false;
            viewPager.stopAutoScroll();
        }
    }

    /**
     * 如果三种标记值全为true，并且无自动滚动，则尝试启动自动滚动
     */
    public void tryStartAutoScroll() {
        if(!autoScrolling && userVisible && windowFocused && activityResumed) {
            // With fewer than two slides there is nothing to cycle, and autoScrolling stays false.
            if(slides == null || slides.size() <= 1) {
                return;
            }
            autoScrolling = true;
            LogUtils.logWarning(TAG, "real auto scroll");
            viewPager.startAutoScroll();
        }
    }

    private void updateDots(int size) {
        // The DotsView is created and added to rootView once, then reused by every later
        // setSlides.
        if(dotsView == null) {
            dotsView = DotsView.create(context,
                    MiscUtils.dpToPx(8.0F));
            rootView.addView(dotsView);
        }
        dotsView.setDotsEnabled(dotsEnabled);
        dotsView.setDots(size);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if(slides == null || slides.size() <= 0) {
                return;
            }
            // The raw pager position is passed on; DotsView reduces it modulo the dot count.
            updateCurrentDot(position);
            if(trackSlides) {
                // Example: position 503 with 5 slides gives 503 % 5 = 3, reported as "4", while
                // the log line shows 504.
                int pos = position % slides.size();
                SlideBean slide = slides.get(pos);
                LogUtils.logWarning(TAG, "Pos:"+(position+1)+" ## server_json:" + slide.server_jsonstr);
                StatistFacade.logEventRecord(slide.url, String.valueOf(pos + 1), slide.type, slide.server_jsonstr);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void updateCurrentDot(int position) {
        if(dotsView != null) {
            dotsView.setCurrentDot(position);
        }
    }

    public static void setFlag(BannerManager bannerManager, int flag, boolean value) {
        // A null manager is skipped, so callers can pass one that was never created.
        if(bannerManager != null) {
            bannerManager.setFlag(flag, value);
        }
    }

    /**
     * banner 的宽度
     *
     * @param dpWidth
     */
    public void setBannerWidth(final float dpWidth) {
        // The value is truncated to int and passed unchanged as the layout width.
        bannerWidth = (int)dpWidth;
        if (viewPager != null) {
            // Because this runs on a later loop pass, it uses the banner height current at that
            // time, including one from a setBannerHeight called straight after it.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // Turning off clipping lets pages beside a narrower pager stay visible.
                    viewPager.setClipChildren(false);
                    RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams((int)dpWidth, bannerHeight);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    viewPager.setLayoutParams(lp);
                }
            });
        }
    }

    // The forms below are the names the screens use for the calls above.

    public View getBannerView() {
        return getView();
    }

    public void setData(List<SlideBean> slides) {
        setSlides(slides);
    }

    public void setBannerData(List<SlideBean> slides) {
        setSlides(slides);
    }

    public void setHeight(int bannerHeight) {
        setBannerHeight(bannerHeight);
    }

    public void setAutoPlay(boolean autoScroll) {
        setAutoScroll(autoScroll);
    }

    public void setAutoSwitch(boolean autoScroll) {
        setAutoScroll(autoScroll);
    }

    /**
     * Margins of the banner in its parent; they apply when the view has margin layout params
     * (it has once it was added to a parent).
     */
    public void setMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            rootView.setLayoutParams(lp);
        } else {
            // Without margin params, new ones of full width and wrapped height carry the margins.
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.setMargins(left, top, right, bottom);
            rootView.setLayoutParams(mlp);
        }
    }

    /** Starts scrolling when every flag allows it. */
    public void start() {
        tryStartAutoScroll();
    }

    public void startAutoScroll() {
        tryStartAutoScroll();
    }

    /** Stops scrolling for good; the banner is going away. */
    public void destroy() {
        stopAutoScroll();
        // Clearing activityResumed blocks any later start until setFlag(1, true) is called.
        activityResumed = false;
    }

    public void release() {
        destroy();
    }

    public static void notifyState(BannerManager bannerManager, int flag, boolean value) {
        setFlag(bannerManager, flag, value);
    }

    public static void updatePlayState(BannerManager bannerManager, int flag, boolean value) {
        setFlag(bannerManager, flag, value);
    }

    public static void setPlaybackState(BannerManager bannerManager, int flag, boolean value) {
        setFlag(bannerManager, flag, value);
    }

    public static void setAutoScroll(BannerManager bannerManager, int flag, boolean value) {
        setFlag(bannerManager, flag, value);
    }

    public static void setAutoPlay(BannerManager bannerManager, int flag, boolean value) {
        setFlag(bannerManager, flag, value);
    }
}
