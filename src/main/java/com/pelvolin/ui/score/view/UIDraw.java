/*
 * Contract for objects that draw themselves onto a supplied canvas and paint.
 */
package com.pelvolin.ui.score.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface UIDraw {

    void draw(Canvas canvas, Paint paint);
}
