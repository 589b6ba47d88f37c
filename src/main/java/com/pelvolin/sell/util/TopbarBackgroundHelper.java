/*
 * Fades a view's top-to-bottom gradient background from one set of colors to another. The
 * constructor takes two equal-length color arrays. attach must run first to bind the view and set
 * the starting gradient. Each stepByStep call then replaces the background with a new gradient
 * whose colors are blended channel by channel by the given fraction.
 */
package com.pelvolin.sell.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class TopbarBackgroundHelper {
  private int[] mOriginalColors;
  private int[] mFinalColors;
  private View   mAttached;

  private GradientDrawable mInnerDrawable;

  public TopbarBackgroundHelper(int[] origColors, int[] finalColors) {
    if (origColors == null || finalColors == null) {
      throw new NullPointerException("param must be not null");
    }

    if (origColors.length != finalColors.length) {
      throw new IllegalArgumentException("Length of tow array are not equal!");
    }

    mOriginalColors = origColors;
    mFinalColors = finalColors;
  }


  /**
   * Each channel moves linearly and is truncated by the int cast; for example, alpha 140 moving
   * toward 230 at step 0.5 gives 140 + 90 × 0.5 = 185.
   */
  private int calculateColorByStep(int origColor, int finalColor, float step) {
    int origA = Color.alpha(origColor);
    int origR = Color.red(origColor);
    int origG = Color.green(origColor);
    int origB = Color.blue(origColor);

    int finalA = Color.alpha(finalColor);
    int finalR = Color.red(finalColor);
    int finalG = Color.green(finalColor);
    int finalB = Color.blue(finalColor);

    int a = (int) (origA + (finalA - origA) * step);
    int r = (int) (origR + (finalR - origR) * step);
    int g = (int) (origG + (finalG - origG) * step);
    int b = (int) (origB + (finalB - origB) * step);

    return Color.argb(a, r, g, b);
  }

  public void attach(View v) {
    mAttached = v;
    mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mOriginalColors);
    // default radial center
    mInnerDrawable.setGradientCenter(v.getResources().getDisplayMetrics().widthPixels / 2, 10);
    mAttached.setBackgroundDrawable(mInnerDrawable);
  }


  public void stepByStep(float step) {
    if (mAttached == null) {
      throw new RuntimeException("Have no view attached!");
    }

    // A step outside 0 to 1 is ignored and leaves the current background as it is.
    if (step < 0.f || step > 1.0f) {
      return;
    }

    int len = mOriginalColors.length;
    int[] calcResult = new int[len];
    for (int i = 0; i < len; ++i) {
      calcResult[i] = calculateColorByStep(mOriginalColors[i], mFinalColors[i], step);
    }

    // A new drawable is built on every call, so the gradient center set in attach isn't carried
    // over.
    mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, calcResult);
    mAttached.setBackgroundDrawable(mInnerDrawable);
  }

}
