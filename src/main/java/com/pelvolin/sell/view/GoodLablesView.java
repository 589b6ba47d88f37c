/*
 * Builds a vertical list of product label rows from string arrays, creating the TextViews itself
 * during onMeasure because the arrangement depends on the measured width. In BY_HALF_ORDER mode
 * each label is title, interval and content, colored in two parts around the first ':', and labels
 * that fit in half the width are paired two to a row while wider ones take a full, ellipsized row.
 * In BY_SINGLE_ORDER mode the titles are joined with the interval and packed greedily into
 * full-width lines. Padding, text size and colors are read only when the views are built, so set
 * them before setLables or the first measure.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GoodLablesView extends LinearLayout {
	private String[] lables; //构建商品标签展示所需原始数据
	private int paddingLeft; //左侧padding
	private int paddingRight; //右侧padding
	private int paddingTop; //上方padding
	private int paddingBotton; //下方padding
	private int lineSpacingExtra; //行间距
	private float textSize;//字体大小
	private int titleColor = Color.GRAY; //title颜色
	private int contentColor = Color.GRAY; //content颜色
	/**
	 * False means the child views are built on the next onMeasure.
	 */
	private boolean isInit = false; //是否已经被添加子视图
	private int OREDE_MODE ; //排序模式
	
	/**
	 * Lines produced by the BY_SINGLE_ORDER packing, each already joined with the interval.
	 */
	private ArrayList<String> arrangedLablesList; //已经排序好的标签
	
	private String interval = " 、"; //间隔标志

	public GoodLablesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GoodLablesView(Context context) {
		super(context);
	}

	/**
	 * 设置标签 padding属性
	 * @param paddingLeft 左侧padding
	 * @param paddingRight 右侧padding
	 * @param paddingTop 上方padding
	 * @param paddingBotton 下方padding
	 * @param lineSpacingExtra 行间距
	 */
	public void setLablePadding(int paddingLeft, int paddingRight, int paddingTop, int paddingBotton, int lineSpacingExtra) {
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
		this.paddingBotton = paddingBotton;
		this.lineSpacingExtra = lineSpacingExtra;
	}
	
	/**
	 * 设置标签排列模式
	 * @param  orderMode 排列模式 
	 * BY_HALF_ORDER: 间隔式排列
	 * BY_SINGLE_ORDER: 全排
	 */
	public void setLables(int orderMode, String[] title, String[] content, String interval) {
		// The mode is stored before the empty check, so an early return keeps the previous labels
		// and child views.
		OREDE_MODE = orderMode;
		//空视图不进行初始化标签创建工作
		if(title == null || title.length == 0 || (OREDE_MODE == BY_HALF_ORDER && (content == null || content.length == 0))) return ;
		// Pairs are cut to the shorter array: 3 titles and 2 contents give 2 labels. Here the
		// interval argument is used directly and not stored.
		if(OREDE_MODE == BY_HALF_ORDER){
			int minLength;
			if(title.length < content.length){
				minLength = title.length;
			}else{
				minLength = content.length;
			}
			lables = new String[minLength];
			for (int i = 0; i < minLength; i++) {
				lables[i] = title[i] + interval + content[i];	//标签拼接
			}
		}else if(OREDE_MODE == BY_SINGLE_ORDER){
			// The array reference itself is kept; a null interval keeps the previous one, which
			// starts as " 、".
			lables = title;
			if(interval != null) this.interval = interval;
		}
		// The child views are built again from these labels in the next onMeasure.
		isInit = false;
		removeAllViews();
		requestLayout();
	}

	/**
	 * 排列模式：BY_HALF_ORDER
	 */
	public static final int BY_HALF_ORDER = 0;
	
	/**
	 * 排列模式：BY_SINGLE_ORDER
	 */
	public static final int BY_SINGLE_ORDER = 1;

	/**
	 * 设置字体大小
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * 设置 title和content 文字颜色属性
	 * @param titleColor 
	 */
	public void setLableColor(int titleColor, int contentColor) {
		this.titleColor = titleColor;
		this.contentColor = contentColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Built from the measured width on the first measure, and again after each setLables. The
		// view stays GONE unless the chosen mode finds labels.
		if(!isInit){
			isInit = true;
			// Hidden first; the builders below make it visible only when there are labels.
			setVisibility(GONE);
			this.setOrientation(VERTICAL);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if(OREDE_MODE == BY_HALF_ORDER){
				initLableViewsByHaftOrder(width);
			}else if(OREDE_MODE == BY_SINGLE_ORDER){
				initLableViewsBySingleOrder(width);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 间隔式排列商品标签
	 * @param width
	 */
	private void initLableViewsByHaftOrder(int width){
		if(lables == null || lables.length == 0) return ;
		setVisibility(VISIBLE);
		//初始化标记,用于并排创建两个TextView
		boolean isNewLine = true;
		for (int i = 0; i < lables.length; i++) {
			String temp = lables[i];	
			//初始化title 和 content 不同颜色
			SpannableString sp;
			// Example "Size:XL": indexOf gives 4, so "Size:" (0..5) takes titleColor and "XL"
			// takes contentColor; without a ':' the title span is empty and the whole label gets
			// contentColor.
			sp = new SpannableString(temp);
			//对"："  前的字符设置 title 颜色
			sp.setSpan(new ForegroundColorSpan(titleColor), 0, temp.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			//对"："  后的字符设置 content 颜色
			sp.setSpan(new ForegroundColorSpan(contentColor), temp.indexOf(":") + 1, temp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			//创建TextView
			TextView tv = new TextView(getContext());
			tv.setText(sp);
			tv.setTextSize(textSize);
			// Half the line spacing above and below each row adds up to the full spacing between
			// neighbouring rows.
			tv.setPadding(paddingLeft, lineSpacingExtra/2, paddingRight, lineSpacingExtra/2);
			LayoutParams params = new LayoutParams(-2, -2);
			tv.setLayoutParams(params);
			// Estimated width is the text measured with this TextView's paint, rounded, plus
			// horizontal padding, compared against half the available width.
			int mWidth =(int) (tv.getPaint().measureText(temp) + 0.5f)+ paddingLeft + paddingRight;
			View newLineView;
			// The first half-width label is added alone; the next one takes that child back out
			// and puts both in a horizontal row. E.g. half, half, full, half gives a pair row, a
			// full row and a single half row.
			if(mWidth <= width/2){ //单个TextView 宽度不超过半屏宽，允许并行排列
				params.width = width/2;
				if(isNewLine){ //初始化 childView， 为新行的创建而准备;
					newLineView = tv;
					isNewLine = false;
				}else{ //创建新行
					//创建 LinearLayout(0) 容器
					LinearLayout mLinearLayoutnew = new LinearLayout(getContext());
					mLinearLayoutnew.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams innerParams = new LayoutParams(-2, -2);
					mLinearLayoutnew.setLayoutParams(innerParams);
					//将上一个半宽 childView 添加进入
					View previousHalfView = getChildAt(getChildCount() -1);
					removeView(previousHalfView);
					mLinearLayoutnew.addView(previousHalfView);
					//将当前 childView 添加进入
					mLinearLayoutnew.addView(tv);
					newLineView = mLinearLayoutnew;
					isNewLine = true;
				}
			}else{//单个TextView 宽度超过半屏宽，不允许并行排列
				params.width = width;
				tv.setSingleLine();
				tv.setEllipsize(TextUtils.TruncateAt.END);
				newLineView = tv;
				// A full-width row ends any pending pair, so the next half label starts a new row
				// instead of joining across it.
				isNewLine = true;
			}
			//将当前新行item 添加进入
			addView(newLineView);
		}
		//为首行、 尾行添加自定义padding
		setFirstLastPadding();
	}

	/**
	 * Runs only after at least one row was added. A single row gets both outer paddings; otherwise
	 * only the first row's top and the last row's bottom change, keeping half spacing on their
	 * inner sides.
	 */
	private  void setFirstLastPadding(){
		View firstLine = getChildAt(0);
		if(getChildCount() == 1){
			setBottomOrTopPadding(firstLine, paddingTop, paddingBotton);
		}else{
			View lastLine = getChildAt(getChildCount() - 1);
			setBottomOrTopPadding(firstLine, paddingTop, lineSpacingExtra/2);
			setBottomOrTopPadding(lastLine, lineSpacingExtra/2, paddingBotton);
		}
	}
	
	//单个style 为子容器添加padding
	private void setBottomOrTopPadding(View line, int paddingTop, int paddingBotton){
		// For a paired row only its left cell gets the padding; the right cell keeps its own.
		if(line instanceof TextView){
			line.setPadding(paddingLeft, paddingTop, paddingRight, paddingBotton);
		}else{
			((LinearLayout)line).getChildAt(0).setPadding(paddingLeft, paddingTop, paddingRight, paddingBotton);
		}
	}
	
	/**
	 * 全部排列商品标签,按可用宽度将标签合并成行
	 * @param width
	 */
	private void initLableViewsBySingleOrder(int width) {
		if (lables == null || lables.length == 0)
			return;
		setVisibility(VISIBLE);
		// Room for text after the horizontal paddings.
		int screem = width - paddingLeft - paddingRight;
		int textWidth;
		String lineStr = "";
		boolean isMoreLablesLine = false;
		arrangedLablesList = new ArrayList<String>();
		// Used only to measure text at the chosen size; it is never added.
		TextView tv = new TextView(getContext());
		tv.setTextSize(textSize);
		for (int i = 0; i < lables.length; i++) {
			if (TextUtils.isEmpty(lineStr)) {

				lineStr = lables[i];
			}else {
				isMoreLablesLine = true;
				lineStr = lineStr + interval + lables[i];

			}
			textWidth = (int) (tv.getPaint().measureText(lineStr) + 0.5f);
			// Line too wide: a lone label becomes its own line and is left to ellipsize, otherwise
			// the line is cut back before the last interval and the current label starts the next
			// line. With room 100 and widths "A" 40, "A 、B" 90, "A 、B 、C" 130, "A 、B" is emitted
			// and "C" carried on.
			if (textWidth >= screem) {
				if (!isMoreLablesLine) {
					arrangedLablesList.add(lineStr);
					lineStr = "";
				} else {
					isMoreLablesLine = false;
					arrangedLablesList.add(lineStr.substring(0, lineStr.lastIndexOf(interval)));
					lineStr = lables[i];
				}

			}
			// The last label flushes whatever line is still open.
			if (i == lables.length - 1 && !TextUtils.isEmpty(lineStr)) {
				arrangedLablesList.add(lineStr);
			}
		}

		for (int i = 0; i < arrangedLablesList.size(); i++) {
			TextView LineTv = new TextView(getContext());
			LineTv.setTextSize(textSize);
			LineTv.setTextColor(titleColor);
			LineTv.setText(arrangedLablesList.get(i));
			LineTv.setLines(1);
			LineTv.setEllipsize(TextUtils.TruncateAt.END);
			boolean isTop = i == 0;
			boolean isEnd = i == arrangedLablesList.size() - 1;
			// The first line gets paddingTop, later lines lineSpacingExtra above them, and only
			// the last line gets paddingBotton below.
			LineTv.setPadding(paddingLeft, isTop ? paddingTop : lineSpacingExtra,
					paddingRight,
					isEnd ? paddingBotton: 0);
			addView(LineTv);
		}

	}
}
