/*
 * Builds its whole view tree in code: a centred column holding the star and its label, with a
 * spinner and a divider stacked in the same frame. showFavor and showUnfavor switch the icon,
 * label and colour. showLoading swaps the column for the spinner and blocks clicks. The two
 * animations scale the star back to its normal size. init sets both label visibility and state in
 * one call and always ends loading.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The favourite button of a goods bar: a star with "收藏" / "已收藏", a loading spinner while the
 * request runs, and an optional divider line on one side.
 */
public class CollectView extends FrameLayout {

    /**
     * Sides accepted by setDividerLocation; any other number hides the divider.
     */
    public static final int DIVIDER_LEFT = 1;
    public static final int DIVIDER_TOP = 2;
    public static final int DIVIDER_RIGHT = 3;
    public static final int DIVIDER_BOTTOM = 4;

    private ImageView icon;
    private TextView text;
    private ProgressBar loading;
    private View divider;
    private LinearLayout content;

    public CollectView(Context context) {
        super(context);
        build(context);
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    /**
     * Converts dp to whole pixels, rounding to nearest: at density 2.75, 22 dp is 60.5 + 0.5,
     * giving 61 px.
     */
    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void build(Context context) {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        content.addView(icon, new LinearLayout.LayoutParams(dp(22), dp(22)));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setTextColor(0xff666666);
        content.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A FrameLayout draws children in the order they were added, so the spinner and divider
        // added after this column lie on top of it.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(dp(24), dp(24), Gravity.CENTER));
        divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        divider.setVisibility(GONE);
        // The divider starts hidden on the left; setDividerLocation replaces these params.
        addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        // Every new button starts in the not-favoured look, with no spinner showing.
        showUnfavor();
    }

    /** Shows the state; with showText the label is shown under the star. */
    public void init(boolean isFavor, boolean showText) {
        text.setVisibility(showText ? VISIBLE : GONE);
        if (isFavor) {
            showFavor();
        } else {
            showUnfavor();
        }
        // Calling init always ends any loading state and re-enables the button.
        showLoading(false);
    }

    /** Puts a 1 px divider on one side (DIVIDER_LEFT ... DIVIDER_BOTTOM); other values hide it. */
    public void setDividerLocation(int location) {
        LayoutParams lp;
        switch (location) {
            case DIVIDER_LEFT:
                // The thickness of 1 is raw pixels, not dp, so the line is one pixel thick at
                // every density.
                lp = new LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.LEFT);
                break;
            case DIVIDER_TOP:
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.TOP);
                break;
            case DIVIDER_RIGHT:
                lp = new LayoutParams(1, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
                break;
            case DIVIDER_BOTTOM:
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
                break;
            default:
                divider.setVisibility(GONE);
                return;
        }
        divider.setLayoutParams(lp);
        divider.setVisibility(VISIBLE);
    }

    /** While loading the spinner stands in place of the star and the button takes no clicks. */
    public void showLoading(boolean show) {
        loading.setVisibility(show ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the column in the layout, so a button sized by its
        // content does not shrink while loading.
        content.setVisibility(show ? INVISIBLE : VISIBLE);
        // A disabled view delivers no clicks, so no second request can start until
        // showLoading(false) is called.
        setEnabled(!show);
    }

    public void showFavor() {
        icon.setImageResource(android.R.drawable.btn_star_big_on);
        text.setText("已收藏");
        text.setTextColor(Color.parseColor("#ff464e"));
    }

    public void showUnfavor() {
        icon.setImageResource(android.R.drawable.btn_star_big_off);
        text.setText("收藏");
        text.setTextColor(0xff666666);
    }

    public void startFavorAnimation() {
        // Grows the star from half size to full, pivoting on its centre, over 300 ms.
        icon.startAnimation(scale(0.5f, 1f));
    }

    public void startUnFavorAnimation() {
        // Starts the star 30% larger and shrinks it back to normal, the reverse of the favour
        // animation.
        icon.startAnimation(scale(1.3f, 1f));
    }

    private static Animation scale(float from, float to) {
        ScaleAnimation a = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(300);
        return a;
    }
}
