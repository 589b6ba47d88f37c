/*
 * Radio button that, with canToggle set, is unchecked by clicking it again, and that can show a
 * popup with its full text when the text is cut off with an ellipsis. toggle drives both; setBg
 * adds a drawable under the existing layered background and clears the text.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvolin.sell.R;

/**
 * RadioButton that allows the selection to be canceled by clicking it again.
 * 
 */
public class MyRadioButton extends RadioButton {

	private boolean canToggle = false;
	private boolean showTextTips = false;

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.CompoundButton#toggle()
	 */
	@Override
	public void toggle() {

		// Without canToggle the usual RadioButton behavior applies; with it, a click on the
		// checked button clears the whole group's check, which needs the parent to be a
		// RadioGroup.
		if (canToggle) {

			if (isChecked()) {
				((RadioGroup) getParent()).clearCheck();
			} else {
				setChecked(true);

				// The tip is shown only when the button becomes checked through this path.
				showTextTips();
			}
		} else {
			super.toggle();
		}
	}

	private boolean isEllipsis() {
		boolean isEllipsis = false;
		Layout l = getLayout();
		if (l != null) {
			// Looks only at the last line: a positive ellipsis count there means the text was
			// shortened. Before layout getLayout is null and the result is false.
			int lines = l.getLineCount();
			if (lines > 0)
				if (l.getEllipsisCount(lines - 1) > 0)
					isEllipsis = true;
		}
		return isEllipsis;
	}

	private void showTextTips() {
		if (showTextTips && isEllipsis()) {
			View view = View.inflate(getContext(), R.layout.sell_temai_detail_sku_text_tips, null);
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setText(getText());
			ImageView anchor = (ImageView) view.findViewById(R.id.anchor);
			// A spec of 0 is size 0 with UNSPECIFIED mode, so the tip measures at its natural
			// size.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));

			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			// Centers the tip over the button and lifts it above it, since showAsDropDown places
			// it below: a 200x60 button and a 300x80 tip give xoff -50 and yoff -140.
			int xoff = (getWidth() - width) / 2;
			int yoff = (0 - height - getHeight());
			int paddingLeft = 0;
			// Arrow placement is picked by the view id modulo 3; a negative id gives a negative
			// remainder that matches no case and leaves the arrow at padding 0.
			int type = getId() % 3;
			switch (type) {
			case 0:
				// 指向按钮中心
				paddingLeft = (getWidth() / 2) - (anchor.getMeasuredWidth() / 2);
				break;
			case 1:
				// 指向提示框中心
				paddingLeft = (width / 2) - view.getPaddingLeft() -(anchor.getMeasuredWidth() / 2);
				break;
			case 2:
				// 提示框右对齐时指向按钮中心
				paddingLeft = width - (view.getPaddingLeft() * 2) - (getWidth() / 2) - (anchor.getMeasuredWidth() / 2);
				break;
			}
			// 指示符位置
			anchor.setPadding(paddingLeft, 0, 0, 0);
			PopupWindow pop = new PopupWindow(view, -2, -2);
			pop.setTouchable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new ColorDrawable(0));
			pop.showAsDropDown(this, xoff, yoff);
		}
	}

	/**
	 * @return the canToggle
	 */
	public boolean isCanToggle() {
		return canToggle;
	}

	/**
	 * @param canToggle
	 *            the canToggle to set
	 */
	public void setCanToggle(boolean canToggle) {
		this.canToggle = canToggle;
	}

	/**
	 * @return the showTextTips
	 */
	public boolean isShowTextTips() {
		return showTextTips;
	}

	/**
	 * @param showTextTips the showTextTips to set
	 */
	public void setShowTextTips(boolean showTextTips) {
		this.showTextTips = showTextTips;
	}
	
	public void setBg(Drawable d){
		// Requires the current background to be a LayerDrawable. The new drawable goes at index 0,
		// the bottom layer, beneath every existing layer.
		LayerDrawable ld = (LayerDrawable) this.getBackground();
		int size = ld.getNumberOfLayers();
		Drawable[] dl = new Drawable[size + 1];
		dl[0] = d;
		for (int i = 0; i < size; i++) {
			dl[i + 1] = ld.getDrawable(i);
		}
		LayerDrawable l = new LayerDrawable(dl);
		setBackgroundDrawable(l);
		setText("");
	}

}
