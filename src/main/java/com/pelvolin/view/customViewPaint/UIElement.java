/*
 * Contract for a piece that paints itself onto a canvas using a supplied Paint.
 */
package com.pelvolin.view.customViewPaint;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface UIElement {
    void draw(Canvas canvas, Paint $mPaint);
}
