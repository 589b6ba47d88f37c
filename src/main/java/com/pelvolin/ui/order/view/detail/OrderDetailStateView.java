/*
 * Fills the order-detail header from a NewOrderDetailBean: a status banner, an optional delivery
 * summary and an optional refund notice. init inflates the layout once and caches its child views.
 * Each setData call stores the bean and presenter and then runs setStateInfo, setDeliverInfo and
 * setMoneyBackInfo in turn. Click listeners pass the stored bean to the presenter, so they depend
 * on setData having run before any click. Each branch sets visibility both ways so that a later
 * setData on the same view can replace earlier content.
 */
package com.pelvolin.ui.order.view.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;

public class OrderDetailStateView extends FrameLayout {
    private RelativeLayout mMoneyBackLayout;
    private OrderDetailActivityPresenter mActivityPresenter;
    private NewOrderDetailBean mBean;
    private TextView mStateTextView;
    private TextView unitTv;
    private TextView amountTv;
    public TextView mOtherStateInfoTextView;
    private TextView orderHintTv;
    private View orderHintTopIcon;
    private RelativeLayout deliverLayout;
    private TextView deliverMsgTextView;
    private TextView deliverTime;
    private TextView seeMoneyBackBtn;
    private TextView errorTitleTextView;
    private TextView errorMsgTextView;
    private ImageView stateBgImageView;
    private ImageView arr_right;
    private LinearLayout topLayout;
    private TextView questionTextView;
    private LinearLayout leftLayout;
    private LinearLayout checkUnPackageLayout;
    private TextView packageNumMsg;

