// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any registry): a small working sliding menu; see README.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left menu behind the content. Opening slides the content (the {@link CustomViewAbove}) to the
 * right until only the behind offset of it is left on screen; the menu fills the rest. The content
 * is dragged open or shut by horizontal drags as the touch modes allow, or moved by
 * {@link #toggle()}.
 */
public class SlidingMenu extends FrameLayout {

    /** Drags that start near the left edge of the content open the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Drags anywhere move the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Drags do not move the menu. */
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mBehind;
    private final CustomViewAbove mAbove;

    private int mBehindOffset;
    private int mTouchModeBehind = TOUCHMODE_MARGIN;
    private float mBehindScrollScale = 0.33f;
    private boolean mFadeEnabled = true;
    private float mFadeDegree = 0.33f;

    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;

    // Drag tracking for touches on the menu side while the menu is open.
    private final int mTouchSlop;
    private float mBehindDownX;
    private float mBehindDownY;
    private boolean mBehindDragging;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new CustomViewAbove(context, this);
        addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the view in the sliding content, replacing the previous one. */
    public void setContent(View view) {
        setContent(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        mAbove.removeAllViews();
        mAbove.addView(view, params);
    }

    /** Puts the view in the menu, replacing the previous one. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CustomViewAbove getCustomViewAbove() {
        return mAbove;
    }

    public void setTouchModeAbove(int mode) {
        mAbove.setTouchMode(mode);
    }

    /** FULLSCREEN lets a leftward drag on the open menu shut it; the other modes do not. */
    public void setTouchModeBehind(int mode) {
        mTouchModeBehind = mode;
    }

    /** How many pixels of the content stay on screen while the menu is open. */
    public void setBehindOffset(int offset) {
        mBehindOffset = Math.max(0, offset);
        LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
        lp.rightMargin = mBehindOffset;
        mBehind.setLayoutParams(lp);
        requestLayout();
    }

    /** Whether the menu darkens while it is partly hidden. */
    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        updateBehind(mAbove.getOffset());
    }

    /**
     * How far the menu moves with the content: 0 keeps it still while the content slides over
     * it, 1 moves it with the content.
     */
    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = Math.max(0f, Math.min(1f, scale));
        updateBehind(mAbove.getOffset());
    }

    public void setSlidingEnabled(boolean enabled) {
        mAbove.setSlidingEnabled(enabled);
    }

    public boolean isSlidingEnabled() {
        return mAbove.isSlidingEnabled();
    }

    public boolean isMenuShowing() {
        return mAbove.isMenuOpen();
    }

    /** Opens the menu when it is shut and shuts it when it is open, animated. */
    public void toggle() {
        mAbove.settle(!mAbove.isMenuOpen(), true);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    /** The distance the content travels to open the menu. */
    int getMenuWidth() {
        int width = getWidth();
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(0, width - mBehindOffset);
    }

    /** Called by the content as it moves. */
    void updateBehind(int offset) {
        int menuWidth = getMenuWidth();
        mBehind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        mBehind.setTranslationX((offset - menuWidth) * mBehindScrollScale);
        float open = menuWidth == 0 ? 1f : offset / (float) menuWidth;
        mBehind.setAlpha(mFadeEnabled ? 1f - mFadeDegree * (1f - open) : 1f);
    }

    /** Called by the content when it comes to rest open or shut after being the other. */
    void dispatchStateChanged(boolean open) {
        if (open) {
            if (mOpenListener != null) {
                mOpenListener.onOpen();
            }
        } else if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An open menu stays fully open at the new width.
        mAbove.onMenuWidthChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mAbove.isMenuOpen() || !mAbove.isSlidingEnabled() || mTouchModeBehind != TOUCHMODE_FULLSCREEN) {
            mBehindDragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBehindDownX = ev.getX();
                mBehindDownY = ev.getY();
                mBehindDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only touches on the menu side; the content watches its own.
                if (mBehindDownX < mAbove.getOffset()) {
                    float dx = ev.getX() - mBehindDownX;
                    float dy = ev.getY() - mBehindDownY;
                    if (dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mBehindDragging = true;
                        mAbove.a(ev);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBehindDragging) {
            mAbove.a(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mBehindDragging = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
