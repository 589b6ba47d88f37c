/*
 * Renders the discount part of the order confirmation screen: the selected coupon row, the total
 * discount with a breakdown that opens and closes, gifts, a member card offer, a VIP price note,
 * user coins and a buy-VIP-card option. setCouponInfo must run first. It stores the presenter and
 * the selected coupon that onClick later reads, and it writes the coupon code into the
 * OrderConfirmManager singleton. A tap on the coupon row goes to the presenter, and a tap on the
 * discount row shows or hides the breakdown. A change in the VIP card choice calls the refresh
 * listener, which is also handed to UserCoinView.
 */
package com.pelvolin.ui.orderpay.view.coupon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.MoneyBean;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.SelectedCouponBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.OrderConfirmManager;
import com.pelvolin.ui.orderpay.view.GiftView;
import com.pelvolin.ui.orderpay.view.OrderBuyVipCardView;
import com.pelvolin.ui.orderpay.view.UserCoinView;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;

import java.util.List;

/**
 * 订单确认页红包View
 */
public class OrderConfirmCouponView extends FrameLayout implements View.OnClickListener, OrderBuyVipCardView.OnVipCardClickListener{
    /**
     * Member card offer row. Its title and button text come from the member card bean, and it
     * opens a link only when a button URL is present.
     */
    private RelativeLayout memberCardLayout;
    private TextView cardTitle;
    private TextView cardRigthTxt;
    /**
     * Shows the VIP discount text styled by PinTuanUtils, and is hidden when there is no viptext.
     */
    private TextView discountTolalCard;

    private TextView couponDiscountMoney;//红包金额
    private RelativeLayout couponLayout;//折扣栏目layout
    private LinearLayout couponDetailLayout;//折扣详情layout
    private RelativeLayout couponBtn;//红包选择layout
    private TextView title;
    private TextView nameTextView;
    private Drawable upDrawable,downDrawable;//向上箭头和向下箭头

    private GiftView mGiftView;
    private UserCoinView userCoinView;



    /**
     * Set by setCouponInfo and read in onClick. Both stay null until the first call, so before
     * then a tap on the coupon row does nothing.
     */
    private OrderConfirmActivityPresenter mPresenter;
    private SelectedCouponBean selectedCouponBean;
    private OrderBuyVipCardView vipCardLayout;
    /**
     * Kept here as well as in UserCoinView so that onVipCardCheckedChange can start the same
     * refresh.
     */
    private UserCoinView.OnRefreshOrderConfirmListener onRefreshOrderConfirmListener;

    public OrderConfirmCouponView(Context context) {
        super(context);
        init();
    }

    public OrderConfirmCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderConfirmCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化，添加折扣layout、红包信息选择layout
     */
    private void init() {
        // Inflated with no parent and then added, so the findViewById calls below search this
        // child tree. Running them before addView would find nothing.
        View couponView = View.inflate(getContext(), R.layout.sell_order_confirm_coupon, null);
        addView(couponView);

        couponDiscountMoney = (TextView) findViewById(R.id.order_confirm_coupon_money);
        couponLayout = (RelativeLayout) findViewById(R.id.order_confirm_coupon_layout);
        couponDetailLayout = (LinearLayout) findViewById(R.id.subdetail_layout);
        couponBtn = (RelativeLayout) findViewById(R.id.jp_shoppingbag_coupon);
        title = (TextView) findViewById(R.id.title);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        upDrawable = getResources().getDrawable(R.drawable.ic_sort_list_more_arrow_up);
        downDrawable = getResources().getDrawable(R.drawable.ic_sort_list_more_arrow_down);

        memberCardLayout = (RelativeLayout) findViewById(R.id.order_confirm_member_card_layout);
        cardTitle = (TextView) findViewById(R.id.order_confirm_member_card_txt);
        cardRigthTxt = (TextView) findViewById(R.id.order_confirm_member_card_rigth_txt);
        discountTolalCard = (TextView) findViewById(R.id.discount_tolal_card);

        mGiftView = (GiftView) findViewById(R.id.order_confirm_giftView);
        userCoinView = (UserCoinView) findViewById(R.id.userCoinView);
        vipCardLayout = (OrderBuyVipCardView) findViewById(R.id.vipCardLayout);
        // Registers this view, so a change in the VIP card choice reaches onVipCardCheckedChange.
        vipCardLayout.setOnVipCardClickListener(this);
    }

