/*
 * Draws a looping loading ring: a full circle in one colour and width, an arc growing from the top
 * in the other, then a centred drawable. Each onDraw advances progress by 2.5 and calls invalidate
 * again while the view is visible, so it animates itself. Past 100 the progress restarts at 0 and
 * the two colours and widths swap, so the finished arc becomes the new track. Attaching and each
 * return to VISIBLE restart the cycle.
 */
package com.pelvolin.aftersales.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.util.Utils;

/**
 * Loading加载圆形进度条
 */

public class RoundProgressBar extends View {

	private Paint paint;
	private float progress;
	private boolean exchange;
	private int visibility;
	private int mRadio;
	private RectF oval;

	//进度条最大值
	private static final int PROGRESS_MAX = 100;
	//灰色进度条宽度
	private float roundWidthBG;
	//颜色进度条宽度
	private float roundWidthPor;
	//进度条灰色颜色
	private int roundColor;
	//进度条颜色
	private int roundProgressColor;

	private Drawable bgDrawable;
	private int bitmapPaddingHor;
	private int bitmapPaddingVer;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		progress = 0;
		exchange = true;
		visibility = View.VISIBLE;
		// -1 marks a radius not yet computed; onDraw sets it once from the width at the first draw
		// and keeps it after that.
		mRadio = -1;
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		//获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, getResources().getColor(R.color.common_grey_cc));
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, getResources().getColor(R.color.common_app));
		roundWidthBG = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, Utils.getInstance().dip2px(getContext(), 1.8f));
		// Both widths read the same roundWidth attribute, so they differ only when it is unset
		// (1.8dp and 1.5dp).
		roundWidthPor = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, Utils.getInstance().dip2px(getContext(), 1.5f));

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		oval = new RectF();

		bgDrawable = getResources().getDrawable(R.drawable.round_progressbar_bg);
		bitmapPaddingHor = Utils.getInstance().dip2px(getContext(), 12);
		bitmapPaddingVer = Utils.getInstance().dip2px(getContext(), 12);

		mTypedArray.recycle();
	}

	public void showLoading(){
		setVisibility(VISIBLE);
	}

	public void cancleLoading(){
		setVisibility(GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		reset();
		visibility = VISIBLE;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		visibility = GONE;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Kept so onDraw knows whether to schedule the next frame.
		this.visibility = visibility;
		if (visibility == View.VISIBLE) {
			reset();
			invalidate();
		}
	}

	private void reset(){
		progress = 0;
		exchange = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mWidthSpec = getWidth();
		int round = mWidthSpec / 2;
		if (mRadio == -1) {
			// Inset by half the stroke and 3dp so the ring stays inside the view; for example
			// width 100px with a 4px stroke gives 50 - 2 = 48, minus 3dp in pixels.
			mRadio = (int) (round - roundWidthBG / 2) - Utils.getInstance().dip2px(getContext(),3);
		}
		// With exchange true the circle uses the grey colour and background width and the arc the
		// progress colour and width; false swaps them.
		paint.setStrokeWidth(exchange ? roundWidthBG : roundWidthPor);
		paint.setColor(exchange ? roundColor : roundProgressColor);
		canvas.drawCircle(round, round, mRadio, paint);
		paint.setStrokeWidth(exchange ? roundWidthPor : roundWidthBG);
		paint.setColor(exchange ? roundProgressColor : roundColor);
		oval.set(round - mRadio, round - mRadio, mRadio + round, mRadio + round);
		// 270 degrees is the top; the sweep is 3.6 degrees per point, so progress 50 draws a half
		// circle.
		canvas.drawArc(oval, 270, 360 * progress / PROGRESS_MAX, false, paint);

		bgDrawable.setBounds(bitmapPaddingHor, bitmapPaddingVer, getWidth() - bitmapPaddingHor, getHeight() - bitmapPaddingVer);
		bgDrawable.draw(canvas);

		// Steps 0, 2.5, ..., 100 give 41 frames per lap before 102.5 resets it.
		progress += 2.5f;
		if (progress > PROGRESS_MAX) {
			progress = 0;
			exchange = !exchange;
		}

		// Stops the loop once hidden or detached.
		if (visibility == View.VISIBLE) {
			invalidate();
		}
	}
}
