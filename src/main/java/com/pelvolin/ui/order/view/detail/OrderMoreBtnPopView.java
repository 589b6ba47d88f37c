/*
 * Shows a PopupWindow listing one order action button per OperateBean, with thin dividers between
 * buttons. initView builds and sizes the content once, and each showAtLocation call rebuilds the
 * buttons, measures again and shows the window. A tap on any button dismisses the popup and then
 * forwards the clicked view to the listener given to the last showAtLocation call.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;

import java.util.List;

public class OrderMoreBtnPopView extends PopupWindow implements View.OnClickListener{

    private View rootView;
    private LinearLayout btnGroupView;

    public OrderMoreBtnPopView(Context context) {
        super(context);
        initView(context);
    }

    public OrderMoreBtnPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderMoreBtnPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OrderMoreBtnPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Measuring with UNSPECIFIED specs lets the window take the natural size of its content.
     */
    private void initView(Context context){
        rootView = LayoutInflater.from(context).inflate(R.layout.order_more_btn_pop_layout,null);
        btnGroupView = (LinearLayout)rootView.findViewById(R.id.btnGroupView);

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rootView.measure(w, h);
        setContentView(rootView);
        setWidth(rootView.getMeasuredWidth());
        setHeight(rootView.getMeasuredHeight());
        setFocusable(true);
        // A non-null background, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
    }
    /**
     * A null or empty list returns at once without showing anything or replacing the listener.
     */
    public void showAtLocation(View parent, List<NewOrderDetailBean.OperateBean> operateBeanList,View.OnClickListener onClickListener){
        if(operateBeanList == null || operateBeanList.size() == 0){
            return;
        }
        this.btnItemOnClickListener = onClickListener;
        // Buttons from a previous show are removed so that they do not pile up when the popup is
        // shown again.
        this.btnGroupView.removeAllViews();
        for(int i = 0; i < operateBeanList.size(); i++){
            TextView itemView = new TextView(parent.getContext());
            itemView.setTextSize(12);
            itemView.setBackgroundResource(R.drawable.jp_shortcut_top_shape_selector);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(28));
            itemView.setLayoutParams(lp);
            this.btnGroupView.addView(itemView);
            itemView.setText(operateBeanList.get(i).getBtnTxt());
            // The tag holds the OperateBean, so the caller's listener can read the action from
            // view.getTag().
            itemView.setTag(operateBeanList.get(i));
            itemView.setOnClickListener(this);
            // A divider follows every button except the last, so 3 actions make 5 children:
            // button, divider, button, divider, button.
            if(i<operateBeanList.size()-1){
                View verticalLine = new View(parent.getContext());
                verticalLine.setBackgroundColor(parent.getContext().getResources().getColor(R.color.common_grey_66));
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(0.67f));
                lp2.leftMargin = MiscUtils.dpToPx(6);
                lp2.rightMargin = MiscUtils.dpToPx(6);
                btnGroupView.addView(verticalLine,lp2);
            }
        }

        // The content is measured again because the rows just added change its size.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rootView.measure(w, h);
        setContentView(rootView);
        setWidth(rootView.getMeasuredWidth());
        setHeight(rootView.getMeasuredHeight());

        setAnimationStyle(R.style.order_shortcutanimation);
        // The four-argument overload is PopupWindow's own method. It places the popup at the
        // bottom-left of the parent's window, offset 6dp across and 40dp up.
        showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, MiscUtils.dpToPx(6), MiscUtils.dpToPx(40));
    }

    /**
     * This stays null until the first showAtLocation call that has a non-empty list.
     */
    private View.OnClickListener btnItemOnClickListener;
    @Override
    public void onClick(View view){
        // The popup is dismissed first, so it closes even when no listener is set.
        dismiss();
        if(btnItemOnClickListener != null){
            btnItemOnClickListener.onClick(view);
        }
    }
}