    /**
     * Returns the laid-out height, which is 0 until the view has gone through layout.
     */
    public int getVipCardH(){
        return vipCardLayout.getHeight();
    }
    /**
     * 设置红包信息
     *
     * @param bean
     */
    public void setCouponInfo(OrderConfirmActivityPresenter presenter, final JPOrderConfirmBean bean) {
        // Every section's visibility and listener is set again from the bean on each call, so the
        // method can be called again whenever the page reloads.
        selectedCouponBean = bean.getSelectedCouponBean();
        mPresenter = presenter;
        if (selectedCouponBean == null) {
            couponBtn.setVisibility(GONE);
            //无红包时选中传空
            OrderConfirmManager.getInstance().setmCouponCode("");
        } else {
            couponBtn.setVisibility(VISIBLE);
            nameTextView.setText(selectedCouponBean.getUse_condition());
            title.setText(Html.fromHtml(selectedCouponBean.getCount_desc()));
            // The listener is attached only here. When there is no coupon the row is GONE, so a
            // listener left from an earlier bean cannot be tapped.
            couponBtn.setOnClickListener(this);
            // Records the current coupon code in the shared manager, where an empty string marks
            // the no-coupon case. The manager therefore always reflects the latest bean.
            OrderConfirmManager.getInstance().setmCouponCode(selectedCouponBean.getCoupon_code());
        }

        // The discount row shows only for a non-empty discount string, which gets a minus and yuan
        // prefix: "12.50" becomes "-¥12.50". The value is not parsed, so its format comes from the
        // server as is.
        if (bean.getMoneyBean() != null && !TextUtils.isEmpty(bean.getMoneyBean().getDiscount())){
            couponLayout.setVisibility(VISIBLE);
            couponDiscountMoney.setText("-¥" + bean.getMoneyBean().getDiscount());
        }else {
            couponLayout.setVisibility(GONE);
        }


        // Cleared first so repeated calls do not stack duplicate or stale rows.
        couponDetailLayout.removeAllViews();
        // With the listener dropped, a bean with no breakdown rows leaves the discount row
        // untappable. The listener is attached again only after rows have been added.
        couponLayout.setOnClickListener(null);
        if (bean.getMoneyBean() != null){
            List<MoneyBean.DetailBean> subDetailBeanList = bean.getMoneyBean().getSubDetailBeanList();
            if (!MiscUtils.isEmpty(subDetailBeanList)){
                for (MoneyBean.DetailBean detailBean: subDetailBeanList){
                    // Adds one OrderConfirmSubItemView per detail entry, in list order.
                    OrderConfirmSubItemView view = new OrderConfirmSubItemView(getContext());
                    view.setData(detailBean);
                    couponDetailLayout.addView(view);
                }
                couponLayout.setOnClickListener(this);
            }
        }

        // The gift view is shown and filled only when the gift list is non-empty, and is hidden
        // otherwise.
        if (!MiscUtils.isEmpty(bean.getGiftBeenList())){
            mGiftView.setVisibility(VISIBLE);
            mGiftView.setGiftInfo(mPresenter, bean.getGiftBeenList());
        }else{
            mGiftView.setVisibility(GONE);
        }

        //会员卡
        if (bean.getmMemberCardBean() != null && bean.getmMemberCardBean().getMemberBuyBean() != null){
            memberCardLayout.setVisibility(VISIBLE);
            cardTitle.setText(bean.getmMemberCardBean().getMemberBuyBean().getTxt());
            cardRigthTxt.setText(bean.getmMemberCardBean().getMemberBuyBean().getBtn_txt());
            // Without a button URL the row still shows, but its click listener is cleared so a
            // link from an earlier bean cannot be opened.
            if (!TextUtils.isEmpty(bean.getmMemberCardBean().getMemberBuyBean().getBtn_url())){
                memberCardLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bean is captured here, so the URL is read from this call's bean at click
                        // time.
                        Controller.startActivityByUrl(bean.getmMemberCardBean().getMemberBuyBean().getBtn_url());
                        StatistFacade.logEventWithLabel("click_immediately_open","");
                    }
                });
            }else{
                memberCardLayout.setOnClickListener(null);
            }
        }else{
            memberCardLayout.setVisibility(GONE);
        }

        /**
         * 购物袋优惠折扣
         */
        if (bean.getmMemberCardBean() != null && !TextUtils.isEmpty(bean.getmMemberCardBean().getViptext())){
            discountTolalCard.setVisibility(VISIBLE);
            PinTuanUtils.applyStyle(discountTolalCard, bean.getmMemberCardBean().getViptext(), "#ff464e", "", "#ff464e", -1);
        }else{
            discountTolalCard.setVisibility(GONE);
        }

        // Both children always receive data, even when buyMemCard is null. No visibility is set
        // for them here.
        userCoinView.setViewData(bean);
        vipCardLayout.setData(bean.buyMemCard);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the coupon row and the discount row use this listener. The member card row has its
        // own listener.
        if (v.getId() == R.id.jp_shoppingbag_coupon) {
            if (mPresenter != null && selectedCouponBean != null) {
                // The second argument flips the coupon state: hasCoupon "1" sends 0, and anything
                // else, including null, sends 1. The code sent is the one setCouponInfo stored.
                mPresenter.clickUseCoupon(selectedCouponBean.getCoupon_code(), "1".equals(selectedCouponBean.getHasCoupon()) ? 0 : 1);
                if(selectedCouponBean != null) {
                    // Logs the coupon's own analytics name and params after the presenter call.
                    StatistFacade.logEventWithLabel(selectedCouponBean.getBi_activityname(), selectedCouponBean.getBi_params());
                }
            }
        } else if (v.getId() == R.id.order_confirm_coupon_layout) {
            clickCouponMoneyView();
        }
    }

    /**
     * 点击显示和隐藏折扣详情
     *
     */
    public void clickCouponMoneyView() {
        // isShown is false when the layout or any of its ancestors is not visible, and then the
        // breakdown is opened. The arrow turns up on opening and down on closing.
        if (couponDetailLayout.isShown()) {
            couponDetailLayout.setVisibility(GONE);
            couponDiscountMoney.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        } else {
            couponDetailLayout.setVisibility(VISIBLE);
            couponDiscountMoney.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
        }
        // Logged on both opening and closing.
        StatistFacade.logEventWithLabel("click_fav_open", "");
    }

    public void setGiftTitle(String giftTitle, String giftDesc){
        if (mGiftView != null){
            mGiftView.setGiftTitle(giftTitle, giftDesc);
        }
    }

    public boolean isUserCoinOpen(){
        // This method and the next two read their state straight from the child views; nothing is
        // cached here.
        return userCoinView.isUserCoinOpen();
    }

    public boolean isBuyVipCardOpen(){
        return vipCardLayout.isBuyVipChecked();
    }

    public boolean isConsBuyVipCardOpen(){
        return vipCardLayout.isContinuousBuyVipChecked();
    }

    public void setOnRefreshOrderConfirmListener(UserCoinView.OnRefreshOrderConfirmListener onRefreshOrderConfirmListener) {
        this.onRefreshOrderConfirmListener = onRefreshOrderConfirmListener;
        // The same listener goes to UserCoinView, so the coin view and the VIP card change share
        // one refresh callback.
        userCoinView.setOnRefreshOrderConfirmListener(onRefreshOrderConfirmListener);
    }

    public int[] getBuyVipCarLocation(){
        // Filled with x at index 0 and y at index 1, in screen pixels.
        int[] location = new int[2];
        vipCardLayout.getLocationOnScreen(location);
        return location;
    }


    @Override
    public void onVipCardCheckedChange() {
        // Logs before the refresh. The refresh is skipped when no listener was set.
        StatistFacade.logPageView("click_temai_pay_opencard");
        if (onRefreshOrderConfirmListener != null){
            onRefreshOrderConfirmListener.onRefreshData();
        }
    }
}
