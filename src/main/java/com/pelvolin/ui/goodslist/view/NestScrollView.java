/*
 * Decides, during vertical drags, whether this scroll container or an inner list takes the touch
 * stream. Each ACTION_DOWN records the start Y and looks up the inner scrolling view inside the
 * current page of the sub-list ViewPager. Later ACTION_MOVE events weigh the drag against that
 * start point, this container's own room to scroll down, and the inner view's room to scroll up.
 * Cases not decided there fall back to the parent's intercept logic.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.base.http.LogUtils;
import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.R;

/**
 * 带滑动请求父容器的滚动布局
 */
public class NestScrollView extends MyScrollView {
    /**
     * Y of the latest ACTION_DOWN, in this view's coordinates; each move is measured against it,
     * not against the previous move.
     */
    protected int touchDownY;
    /**
     * Inner scroll target found at the latest ACTION_DOWN; null when no pager, page or matching
     * child is found, and then downward drags at the bottom are judged by slop alone.
     */
    protected View scrollableChild;
    /**
     * Pixel distance a drag must exceed before this view takes over, scaled to the screen density.
     */
    private int touchSlop;

    public NestScrollView(Context context) {
        this(context, null);
        initTouchSlop();
    }

    public NestScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initTouchSlop();
    }

    public NestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result=false;
        // Any exception in the lookup or the parent call makes the method report no intercept.
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The inner target is looked up again on every down, so a page change in the
                    // pager is picked up by the next gesture.
                    touchDownY = (int) ev.getY();
                    scrollableChild=findScrollableView();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y=(int) ev.getY();
                    //没法排除横向滑动的问题
                    if(canScrollVertically(1)){
                        if (Math.abs(touchDownY - y) > touchSlop){
                            result=true;
                            return result;
                        }
                    }else{
                        // At the bottom, an upward finger move stays with the child so the inner
                        // content keeps scrolling.
                        if(y-touchDownY<0){
                            result=false;
                            return result;
                        }else if(y-touchDownY>0 ){
                            // A downward finger move goes to the inner view while it can still
                            // scroll toward its top, so the list rewinds before this container
                            // scrolls back.
                            if(scrollableChild!=null && scrollableChild.canScrollVertically(-1)){
                                result=false;
                                return result;
                            }
                            if (Math.abs(touchDownY - y) > touchSlop){
                                result=true;
                                return result;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached on ACTION_DOWN, other actions, and moves that stay inside the slop or have
            // no vertical change.
            result = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            result=false;
        }
        return result;
    }


    /**
    * 找到可滚动的子布局
    */
    private View findScrollableView() {
        try {
            // Only the view with this id is checked; anything other than a ViewPager yields null.
            View owner = findViewById(R.id.sub_list_viewpager);
            if (owner instanceof ViewPager) {
                ViewPager pager = (ViewPager) owner;
                if (pager.getAdapter() instanceof FragmentPagerAdapter) {
                    FragmentPagerAdapter adapter=(FragmentPagerAdapter)pager.getAdapter();
                    // The fragment comes from the adapter at the pager's current item, and its
                    // view must already exist for a child to be found.
                    Fragment fragment= adapter.getItem(pager.getCurrentItem());
                    LogUtils.logVerbose("","findScrollableView#  FragmentPagerAdapter fragment="+fragment);
                    if(null!=fragment && null != fragment.getView()){
                        return findScrollableChild(fragment.getView());
                    }
                }else if(pager.getAdapter() instanceof FragmentStatePagerAdapter){
                    FragmentStatePagerAdapter adapter=(FragmentStatePagerAdapter)pager.getAdapter();
                    Fragment  fragment=adapter.getItem(pager.getCurrentItem());
                    LogUtils.logVerbose("","findScrollableView# FragmentStatePagerAdapter fragment="+fragment);
                    if(null!=fragment && null != fragment.getView()){
                        return findScrollableChild(fragment.getView());
                    }
                }else{
                    View parent=null;
                    // Without a fragment adapter, the page is the pager child holding the pager's
                    // visible center: scrollX 720 and width 720 give centerX 1080, which falls in
                    // a child spanning 720 to 1440.
                    int centerX=pager.getScrollX()+pager.getWidth()/2;
                    int centerY=pager.getScrollY()+pager.getHeight()/2;
                    for(int i=0;i<pager.getChildCount();i++){
                        View child=pager.getChildAt(i);
                        if(centerX>=child.getLeft() && centerX<child.getRight()
                                && centerY>=child.getTop() && centerY<child.getBottom()){
                            parent=child;
                            break;
                        }
                    }
                    LogUtils.logVerbose("","findScrollableView# parent");
                    if (parent!=null){
                        return findScrollableChild(parent);
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private View findScrollableChild(View view) {
        // The list id is preferred and the scroll-view id is tried only if no list is found; null
        // comes back when neither exists.
        View child = view.findViewById(R.id.jp_list);
        if (child == null) {
            child = view.findViewById(R.id.jp_scrollview);
        }
        LogUtils.logVerbose("","findScrollableView# child="+child);
        return child;
    }
}
