/*
 * Contract for a drawn element that owns a click area and reports whether it handled a click.
 */
package com.pelvolin.view.customViewPaint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public interface ClickUIElement {
    void draw(Canvas canvas, Paint mPaint);
    Rect getRect();
    boolean onClickEvent(View baseView);
}
