/*
 * Renders the action buttons under one order-list item: up to three inline buttons plus a "more"
 * button that opens a popup with the rest. setDataInfo stores the presenter and order, drops any
 * popup built for earlier data and fills the inline buttons. The popup is built lazily from the
 * same supportBtn list when "more" is tapped. Every inline button and popup row carries its action
 * code and extra values as view tags. The shared onClick reads those tags to call the matching
 * presenter method, then closes the popup if it is open.
 */
package com.pelvolin.ui.order.view.taborder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.bean.OperateBean;
import com.pelvolin.ui.order.manager.TabOrderListActivityPresenter;

import java.util.ArrayList;
import java.util.List;

public class TabOrderBottomControlView extends FrameLayout implements View.OnClickListener {

    private TextView leftBtn;
    private TextView middleBtn;
    private TextView rightBtn;
    private TextView moreBtn;
    /**
     * Inline slots in fill order: the first supported action goes to the right button, then
     * middle, then left.
     */
    private TextView[] buttons;
    private TabOrderListActivityPresenter presenter;
    private NewOrderItemBean itemData;
    private PopupWindow mPopWindow;
    /**
     * Actions the presenter accepts, in reverse of the bean's operate order; indices 0 to 2 fill
     * the inline buttons and index 3 onward go to the popup.
     */
    private List<OperateBean> supportBtn;


