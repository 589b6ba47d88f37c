/*
 * A custom view that stacks remotely loaded images top to bottom, draws a centred icon with status
 * text over each hotspot that has status text, and turns clicks into URL jumps. setDataInfo must
 * run first: it builds the image rectangles and hotspot regions from the bean, starts the image
 * loads and requests a new layout. Bitmaps arrive asynchronously, and each new one triggers a
 * redraw. onDraw clips to the intersection of the external clip rect and the bean's size.
 * dispatchTouchEvent records the down position, which onClick then tests against the hotspots,
 * checking the last one first.
 */
package com.pelvolin.ui.goodslist.gui.brand.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.SemiPurchaseBean;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

public class SemiPurchaseView extends View implements View.OnClickListener {
    private SemiPurchaseBean purchaseBean;
    private Paint paint;
    /**
     * Loaded bitmaps keyed by image index, so each key matches the key of its rectangle in
     * imageRects.
     */
    private SparseArray<Bitmap> bitmaps;
    private int textColor = Color.WHITE;
    private Drawable buyOverIcon;
    /**
     * Starts empty, and onDraw intersects with it, so nothing is drawn until setClipRect supplies
     * a non-empty area.
     */
    private Rect clipRect;
    private Rect viewRect;
    /**
     * Hotspot regions keyed by their index in the bean's hotspot list; the same key serves drawing
     * and hit-testing.
     */
    private SparseArray<Region> hotspotRegions;
    private int textSize;
    private int iconSize;
    private SparseArray<Rect> imageRects;

    public SemiPurchaseView(Context context) {
        super(context);
        init();
    }