    public OrderDetailStateView(Context context) {
        super(context);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every lookup searches the inflated header, so the layout must be added before any
     * findViewById call.
     */
    private void init() {
        //获取头部订单状态布局
        View headerState = View.inflate(getContext(), R.layout.sell_order_detail_header_state, null);
        addView(headerState);
        mStateTextView = (TextView) findViewById(R.id.mStateTextView);
        unitTv = (TextView) findViewById(R.id.unitTv);
        amountTv = (TextView) findViewById(R.id.amountTv);
        mOtherStateInfoTextView = (TextView) findViewById(R.id.mOtherStateInfoTextView);
        orderHintTv = (TextView) findViewById(R.id.orderHintTv);
        orderHintTopIcon = findViewById(R.id.orderHintTopIcon);
        //获取配送详情布局
        deliverLayout = (RelativeLayout) findViewById(R.id.deliverLayout);
        deliverMsgTextView = (TextView) findViewById(R.id.deliver_msg);
        deliverTime = (TextView) findViewById(R.id.deliver_time);
        findViewById(R.id.layout1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false argument marks a tap on the general delivery row, as opposed to the
                // unpacked-goods entry, which passes true.
                mActivityPresenter.clickDeliverOrder(mBean, false);
            }
        });
        //申请退款布局
        mMoneyBackLayout = (RelativeLayout) findViewById(R.id.mMoneyBackLayout);
        seeMoneyBackBtn = (TextView) findViewById(R.id.seeMoneyBackBtn);
        seeMoneyBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityPresenter.clickMoneyBackButton(mBean);
            }
        });
        errorTitleTextView = (TextView) findViewById(R.id.errorTitleTextView);
        errorMsgTextView = (TextView) findViewById(R.id.errorMsgTextView);

        stateBgImageView = (ImageView) findViewById(R.id.stateBgImageView);
        arr_right = (ImageView) findViewById(R.id.arr_right);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        questionTextView = (TextView) findViewById(R.id.questionTextView);
        leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
        checkUnPackageLayout = (LinearLayout)findViewById(R.id.checkUnPackageLayout);
        packageNumMsg = (TextView)findViewById(R.id.packageNumMsg);
    }

    /**
     * The presenter is stored along with the bean because the listeners set up in init read both
     * fields when they fire.
     */
    public void setData(NewOrderDetailBean orderDetailBean, OrderDetailActivityPresenter presenter) {
        mBean = orderDetailBean;
        mActivityPresenter = presenter;

        setStateInfo(mBean);
        setDeliverInfo(mBean);
        setMoneyBackInfo(mBean);
    }

    private void setMoneyBackInfo(NewOrderDetailBean orderDetailBean) {
        // Only an isShow value of exactly 1 shows the refund block, and any other value hides it.
        if (orderDetailBean.getExtra().getRefundDirection().getIsShow() == 1) {
            mMoneyBackLayout.setVisibility(View.VISIBLE);
            errorTitleTextView.setText(orderDetailBean.getExtra().getRefundDirection().getSubject());
            errorMsgTextView.setText(orderDetailBean.getExtra().getRefundDirection().getDesc());
            findViewById(R.id.lineView).setVisibility(View.VISIBLE);
        } else {
            mMoneyBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The status code picks an optional background drawable, and whether one was picked sets the
     * header padding and alignment. The status message, remark, question button and amount are
     * then shown or hidden from fields of the bean.
     */
    private void setStateInfo(final NewOrderDetailBean orderDetailBean) {
        String orderStatus = orderDetailBean.getStatus().getCode();
        Drawable stateBgDrawable = null;
        Resources resources = getContext().getResources();
        String extraMsg = orderDetailBean.getStatus().getContent();
        // The else branch also clears the text, so content left over from an earlier bean does not
        // reappear.
        if(!TextUtils.isEmpty(extraMsg)){
            mOtherStateInfoTextView.setVisibility(View.VISIBLE);
            mOtherStateInfoTextView.setText(extraMsg);
        } else {
            mOtherStateInfoTextView.setVisibility(View.GONE);
            mOtherStateInfoTextView.setText("");
        }
        // Status "1" is the only state that shows the amount; if the money bean is null the amount
        // is set to an empty string rather than failing.
        if ("1".equals(orderStatus)) {
            unitTv.setVisibility(View.VISIBLE);
            amountTv.setVisibility(View.VISIBLE);
            amountTv.setText(orderDetailBean.getMoneyBean() != null ? orderDetailBean.getMoneyBean().getObligation_amount() : "");
        }
        else if ("8".endsWith(orderStatus)) {
            stateBgDrawable = resources.getDrawable(R.drawable.sell_bhz);
        }
        else if ("3".endsWith(orderStatus)) {
            stateBgDrawable = resources.getDrawable(R.drawable.sell_dfh);
        }
        else if ("4".equals(orderStatus) || "21".equals(orderStatus)) {
            stateBgDrawable = resources.getDrawable(R.drawable.sell_dsh);
        }
        else if ("6".equals(orderStatus)) {
            if(!TextUtils.isEmpty(extraMsg)){
                mOtherStateInfoTextView.setVisibility(View.VISIBLE);
                mOtherStateInfoTextView.setText("关闭原因:"+extraMsg);
            }
        }
        else if ("5".equals(orderStatus)) {
            stateBgDrawable = resources.getDrawable(R.drawable.sell_ysd);
        }
        else if ("9".equals(orderStatus)) {
            stateBgDrawable = resources.getDrawable(R.drawable.sell_dql);
        }
        else {
            stateBgDrawable = resources.getDrawable(R.drawable.sell_dql);
        }
        // With a drawable, the left padding widens to 53dp to leave room for the image, and
        // content aligns left. Without one, padding is 18dp on both sides and content is centred.
        if (stateBgDrawable != null) {
            topLayout.setPadding(MiscUtils.dpToPx(53), MiscUtils.dpToPx(14), MiscUtils.dpToPx(18), MiscUtils.dpToPx(10));
            stateBgImageView.setImageDrawable(stateBgDrawable);
            stateBgImageView.setVisibility(View.VISIBLE);
            leftLayout.setGravity(Gravity.LEFT);
        } else {
            topLayout.setPadding(MiscUtils.dpToPx(18), MiscUtils.dpToPx(14), MiscUtils.dpToPx(18), MiscUtils.dpToPx(10));
            stateBgImageView.setVisibility(View.GONE);
            leftLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // When the message is empty, the previous text stays in place because there is no else
        // branch.
        if (!TextUtils.isEmpty(orderDetailBean.getStatus().getMsg())) {
            mStateTextView.setText(orderDetailBean.getStatus().getMsg());
        }
        if (!TextUtils.isEmpty(orderDetailBean.getStatus().getRemark())) {
            orderHintTopIcon.setVisibility(View.VISIBLE);
            orderHintTv.setVisibility(View.VISIBLE);
            orderHintTv.setText(orderDetailBean.getStatus().getRemark());
        } else {
            orderHintTopIcon.setVisibility(View.GONE);
            orderHintTv.setVisibility(View.GONE);
        }
        //订单问题按钮
        if (!TextUtils.isEmpty(orderDetailBean.getExtra().getOrderRelatedQuestion().getBtnTxt())) {
            questionTextView.setVisibility(View.VISIBLE);
            questionTextView.setText(Html.fromHtml(orderDetailBean.getExtra().getOrderRelatedQuestion().getBtnTxt()));
            questionTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivityPresenter.clickQuestionButton(orderDetailBean);
                }
            });

        } else {
            questionTextView.setVisibility(View.GONE);
        }
        // Statuses "6" and "1" get a transparent header background; every other status gets the
        // order-detail colour.
        if ("6".equals(orderStatus) || "1".equals(orderStatus)) {
            topLayout.setBackgroundResource(R.drawable.transparent_bg);
        } else {
            topLayout.setBackgroundResource(R.color.order_detail_bg);
        }

        // The amount views are hidden here and not in the status chain, so a status change after
        // an earlier "1" still hides them.
        if(!"1".equals(orderStatus)){
            amountTv.setVisibility(View.GONE);
            unitTv.setVisibility(View.GONE);
        }

    }

    /**
     * The delivery text is filled first; isShow, packageNum, isJump and unpackageGoodsNum then
     * control the layout, package count, arrow and unpacked link separately.
     */
    private void setDeliverInfo(NewOrderDetailBean orderDetailBean) {

        setDeliverDetialInfo(orderDetailBean.getExpress(), orderDetailBean.getExpress().getMsg());
        if (orderDetailBean.getExpress().getIsShow() == 0) {
            deliverLayout.setVisibility(GONE);
        } else {
            deliverLayout.setVisibility(VISIBLE);
        }
        // With zero packages the count is hidden and the message uses the app colour. Otherwise
        // the count is shown and the message turns grey; for example, 3 packages give "已发货包裹:3件".
        if(orderDetailBean.getExpress().getPackageNum()==0){
            packageNumMsg.setVisibility(GONE);
            deliverMsgTextView.setTextColor(getResources().getColor(R.color.common_app));
        }else{
            packageNumMsg.setVisibility(VISIBLE);
            packageNumMsg.setText("已发货包裹:"+orderDetailBean.getExpress().getPackageNum()+"件");
            deliverMsgTextView.setTextColor(getResources().getColor(R.color.common_grey));
        }
        // The arrow appears only when isJump equals 1.
        if (1 == orderDetailBean.getExpress().getIsJump()) {
            arr_right.setVisibility(View.VISIBLE);
        } else {
            arr_right.setVisibility(View.GONE);
        }
        // The listener reads mBean when clicked, so it always uses the bean from the latest
        // setData call.
        if(orderDetailBean.getExpress().getUnpackageGoodsNum()==0){
            checkUnPackageLayout.setVisibility(GONE);
        }else{
            checkUnPackageLayout.setVisibility(VISIBLE);
            checkUnPackageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivityPresenter.clickDeliverOrder(mBean,true);
                }
            });
        }
    }

    /**
     * Shows the HTML context of the first tracking entry. It falls back to msg when the data list
     * is empty or the first entry is null or has no context.
     */
    private void setDeliverDetialInfo(NewOrderDetailBean.ExpressBean expressBean, String msg) {
        if (expressBean == null || expressBean.getData().isEmpty()) {
            deliverMsgTextView.setText(msg);
        } else {
            NewOrderDetailBean.Data data = expressBean.getData().get(0);

            if (data == null || TextUtils.isEmpty(data.getContext())) {
                deliverMsgTextView.setText(msg);
            } else {
                deliverMsgTextView.setText(Html.fromHtml(data.getContext()));
                String time = data.getTime();
                // The time row is hidden when the first entry has no time.
                if (!TextUtils.isEmpty(time)) {
                    deliverTime.setText(time);
                    deliverTime.setVisibility(View.VISIBLE);
                } else {
                    deliverTime.setVisibility(View.GONE);
                }
            }
        }
    }
}
