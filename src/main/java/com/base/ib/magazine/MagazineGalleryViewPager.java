/*
 * Shows a horizontally paged image gallery in which the current page is drawn at full size and its
 * neighbours, which lie outside the pager but are still drawn because clipping is off, are drawn
 * shrunk. The pager is centred and 80% as wide as the screen's short side, and an optional
 * DotsView tracks the selected page. Scroll callbacks from the pager feed applyScrollScale, which
 * scales whichever page is nearer the centre between the side scale and 1. onPageSelected and
 * selectPage put the neighbours back to the side scale. Page views are looked up in
 * MagazineImageAdapter by position, so setAdapter must run before any page change or selectPage.
 */
package com.base.ib.magazine;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.base.ib.banner.DotsView;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.HackyViewPager;
import com.pelvolin.res.AppResources;
import com.nineoldandroids.view.ViewHelper;

/**
 * 缩放轮播图
 */
public class MagazineGalleryViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private InterceptViewPager viewPager;
    private DotsView dotsView;
    private MagazineImageAdapter imageAdapter;

    /**
     * Read only by setAdapter, so it must be set before the adapter is given for the dots to be
     * created or emptied.
     */
    private boolean dotsEnabled = false;

    /**
     * Scale of the pages beside the selected one and the low end of the scroll interpolation: at
     * 0.9 a neighbour is drawn at 90% of its size.
     */
    private float sideScaleX = 0.9F;
    private float sideScaleY = 0.9F;
    private float minScale = 0.7F;

    public InterceptViewPager getViewPager() {
        return viewPager;
    }

    public MagazineGalleryViewPager(Context context) {
        super(context);
        initViews();
    }

    public MagazineGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MagazineGalleryViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Called by every constructor, so the pager exists before any setter runs. Its width is
     * computed once here from the screen's short side.
     */
    private void initViews() {
        setBackgroundResource(AppResources.color.transparent_bg);
        // Clipping is turned off on both this layout and the pager so that neighbouring pages,
        // which lie outside the pager's bounds, are still drawn.
        setClipChildren(false);

        viewPager = new InterceptViewPager(getContext());
        viewPager.setClipChildren(false);
        // Keeps two pages on each side attached, so the neighbours visible beside the current page
        // have views the adapter can return.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (MiscUtils.getScreenShortSide() * .8f),
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(viewPager, params);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setDotsEnabled(boolean enabled) {
        dotsEnabled = enabled;
    }

    public void setDotsViewCount(int count) {
        if (dotsView != null)
            dotsView.setDots(count);
    }

    /**
     * Dots are created once, on the first call made while dots are enabled, and sized to the
     * adapter's item count. A later call with dots disabled keeps the view but sets it to zero
     * dots.
     */
    public void setAdapter(MagazineImageAdapter adapter) {
        if (dotsEnabled) {
            if (dotsView == null) {
                this.dotsView = DotsView.create(getContext(), MiscUtils.dpToPx(16.0F));
                this.dotsView.setDotMargin(MiscUtils.dpToPx(10.0F));
                addView(this.dotsView);
            }
            this.dotsView.setDots(adapter.getItemCount());
        } else if (dotsView != null)
            this.dotsView.setDots(0);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        imageAdapter = adapter;
    }

    /**
     * 设置轮播图的高度
     *
     * @param height
     */
    public void setBannerHeight(int height) {
        // The cast holds because the pager was added with RelativeLayout.LayoutParams. Only the
        // height changes, and the width stays at 80% of the short side.
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        lp.height = height;
        viewPager.setLayoutParams(lp);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Runs on each frame of a drag or settle. The position is the page at the left edge, and
        // the offset runs from 0 to just below 1.
        applyScrollScale(position, positionOffset);
    }

    @Override
    public void onPageSelected(int selectPage) {
        if (dotsView != null)
            dotsView.setCurrentDot(selectPage);

        // Both neighbours return to the side scale. The left check skips page 0, the right check
        // skips the last page, and a neighbour with no instantiated view is skipped. imageAdapter
        // must already be set.
        int positionLeft = selectPage - 1;
        int positionRight = selectPage + 1;
        if (positionLeft != -1) {
            if (null != imageAdapter.getActiveView(positionLeft)) {
                setViewScale(imageAdapter.getActiveView(positionLeft), sideScaleY, sideScaleX, minScale);
            }
        }
        if (positionRight <= imageAdapter.getCount() - 1) {
            if (null != imageAdapter.getActiveView(positionRight)) {
                setViewScale(imageAdapter.getActiveView(positionRight), sideScaleY, sideScaleX, minScale);
            }
        }

    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Adds touch sharing with the parent and a swipe-direction tracker on top of HackyViewPager.
     * Each constructor wires both through setupListeners.
     */
    public static class InterceptViewPager extends HackyViewPager {
        public static interface PageChangeListener {
            void onPageSelected(int position);

            void onPageScrolled(int position, float positionOffset, int positionOffsetPixels, int swipeDirection);

            void onPageScrollStateChanged(int state);

            void onSlideDirection(int swipeDirection);
        }

        /**
         * SWIPE_RIGHT is chosen when a swipe's first offset is above 0.5, which happens when the
         * previous page moves in; otherwise SWIPE_LEFT is chosen. For example, on page 3 a
         * rightward drag first reports position 2 with an offset near 1.
         */
        public static interface SwipeDirectionValue {
            int SWIPE_LEFT = 2;
            int SWIPE_RIGHT = 1;
        }


        private PageChangeListener pageChangeListener;
        /**
         * Set when a swipe starts and cleared only at idle, which is when onSlideDirection is
         * sent.
         */
        private boolean scrollActive = false;
        private boolean swipeRight = false;
        private boolean swipeLeft = false;
        /**
         * -1 marks that no offset has been seen since the last reset, since real offsets lie in
         * [0, 1).
         */
        private float scrollStartOffset = -1;
        private float lastScrollOffset = -1;
        private int touchSlop;
        private int lastTouchX;
        private int lastTouchY;

        public InterceptViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            setupListeners();

        }

        public InterceptViewPager(Context context) {
            super(context);
            setupListeners();
        }

        private void setupListeners() {
            // The system touch slop, in pixels, is how far a finger must move before the move
            // checks below hand the gesture back to the parent.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            ViewCompat.setOverScrollMode(this, ViewCompat.OVER_SCROLL_NEVER);
            addOnPageChangeListener(internalListener);
        }

        public void setPageChangeListener(PageChangeListener pageChangeListener) {
            this.pageChangeListener = pageChangeListener;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // With one child or none, the parent's interception is left as it was.
            if (getChildCount() > 1) {
                int y = (int) event.getY();
                int x = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = y;
                        lastTouchX = x;
                        // On down the parent is told not to intercept, so this pager keeps the
                        // gesture until a move hands it back.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        lastTouchY = 0;
                        lastTouchX = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The deltas are measured from the down point, which stays until the next
                        // down.
                        int dY = Math.abs(lastTouchY - y);
                        int dX = Math.abs(lastTouchX - x);
                        // Control returns to the parent for a mainly vertical move past the slop,
                        // or a mainly horizontal move to the left past it. With a slop of 16, a
                        // down at x=200 and a move to x=180 with dY=5 give dX=20 and
                        // x-lastTouchX=-20, so the parent may take over, while a move to x=220
                        // keeps it blocked.
                        if (dY > dX && dY > touchSlop)
                            getParent().requestDisallowInterceptTouchEvent(false);

                        if (dX > dY && (x - lastTouchX) < -touchSlop)
                            getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }

            // The return value comes from HackyViewPager. The code above only changes whether the
            // parent may intercept.
            return super.onInterceptTouchEvent(event);
        }

        OnPageChangeListener internalListener = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The direction is fixed by the first non-zero offset. A jump of more than 0.5
                // from both the start and the last offset means the offset wrapped to a new page,
                // so tracking restarts. For example, the offset falls from 0.9 to 0.1. Offset 0,
                // which a settling swipe reports just before idle, restarts only the start offset:
                // the direction stays for onSlideDirection at idle.
                if (swipeRight || swipeLeft) {
                    if (Math.abs(positionOffset - scrollStartOffset) > 0.5f && Math.abs(positionOffset - lastScrollOffset) > 0.5f)
                        resetScrollState();

                    lastScrollOffset = positionOffset;

                    if (positionOffset == 0)
                        scrollStartOffset = -1;

                } else {
                    // With no direction yet, an offset of 0 means the pager is at rest, so the
                    // state is reset and this callback is not forwarded.
                    if (positionOffset == 0) {
                        resetScrollState();
                        return;
                    }

                    // The direction comes from the first offset after a reset, and an offset of
                    // exactly 0.5 counts as a left swipe.
                    if (scrollStartOffset == -1) {
                        if (positionOffset > 0.5f) {
                            swipeLeft = false;
                            swipeRight = true;
                        } else {
                            swipeLeft = true;
                            swipeRight = false;
                        }
                    }

                    scrollStartOffset = positionOffset;
                    lastScrollOffset = positionOffset;
                    scrollActive = true;
                }

                // After a wrap reset clears both flags, the forwarded direction falls back to
                // SWIPE_LEFT.
                if (pageChangeListener != null)
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels, swipeRight ? SwipeDirectionValue.SWIPE_RIGHT : SwipeDirectionValue.SWIPE_LEFT);
            }

            public void resetScrollState() {
                scrollStartOffset = -1;
                lastScrollOffset = -1;
                swipeLeft = false;
                swipeRight = false;
            }

            @Override
            public void onPageSelected(int i) {
                if (pageChangeListener != null)
                    pageChangeListener.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every forwarded call, and the idle reset below, runs only when a listener has
                // been set.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                    // A swipe stays active while it settles; idle reports its direction, then
                    // ends it.
                    if (scrollActive) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {

                            if (swipeRight)
                                pageChangeListener.onSlideDirection(SwipeDirectionValue.SWIPE_RIGHT);
                            else if (swipeLeft)
                                pageChangeListener.onSlideDirection(SwipeDirectionValue.SWIPE_LEFT);

                            resetScrollState();
                            scrollActive = false;
                        }
                    }
                }
            }
        };

    }

    private void applyScrollScale(int position, float positionOffset) {
        float scaleY;
        float scaleX;
        View scaleView;
        // The page nearer the centre is scaled: below an offset of 0.5 that is the page at
        // position, otherwise the next one. With a side scale of 0.9, an offset of 0.2 gives 0.9 +
        // (0.3 / 0.5) * 0.1 = 0.96 on position, 0.8 gives the same 0.96 on position + 1, and 0.5
        // gives 0.9 on position + 1.
        if (positionOffset < 0.5) {
            scaleY = sideScaleY + (0.5f - positionOffset) / 0.5f * (1 - sideScaleY);
            scaleX = sideScaleX + (0.5f - positionOffset) / 0.5f * (1 - sideScaleX);
            scaleView = imageAdapter.getActiveView(position);
        } else {
            scaleY = sideScaleY + (positionOffset - 0.5f) / 0.5f * (1 - sideScaleY);
            scaleX = sideScaleX + (positionOffset - 0.5f) / 0.5f * (1 - sideScaleX);
            scaleView = imageAdapter.getActiveView(position + 1);
        }

        setViewScale(scaleView, scaleY, scaleX, 0);
    }

    /**
     * Sets both scales through ViewHelper and ignores a null view, such as a page not yet
     * instantiated. scaleY comes before scaleX in the arguments.
     */
    public void setViewScale(View view, float scaleY, float scaleX, float sideScale) {
        if (view != null) {
            ViewHelper.setScaleX(view, scaleX);
            ViewHelper.setScaleY(view, scaleY);
        }
    }

    /**
     * Raising the offscreen limit to the page count keeps every page attached once it is built, so
     * later scroll callbacks find its view. Views not yet instantiated when this runs are skipped
     * by the null checks below.
     */
    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(imageAdapter.getCount());
        final int positionLeft = position - 1;
        final int positionRight = position + 1;
        if (positionLeft != -1) {
            if (null != imageAdapter.getActiveView(positionLeft)) {
                setViewScale(imageAdapter.getActiveView(positionLeft), sideScaleY, sideScaleX, minScale);
            }
        }
        if (positionRight <= imageAdapter.getCount() - 1) {
            if (null != imageAdapter.getActiveView(positionRight)) {
                setViewScale(imageAdapter.getActiveView(positionRight), sideScaleY, sideScaleX, minScale);
            }
        }
    }

}
