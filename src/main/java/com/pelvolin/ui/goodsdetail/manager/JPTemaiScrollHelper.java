/*
 * Maps a ScrollView's vertical offset to title-bar colors and icon alphas and reports them through
 * Callback, and also tracks whether the scroll is near the bottom. Instances come from create,
 * which reads the login state once. Each scroll event should call onScroll, which computes a fade
 * ratio and picks the white or black icon set. Icon images are re-sent only when the set changes,
 * with current_image_id marking the current set, and the bottom callback fires only when the
 * bottom state changes.
 */
package com.pelvolin.ui.goodsdetail.manager;

import android.graphics.Color;
import android.widget.ScrollView;

import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.util.UserPrefs;

public class JPTemaiScrollHelper {

    /**
     * Its first child's height is used for bottom detection, so it must have a child before
     * onScroll runs.
     */
    private ScrollView mScrollView;// 滑动的ScrollView
    private int
            current_image_id,// 当前展示的button id
            pre_positon,// 标题栏变色开始的位置
            black_alpha,// 标题栏变色位置后的透明度
            share_icon;// 分享按钮ICON类型，是否赚钱
    private boolean
            scrollChangeIndex,// 滚动状态索引
            isScrollBottom,// 滚动是否到底
            isLogin;// 是否登录
    private Callback mCallback;


    /**
     * Login is read only here, so logging in or out later does not change which share icon is
     * chosen.
     */
    private JPTemaiScrollHelper(ScrollView child, Callback callback) {
        mScrollView = child;
        mCallback = callback;
        isLogin = UserPrefs.getInstance(AppContextHolder.getContext()).isLogin();
    }


    public static JPTemaiScrollHelper create(ScrollView child, Callback callback) {
        return new JPTemaiScrollHelper(child, callback);
    }

    /**
     * 设置分享按钮类型
     */
    public void setShare_icon(int i) {
        share_icon = i;
    }

    /**
     * 处理控件变色滚动
     */
    public void onScroll(int p, int t, int size) {
        // Full opacity is reached at half of t; e.g. p=100, t=400 gives ratio 0.5, alpha 127 and
        // textbuttonAlpha 127.
        float ratio = (float) p * 2 / t;
        if (ratio > 1) {
            ratio = 1f;
        }
        int alpha = (int) Math.min(255.0F, 255.0F * ratio);
        // Text and button alpha fades the other way and is capped at 216.75, so at p=0 it is 216
        // rather than 255.
        int textbuttonAlpha = (int) Math.min(216.75F, 255.0F * (1 - ratio));
        mCallback.onScroll(p, alpha, Color.argb(alpha, 255, 255, 255),
                Color.argb(alpha, 229, 229, 229), textbuttonAlpha);

        // 变色
        if (alpha < 179 && current_image_id != R.drawable.top_share_whitebtn) {
            // 白色图标
            mCallback.changeIconAlphal(textbuttonAlpha);
            // The white share drawable is only a marker for "white set shown", so the images are
            // re-sent only when alpha crosses 179.
            current_image_id = R.drawable.top_share_whitebtn;
            // The money share icon is used only when share_icon is 1 and the user was logged in at
            // creation.
            if (1 == share_icon && isLogin) {
                mCallback.changeIconImage(R.drawable.top_back_whitebtn, R.drawable.top_share_money_white, R.drawable.top_more_whitebtn);
            } else {
                mCallback.changeIconImage(R.drawable.top_back_whitebtn, R.drawable.top_share_whitebtn, R.drawable.top_more_whitebtn);
            }
        } else if (alpha >= 179 && current_image_id != R.drawable.top_back_blackbtn) {
            // 黑色图标，刚变色
            mCallback.changeIconAlphal(76);
            // On entering the black set, icon alpha restarts at 76 and pre_positon records the
            // offset where the switch happened.
            current_image_id = R.drawable.top_back_blackbtn;
            if (1 == share_icon && isLogin) {
                mCallback.changeIconImage(R.drawable.top_back_blackbtn, R.drawable.top_share_money_black, R.drawable.top_more_blackbtn);
            } else {
                mCallback.changeIconImage(R.drawable.top_back_blackbtn, R.drawable.top_share_blackbtn, R.drawable.top_more_blackbtn);
            }
            pre_positon = p;
        } else if (alpha >= 179 && current_image_id == R.drawable.top_back_blackbtn) {
            // 黑色图标
            black_alpha = p - pre_positon;
            // Alpha grows one unit per pixel past the switch point, starting from 76 and capped at
            // 255; e.g. 100px past gives 176, and 200px gives 276, which is sent as 255.
            if (black_alpha < 0) {
                black_alpha = 0;
            }
            black_alpha = black_alpha + 76;
            mCallback.changeIconAlphal(black_alpha > 255 ? 255 : black_alpha);
        } else if (alpha < 179 && current_image_id == R.drawable.top_share_whitebtn) {
            // 白色图标
            mCallback.changeIconAlphal(textbuttonAlpha);
        }

        // 判断状态改变时才回调
        isScrollBottom = p >= mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() - size / 2;
        // The bottom counts as reached within size/2 of the maximum scroll. scrollChangeIndex
        // holds the inverse of the last reported state, so the callback fires on each change;
        // because it starts false, the first event that is not at the bottom also fires.
        if (isScrollBottom == scrollChangeIndex) {
            scrollChangeIndex = !isScrollBottom;
            mCallback.isScrollBottom();
        }
    }

    /**
     * Returns the value from the last onScroll, and false before any scroll.
     */
    public boolean isScrollBottom() {
        return isScrollBottom;
    }

    public interface Callback {

        /**
         * Receives the raw offset, the computed alpha, white and light-gray colors at that alpha,
         * and the inverse alpha for text and buttons.
         */
        void onScroll(int scorllYPosition, int alpha, int color255, int color229, int alphaUp);

        /**
         * Receives an icon alpha from 0 to 255.
         */
        void changeIconAlphal(int resAlpha);

        /**
         * Receives drawable ids for the back, share and more icons.
         */
        void changeIconImage(int back, int share, int more);

        /**
         * Takes no argument; callers read isScrollBottom() on the helper for the new state.
         */
        void isScrollBottom();
    }

}
