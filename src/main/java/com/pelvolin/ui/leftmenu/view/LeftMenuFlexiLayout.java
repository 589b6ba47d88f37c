/*
 * Watches each touch gesture and, once it is judged mostly horizontal, gives it to the sliding
 * menu's above view and cancels it for this layout's children. dispatchTouchEvent runs
 * initDirection first on every event. initDirection records the down point and later fixes the
 * direction. The isDecided and isHorizontal flags carry that decision across the events of one
 * gesture and are reset on each ACTION_DOWN.
 */
package com.pelvolin.ui.leftmenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.ui.R;
import com.base.ib.view.FlexiLayout;

/**
 * 横向滑动时将触摸事件转交给侧边栏处理
 */
public class LeftMenuFlexiLayout extends FlexiLayout {
    private CustomViewAbove mCustomViewAbove;
    /**
     * Distance in the event's pixel coordinates that either axis must reach before the direction
     * is decided.
     */
    private final int slop = 10;//滑动的误差数值

    private boolean isHorizontal;//是否是水平滑动
    private boolean isDecided;//是否已决策行为

    private int downX = 0;
    private int downY = 0;

    public LeftMenuFlexiLayout(Context context) {
        super(context);
    }

    public LeftMenuFlexiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftMenuFlexiLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    private void init(){
        // The menu is looked up from the root view, so it can only be found once this view is
        // attached. If it is absent, mCustomViewAbove stays null, and horizontal gestures are
        // still cancelled for the children.
        SlidingMenu slindingMenu =  ((SlidingMenu)getRootView().findViewById(R.id.slidingmenumain));
        if(slindingMenu != null){
            mCustomViewAbove = slindingMenu.getCustomViewAbove();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        initDirection(ev);
        if(isDecided && this.isHorizontal){
            if(mCustomViewAbove != null)
                mCustomViewAbove.a(ev);
            // The action is overwritten only after mCustomViewAbove has been called with the
            // event, so the children see a cancel. Returning true keeps the rest of the gesture in
            // this layout.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            result = true;
        }else{
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    private void initDirection(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                isDecided = false;
                downX = (int) event.getX();
                downY = (int) event.getY();
            }break;
            case MotionEvent.ACTION_MOVE:{
                if(!isDecided){
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    int offsetX =  Math.abs(upX - downX);
                    int offsetY =  Math.abs(upY - downY);
                    // Example: down at (0,0). A move to (4,4) stays undecided. A move to (12,5)
                    // decides horizontal, because 12 reaches slop and 12 > 5. A move to (10,10)
                    // decides vertical, since equal offsets do not count as horizontal.
                    if (offsetX == 0 && offsetY == 0){
                        isDecided = false;
                    }else if (offsetX >= slop || offsetY >= slop){
                        isDecided = true;
                        isHorizontal = offsetX > offsetY;
                    }
                }
            }break;
        }
    }
}
