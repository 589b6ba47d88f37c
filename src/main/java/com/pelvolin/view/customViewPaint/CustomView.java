/*
 * Composes one product card on a single Canvas from a set of element objects, each holding its own
 * position and content. Callers push data through the set* methods, which forward to the matching
 * element, and onDraw then paints the elements back to front, choosing either the price or the H5
 * text. Touches go from onTouch into a GestureDetectorCompat, and a confirmed single tap is
 * offered to the clickable elements by hit-testing their rectangles before it falls back to the
 * main click listener. setBlockType4 has to be called before the setters that pass isBlockType4,
 * because they read the flag at call time.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CustomView extends View implements View.OnTouchListener {

    private ShortImagetElement shortImagetElment;
    private BgElement bgElement;
    private ToBuyStrElement toBuyStrElement;
    private PriceElement priceElement;
    private TimeLeftElement timeLeftElement;
    private CollectElement collectElement;
    private FlagElement flagElement;
    private StockElement stockElement;
    private BuyOverElement buyOverElement;
    private H5Element h5Element;

    private Paint mPaint;
    /**
     * Clickable elements in paint order. The tap handler scans from the end so that later entries
     * win where rectangles overlap, and init registers only collectElement.
     */
    private ArrayList<ClickUIElement> mArrayList;
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener;
    private GestureDetectorCompat mDetector;

    /**
     * Receives taps that no clickable element consumes; while it is null such taps are reported as
     * unhandled.
     */
    private OnClickListener mMainOnClickListener;

    /**
     * Set by setH5Info; when true, onDraw paints h5Element in place of priceElement.
     */
    private boolean isH5Show;

    /**
     * Read by setH5Info, setTimeLeftInfo, setCollect, setPriceInfo and setToBuyStr when they
     * forward data, so changing it later does not move elements that are already positioned.
     */
    private boolean isBlockType4;

    public CustomView(Context context) {
        super(context);
        init();
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CollectElement getCollectElement() {
        return collectElement;
    }

    public void setmMainOnClickListener(OnClickListener mMainOnClickListener) {
        this.mMainOnClickListener = mMainOnClickListener;
    }

    /**
     * Shared by all three constructors. It builds each element once, and shortImagetElment gets
     * this view so that finished image loads can invalidate it.
     */
    private void init() {
        shortImagetElment = new ShortImagetElement(this);

        bgElement = new BgElement();

        toBuyStrElement = new ToBuyStrElement(getContext());

        priceElement = new PriceElement(getContext());
        timeLeftElement = new TimeLeftElement(getContext());
        collectElement = new CollectElement();
        flagElement = new FlagElement(getContext());
        stockElement = new StockElement(getContext());
        buyOverElement = new BuyOverElement(getContext());
        h5Element = new H5Element(getContext());

        mPaint = new Paint();
        // Clickable makes View.onTouchEvent consume ACTION_DOWN when the detector returns false,
        // so the rest of the gesture still arrives and single taps can be confirmed.
        setClickable(true);

        mArrayList = new ArrayList<>();
        mArrayList.add(collectElement);

        simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            // Runs only after the detector rules out a double tap. For example, a tap inside
            // collectElement's rect calls its onClickEvent, and if that returns false, or the tap
            // misses every rect, the main listener runs and the tap counts as handled.
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean isClick = false;
                // the topmost clickable element under the tap handles it
                for (int i = mArrayList.size() - 1; i >= 0; i--) {
                    boolean isInRect = mArrayList.get(i).getRect().contains((int) e.getX(), (int) e.getY());
                    if (isInRect) {
                        isClick = mArrayList.get(i).onClickEvent(CustomView.this);
                        break;
                    }
                }

                if (!isClick && mMainOnClickListener != null) {
                    isClick = true;
                    mMainOnClickListener.onClick(CustomView.this);
                }
                return isClick;
            }
        };
        mDetector = new GestureDetectorCompat(this.getContext(), simpleOnGestureListener);
        // Routes every MotionEvent through onTouch to mDetector.
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later draws overlay earlier ones: the background first, then the image, then the badge
        // and text layers over it.
        super.onDraw(canvas);
        bgElement.draw(canvas, mPaint);
        shortImagetElment.draw(canvas, mPaint);
        flagElement.draw(canvas, mPaint);
        toBuyStrElement.draw(canvas, mPaint);
        timeLeftElement.draw(canvas, mPaint);
        collectElement.draw(canvas, mPaint);
        stockElement.draw(canvas, mPaint);
        buyOverElement.draw(canvas, mPaint);

        // The price and the H5 text share one slot below the image, and exactly one of them is
        // drawn per frame.
        if (!isH5Show) {
            priceElement.draw(canvas, mPaint);
        } else {
            h5Element.draw(canvas, mPaint);
        }
    }

    public void setBlockType4(boolean isBlockType4) {
        this.isBlockType4 = isBlockType4;
    }

    public void setH5Info(int width, boolean isShow, CharSequence charSequence) {
        // isH5Show is stored even when isShow is false, while h5Element ignores that call, so
        // onDraw decides by isH5Show alone.
        this.isH5Show = isShow;
        h5Element.setH5Info(width, isShow, charSequence,isBlockType4);
    }

    public void setBuyOverInfo(int finalHeight, boolean isVisible, int srcId, int width, String data) {
        buyOverElement.setBuyOverInfo(finalHeight, isVisible, srcId, width, data);
    }

    public void setStockInfo(boolean isVisible, int width, String data) {
        stockElement.setStockInfo(isVisible, width, data);
    }

    public void setSuperscriptUrl(String url) {
        flagElement.setSuperscriptInfo(this, url);
    }

    public void setTimeLeftInfo(boolean needDraw, int width, String status) {
        timeLeftElement.setTimeLeftInfo(needDraw, width, status,isBlockType4);
    }

    public void setCollect(Context context, boolean needDraw, int top, int left, int reSource) {
        collectElement.setCollect(context, needDraw, top, left, reSource,isBlockType4);
    }

    public void setPriceInfo(int width, boolean isShow, String cpriceStr, String opriceStr) {
        priceElement.setPriceInfo(width, isShow, cpriceStr, opriceStr,isBlockType4);
    }

    public void setToBuyStr(int width, int left, String data, String msrc, String pinpinpaiIconUrl) {
        toBuyStrElement.setToBuyText(left, data, msrc, width, pinpinpaiIconUrl, this,isBlockType4);
    }

    public void setImageData(String data, int width, int height) {
        // The image rectangle always starts at the origin. Because ShortImagetElement creates its
        // target only once, width and height reach the loader's target size on the first call
        // only.
        shortImagetElment.setDrawPosition(0, 0, width, height);
        shortImagetElment.setShowUrl(data, width, height);
    }

    /**
     * @param color      的背景颜色
     * @param background 的左边框距离
     * @param width      的上边框高度
     * @param left       的右边框距离
     * @param height     的下边框距离
     */
    public void setBgColorPosition(int color, int background, int width, int left, int height) {
        bgElement.setDrawInfo(color, background, width, left, height);
    }

    /**
     * @param color         的背景颜色
     * @param isDrawCornner 是否绘制边框
     * @param background    的左边框距离
     * @param width         的上边框高度
     * @param left          的右边框距离
     * @param height        的下边框距离
     */
    public void setBgColorPosition(int color, int background, int width, int left, int height, boolean isDrawCornner) {
        // The frame flag goes to bgElement first, and then the geometry is set as in the
        // five-argument overload.
        bgElement.getIsDrawFrame(isDrawCornner);
        bgElement.setDrawInfo(color, background, width, left, height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the detector returns false, the view's own onTouchEvent also handles the event.
        return mDetector.onTouchEvent(event);
    }
}
