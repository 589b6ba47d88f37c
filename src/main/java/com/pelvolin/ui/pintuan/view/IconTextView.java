/*
 * Styles a text view as a small rounded badge. showIcon sets the text, size, padding and colors,
 * limits it to one ellipsized line, and builds a GradientDrawable background. The two setData
 * overloads adapt IconStyle and IconBean to showIcon. The shorter showIcon overloads fill in a
 * size of 10 and a weight of 0. Padding, corner radius and border width are only read inside
 * showIcon, so setInnerPadding and setCornerRadius must be called before it.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.goodsdetail.bean.IconStyle;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

/**
 * 带圆角背景的文字控件，可用于显示图标
 *
 */
public class IconTextView extends AppCompatTextView {
    /**
     * Corner radius in pixels, 1dp by default.
     */
    private int cornerRadius = 0;
    /**
     * Stays 0 until a border color is given. showIcon then sets it to 0.6dp, and it keeps that
     * value for later calls.
     */
    private int borderWidth = 0;
    /**
     * 内在边距（文字距离图标左右边的空隙）
     */
    private int horizontalPadding = 0;
    /**
     * Vertical inner padding in pixels, 0 by default.
     */
    private int verticalPadding = 0;

    public IconTextView(Context context) {
        super(context);
        initView();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Defaults are converted from dp to pixels once, at construction.
        cornerRadius = MiscUtils.dpToPx(1f);
        horizontalPadding = MiscUtils.dpToPx(2f);
        verticalPadding = 0;
    }

    /**
     * Both values are pixels and are applied on the next showIcon call.
     */
    public void setInnerPadding(int padding_horizontal, int padding_vertical) {
        horizontalPadding = padding_horizontal;
        verticalPadding = padding_vertical;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setData(IconStyle iconStyle) {
        if (iconStyle != null) {
            // A font size of 0 from the style falls back to 10 inside showIcon.
            showIcon(iconStyle.getText(), iconStyle.getText_color(), iconStyle.getBorder_color(),iconStyle.getBg_color(),iconStyle.getFont_size());
        }
    }

    public void setData(IconBean iconBean) {
        if (iconBean != null) {
            showIcon(iconBean.getText(), iconBean.getTextColor(), iconBean.getBorderColor(),iconBean.getBgColor());
        }
    }

    /**
     * @param textColor       字体颜色
     * @param borderColor     边框颜色
     * @param backgroundColor 背景颜色
     */
    public void showIcon(String text, String textColor, String borderColor, String backgroundColor) {
        showIcon(text,textColor,borderColor,backgroundColor,10);
    }

    public void showIcon(String text, String textColor, String borderColor, String backgroundColor, int font_size) {
        showIcon(text,textColor,borderColor,backgroundColor,font_size,0);
    }

    /**
     * Empty text returns without changing anything, so the previous badge look remains.
     * font_weight 1 sets bold; any other value leaves the current typeface as it is.
     */
    public void showIcon(String text, String textColor, String borderColor, String backgroundColor, int font_size,int font_weight) {
        if (!TextUtils.isEmpty(text)) {
            setText(text);
            // The int is passed to TextView.setTextSize(float), which treats it as sp.
            setTextSize(font_size != 0 ? font_size : 10);
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            setIncludeFontPadding(false);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
            // An explicit text color wins. With neither a text color nor a border color, the app
            // color is used. With a border color but no text color, the current text color is
            // kept.
            if (!TextUtils.isEmpty(textColor)) {
                setTextColor(MiscUtils.toColor(textColor));
            } else if (TextUtils.isEmpty(borderColor)) {
                setTextColor(getResources().getColor(R.color.common_app));
            }
            if(font_weight==1){
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // A fill of 0 is fully transparent when no background color is given.
            int backgroundInt = 0;
            if (!TextUtils.isEmpty(backgroundColor)) {
                backgroundInt = MiscUtils.toColor(backgroundColor);
            }
            int borderInt = 0;
            if (!TextUtils.isEmpty(borderColor)) {
                borderWidth = GoodsListUtils.dpToPx(0.6f);
                borderInt = MiscUtils.toColor(borderColor);
                // A bordered badge without a fill gets a white fill. For example, border "#FF0000"
                // with no background gives a white badge with a 0.6dp red stroke.
                if (backgroundInt == 0) {
                    backgroundInt = getResources().getColor(R.color.white);
                }
            }
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(backgroundInt);
            // A stroke is drawn only when the parsed border color is nonzero.
            if (borderInt != 0) {
                bgDrawable.setStroke(borderWidth, borderInt);
            }
            bgDrawable.setCornerRadius(cornerRadius);
            // API 16 and later get the rounded, bordered drawable. Older versions get only a flat
            // fill color, without corners or a border.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(bgDrawable);
            }
            else {
                setBackgroundColor(backgroundInt);
            }
        }

    }

}
