/*
 * Action bar at the bottom of an order detail screen. setData rebuilds up to three buttons from
 * the bean's operate list, stores the rest on a "more" button's tag, and configures a pay button
 * from the pay tips and pay button info. setTextViewStyle picks background and text color per
 * button type. onClick dispatches by view id: the pay and more buttons have fixed ids, while
 * generated buttons carry their OperateBean as a tag and are routed to the matching presenter
 * method. setPayTime lets a caller overwrite the pay text, which setData resets only when the left
 * time is 0.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailBottomView extends FrameLayout implements View.OnClickListener {

    private LinearLayout bottomButtonLayout;
    private TextView moreBtn;
    private TextView goPay;
    /**
     * Whitelist of button types this view can render; operate entries of any other type, including
     * a null type, are skipped in setData.
     */
    private ArrayList<String> buttons;

    private OrderDetailActivityPresenter mActivityPresenter;

    /**
     * Bean from the last setData, read again when any button is clicked.
     */
    private NewOrderDetailBean mBean;
    public OrderDetailBottomView(Context context) {
        super(context);
        init();
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Writes the pay button text directly; a later setData overwrites it only if getLeftTime() is
     * 0.
     */
    public void setPayTime(String time){
        goPay.setText(time);
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.sell_order_detail_bottom_view, null);
        this.addView(view);

        bottomButtonLayout = (LinearLayout)findViewById(R.id.bottomButtonLayout);
        moreBtn = (TextView)findViewById(R.id.moreBtn);
        goPay = (TextView)findViewById(R.id.goPay);
        moreBtn.setOnClickListener(this);
        goPay.setOnClickListener(this);
        buttons = new ArrayList<String>();
        buttons.add("h5Jump");
        buttons.add("confirmDelivery");
        buttons.add("reBuy");
        buttons.add("showExpress");
        buttons.add("remindDelivery");
        buttons.add("order");
        buttons.add("orderComment");
        buttons.add("delOrder");
        buttons.add("cancelOrder");
    }

    public void setData(NewOrderDetailBean bean, OrderDetailActivityPresenter presenter) {
        this.mBean = bean;
        this.mActivityPresenter = presenter;

        // Clearing first lets setData be called repeatedly without stacking duplicate buttons.
        bottomButtonLayout.removeAllViews();

        // 显示更多按钮
        if (bean.getOperate().size() == 0) {
            // Hiding the whole view also hides goPay, even when pay tips exist and goPay itself is
            // made visible further down.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            if (bean.getOperate().size() > 3) {
                // The tag holds the entries from index 3 onward. For example, 5 operations give 3
                // inline buttons, and entries 3 and 4 go to the more popup.
                moreBtn.setTag(bean.getOperate().subList(3, bean.getOperate().size()));
                moreBtn.setVisibility(View.VISIBLE);
            } else {
                moreBtn.setVisibility(View.GONE);
            }
        }
        // Only the first three entries are considered. A skipped unsupported entry is not replaced
        // by a later one, so fewer than three buttons may appear.
        int btnCount = bean.getOperate().size() > 3 ? 3 : bean.getOperate().size();
        for (int i = 0; i < btnCount; i++) {
            NewOrderDetailBean.OperateBean button = bean.getOperate().get(i);
            // 跳过不支持的按钮类型
            if (!buttons.contains(button.getBtn()))
                continue;
            TextView textView = new TextView(getContext());
            textView.setText(button.getBtnTxt());
            textView.setTextSize(14f);
            textView.setTag(button);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            setTextViewStyle(textView, button);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, MiscUtils.dpToPx(32.0F));
            // This runs after setTextViewStyle, so the 8dp padding replaces the 20px padding that
            // method sets.
            textView.setPadding(MiscUtils.dpToPx(8.0F), 0, MiscUtils.dpToPx(8.0F), 0);
            // The margin is keyed on the loop index, not on how many buttons were added. If entry
            // 0 is skipped, the first visible button still gets the 12dp left margin.
            if (i != 0) {
                params.leftMargin = MiscUtils.dpToPx(12.0F);
            }
            bottomButtonLayout.addView(textView, params);
        }

        // Same visibility rule as the bottom pay bar: goPay is hidden only when both tips are
        // empty.
        if (TextUtils.isEmpty(bean.getMoneyBean().getPayTipsBean().getTop()) &&( TextUtils.isEmpty(bean.getMoneyBean().getPayTipsBean().getBottom()))) {
            goPay.setVisibility(View.GONE);
        } else {
            goPay.setVisibility(View.VISIBLE);

            // The label is replaced only at zero left time, so text from setPayTime survives
            // otherwise; the fixed fallback covers empty server text.
            if (0 == bean.getInfo().getLeftTime()) {
                if(!TextUtils.isEmpty(bean.getInfo().getPayBtn().getTxt())){
                    goPay.setText(bean.getInfo().getPayBtn().getTxt());
                }else {
                    goPay.setText("去付款");
                }
            }

            // Style "2" disables and "1" enables; other values keep the previous enabled state.
            if ("2".equals(bean.getInfo().getPayBtn().getStyle())) {
                goPay.setEnabled(false);
            } else if ("1".equals(bean.getInfo().getPayBtn().getStyle())) {
                goPay.setEnabled(true);
            }
        }
    }

    /**
     * Four types use the bean's style: isCommented == 1 wins first with a grey stroke, then style
     * "1" filled, "2" app-colored stroke, "3" grey stroke, and anything else app-colored stroke.
     * showExpress and remindDelivery are always grey, while confirmDelivery and reBuy use an
     * app-colored stroke. setData only passes whitelisted, non-null types, so the equals calls on
     * button are not reached with null.
     */
    private void setTextViewStyle(TextView textView, NewOrderDetailBean.OperateBean bean) {
        String button = bean.getBtn();

        if(button.equals("h5Jump") || button.equals("orderComment") || "cancelOrder".equals(button) || "delOrder".equals(button)){
            // 灰色描边
            if (bean.getIsCommented() == 1) {
                textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            } else if ("1".equals(bean.getStyle())) {
                textView.setBackgroundResource(R.drawable.common_app_2radius_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.white));
            } else if ("2".equals(bean.getStyle())) {
                textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            } else if ("3".equals(bean.getStyle())) {
                textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            }else{
                textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }
        }
        // 灰色描边
        else if (button.equals("showExpress")|| button.equals("remindDelivery")) {
            textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
        }
        // 红色描边
        else if (button.equals("confirmDelivery") || button.equals("reBuy")) {
            textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.common_app));
        }
        // The padding here is in raw pixels, not dp, and setData overrides it afterwards.
        textView.setTextSize(14f);
        textView.setPadding(20,0,20,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goPay:
                mActivityPresenter.clickGoPayButton(mBean);
                break;
            case R.id.moreBtn:
                // A new popup is built for every tap. It receives the overflow entries stored on
                // moreBtn's tag by setData, along with this view.
                OrderMoreBtnPopView morePoPView = new OrderMoreBtnPopView(getContext());
                morePoPView.showAtLocation(moreBtn, (List) v.getTag(), this);
                break;
            default:
                // Generated buttons carry their OperateBean as a tag and reach this branch; a view
                // without a tag does nothing. The whitelisted type "order" has no branch below, so
                // tapping it calls nothing.
                NewOrderDetailBean.OperateBean bean = (NewOrderDetailBean.OperateBean) v.getTag();
                if (bean != null) {
                    if (bean.getBtn().equals("showExpress")) {
                        mActivityPresenter.clickSearchDeliveryButton(mBean);
                    } else if (bean.getBtn().equals("remindDelivery")) {
                        // Remind and confirm pass only the order number, plus the operate bean for
                        // confirm, instead of the whole order bean.
                        mActivityPresenter.clickRemindDeliveryButton(mBean.getInfo().getOrder_no());
                    } else if (bean.getBtn().equals("confirmDelivery")) {
                        mActivityPresenter.clickConfirmDeliveryButton(mBean.getInfo().getOrder_no(), bean);
                    } else if (bean.getBtn().equals("orderComment")) {
                        mActivityPresenter.clickGoCommentButton(bean);
                    } else if (bean.getBtn().equals("h5Jump")) {
                        mActivityPresenter.clickH5Button(bean);
                        // h5Jump is the only action that also logs an analytics event.
                        onH5JumpEvent(bean);
                    } else if (bean.getBtn().equals("reBuy")) {
                        mActivityPresenter.clickReAddShoppingBagButton(mBean);
                    } else if ("delOrder".equals(bean.getBtn())){
                        mActivityPresenter.clickDeleteOrder(mBean);
                    } else if ("cancelOrder".equals(bean.getBtn())){
                        mActivityPresenter.clickCancelOrder(mBean);
                    }
                }
                break;

        }
    }

    private void onH5JumpEvent(final NewOrderDetailBean.OperateBean bean) {
        // The event is logged only for the "ptDetail" tag and is labelled with the order's ptId.
        if (bean != null && "ptDetail".equals(bean.getTag())) {
            StatistFacade.logEventWithLabel("click_temai_orderdetails_item",mBean.getInfo().getPtId());
        }
    }
}
