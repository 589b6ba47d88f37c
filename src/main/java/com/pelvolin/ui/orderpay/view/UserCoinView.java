/*
 * Shows the coin-discount row of the order confirmation screen and reports the user's choice.
 * setViewData must run before any tap, because onClick and onCheckedChanged read the stored
 * JPOrderConfirmBean. The switch state is inverted: isUserCoinOpen is true when the switch is
 * unchecked. User toggles log an event and, when the bean marks a discount, ask the parent through
 * OnRefreshOrderConfirmListener to reload the order.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.SwitchButton;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;

/**
 * 用户(金币)View
 */
public class UserCoinView extends FrameLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private TextView order_usercoin_title;
    private SwitchButton order_usercoin_switch;
    private JPOrderConfirmBean mBean;
    private OnRefreshOrderConfirmListener onRefreshOrderConfirmListener;

    public UserCoinView(@NonNull Context context) {
        this(context, null);
    }

    public UserCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = inflate(getContext(), R.layout.user_coin_layout,this);
        order_usercoin_title = (TextView) view.findViewById(R.id.order_usercoin_title);
        order_usercoin_switch = (SwitchButton) view.findViewById(R.id.order_usercoin_switch);
        order_usercoin_title.setOnClickListener(this);
    }

    public void setOnRefreshOrderConfirmListener(OnRefreshOrderConfirmListener onRefreshOrderConfirmListener) {
        this.onRefreshOrderConfirmListener = onRefreshOrderConfirmListener;
    }

    public void setViewData(JPOrderConfirmBean bean){
        this.mBean = bean;
        if(mBean.userCoin==null){
            setVisibility(GONE);
        }else{
            // The listener is detached while the state is set from data and reattached at the end,
            // so these programmatic changes neither log nor trigger a refresh.
            order_usercoin_switch.setOnCheckedChangeListener(null);
            setVisibility(VISIBLE);
            order_usercoin_title.setText(Html.fromHtml(mBean.userCoin.msg));
            //选中判断
            if(mBean.userCoin.checked == 1){
                // setChecked(true) then toggle() leaves the switch unchecked, which isUserCoinOpen
                // reports as open; closeSwitch does the reverse and leaves it checked.
                order_usercoin_switch.setChecked(true);
                order_usercoin_switch.toggle();
            }else{
                closeSwitch();
            }
            //锁定判断
            if(mBean.userCoin.status == 1002){
                // status 1002 forces the closed state and disables the switch, overriding the
                // checked value set above.
                closeSwitch();
                order_usercoin_switch.setEnabled(false);
            }else{
                order_usercoin_switch.setEnabled(true);
            }
            order_usercoin_switch.setOnCheckedChangeListener(this);
        }
    }

    private void closeSwitch(){
        order_usercoin_switch.setChecked(false);
        order_usercoin_switch.toggle();
    }

    @Override
    public void onClick(View view) {
        StatistFacade.logEvent("click_jcoin_instruction");
        if(mBean.userCoin.windowTips!=null){
            new CustomDialog.Builder(getContext())
                    .setPositiveButton(mBean.userCoin.windowTips.btn,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    }) // 确认按钮文字
                    .setTitle(mBean.userCoin.windowTips.title)
                    .setCancelable(true)
                    .setMessageGravity(3)
                    .setMessage(MiscUtils.removeNewlines(mBean.userCoin.windowTips.tips))
                    .create()
                    .show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Label is "0" when the switch became checked, meaning coins off, and "1" when it became
        // unchecked.
        StatistFacade.logEventWithLabel("click_temai_pay_jcoin",b?"0":"1");
        // A refresh is requested only when userCoin exists, has_discount equals 1 and a listener
        // has been set.
        if(mBean.userCoin!=null && 1 == mBean.userCoin.has_discount && onRefreshOrderConfirmListener!=null){
            onRefreshOrderConfirmListener.onRefreshData();
        }
    }

    /**
     * Inverted read of the switch, matching the setChecked-then-toggle steps in setViewData.
     */
    public boolean isUserCoinOpen(){
        return !order_usercoin_switch.isChecked();
    }

    public interface OnRefreshOrderConfirmListener{
        void onRefreshData();
    }
}
