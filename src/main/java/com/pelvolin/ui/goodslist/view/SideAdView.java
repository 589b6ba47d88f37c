/*
 * Shows a 70dp ad picture with a 16dp close area at its top right; the view stays hidden until
 * setData gets a bean with an image url. The view takes every touch away from its children and
 * handles it itself. A move of more than 4px becomes a drag that stays inside the parent. A
 * release without a drag counts as a tap on either the close area or the picture. moveTo records
 * the last position in dragX/dragY, so a caller can pass them to setSideAd on another page's view.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.start.bean.SideAdBean;

/**
 * The small ad picture floating at the side of a list page (type 2 goods list, 3 cart). It can
 * be dragged; a tap opens its jump url, the close mark hides it. Where it was dragged to is kept
 * (getDragX/Y) so the next page shows it at the same place.
 */
public class SideAdView extends FrameLayout {

    private final ImageView picture;
    private final View close;
    private SideAdBean sideAd;
    private int type;
    private boolean floatWithTitleBar;
    /**
     * -1 means the view has not been moved by a drag or by setSideAd.
     */
    private int dragX = -1;
    private int dragY = -1;
    /**
     * The finger's offset from the view's position at press time, so a drag keeps the same point
     * of the view under the finger.
     */
    private float downX;
    private float downY;
    /**
     * Set once a move passes 4px and reset only on the next press, so a drag never ends as a tap.
     */
    private boolean moved;

    public SideAdView(Context context) {
        this(context, null);
    }

    public SideAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = DisplayUtils.dp2px(70);
        addView(picture, new LayoutParams(size, size));
        close = new View(context);
        int closeSize = DisplayUtils.dp2px(16);
        LayoutParams cp = new LayoutParams(closeSize, closeSize);
        cp.gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
        addView(close, cp);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole view, not just the picture; the ad id is logged only when a bean
                // is set.
                setVisibility(GONE);
                if (sideAd != null) {
                    StatistFacade.logEventWithLabel("click_side_ad_close", sideAd.getSa_id());
                }
            }
        });
        setVisibility(GONE);
    }

    /** 2 goods list, 3 shopping cart. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Under a floating title bar the ad keeps clear of the bar. */
    public void setFloatModeWithTitleBar(boolean floatWithTitleBar) {
        this.floatWithTitleBar = floatWithTitleBar;
        // 48dp is the same height as MainTitleBar, so the picture starts below the bar.
        setPadding(0, floatWithTitleBar ? DisplayUtils.dp2px(48) : 0, 0, 0);
    }

    public boolean isFloatModeWithTitleBar() {
        return floatWithTitleBar;
    }

    /** Shows the ad, or hides the view without one. */
    public void setData(SideAdBean ad) {
        this.sideAd = ad;
        // A bean without an image url still replaces sideAd, so getSideAd and openAd see it even
        // while the view is hidden.
        if (ad == null || TextUtils.isEmpty(ad.getImgUrl())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        GlideImageManager.getInstance().loadImage(getContext(), ad.getImgUrl(), 0, picture);
    }

    public void showAd(SideAdBean ad) {
        setData(ad);
    }

    /** Shows the ad where an earlier page left it (-1: its own place). */
    public void setSideAd(SideAdBean ad, int x, int y) {
        setData(ad);
        // Both values must be non-negative, so the -1 from an undragged view's getDragX/getDragY
        // keeps the layout position.
        if (x >= 0 && y >= 0) {
            moveTo(x, y);
        }
    }

    public SideAdBean getSideAd() {
        return sideAd;
    }

    public int getDragX() {
        return dragX;
    }

    public int getDragY() {
        return dragY;
    }

    /**
     * setX/setY place the view relative to its parent, and the stored values let a later page
     * repeat the same place.
     */
    private void moveTo(int x, int y) {
        dragX = x;
        dragY = y;
        setX(x);
        setY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch comes to onTouchEvent, so the close view never gets its own click; ACTION_UP
        // calls performClick on it instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // For example, a press at raw x 500 on a view whose x is 420 stores 80, and a move
                // to raw x 600 puts the view at 520.
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = (int) (event.getRawX() - downX);
                int y = (int) (event.getRawY() - downY);
                if (Math.abs(x - getX()) > 4 || Math.abs(y - getY()) > 4) {
                    moved = true;
                }
                if (moved && getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // The view is kept inside its parent. For example, a parent 1080 wide and a
                    // view 210 wide limit x to 0..870.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                    moveTo(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // event.getX/getY are relative to this view. The close area sits at the top
                    // right, so only its left edge and its bottom need checking.
                    if (event.getX() >= close.getLeft() && event.getY() <= close.getBottom()) {
                        close.performClick();
                    } else {
                        openAd();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Opens the ad's jump url. */
    public void openAd() {
        // Without a jump url a tap is neither logged nor opens anything.
        if (sideAd != null && !TextUtils.isEmpty(sideAd.getJump_url())) {
            StatistFacade.logEventWithLabel("click_side_ad", sideAd.getSa_id());
            Controller.jumpByUrl(sideAd.getJump_url());
        }
    }
}
