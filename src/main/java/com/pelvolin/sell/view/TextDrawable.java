/*
 * Draws one line of text at 9dp, white by default, centered horizontally with its baseline 4dp
 * above the bottom of its bounds. A ColorStateList passed to setTextColor makes the paint color
 * follow the drawable's state through onStateChange.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
	private Context context;
	private Paint mPaint;
	private String text;
	private ColorStateList color;
	
	public String getText(){
		return text;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public TextDrawable(Context ctx, String text){
		context = ctx;
		this.text = text;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Sizes go through dp2px, so the text is 9dp times the screen density, e.g. 18px at
		// density 2.
		mPaint.setTextSize(dp2px(9));
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}
	public void setTextColor(int color){
		mPaint.setColor(color);
	}
	
	public void setTextColor(ColorStateList color){
		this.color = color;
		mPaint.setColor(color.getDefaultColor());
	}
	
	@Override
	public boolean isStateful() {
		// Always reports itself as stateful, so the framework passes state changes to
		// onStateChange.
		return true;
	}
	
	@Override
	protected boolean onStateChange(int[] state) {
		// Returns true only when the paint color actually changed, which tells the caller a redraw
		// is needed; if only an int color was set, nothing changes.
		boolean result = false;
		if(color != null){
			int newColor = color.getColorForState(state, color.getDefaultColor()); 
			if(mPaint.getColor() != newColor){
				mPaint.setColor(newColor);
				result =true;
			}
		}
		return result;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Center alignment puts the middle of the text at centerX, and y is the baseline; e.g. a
		// bottom of 100 at density 2 gives a baseline at 92.
		canvas.drawText(text,getBounds().centerX(),
				getBounds().bottom - dp2px(4), mPaint);
	}
	
	private int dp2px(float dip){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The cast truncates, so 9dp at density 1.5 gives 13px rather than 13.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
	}
	
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
