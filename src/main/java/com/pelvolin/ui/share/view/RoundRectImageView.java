/*
 * Draws its bitmap with rounded corners. Each onDraw copies the drawable's bitmap into a new
 * bitmap clipped to a rounded rectangle, then scales that copy to fill the view. The radius
 * defaults to 10 dp, and setRoundPx changes it and redraws.
 */
package com.pelvolin.ui.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.base.http.utils.MiscUtils;

public class RoundRectImageView extends AppCompatImageView {

    private Paint paint;
    /**
     * Corner radius measured in bitmap pixels, not view pixels.
     */
    private int roundPx;

    /**
     * invalidate makes the new radius show on the next draw.
     */
    public void setRoundPx(int px) {
        roundPx = px;
        invalidate();
    }

    public RoundRectImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        roundPx = MiscUtils.dpToPx(10F);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        // A non-null drawable must be a BitmapDrawable, or the cast throws.
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            bitmap = getRoundBitmap(bitmap, roundPx);
            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Stretches the rounded copy to the view's size, so the corners scale too, e.g. a 10
            // px radius on a 200 px wide bitmap shown 400 px wide looks like 20 px.
            Rect rectDest = new Rect(0, 0, getWidth(), getHeight());
            // Clears the SRC_IN mode that getRoundBitmap left on the shared paint, so drawing onto
            // the view does not use it.
            paint.reset();
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, rectSrc, rectDest, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap getRoundBitmap(Bitmap bitmap, int roundPx) {
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // Starts fully transparent so the areas outside the rounded rectangle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        //圆角矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return canvasBitmap;
    }

}
