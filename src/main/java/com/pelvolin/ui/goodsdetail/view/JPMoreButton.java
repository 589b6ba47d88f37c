package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.PreferenceUtils;
import com.base.http.utils.MiscUtils;

/**
 * The "more" button at the right of the title bars: an icon with a red dot, or a red count of
 * the unread messages. The title that holds it sets what a tap does.
 */
public class JPMoreButton extends FrameLayout {

    private ImageView icon;
    private View redDot;
    private TextView redDotNum;

    public JPMoreButton(Context context) {
        super(context);
        init();
    }

    public JPMoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JPMoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Makes the icon, the dot and the count, both hidden; later calls keep them. */
    public void init() {
        if (icon != null) {
            return;
        }
        icon = new ImageView(getContext());
        icon.setImageResource(android.R.drawable.ic_menu_more);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(icon, new LayoutParams(MiscUtils.dpToPx(24f), MiscUtils.dpToPx(24f), Gravity.CENTER));

        redDot = new View(getContext());
        redDot.setBackground(red(MiscUtils.dpToPx(4f)));
        addView(redDot, new LayoutParams(MiscUtils.dpToPx(8f), MiscUtils.dpToPx(8f), Gravity.TOP | Gravity.RIGHT));

        redDotNum = new TextView(getContext());
        redDotNum.setTextColor(Color.WHITE);
        redDotNum.setTextSize(9);
        redDotNum.setGravity(Gravity.CENTER);
        redDotNum.setBackground(red(MiscUtils.dpToPx(7f)));
        addView(redDotNum, new LayoutParams(LayoutParams.WRAP_CONTENT, MiscUtils.dpToPx(14f), Gravity.TOP | Gravity.RIGHT));

        redDot.setVisibility(GONE);
        redDotNum.setVisibility(GONE);
    }

    private static GradientDrawable red(int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.RED);
        d.setCornerRadius(radius);
        return d;
    }

    /** The same button in the title bars that draw it smaller (setIconSize). */
    public void initStyle() {
        init();
    }

    public void setupRedDot() {
        init();
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setIconSize(int width, int height) {
        LayoutParams lp = (LayoutParams) icon.getLayoutParams();
        lp.width = width;
        lp.height = height;
        icon.setLayoutParams(lp);
    }

    /** Shows the count (above 99 as "99+"); 0 or less hides it. */
    public void setRedDotNum(int num) {
        redDotNum.setText(num > 99 ? "99+" : String.valueOf(num));
        redDotNum.setVisibility(num > 0 ? VISIBLE : GONE);
        if (num > 0) {
            redDot.setVisibility(GONE);
        }
    }

    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    public void setRedDotNumVisibility(int visibility) {
        redDotNum.setVisibility(visibility);
    }

    /**
     * Shows the unread messages that the start configuration stored: type 2 as a count, type 1
     * as a dot, nothing for other types or when there are none.
     */
    public void showRedDot(int type) {
        int num = PreferenceUtils.getIntWithDefault("setting_unreadnews_msg", 0);
        if (type == 2 && num > 0) {
            setRedDotNum(num);
        } else if (type == 1 && num > 0) {
            setRedDotNumVisibility(GONE);
            setRedDotVisibility(VISIBLE);
        } else {
            setRedDotNumVisibility(GONE);
            setRedDotVisibility(GONE);
        }
    }
}
