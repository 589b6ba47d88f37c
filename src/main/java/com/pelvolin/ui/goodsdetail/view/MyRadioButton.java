/*
 * Radio button whose toggle can be disabled (canChecked) or made reversible (canToggle). Tapping a
 * checked button clears its whole RadioGroup. Whenever a tap leaves it checked and showTextTips is
 * on, it shows a popup with the full label if the label was cut off with an ellipsis. setBg puts a
 * new drawable under the existing layered background and removes the label.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;

public class MyRadioButton extends RadioButton {
    private boolean canToggle = false;
    private boolean showTextTips = false;
    private boolean canChecked = true;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void toggle() {
        // With canChecked false, taps change nothing and show no tip.
        if (canChecked) {
            if (canToggle) {
                if (isChecked()) {
                    // Needs the parent to be a RadioGroup, or the cast throws; clearCheck leaves
                    // nothing in the group checked.
                    RadioGroup parent = (RadioGroup) getParent();
                    parent.clearCheck();
                } else
                    setChecked(true);
            } else {
                super.toggle();
            }

            // Runs after each tap that leaves the button checked, including a tap on an already
            // checked button when canToggle is off.
            if (isChecked()) {
                showTextTips();
            }
        }
    }

    /**
     * A null layout, meaning the text is not yet laid out, counts as not truncated.
     */
    private boolean isEllipsis() {
        boolean ret = false;
        Layout l = getLayout();
        if (l != null) {
            int lines = l.getLineCount();
            if (lines > 0 && l.getEllipsisCount(lines - 1) > 0) {
                ret = true;
            }
        }
        return ret;
    }

    // 显示文本提示
    private void showTextTips() {
        if (showTextTips && isEllipsis()) {
            View tipView = View.inflate(getContext(), R.layout.sell_temai_detail_sku_text_tips, null);
            ((TextView) tipView.findViewById(R.id.text)).setText(getText());
            ImageView anchor = (ImageView) tipView.findViewById(R.id.anchor);
            // Measured without limits so its natural size is known before it is placed.
            tipView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int tipWidth = tipView.getMeasuredWidth();
            int tipHeight = tipView.getMeasuredHeight();
            // showAsDropDown places the popup below this view, so y moves it up past both heights.
            // With a 100x40 button and a 160x50 tip, x is -30 and y is -90.
            int x = (getWidth() - tipWidth) / 2;
            int y = -tipHeight - getHeight();
            int anchorX = 0;
            // With a 160-wide tip, left padding 10, anchor 20 and a 100-wide button, the offsets
            // are 40, 60 and 80. A negative id gives a negative remainder and keeps 0.
            switch (getId() % 3) {
                case 0:
                    anchorX = getWidth() / 2 - anchor.getMeasuredWidth() / 2;
                    break;
                case 1:
                    anchorX = tipWidth / 2 - tipView.getPaddingLeft() - anchor.getMeasuredWidth() / 2;
                    break;
                case 2:
                    anchorX = tipWidth - tipView.getPaddingLeft() * 2 - getWidth() / 2 - anchor.getMeasuredWidth() / 2;
                    break;
            }
            // The pointer image is shifted by giving it left padding.
            anchor.setPadding(anchorX, 0, 0, 0);
            PopupWindow pop = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            // A background, here transparent, lets outside touches dismiss the popup.
            pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pop.showAsDropDown(this, x, y);
        }
    }

    public boolean isCanToggle() {
        return canToggle;
    }

    public void setCanToggle(boolean canToggle) {
        this.canToggle = canToggle;
    }

    public void setCanChecked(boolean canChecked) {
        this.canChecked = canChecked;
    }

    public boolean isShowTextTips() {
        return showTextTips;
    }

    public void setShowTextTips(boolean showTextTips) {
        this.showTextTips = showTextTips;
    }

    /**
     * Needs the current background to be a LayerDrawable, or the cast throws. The new drawable
     * becomes layer 0, drawn first under the old layers, and each call adds one more layer.
     */
    public void setBg(Drawable selectableShapeDrawable) {
        LayerDrawable l = (LayerDrawable) getBackground();
        int count = l.getNumberOfLayers();
        Drawable[] ds = new Drawable[count + 1];
        ds[0] = selectableShapeDrawable;
        for (int i = 0; i < count; i++) {
            ds[i + 1] = l.getDrawable(i);
        }
        LayerDrawable layerDrawable = new LayerDrawable(ds);
        setBackgroundDrawable(layerDrawable);
        setText("");
    }
}
