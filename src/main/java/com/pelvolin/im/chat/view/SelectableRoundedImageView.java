/*
 * Clips the image to the largest circle centred in the view, and rebuilds the path on every draw
 * so it follows any change of size.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn in a circle (the agent's avatar).
 */
public class SelectableRoundedImageView extends ImageView {

    private final Path clip = new Path();

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clip.reset();
        // The radius is half the shorter side, so a 120×80 view gets a circle of radius 40 centred
        // at (60, 40).
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring drops the clip so that later drawing on this canvas is not cut to the circle.
        canvas.restore();
    }
}
