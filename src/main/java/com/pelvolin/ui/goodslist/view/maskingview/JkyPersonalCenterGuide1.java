/*
 * Full-screen tinted overlay that draws a guide image just above an anchor view and closes on the
 * first touch. showOver posts to the current thread's looper. It registers a one-shot global
 * layout listener on the anchor, then adds this overlay to the activity's decor view and shows it.
 * On that layout pass it reads the anchor's window position, computes the image bounds and decodes
 * the bitmap, which onDraw then scales into those bounds.
 */
package com.pelvolin.ui.goodslist.view.maskingview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

/**
 * Jky PersonalCenter 新手指导1
 */

public class JkyPersonalCenterGuide1 extends FrameLayout {

    /**
     * paint, guideBitmap, drawBounds and drawOffset stay null until the anchor's layout callback
     * runs initDrawing.
     */
    private Paint paint;
    private Bitmap guideBitmap;
    private View anchorView;
    private RectF drawBounds;
    private Point drawOffset;

    public JkyPersonalCenterGuide1(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public JkyPersonalCenterGuide1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JkyPersonalCenterGuide1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // hide it initially
        setVisibility(GONE);
        // A background also makes the framework call onDraw for this FrameLayout, which otherwise
        // skips its own drawing.
        setBackgroundColor(context.getResources().getColor(R.color.masking_view_bg));
        // receive ClickEvent
        setClickable(true);
    }

    /**
     * The activity supplies both the decor view to attach to and the resources for the image.
     */
    public void showOver(View anchorView, final Activity activity) {
        this.anchorView = anchorView;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                JkyPersonalCenterGuide1.this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself at once, so the position is measured and the
                        // bitmap decoded only once per showOver.
                        JkyPersonalCenterGuide1.this.anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int[] location = new int[2];
                        JkyPersonalCenterGuide1.this.anchorView.getLocationInWindow(location);
                        // The image height is the screen short side scaled by 455/1080. Example: a
                        // short side of 1080 gives height 455. With the anchor's top at y=1000 and
                        // dpToPx(45) returning 135, offsetY is 1000-455+135=680, so the image ends
                        // 135 px below the anchor's top.
                        int offsetY = location[1] - (int) ((MiscUtils.getScreenShortSide() * 455) / 1080.0) + MiscUtils.dpToPx(45.0F);
                        drawOffset = new Point(0, offsetY);
                        initDrawing(activity);
                    }
                });
                ViewGroup rootContent = (ViewGroup) activity.getWindow().getDecorView();
                // Attached to the decor view so the overlay covers the whole window, including
                // areas outside the content view.
                rootContent.addView(JkyPersonalCenterGuide1.this);
                setVisibility(VISIBLE);
            }
        });
    }

    private void initDrawing(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Spans the full short-side width starting at x=0, with the same scaled height used for
        // the offset.
        drawBounds = new RectF(0, drawOffset.y, MiscUtils.getScreenShortSide(), drawOffset.y + (int) ((MiscUtils.getScreenShortSide() * 455) / 1080.0));

        guideBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.jky_personal_center_guide1);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Until the layout callback has run, only the tinted background is drawn.
        if (guideBitmap != null) {
            canvas.drawBitmap(guideBitmap, null, drawBounds, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setVisibility(GONE);
        ViewGroup rootContent = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        rootContent.removeView(this);
        return super.onTouchEvent(event);
    }
}