    public TabOrderBottomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TabOrderBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabOrderBottomControlView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setClickable(true);
        addView(View.inflate(getContext(),R.layout.sell_tab_order_list_item_bottm,null));//添加子布局
        leftBtn = (TextView) findViewById(R.id.left_btn);
        middleBtn = (TextView) findViewById(R.id.middle_btn);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        moreBtn = (TextView) findViewById(R.id.more_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        buttons = new TextView[]{rightBtn,middleBtn,leftBtn};
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopuWindow(view);
            }
        });

    }

    private void showPopuWindow(View view) {
        // The popup is built on the first open after each setDataInfo call.
        if(null == mPopWindow){
            initPopWindow();
        }
        mPopWindow.showAsDropDown(view, -MiscUtils.dpToPx(12.0F), 0);//向左移动12dp
    }

    /**
     * 初始化popwindow
     */
    private void initPopWindow() {
        View layout = View.inflate(getContext(), R.layout.sell_tab_order_list_btn_menu,null);
        LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.mainLayout);
        mainLayout.removeAllViews();
        // One LayoutParams object is passed to every row, so each row is 18dp tall and the 8dp top
        // margin set when i is 3 applies to every row added.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MiscUtils.dpToPx(18.0F));//高18dp
        int size = supportBtn.size();
        // Rows start at index 3, the first action not shown inline; "more" is visible only with
        // more than three supported actions, so the menu then has at least one row.
        for(int i=3;i<size;i++){
            if(i==3){
                lp.topMargin = MiscUtils.dpToPx(8.0F);//每个按钮之间间隔8dp
            }
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER);
            // These tags mirror the inline buttons' tags so the shared onClick handles a row the
            // same way: the plain tag is the action code, order_operate_tag the OperateBean,
            // left_btn the jump URL and right_btn the commented flag.
            textView.setTag(supportBtn.get(i).getBtn());
            textView.setTag(R.id.order_operate_tag, supportBtn.get(i));
            textView.setTag(R.id.left_btn, supportBtn.get(i).getJumpUrl());
            textView.setTag(R.id.right_btn, supportBtn.get(i).getIsCommented());
            textView.setTextSize(12);
            textView.setOnClickListener(this);
            textView.setText(supportBtn.get(i).getBtnTxt());
            mainLayout.addView(textView, lp);
        }

        mPopWindow = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00f9f9f9));
    }

    public void setDataInfo(TabOrderListActivityPresenter mPresenter, NewOrderItemBean data) {
        presenter = mPresenter;
        itemData = data;
        // Clearing the popup forces the next "more" tap to rebuild it from the new supportBtn, so
        // rows from a previous order cannot reappear.
        if(null!=mPopWindow && mPopWindow.isShowing()){
            mPopWindow.dismiss();
        }
        mPopWindow = null;

        // The presenter is assigned first because filling the buttons asks it which action codes
        // are supported.
        showBottomBtnByStatus(data);
    }

    /**
     * 设置每个item底部的按钮数量
     * @param data
     */
    private void showBottomBtnByStatus(NewOrderItemBean data) {
        // Every call starts with all three slots invisible, so slots filled for an earlier order
        // do not stay visible when this one has fewer actions; INVISIBLE keeps their space.
        leftBtn.setVisibility(View.INVISIBLE);
        middleBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
        String btn;
        if(data.getOperate().size()!=0){
            setVisibility(VISIBLE);
            //隐藏不需要展示的按钮
            int size = data.getOperate().size();
            supportBtn = new ArrayList<>();
            // Walking backwards reverses the order: with operate [A, B, C, D, E] all supported,
            // supportBtn is [E, D, C, B, A], so right shows E, middle D, left C, and the popup
            // lists B then A.
            for(int i=size-1;i>=0;i--){
                btn = data.getOperate().get(i).getBtn();
                if(presenter.isCheckSupportBtn(btn)){
                    supportBtn.add(data.getOperate().get(i));
                }
            }

            // If operate is non-empty but none of its codes is supported, the bar stays visible
            // with every slot invisible and "more" hidden.
            size = supportBtn.size() >= 3 ? 3 : supportBtn.size();
            String style;
            for(int i=0;i<size;i++){
                buttons[i].setVisibility(VISIBLE);
                buttons[i].setText(supportBtn.get(i).getBtnTxt());
                buttons[i].setTag(supportBtn.get(i).getBtn());
                buttons[i].setTag(R.id.order_operate_tag, supportBtn.get(i));
                buttons[i].setTag(R.id.left_btn,supportBtn.get(i).getJumpUrl());
                buttons[i].setTag(R.id.right_btn,supportBtn.get(i).getIsCommented());
                style = supportBtn.get(i).getStyle();
                // Styling receives the full supported count, not the inline count, so an
                // orderComment button's look also depends on actions shown only in the popup.
                setTextViewStyle(buttons[i],supportBtn.get(i).getBtn(),supportBtn.size(),style);
            }
            if(supportBtn.size()>3){
                moreBtn.setVisibility(VISIBLE);
            }else{
                moreBtn.setVisibility(GONE);
            }
        }else{//隐藏整个按钮组件
            setVisibility(GONE);
        }
    }

    /**
     * 根据不同的tag设置不同样式
     * @param textView
     * @param btn
     * @param btnSize
     * @param style
     */
    private void setTextViewStyle(TextView textView, String btn, int btnSize,String style) {
        // Codes not matched below leave the slot's current background and text color unchanged.
        if (btn.equals("reBuy") || btn.equals("confirmDelivery")) {
            textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.common_app));
            } else if (btn.equals("h5Jump")) {
            // h5Jump 按钮样式由 style 决定
            if("1".equals(style)){
                textView.setBackgroundResource(R.drawable.common_app_2radius_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.white));
            }else if("2".equals(style)){
                textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }else if("3".equals(style)){
                textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            }else{
                // Any style other than "1", "2" or "3", including null, gets the same look as
                // style "2".
                textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }
            } else if (btn.equals("orderComment")) {
            // orderComment uses the grey outline when at least two actions are supported and the
            // app-color outline when it is the only one.
            if(2<=btnSize){
                textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));

            }else {
                textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
            }
        } else if (btn.equals("showExpress") || btn.equals("remindDelivery")) {
            textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
        } else if (btn.equals("toPay")) {
            textView.setBackgroundResource(R.drawable.common_app_2radius_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.white));
        } else if (btn.equals("applySale") || btn.equals("payOrder")) {
            textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
        }

    }

    @Override
    public void onClick(View view) {
        // An empty or missing action code does nothing, and the popup is not closed in that case
        // either.
        String btn = (String)view.getTag();
        if(!TextUtils.isEmpty(btn)){
            if(btn.equals("toPay")){//去支付
                presenter.clickGoPayButton(itemData);
            }else if(btn.equals("showExpress")){//查看物流
                presenter.clickSearchDeliveryButton(itemData);
            }else if(btn.equals("confirmDelivery")){//确认收货
                // The jump URL from this view's left_btn tag is written onto the order before the
                // presenter call, so the presenter reads it from itemData.
                itemData.setJumpUrl((String)view.getTag(R.id.left_btn));
                presenter.clickConfirmDeliveryButton(itemData);
            }else if(btn.equals("remindDelivery")){//提醒发货
                presenter.clickRemindDeliveryButton(itemData);
            }else if(btn.equals("reBuy")){//再买一件
                presenter.clickReAddShoppingBagButton(itemData);
            }else if(btn.equals("orderComment")){//去评论
                // The commented flag comes from the right_btn tag set when the view was filled, so
                // inline buttons and popup rows pass the same value.
                int isComment = (Integer) view.getTag(R.id.right_btn);
                presenter.clickGoCommentButton(isComment, itemData);
            }else if(btn.equals("h5Jump")){
                String jumpurl = (String)view.getTag(R.id.left_btn);
                presenter.clickH5Button(jumpurl);
                OperateBean data = (OperateBean) view.getTag(R.id.order_operate_tag);
                // After the jump, an action tagged ptShare also logs an invite event with the
                // order's ptId.
                onH5JumpEvent(data);

            }else if(btn.equals("applySale")){//申请售后
                presenter.clickApplySaleButton(itemData);
            }else if(btn.equals("payOrder")){
                OperateBean operateBean = (OperateBean) view.getTag(R.id.order_operate_tag);
                // payOrder logs two analytics events keyed by the order number, then passes the
                // action's pay_type to the presenter.
                ZhugeManager.trackEventWithJson("好友代付", ZhugeManager.buildParams(new String[]{"订单号", itemData.getInfo().getOrder_no()}));
                StatistFacade.logEventWithLabel("click_temai_orderlist_peerpay", itemData.getInfo().getOrder_no());
                presenter.clickPayOrderButton(itemData, operateBean.pay_type);//代付
            }
            // Closing here covers taps on popup rows, which share this listener; for inline
            // buttons the popup is normally not showing.
            if(null!=mPopWindow && mPopWindow.isShowing()){
                mPopWindow.dismiss();
            }
        }
    }

    private void onH5JumpEvent(OperateBean data) {
        // A null OperateBean, or any tag other than ptShare, logs nothing.
        if(null!=data){
            String typeTag = data.getTag();
            if("ptShare".equals(typeTag)){
                StatistFacade.logEventWithLabel("click_temai_orderlist_invite", itemData.getInfo().getPtId());
            }
        }
    }
}