    public SemiPurchaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        imageRects = new SparseArray<>();
        bitmaps = new SparseArray<>();
        hotspotRegions = new SparseArray<>();
        clipRect = new Rect();
        viewRect = new Rect();
        buyOverIcon = getResources().getDrawable(R.drawable.ic_zhe_buy_over);
        textSize = GoodsListUtils.dpToPx(15.0F);
        iconSize = GoodsListUtils.dpToPx(80.0F);
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (purchaseBean != null) {
            // The bean's relWidth and relHeight fix the size regardless of the parent's specs;
            // MeasureSpec.getSize only masks off any mode bits.
            setMeasuredDimension(MeasureSpec.getSize(purchaseBean.getRelWidth()), MeasureSpec.getSize(purchaseBean.getRelHeight()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(clipRect);
        canvas.clipRect(viewRect, Region.Op.INTERSECT);

        //draw bitmaps
        drawBitmaps(canvas);

        // Each region index is used to read the bean's hotspot at the same position, which holds
        // because setDataInfo fills both from one list.
        for (int i = 0; i < hotspotRegions.size(); i++) {
            SemiPurchaseBean.HotspotsBean bean = purchaseBean.getHotspots().get(i);
            if (!TextUtils.isEmpty(bean.getStatus_txt()))
                drawStatusText(canvas, hotspotRegions.get(i).getBounds(), bean.getStatus_txt());
        }
        canvas.restore();
    }

    private void drawBitmaps(Canvas canvas) {


        if (bitmaps.size() == 0||purchaseBean==null) {
            return;
        }
        //draw bitmaps
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) != null) {
                canvas.drawBitmap(bitmaps.get(i), null, imageRects.get(i), paint);
            }
        }

    }

    public void setClipRect(int left, int top, int right, int bottom) {
        clipRect.set(left, top, right, bottom);
        invalidate();
    }

    private void drawStatusText(Canvas canvas, Rect rect, String text) {
        if (buyOverIcon == null)
            return;

        final int w = rect.right - rect.left;
        final int h = rect.bottom - rect.top;

        Rect bound = new Rect();
        // Centres the icon in the hotspot: for a hotspot 300 px wide with a 240 px icon, the left
        // edge sits 30 px inside.
        bound.left = (w - iconSize) / 2 + rect.left;
        bound.top = rect.top + (h - iconSize) / 2;
        bound.right = bound.left + iconSize;
        bound.bottom = bound.top + iconSize;

        buyOverIcon.setBounds(bound);
        buyOverIcon.draw(canvas);

        paint.setTextSize(textSize);
        paint.setColor(textColor);

        // The text baseline is the icon's vertical centre plus half the text size, which roughly
        // centres the glyphs: with top 100, icon 240 and text 45, the baseline is at 242.
        final int offsetY = bound.top + (iconSize + textSize) / 2;
        final int dx = (int) paint.measureText(text);
        // Centres the text horizontally within the icon by its measured width.
        canvas.drawText(text, bound.left + (iconSize - dx) / 2, offsetY, paint);
    }

    public void setDataInfo(SemiPurchaseBean purchaseBean) {
        // Old rectangles and regions are dropped so that entries from a previous bean cannot
        // linger under reused keys.
        imageRects.clear();
        hotspotRegions.clear();
        int left = 0;
        int top = 0;
        int right;
        int bottom;
        this.purchaseBean = purchaseBean;
        // Images are stacked vertically: each starts at x 0, ends at its own relWidth, and begins
        // where the previous one ended. For heights 400 and 300, the rectangles span y 0 to 400
        // and 400 to 700.
        for (int i = 0; i < purchaseBean.getSrcUrls().size(); i++) {
            right = purchaseBean.getSrcUrls().get(i).getRelWidth();
            bottom = purchaseBean.getSrcUrls().get(i).getRelHeight() + top;
            Rect rect = new Rect(left, top, right, bottom);
            imageRects.put(i, rect);
            top = rect.bottom;
        }
        viewRect.set(0, 0, purchaseBean.getRelWidth(), purchaseBean.getRelHeight());
        for (int i = 0; i < purchaseBean.getHotspots().size(); i++) {
            hotspotRegions.put(i, new Region(purchaseBean.getHotspots().get(i).getRelLeft(),
                    purchaseBean.getHotspots().get(i).getRelTop(),
                    purchaseBean.getHotspots().get(i).getRelRight(),
                    purchaseBean.getHotspots().get(i).getRelBottom()));
        }
        // requestLayout follows so that onMeasure picks up the new bean's dimensions.
        loadImages();
        requestLayout();
    }

    private void loadImages() {
        if (purchaseBean != null) {
            for (int i = 0; i < purchaseBean.getSrcUrls().size(); i++) {
                final int index = i;
                // Glide is asked for a bitmap sized to this image's rel width and height, matching
                // its drawing rectangle.
                GlideImageManager.getInstance().loadBitmap(getContext(), purchaseBean.getSrcUrls().get(i).getUrl(), new SimpleTarget<Bitmap>(purchaseBean.getSrcUrls().get(i)
                        .getRelWidth(), purchaseBean.getSrcUrls().get(i).getRelHeight()) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        applyBitmap(resource, glideAnimation);
                    }

                    public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Only the first bitmap delivered for an index is kept; later deliveries
                        // for the same index are ignored.
                        if (bitmaps.get(index) == null) {
                            bitmaps.put(index, resource);
                            invalidate();
                        }
                    }
                });
            }
        }
    }


    /**
     * Last ACTION_DOWN position in view coordinates, read by onClick because the click callback
     * carries no coordinates.
     */
    private int touchX, touchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down position is stored, since a click follows the up event and the press point
        // is what should select the hotspot.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (purchaseBean != null) {
            // Scans from the last hotspot backwards so that the later one wins where hotspots
            // overlap, and stops at the first hit even when it has no jump URL.
            for (int i = hotspotRegions.size() - 1; i >= 0; i--) {

                final Region region = hotspotRegions.get(i);
                if (region.contains(touchX, touchY)) {
                    if (!TextUtils.isEmpty(purchaseBean.getHotspots().get(i).getJumpUrl())) {
                        // Logs the hotspot's activity name and parameters with an empty tag before
                        // navigating.
                        StatistFacade.logTimedEventWithTag(purchaseBean.getHotspots().get(i).getBi_activityname(),purchaseBean.getHotspots().get(i).getBi_params(),"");
                        Controller.jumpByUrl(purchaseBean.getHotspots().get(i).getJumpUrl());
                    }
                    return;
                }
            }
        }
    }
}
