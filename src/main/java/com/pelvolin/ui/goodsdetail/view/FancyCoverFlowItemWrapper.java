/*
 * Wraps one cover-flow item in a group sized for the item plus, when reflections are on, a gap and
 * a mirrored strip below it. onMeasure sizes the wrapper from its largest child and adds the gap
 * and strip, onLayout pins every child at the top-left, and dispatchDraw paints the children, then
 * renders the lower part of the first child upside down into a bitmap, fades it with a gradient
 * mask and draws it below the gap.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one item of a FancyCoverFlow; with the reflection on it draws a fading mirror image of
 * the item under it, reflectionGap below, reflectionRatio of its height.
 */
public class FancyCoverFlowItemWrapper extends ViewGroup {

    private boolean reflectionEnabled;
    private float reflectionRatio = 0.4f;
    private int reflectionGap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        // ViewGroup marks itself as not drawing by default; this clears that flag.
        setWillNotDraw(false);
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
        // The measured height depends on all three reflection values, so each setter asks for a
        // new measure and layout.
        requestLayout();
    }

    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
        requestLayout();
    }

    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive width or height in the child's params is forced exactly; match_parent,
            // wrap_content or missing params fall back to the wrapper's own spec unchanged.
            int childWidthSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : widthMeasureSpec;
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            child.measure(childWidthSpec, childHeightSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (reflectionEnabled) {
            // Example: a 100 px item with a 20 px gap and ratio 0.4 gives 100 + 20 + 40 = 160 px.
            height += reflectionGap + (int) (height * reflectionRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child sits at the origin, so the space below the item stays free for the
            // reflection.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!reflectionEnabled || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int w = child.getWidth();
        int h = child.getHeight();
        int reflectionHeight = (int) (h * reflectionRatio);
        if (w <= 0 || h <= 0 || reflectionHeight <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        // Together with the canvas translate below, this maps child row y to bitmap row h - y:
        // with h 100 and reflectionHeight 40, child rows 60 to 100 land on bitmap rows 40 to 0, so
        // the item's bottom edge meets the top of the reflection.
        flip.postTranslate(0, 2 * h - reflectionHeight);
        c.translate(0, -(h - reflectionHeight));
        c.concat(flip);
        child.draw(c);
        paint.setShader(new LinearGradient(0, 0, 0, reflectionHeight, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        // DST_IN keeps the mirrored pixels scaled by the gradient's alpha, from 0x70 at the top of
        // the strip to fully clear at its bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The flip matrix is dropped first so the mask rectangle covers the bitmap in its own
        // coordinates.
        c.setMatrix(null);
        c.drawRect(0, 0, w, reflectionHeight, paint);
        canvas.drawBitmap(bitmap, 0, h + reflectionGap, null);
        bitmap.recycle();
    }
}
