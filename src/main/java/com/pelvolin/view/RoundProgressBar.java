/*
 * A looping circular spinner with a drawable inset in its middle. Each onDraw paints a full ring
 * in one color. It then paints an arc from the top that grows by 2.5 of 100 per frame. After a
 * full lap, the colors and stroke widths swap, so the arc color becomes the new background and the
 * other color sweeps over it. The view keeps redrawing itself while its tracked visibility field
 * is VISIBLE. That field follows the window, attach and view visibility callbacks, and becoming
 * visible or attached restarts the sweep from zero.
 */
package com.pelvolin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;

public class RoundProgressBar extends View {

	// 最大进度
	private static final int PROGRESS_MAX = 100;
	// 当前进度
	private float progress = 0;
	// 背景色与进度色切换
	private boolean swap = true;

	private Drawable drawable;
	private Paint paint;
	// 圆环的颜色
	private int roundColor;
	// 圆环进度的颜色
	private int roundProgressColor;
    // 背景圆宽度
    private float roundWidthBG;
    // 颜色圆宽度
    private float roundWidthPor;
    private RectF oval;
    // 中间图片内距
    private int bitmapPaddingHor;
    private int bitmapPaddingVer;
    // 屏幕显示标记
    private int visibility = View.VISIBLE;
    // 当前圆半径
    private int radius = -1;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, getResources()
						.getColor(R.color.common_grey_cc));
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, getResources()
						.getColor(R.color.common_app));
        // Both widths read the same roundWidth attribute. When it is set they are equal, and only
        // the defaults differ, 1.8 for the ring and 1.5 for the arc.
        roundWidthBG = mTypedArray.getDimension(
                R.styleable.RoundProgressBar_roundWidth,  Utils.getInstance().dip2px(getContext(),1.8f));
        roundWidthPor = mTypedArray.getDimension(
                R.styleable.RoundProgressBar_roundWidth,  Utils.getInstance().dip2px(getContext(),1.5f));

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		oval = new RectF();

		drawable = getResources().getDrawable(R.drawable.round_progressbar_bg);
        bitmapPaddingHor = Utils.getInstance().dip2px(getContext(), 12f);
        bitmapPaddingVer = Utils.getInstance().dip2px(getContext(), 12f);
		mTypedArray.recycle();
	}

    public void showLoading() {
        setVisibility(VISIBLE);
    }

    public void cancleLoading() {
        // Going GONE triggers onVisibilityChanged, which stops the redraw loop.
        setVisibility(GONE);
    }

    @Override
    protected void onWindowVisibilityChanged(int windowVisibility) {
        super.onWindowVisibilityChanged(windowVisibility);
        if (windowVisibility == View.VISIBLE) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reset();
        visibility = View.VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visibility = View.GONE;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visibility = visibility;
        if (visibility == View.VISIBLE) {
            // Resetting before invalidate makes each reappearance start the sweep from the top.
            reset();
            invalidate();
        }
    }

    /**
     * 重置进度，从头开始绘制
     */
    private void reset() {
        progress = 0;
        swap = true;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Half the width serves as both the x and y centre, so the circle fits a square view.
		int centre = getWidth() / 2;
		// 初始化半径，之后不必重新赋值
		if (radius == -1) {
			// For example, with width 100 and roundWidthBG 5, the radius is (int)(50 - 2.5) = 47,
			// minus the 3f inset from dip2px.
			radius = (int) (centre - roundWidthBG / 2)
					- Utils.getInstance().dip2px(getContext(), 3f);
		}

		// 画上背景圆
		// 画圈宽度
		paint.setStrokeWidth(swap ? roundWidthBG : roundWidthPor);
		// 画圈颜色
		paint.setColor(swap ? roundColor : roundProgressColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setStrokeWidth(swap ? roundWidthPor : roundWidthBG);
		paint.setColor(swap ? roundProgressColor : roundColor);

		oval.set(centre - radius, centre - radius,
                radius + centre, centre + radius);
		// 画上进度圆
		canvas.drawArc(oval, 270, 360 * progress / PROGRESS_MAX, false, paint);
		// 画中间图片
		drawable.setBounds(
				bitmapPaddingHor,
				bitmapPaddingVer,
				getWidth() - bitmapPaddingHor, getHeight()
						- bitmapPaddingVer);
		drawable.draw(canvas);

		// Progress goes 0, 2.5, … 100, and the step to 102.5 resets it. That makes 41 frames per
		// lap, after which the color roles swap.
		progress += 2.5;
		if (progress > PROGRESS_MAX) {
			progress = 0;
			swap = !swap;
		}
		if (visibility == View.VISIBLE) {
			// Calling invalidate from onDraw keeps requesting frames, which drives the animation.
			invalidate();
		}
	}

}
