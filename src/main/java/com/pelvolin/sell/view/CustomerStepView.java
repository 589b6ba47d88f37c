/*
 * Draws a step progress indicator as rows appended to this vertical layout. addStepView adds a row
 * of step circles joined by 5-pixel bars, sized from the full screen width. addStepTextView adds a
 * row of equally weighted labels from a string array resource. Neither call clears earlier rows,
 * so each call adds another row.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;

/**
 * 退款流程
 */
public class CustomerStepView extends LinearLayout {
	public CustomerStepView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public CustomerStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * 方法描述：添加步骤View
	 * @param stepNum	步骤总数量
	 * @param curStep	当前步骤
	 * @param width		每步试图宽
	 * @param padding	步骤间的边距
	 * @param paddingTop	设置View顶部边距和底部边距
	 */
	public void addStepView(int stepNum, int curStep, int width, int padding, int paddingTop) {
		LinearLayout mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		int mWidth = getWidth(getContext());
		
		// firstPadding centers the first circle in its 1/stepNum share of the width, and lineWidth
		// splits what remains among the bars; stepNum must be at least 2 because stepNum-1 is a
		// divisor. Example: width 1080, stepNum 4, circle 60 and padding 10 give firstPadding
		// (270-60)/2 = 105 and lineWidth 570/3 = 190, leaving 105 on the right.
		int firstPadding = (mWidth/stepNum-width)/2;
		int lineWidth = (mWidth-mWidth/stepNum+width-width*stepNum-padding*2*(stepNum-1))/(stepNum-1);
		
		int lineNum = stepNum-1;
		int totalNum = lineNum+stepNum;
		int j=0;
		// Even indexes are circles and odd ones are bars, so totalNum is 2×stepNum−1 and j counts
		// circles from 1.
		for (int i = 0; i < totalNum; i++) {
			TextView tv = null;
			if (i % 2 == 0) {
				j++;
				LayoutParams scoreParam = null;
				int tWidth = width;
				tv= new TextView(getContext());
				int paddingLeft = i==0?firstPadding:padding;
				tv.setTextSize(14);
				// Finished circles carry no number. The circle right after curStep shows its
				// number in green, and later circles show theirs in grey.
				if(curStep==stepNum){
					tv.setBackgroundResource(R.drawable.sell_refund_finish);
				}else if (j<=curStep) {
					tv.setBackgroundResource(R.drawable.sell_refund_finish);
				}else if(j == curStep+1){
					tv.setText(String.valueOf(curStep+1));
					tv.setTextColor(getResources().getColor(R.color.sell_green));
					tv.setBackgroundResource(R.drawable.sell_refund_in);
				}else {
					tv.setText(String.valueOf(j));
					tv.setTextColor(getResources().getColor(R.color.common_grey));
					tv.setBackgroundResource(R.drawable.sell_refund_unfinished);
				}
				tv.getPaint().setFakeBoldText(true);
				tv.setGravity(Gravity.CENTER);
				scoreParam = new LayoutParams(tWidth, LayoutParams.WRAP_CONTENT);
				scoreParam.leftMargin = paddingLeft;
				scoreParam.topMargin = paddingTop;
				scoreParam.gravity = Gravity.CENTER_VERTICAL;
				tv.setLayoutParams(scoreParam);
				mLinearLayout.addView(tv);
			}else {
				tv = new TextView(getContext());
				LayoutParams scoreParam = null;
				int tWidth = lineWidth;
				int leftMargin = padding;
				// The bar at odd index i is green when i ≤ 2×curStep−1, which colors the first
				// curStep bars; for example, curStep 2 colors bars 1 and 3 and leaves bar 5 grey.
				if (curStep*2-1>=i) {
					tv.setBackgroundResource(R.color.sell_green);
				}else if(curStep*2-1<i){
					tv.setBackgroundResource(R.color.common_line_d9);
				}
				scoreParam = new LayoutParams(tWidth, 5);
				scoreParam.gravity = Gravity.CENTER_VERTICAL;
				scoreParam.leftMargin = leftMargin;
				scoreParam.topMargin = paddingTop;
				scoreParam.bottomMargin = paddingTop;
				tv.setLayoutParams(scoreParam);
				mLinearLayout.addView(tv);
			}
		}
		addView(mLinearLayout);
	}
	
	/**
	 * 方法描述：添加文字描述
	 * @param id
	 * @param stepNum void
	 */
	public void addStepTextView(int id,int stepNum){
		LinearLayout mTextLinearLayout = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// These margins are raw pixel values and are not scaled for screen density.
		lp.leftMargin = 6;
		lp.rightMargin = 8;
		lp.topMargin = 14;
		lp.bottomMargin = 24;
		mTextLinearLayout.setLayoutParams(lp);
		mTextLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		String[] array = getContext().getResources().getStringArray(id);
		if (array!=null) {
			for(int i = 0; i < array.length; i++){
				LayoutParams scoreParam = null;
				TextView tv = new TextView(getContext());
				scoreParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				scoreParam.gravity = Gravity.CENTER_VERTICAL;
				scoreParam.weight = 1;
				// Here stepNum is how many leading labels get the darker grey; the rest use
				// common_grey.
				if(i<=stepNum-1){
					tv.setTextColor(getResources().getColor(R.color.common_grey_66));
				}else{
					tv.setTextColor(getResources().getColor(R.color.common_grey));
				}
				tv.setLayoutParams(scoreParam);
				tv.setTextSize(12);
				tv.setText(array[i]);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				mTextLinearLayout.addView(tv);
			}
			
			addView(mTextLinearLayout);
		}
	}
	
	/**
	 * 方法描述：获取全屏宽度
	 * @param context
	 * @return int
	 */
	public	int getWidth(Context context){
		// Because it takes a Context, this overloads rather than replaces View.getWidth(), and it
		// returns the screen width in pixels rather than this view's width.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels ;		
	}
}
