/*
 * Shows a list of label strings as stacked TextViews, built lazily on the first measure once the
 * available width is known. setLables picks one of two modes and prepares the strings, and
 * onMeasure then calls the matching builder with the measured width. In half mode each label is
 * coloured in two parts and short ones are paired two to a row. In single mode labels are joined
 * with a separator and packed into as few one-line rows as fit. Padding, text size and colours are
 * read only while the children are built, so they must be set before that build runs.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GoodLablesView extends LinearLayout {
	public static final int BY_HALF_ORDER = 0;
	public static final int BY_SINGLE_ORDER = 1;
	/**
	 * Selects which builder onMeasure runs; any value other than the two constants builds nothing
	 * and leaves the view GONE.
	 */
	private int OREDE_MODE;
	private int titleColor = Color.GRAY;
	private int contentColor = Color.GRAY;
	private float textSize;
	/**
	 * Prepared label strings: in half mode each is title + interval + parm, in single mode the
	 * caller's titles array itself.
	 */
	private String[] lables;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBotton;
	private int lineSpacingExtra;
	/**
	 * False means the children must be built again on the next onMeasure.
	 */
	private boolean isInit = false;
	private String interval = " 、";
	private ArrayList<String> arrangedLablesList;

	public GoodLablesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoodLablesView(Context context) {
		super(context);
	}

	/**
	 * Values are read only when children are built, so they must be set before setLables or the
	 * first layout; in half mode lineSpacingExtra is split half above and half below each row.
	 */
	public void setLablePadding(int left, int right, int top, int bottom,
			int lineSpacingExtra) {
		this.paddingLeft = left;
		this.paddingRight = right;
		this.paddingTop = top;
		this.paddingBotton = bottom;
		this.lineSpacingExtra = lineSpacingExtra;
	}

	/**
	 * @param titles
	 *            商品标签标签类型；两排排放时的标签名；按照一排排放的所有标签
	 * @param parms
	 *            两排排放时的标签数据
	 * @param interval
	 *            一排排放时的标签间距
	 */
	public void setLables(int mode, String[] titles, String[] parms,
			String interval) {
		// The mode is stored before the checks, so an early return still changes which builder
		// runs while leaving the old labels and children in place.
		this.OREDE_MODE = mode;
		if (titles == null || titles.length == 0
				|| (OREDE_MODE == BY_HALF_ORDER)
				&& (parms == null || parms.length == 0))
			return;

		if (OREDE_MODE == BY_HALF_ORDER) {
			// Pairs are cut to the shorter array, so 3 titles and 2 parms give 2 labels.
			int magni = 0;
			if (titles.length < parms.length)
				magni = titles.length;
			else
				magni = parms.length;
			this.lables = new String[magni];
			for (int i = 0; i < magni; i++)
				lables[i] = titles[i] + interval + parms[i];
		} else if (OREDE_MODE == BY_SINGLE_ORDER) {
			// Keeps a reference to the caller's array, so changes made to it later show up at the
			// next build.
			this.lables = titles;
			if (interval != null)
				this.interval = interval;
		}
		// The children are built again from these labels at the next measure.
		isInit = false;
		removeAllViews();
		requestLayout();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setLableColor(int titleColor, int contentColor) {
		this.titleColor = titleColor;
		this.contentColor = contentColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are built on the first measure, and again after each setLables. The view stays
		// GONE unless a builder finds labels.
		if (!isInit) {
			isInit = true;
			// Hidden first; each builder sets VISIBLE only after finding labels, so empty labels
			// or an unknown mode leave the view GONE.
			setVisibility(View.GONE);
			setOrientation(LinearLayout.VERTICAL);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if (OREDE_MODE == BY_HALF_ORDER) {
				initLableViewsByHaftOrder(width);
			} else if (OREDE_MODE == BY_SINGLE_ORDER) {
				initLableViewsBySingleOrder(width);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initLableViewsByHaftOrder(int width) {
		if (lables == null || lables.length == 0)
			return;
		LinearLayout parent = null;
		setVisibility(View.VISIBLE);
		boolean isReback = true;

		for (int i = 0; i < lables.length; i++) {
			String lable = lables[i];
			// 对指定的字符串进行染色
			SpannableString ss = new SpannableString(lable);
			// Text up to and including the first ':' gets titleColor and the rest gets
			// contentColor; with no ':' indexOf gives -1, so the title span is empty and the whole
			// label is contentColor.
			ss.setSpan(new ForegroundColorSpan(titleColor), 0,
					lable.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(contentColor),
					lable.indexOf(":") + 1, lable.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			TextView child = new TextView(getContext());
			View row = child;
			child.setText(ss);
			child.setTextSize(textSize);
			child.setPadding(paddingLeft, lineSpacingExtra / 2, paddingRight,
					lineSpacingExtra / 2);
			android.widget.LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(cp);

			// 判断是否全展示
			float minWidth = paddingLeft
					+ (int) (child.getPaint().measureText(lable) + 0.5f)
					+ paddingRight;
			// A label fits half a row when padding plus its rounded text width is at most width/2,
			// so a width of 600 allows up to 300; otherwise it takes the full width on one
			// ellipsized line.
			if (minWidth <= width / 2) {
				cp.width = width / 2;
				// isReback true means the next short label starts a row alone; false means the
				// last child added is a lone half-width TextView waiting for a partner. For short,
				// short, long, short this gives a row of two, a full-width row, then a lone half.
				if (isReback) {
					isReback = false;
				} else {
					// pair this label with the previous half-width one in a row
					parent = new LinearLayout(getContext());
					parent.setOrientation(LinearLayout.HORIZONTAL);
					parent.setLayoutParams(new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					// The last child is that waiting TextView, moved out of this layout into the
					// new horizontal row.
					View lastChild = getChildAt(getChildCount() - 1);
					removeView(lastChild);
					parent.addView(lastChild);
					parent.addView(row);
					row = parent;
					isReback = true;
				}
			} else {
				cp.width = width;
				child.setSingleLine();
				child.setEllipsize(TruncateAt.END);
				isReback = true;
			}
			addView(row);
		}
		// At least one child exists here, because lables was checked as non-empty.
		setFirstLastPadding();
	}

	/**
	 * Gives the first row the outer top padding and the last row the outer bottom padding; middle
	 * rows keep half of lineSpacingExtra on each side.
	 */
	private void setFirstLastPadding() {
		View firstV = getChildAt(0);
		if (getChildCount() == 1) {
			setBottomOrTopPadding(firstV, paddingTop, paddingBotton);
		} else {
			View lastV = getChildAt(getChildCount() - 1);
			setBottomOrTopPadding(firstV, paddingTop, lineSpacingExtra / 2);
			setBottomOrTopPadding(lastV, lineSpacingExtra / 2, paddingBotton);
		}
	}

	/**
	 * A paired row is a LinearLayout, and only its first TextView gets the padding.
	 */
	private void setBottomOrTopPadding(View view, int top, int bottom) {
		if (view instanceof TextView) {
			view.setPadding(paddingLeft, top, paddingRight, bottom);
		} else {
			view = ((LinearLayout) view).getChildAt(0);
			view.setPadding(paddingLeft, top, paddingRight, bottom);
		}
	}

	private void initLableViewsBySingleOrder(int width) {
		if (lables == null || lables.length == 0)
			return;
		setVisibility(View.VISIBLE);

		// Room for text in one row. With surplus 100, labels 40 wide and a separator 10 wide: A
		// (40) fits, A+B (90) fits, A+B+C (140) overflows, so A+B is pushed as a row and C starts
		// a new line that is added as the last row.
		int surplus = width - paddingLeft - paddingRight;
		String lineInfo = "";
		int isHasSeprator = 0;
		arrangedLablesList = new ArrayList<String>();

		TextView mTv = new TextView(getContext());
		mTv.setTextSize(textSize);
		for (int i = 0; i < lables.length; i++) {
			if (TextUtils.isEmpty(lineInfo)) {
				lineInfo = lables[i];
				isHasSeprator = 0;
			} else {
				lineInfo += interval + lables[i];
				isHasSeprator = 1;
			}
			int lineWidth = (int) (mTv.getPaint().measureText(lineInfo) + 0.5f);
			if (lineWidth >= surplus) {
				// A lone label that reaches the width still gets its own row and is ellipsized
				// later; otherwise the label just added is cut off at the last separator and
				// carried to the next line.
				if (isHasSeprator == 0) {
					arrangedLablesList.add(lineInfo);
					lineInfo = "";
				} else {
					lineInfo = lineInfo.substring(0,
							lineInfo.lastIndexOf(interval));
					arrangedLablesList.add(lineInfo);
					lineInfo = lables[i];
					isHasSeprator = 0;
				}
			}
			// The leftover line is added only after the last label.
			if (i == lables.length - 1 && !TextUtils.isEmpty(lineInfo))
				arrangedLablesList.add(lineInfo);
		}

		for (int i = 0; i < arrangedLablesList.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setTextSize(textSize);
			tv.setTextColor(titleColor);
			tv.setText(arrangedLablesList.get(i));
			tv.setLines(1);
			tv.setEllipsize(TruncateAt.END);
			boolean isFirst = i == 0;
			boolean islast = i == arrangedLablesList.size() - 1;
			// The first row takes paddingTop and later rows take lineSpacingExtra above; only the
			// last row gets paddingBotton below.
			tv.setPadding(paddingLeft, isFirst ? paddingTop : lineSpacingExtra,
					paddingRight, islast ? paddingBotton : 0);
			addView(tv);
		}
	}
}
