/*
 * Lays out a right-aligned white row of one-line text buttons built from a list of operation
 * beans. Each button stores its bean as its tag, so a single shared listener can tell the buttons
 * apart. That listener is attached to each button as the button is built, so
 * setOnButtonClickListener must be called before setData. setTextViewStyle picks one of three
 * looks for each bean.
 */
package com.pelvolin.ui.order.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;

import java.util.List;

/**
 * @说明：按钮容器
 */

public class HorizontalButtonGroup extends LinearLayout {
    /**
     * Converted to pixels once in init (74dp and 28dp) and applied to every button that setData
     * builds.
     */
    private int mButtonMiniWidth; //按钮的最小宽度
    private int mButtonHeight; //按钮的统一高度
    /**
     * Shared by all buttons; only buttons created after it is set receive it, and existing buttons
     * keep the old one.
     */
    private View.OnClickListener mButtonClick; //按钮的点击事件

    //初始化方法
    private void init() {
        setBackgroundColor(Color.WHITE);
        setOrientation(HORIZONTAL);
        // RIGHT gravity packs the buttons against the right edge, so any spare width ends up on
        // the left.
        setGravity(Gravity.RIGHT);
        mButtonMiniWidth = MiscUtils.dpToPx(74.0F);
        mButtonHeight = MiscUtils.dpToPx(28.0F);
    }

    public HorizontalButtonGroup(Context context) {
        super(context);
        init();
    }

    public HorizontalButtonGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalButtonGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnButtonClickListener(OnClickListener listener){
        mButtonClick = listener;
    }

    //注入数据方法
    public void setData(List<NewOrderDetailBean.OperateBean> operateBeen) {
        // A null or empty list only hides the group and leaves old buttons in place. A non-empty
        // list replaces every button and shows the group again.
        if (operateBeen!=null && operateBeen.size()!=0) {
            setVisibility(VISIBLE);
            // Dropping the old buttons keeps repeated calls from stacking a second row next to the
            // first.
            removeAllViews();
            LinearLayout.LayoutParams params;
            int count = operateBeen.size();
            for (int i=0; i<count; i++){
                NewOrderDetailBean.OperateBean operateBean = operateBeen.get(i);
                TextView tv = new TextView(getContext());
                tv.setText(operateBean.getBtnTxt());
                tv.setTextSize(12);
                tv.setMinWidth(mButtonMiniWidth);
                tv.setHeight(mButtonHeight);
                // The bean travels as the tag so the click listener can read it back with getTag.
                tv.setTag(operateBean);
                tv.setOnClickListener(mButtonClick);
                tv.setGravity(Gravity.CENTER);
                tv.setMaxLines(1);
                // Styling runs before the padding is set because setting a background drawable can
                // reset the view's padding; applying the 13dp side padding afterwards makes it
                // stick.
                setTextViewStyle(tv, operateBean);
                tv.setPadding(MiscUtils.dpToPx(13.0F), 0, MiscUtils.dpToPx(13.0F), 0);
                // WRAP_CONTENT width lets a long label grow past the minimum width.
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Only buttons after the first get the 18dp left margin, so there is no gap before
                // the first button.
                if (i != 0) {
                    params.leftMargin = MiscUtils.dpToPx(18.0F);
                }
                addView(tv, params);
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void setTextViewStyle(TextView tv, NewOrderDetailBean.OperateBean operateBean) {
        // Rules are checked in order. A bean marked as commented gets the grey outline look
        // whatever its style. Style "2" gets the app-colour outline. Any other style, including
        // null, gets the filled app-colour button with white text.
        if (operateBean.getIsCommented() == 1 || "3".equals(operateBean.getStyle())) {
            tv.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            tv.setTextColor(getResources().getColor(R.color.common_33color_text));
        } else if ("2".equals(operateBean.getStyle())) {
            tv.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            tv.setTextColor(getResources().getColor(R.color.common_appcolor_text));
        } else {
            tv.setBackgroundResource(R.drawable.common_app_2radius_btn);
            tv.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
