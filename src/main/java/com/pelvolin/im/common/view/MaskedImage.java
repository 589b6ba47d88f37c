/*
 * Draws the image drawable cut to a mask bitmap that subclasses supply through createMask. onDraw
 * paints the drawable into an offscreen layer and then draws the mask with DST_IN, so only pixels
 * under opaque mask areas remain, scaled by the mask's alpha. The mask is built on the first draw
 * and rebuilt if it has been recycled.
 */
package com.pelvolin.im.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

public abstract class MaskedImage extends ImageView {
    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint paint;
    private Bitmap maskBitmap;

    static {
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            try {
                if (paint == null) {
                    paint = new Paint();
                    paint.setFilterBitmap(false);
                    paint.setXfermode(xfermode);
                }

                // The offscreen layer keeps DST_IN from cutting into what is already drawn beneath
                // this view, and restoreToCount composites the masked result back.
                int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                // The drawable is stretched over the whole view and the mask is drawn unscaled at
                // 0,0, so createMask should return a bitmap the size of the view.
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(canvas);
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    maskBitmap = createMask();
                }
                canvas.drawBitmap(maskBitmap, 0, 0,
                        paint);
                canvas.restoreToCount(sc);
            } catch (Exception e) {
            }
        }
    }

    public abstract Bitmap createMask();
}
