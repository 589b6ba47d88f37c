/*
 * Builds a selectable list of payment methods, with one inflated row per MethodBean tagged with
 * its pay type. Rows flagged as hidden stay collapsed behind a "more" link until the user expands
 * them, and from then on every row stays shown. nowChoicePayType holds the current selection and
 * lastChoicePayType the most recent one. setNotSelect clears only the current selection, so
 * setLastSelect can bring back the earlier pick. Selection changes go to OnChoiceChangeListener
 * together with the method's discount flag.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.List;

public class PayListChoiceView extends FrameLayout implements View.OnClickListener {

    private LinearLayout mPayListLayout;
    /**
     * Empty or null means no row is selected at present.
     */
    private String nowChoicePayType;//当前选中的支付方式
    /**
     * This is kept after setNotSelect so that setLastSelect can restore the pick.
     */
    private String lastChoicePayType = "";//最近选中的支付方式
    /**
     * Once true, this is never reset, so a list that has been expanded stays expanded on later
     * data loads.
     */
    private boolean mIsShowAll;
    private TextView payListInfoTextView;
    private TextView otherPaytypeTextView;

    private OnChoiceChangeListener mOnChangeListener;

    public PayListChoiceView(Context context) {
        super(context);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public TextView getPayListInfoTextView() {
        return payListInfoTextView;
    }

    private void init() {
        View headerState = View.inflate(getContext(), R.layout.sell_pay_choice_layout, null);
        addView(headerState);
        otherPaytypeTextView = (TextView) findViewById(R.id.otherPaytypeTextView);
        mPayListLayout = (LinearLayout) findViewById(R.id.payListLayout);
        payListInfoTextView = (TextView) findViewById(R.id.payListInfoTextView);

        // Expanding reports the pay type "-1" with no discount, and the link hides itself.
        otherPaytypeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setIsShowAllPayList(true);
                otherPaytypeTextView.setVisibility(View.GONE);
                if (mOnChangeListener != null) {
                    mOnChangeListener.changePayType("-1", false);
                }
            }
        });

    }


    /**
     * 设置订单详情页的支付方式列表
     */
    public void setOrderDetailPayListData(List<MethodBean> methodBeanList, String nowChoicePayType) {
        // Rows are rebuilt from scratch each time, so the selected state is applied again at the
        // end of the method.
        mPayListLayout.removeAllViews();
        if (!mIsShowAll) {
            // This is computed only while the list is collapsed; it comes from the negated result
            // of the helper for this method list.
            mIsShowAll = !SellUtils.getInstance().isDetailHiddlenView(methodBeanList);
        }
        for (int i = 0; i < methodBeanList.size(); i++) {
            MethodBean methodBean = methodBeanList.get(i);
            boolean isVisible = false;
            if (mIsShowAll) {
                isVisible = true;
            } else {
                // In collapsed mode, a row stays visible unless is_hidden is exactly "1".
                if (!methodBean.getIs_hidden().equals("1")) {
                    isVisible = true;
                }
            }
            setUpPayView(methodBean, isVisible);

        }

        if (mIsShowAll) {
            otherPaytypeTextView.setVisibility(View.GONE);
        } else {
            otherPaytypeTextView.setVisibility(View.VISIBLE);
        }
        String hiddenName = SellUtils.getInstance().getNewMorePayType(methodBeanList, getContext());
        if (!TextUtils.isEmpty(hiddenName)) {
            // The final character of the helper's string is dropped before it goes in parentheses;
            // a 5-character string keeps its first 4.
            otherPaytypeTextView.setText("更多支付方式(" + hiddenName.substring(0, hiddenName.length() - 1) + ")");
        }
        // The passed-in choice is used only when the user has never selected anything, so an
        // earlier pick survives a data refresh.
        if (TextUtils.isEmpty(lastChoicePayType)) {

            this.nowChoicePayType = nowChoicePayType;
        }
        // If no row carries that tag, nothing is selected and both fields keep their values.
        setSelectPayType(true, this.nowChoicePayType);
    }

    /***
     * 初始化新的快捷支付View
     *
     * @param method
     */
    private void setUpPayView(MethodBean method, boolean isVisible) {
        View itemView = View.inflate(getContext(), R.layout.sell_pay_method_item, null);
        // findViewWithTag looks rows up by this string. With duplicate types, the first matching
        // row wins.
        itemView.setTag(method.getType());//这里设置一个类型值，实际就是pay_type的值
        TextView pay_name = (TextView) itemView.findViewById(R.id.pay_name);
        pay_name.setText(method.getName());
        ImageView pay_logo = (ImageView) itemView.findViewById(R.id.pay_logo);
        Button pay_method_selected_btn = (Button) itemView.findViewById(R.id.pay_method_selected);

        int defaultIcon = SellUtils.getDefaultDrawableResIdByPayType(method.getType());
        pay_logo.setImageDrawable(getResources().getDrawable(defaultIcon));
        GlideImageManager.getInstance().loadImageSized(getContext(), method.getPic_url(), defaultIcon, defaultIcon, pay_logo);

        TextView pay_msg = (TextView) itemView.findViewById(R.id.payMsg);

        pay_msg.setText(method.getMsg());
        // The logo's tag holds the whole MethodBean, so onClick can read its discount flag.
        pay_logo.setTag(method);
        itemView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if("2".equals(method.getMsg_type())){
            pay_msg.setTextColor(getResources().getColor(R.color.common_appcolor_text));
            pay_msg.setBackgroundResource(R.drawable.common_appstroke_transbg_normal);
        }
        // Status 1002 disables the row: its button is off, its name is greyed and it gets no click
        // listener, so it cannot be selected.
        if(1002 == method.getStatus()){
            pay_method_selected_btn.setEnabled(false);
            pay_name.setTextColor(getResources().getColor(R.color.common_grey_bb));
        }else {
            itemView.setOnClickListener(this);
        }
        mPayListLayout.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        // Tapping the row that is already selected returns early, with no callback.
        String selectPayType = (String)v.getTag();
        if (!TextUtils.isEmpty(nowChoicePayType)) {
            if (nowChoicePayType.equals(selectPayType)) {
                return;
            }
            View lastPayMethodView = mPayListLayout.findViewWithTag(nowChoicePayType);
            if (lastPayMethodView != null) {
                View selectedButton = lastPayMethodView.findViewById(R.id.pay_method_selected);
                // The old row's button is cleared before the new one is marked, so only one row
                // shows as selected.
                selectedButton.setSelected(false);
            }
        }

        v.findViewById(R.id.pay_method_selected).setSelected(true);
        nowChoicePayType = selectPayType;
        lastChoicePayType = nowChoicePayType;
        if (mOnChangeListener != null) {
            MethodBean  methodBean = (MethodBean)v.findViewById(R.id.pay_logo).getTag();
            // hasDiscount is true only when has_discount is exactly "1".
            mOnChangeListener.changePayType(selectPayType, methodBean.getHas_discount().equals("1"));
        }
    }

    /**
     * 显示/隐藏不常用支付方式
     */
    private void setIsShowAllPayList(boolean isShow){
        mIsShowAll = isShow;
        for(int i = 0; i < mPayListLayout.getChildCount(); i++) {
            // The first row stays visible whatever isShow is. When collapsing, this ignores the
            // is_hidden flags and hides every other row.
            if(i == 0) {
                mPayListLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                mPayListLayout.getChildAt(i).setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The button state is cleared before the field is emptied, because setSelectPayType looks the
     * row up by the old value.
     */
    public void setNotSelect(){
        setSelectPayType(false, nowChoicePayType);
        nowChoicePayType = "";
    }

    /**
     * This acts only when nothing is selected, and it re-marks the row for lastChoicePayType.
     */
    public void setLastSelect(){
        if (TextUtils.isEmpty(nowChoicePayType)) {
            setSelectPayType(true, lastChoicePayType);
        }
    }

    /**
     * Both choice fields are updated only when selecting and only when a row with that tag exists.
     * Deselecting changes the visual state alone.
     */
    private void setSelectPayType(boolean isSelect, String selectPayType){
        View lastPayMethodView = mPayListLayout.findViewWithTag(selectPayType);
        if (lastPayMethodView != null) {
            View selectedButton = lastPayMethodView.findViewById(R.id.pay_method_selected);
            if(selectedButton != null){
                selectedButton.setSelected(isSelect);
            }
            if (isSelect) {
                nowChoicePayType = selectPayType;
                lastChoicePayType = nowChoicePayType;
            }
        }
    }

    public void setOnChangeListener(OnChoiceChangeListener changeListener) {
        mOnChangeListener = changeListener;
    }

    public interface OnChoiceChangeListener {
        void changePayType(String selectPayType, boolean hasDiscount);
    }
}
