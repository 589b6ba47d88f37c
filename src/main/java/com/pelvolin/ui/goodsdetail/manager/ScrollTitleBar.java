/*
 * Turns the vertical scroll position of a goods detail ScrollView into title bar styling passed to
 * a TitleBarCallback: bar and divider alpha, a white or black icon set, and a status alpha. It
 * also reports when the scroll crosses a point near the end of the content. onScrolled is meant to
 * be called on every scroll change; iconRes and lastReachedThreshold carry state between calls so
 * that icon changes and threshold changes are sent only on transitions.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.graphics.Color;
import android.widget.ScrollView;

import com.base.http.AppEngine;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;

public class ScrollTitleBar {
    private static final int MAX_ALPHA = 255;
    private static final float RATIO = 2f;

    private TitleBarCallback titleBarCallback;

    /**
     * Status alpha used once the black icons are shown: 76 plus the pixels scrolled since the
     * switch, capped at 255.
     */
    private int scrollOffset;
    /**
     * Scroll position recorded when the icons switched to black.
     */
    private int initialScrollY;
    /**
     * Holds the icon set last sent, as one of its drawable ids; it starts at 0, so the first
     * scroll always sends an icon set.
     */
    private int iconRes;
    private int topOffset;
    private ScrollView scrollView;
    /**
     * Holds the inverse of the last reported threshold state. Starting false means the first call
     * with the threshold not reached still fires onThresholdChanged once.
     */
    private boolean lastReachedThreshold;
    private boolean reachedThreshold;

    private boolean loggedIn;

    private ScrollTitleBar(ScrollView scrollView, TitleBarCallback titleBarCallback) {
        this.scrollView = scrollView;
        this.titleBarCallback = titleBarCallback;
        this.loggedIn = UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn();
    }


    public static ScrollTitleBar create(ScrollView scrollView, TitleBarCallback titleBarCallback) {
        return new ScrollTitleBar(scrollView, titleBarCallback);
    }

    public void setTopOffset(int dy) {
        this.topOffset = dy;
    }

    public void onScrolled(int dy, int t, int bottomBarHeight) {
        // The bar becomes opaque at half of t. With t = 600 and dy = 150, ratio is 0.5, alpha is
        // 127 and topAlpha is min(216.75, 127.5), which is 127. The fifth setBarColors argument
        // receives topAlpha.
        float ratio = dy * RATIO / t;
        if (ratio > 1f) {
            ratio = 1f;
        }
        int alpha = (int) Math.min(MAX_ALPHA, MAX_ALPHA * ratio);
        int red = 0xff;
        int green = 0xff;
        int blue = 0xe5;
        int topAlpha = (int) Math.min(216.75f, (1 - ratio) * MAX_ALPHA);
        titleBarCallback.setBarColors(dy, alpha, Color.argb(alpha, red, green, 0xff), Color.argb(alpha, blue, blue, blue), topAlpha);


        // Below an alpha of 179 the white icons are used. With t = 600 the switch to black happens
        // at dy = 211, where alpha first reaches 179.
        if (alpha < 179) {
            if (iconRes != R.drawable.top_share_whitebtn) {
                iconRes = R.drawable.top_share_whitebtn;
                titleBarCallback.setIcons(R.drawable.top_back_whitebtn, R.drawable.top_share_whitebtn, R.drawable.top_more_whitebtn);
            }
            titleBarCallback.setStatusAlpha(topAlpha);
        } else {
            if (iconRes != R.drawable.top_back_blackbtn) {
                iconRes = R.drawable.top_back_blackbtn;
                titleBarCallback.setIcons(R.drawable.top_back_blackbtn, R.drawable.top_share_blackbtn, R.drawable.top_more_blackbtn);
                initialScrollY = dy;
            }
            // Continuing the example, with the switch at dy = 211, a scroll to dy = 250 gives 76 +
            // 39 = 115. At dy = 300 the ratio is 1, so 255 is sent.
            scrollOffset = (dy - initialScrollY < 0) ? 0 : (dy - initialScrollY);
            scrollOffset += 76;
            scrollOffset = (scrollOffset > 255) ? 255 : scrollOffset;
            titleBarCallback.setStatusAlpha(ratio == 1f ? MAX_ALPHA : scrollOffset);
        }

        // True when dy is within half the bottom bar's height of the furthest scroll position
        // (content height minus view height). The ScrollView must have a first child.
        reachedThreshold = dy >= scrollView.getChildAt(0).getHeight() - //scrollView的子view高度即所有内容高度
                scrollView.getHeight() - bottomBarHeight / 2;
        // lastReachedThreshold 保存的是上次状态的取反值，相等即表示状态发生了变化
        if (reachedThreshold == lastReachedThreshold) {
            // Flips the stored inverse, so the callback fires on each change of reachedThreshold
            // and not on every scroll event.
            lastReachedThreshold = !reachedThreshold;
            titleBarCallback.onThresholdChanged();
        }
    }

    public boolean isReachedThreshold() {
        return reachedThreshold;
    }

    public interface TitleBarCallback {
        void setStatusAlpha(int topAlpha);

        void onThresholdChanged();

        void setIcons(int leftRes, int shareRes, int moreres);

        void setBarColors(int dy, int alpha, int backgroundColor, int flowLayoutBgColor,
                          int statusBarTextColor);

    }
}
