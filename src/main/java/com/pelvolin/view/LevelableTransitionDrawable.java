/*
 * Cross-fades two layers by the drawable's level instead of by time: level 0 shows only the first
 * layer, level 10000 only the second.
 */
package com.pelvolin.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class LevelableTransitionDrawable extends TransitionDrawable {
    public LevelableTransitionDrawable(Drawable[] layers) {
        super(layers);
    }

    @Override
    public void draw(Canvas canvas) {
        // 按level在两层之间渐变透明度
        int progress = (int) (255 * (getLevel() / 10000f));
        int firstAlpha = 255 - progress;
        Drawable firstDrawable = getDrawable(0);
        firstDrawable.setAlpha(firstAlpha);
        firstDrawable.draw(canvas);

        Drawable secondDrawable = getDrawable(1);
        secondDrawable.setAlpha(255 - firstAlpha);
        secondDrawable.draw(canvas);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // draw reads the level, so each level change must trigger a redraw.
        invalidateSelf();
        return super.onLevelChange(level);
    }
}
