/*
 * Builds a top-to-bottom gradient background for a view and blends each colour stop from a start
 * set toward an end set as a step from 0 to 1 changes. The constructor takes two colour arrays of
 * equal length. attach installs the start gradient on a view, and stepByStep then replaces the
 * background with a new gradient for the given step, so attach must come first.
 */
package com.pelvolin.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

/**
 * 用在上拉出现的topbar渐变效果生成
 * 支持任意的View
 */
public class TopbarBackgroundHelper {

     static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes this class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

     /**
      * Stop i of the start set blends toward stop i of the end set; the arrays are kept as passed
      * in.
      */
     private int[] mOriginalColors;
    private int[] mFinalColors;
    private GradientDrawable mInnerDrawable;
    private View mAttached;

    /**
     * 构造方法，参数为空或长度不一致时将抛出异常
     */
    public TopbarBackgroundHelper(int[] originalColors, int[] finalColors) {
        if (originalColors == null || finalColors == null) {
            throw new NullPointerException("param must be not null");
        }
        if (originalColors.length != finalColors.length) {
            throw new IllegalArgumentException("Length of tow array are not equal!");
        }
        mOriginalColors = originalColors;
        mFinalColors = finalColors;
    }

    /**
     * 计算颜色的变化，通过参数step来改变初始颜色和最终颜色之间的过渡取值
     *
     * @param color1 起始颜色
     * @param color2 最终颜色
     * @param step   过渡步伐，取值范围为0F到1F
     * @return 步伐为step时，两种颜色之间的过渡色
     */
    private int calculateColorByStep(int color1, int color2, float step) {
        final int a = Color.alpha(color1);
        final int r = Color.red(color1);
        final int g = Color.green(color1);
        final int b = Color.blue(color1);

        final int da = Color.alpha(color2);
        final int dr = Color.red(color2);
        final int dg = Color.green(color2);
        final int db = Color.blue(color2);


        // Each channel is blended linearly and truncated, so alpha 140 to 230 at step 0.5 gives
        // 185.
        return Color.argb((int) (a + ((da - a) * step)),
                (int) (r + ((dr - r) * step)),
                (int) (g + ((dg - g) * step)),
                (int) (b + ((db - b) * step)));
    }

    /**
     * 将指定的View变为这样的一个渐变背景
     */
    public void attach(View view) {
        mAttached = view;
        mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mOriginalColors);
        mInnerDrawable.setGradientCenter(view.getResources().getDisplayMetrics().widthPixels / 2, 10.0f);
        view.setBackgroundDrawable(mInnerDrawable);
    }

    /**
     * 通过参数来改变View背景的样子
     *
     * @param step 步伐，为一个float值，范围为0F到1F
     */
    public void stepByStep(float step) {
        if (mAttached == null) {
            throw new RuntimeException("Have no view attached!");
        }
        // A step outside 0 to 1 is ignored and the background stays as it is.
        if (step < 0f || step > 1f) {
            return;
        }
        int[] tmpColors = new int[mOriginalColors.length];
        for (int i = 0, duration = tmpColors.length; i < duration; i++) {
            tmpColors[i] = calculateColorByStep(mOriginalColors[i], mFinalColors[i], step);
        }
        // A new drawable is built on every call and replaces the background.
        mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, tmpColors);
        mAttached.setBackgroundDrawable(mInnerDrawable);
    }
}
