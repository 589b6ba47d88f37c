/*
 * Builds the wallet and payment-method section of the sell order confirmation screen and tracks
 * which method is chosen. setViewInfo must run first. It stores the presenter, fills the wallet
 * row from the purse bean, builds the method list through payMethodView and picks a default pay
 * type. After that, the wallet switch and the method rows update each other through shared fields
 * (isOpenPurse, purseStatus, mPayType, mapPayMethod). Either one can ask the presenter to reload
 * data when the chosen option has a discount. getPayType and the other getters expose the final
 * choice to the caller.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SellOrderConfirmPayView extends FrameLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * False only while a method click is turning the wallet off, so the unchecked callback that
     * follows leaves the method highlight alone; it is reset to true whenever the wallet turns on.
     */
    private boolean isClickPurse = true;
    private JPPurseBean purseBean;
    private RelativeLayout purseLy;
    private TextView purseTitle;
    private CheckBox purseSwitch;
    private LinearLayout payHead;
    private CustomerPayMethodView payMethodView;
    private LinearLayout otherMethodLy;
    private TextView otherMethod;
    /**
     * Status code copied from the purse bean; 1000 is the status the code treats as a usable
     * wallet, 1002 forces the switch off and disabled, and 1003 lets a method stay marked while
     * the wallet is on.
     */
    private int purseStatus;
    private View hiddeView;
    /**
     * Map from pay type to its row view, read from payMethodView's tag; rows are looked up here to
     * swap their selected icon.
     */
    private Map<String, View> mapPayMethod;
    /**
     * Currently chosen pay type; it survives repeated setViewInfo calls, so a default is picked
     * only while it is empty.
     */
    private String mPayType = "";
    private OrderConfirmActivityPresenter manager;
    private boolean isOpenPurse;
    /**
     * Passed to payMethodView.initView; it becomes false for good once the "more" row is tapped.
     */
    private boolean isFirstLoad = true;
    private List<MethodBean> supportList;
    private ImageView lastPayMethodSelected;

    public SellOrderConfirmPayView(Context context) {
        super(context);
        init();
    }

    public SellOrderConfirmPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderConfirmPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater factory = LayoutInflater.from(getContext());
        View view = factory.inflate(R.layout.sell_order_confirm_payview, this, false);
        addView(view);

        purseLy = (RelativeLayout) findViewById(R.id.order_confirm_purseLy);
        purseTitle = (TextView) findViewById(R.id.order_confirm_purse_title);
        purseSwitch = (CheckBox) findViewById(R.id.order_confirm_purse_selected);
        payHead = (LinearLayout) findViewById(R.id.order_confirm_paymethod_head);
        payMethodView = (CustomerPayMethodView) findViewById(R.id.order_confirm_payMethodView);
        otherMethodLy = (LinearLayout) findViewById(R.id.order_confirm_others_paylistLy);
        otherMethod = (TextView) findViewById(R.id.order_confirm_more_paytype);
        otherMethodLy.setOnClickListener(this);
    }

    public void setViewInfo(JPOrderConfirmBean orderConfirmBean, OrderConfirmActivityPresenter manager) {
        this.manager = manager;

        // 钱包开关
        purseSwitch.setOnCheckedChangeListener(null);
        purseBean = orderConfirmBean.getPurseBean();
        if (purseBean != null) {
            purseStatus = purseBean.getStatus();
            purseLy.setVisibility(View.VISIBLE);
            purseTitle.setText(Html.fromHtml(purseBean.getMsg()));
            // Checked value 1 turns the wallet on and anything else turns it off; status 1002 then
            // overrides this, so checked 1 with status 1002 ends unchecked and disabled.
            if (1 == purseBean.getChecked()) {
                isOpenPurse = true;
                purseSwitch.setChecked(true);
            } else {
                closeSwitch();
            }
            if (1002 == purseStatus) {
                closeSwitch();
                purseSwitch.setEnabled(false);
            } else {
                purseSwitch.setEnabled(true);
            }
            purseSwitch.setOnClickListener(this);
            purseSwitch.setOnCheckedChangeListener(this);
        } else {
            purseLy.setVisibility(View.GONE);
        }

        // 默认支付方式列表
        List<MethodBean> pay_way_list = orderConfirmBean.getPay_way_list();
        supportList = SellUtils.getInstance().getSupportList(pay_way_list, getContext());
        if (supportList != null && supportList.size() > 0) {
            payHead.setVisibility(View.VISIBLE);
            payMethodView.initView(supportList, mPayTypeClickListener, isFirstLoad);

            // Publishes the supported methods in SellUtils's shared data map under the key
            // paymethod.
            SellUtils.getInstance().getmData().put("paymethod", SellUtils.getInstance().getSupportList(pay_way_list, getContext()));
            if (TextUtils.isEmpty(mPayType)) { // 拿优先级为一的
                List<MethodBean> list = SellUtils.getInstance().getSupportListForPayType(supportList);
                // MethodBean's natural ordering decides the default: the first entry after sorting
                // becomes mPayType.
                Collections.sort(list);  // 排序

                if (!MiscUtils.isEmpty(list)) {
                    MethodBean methodBean = list.get(0);
                    mPayType = methodBean.getType();
                }
            }
            // A method is marked when the wallet is off, or when it is on with status 1003; with
            // the wallet on and status 1000 no row is marked, which matches getPayType returning
            // an empty type in that state.
            if (isOpenPurse) {
                if (1003 == purseStatus) {
                    selectPayType();
                }
            } else {
                selectPayType();
            }
        } else {
            payHead.setVisibility(View.GONE);
        }

        // 更多支付方式
        hiddeView = payMethodView.findViewWithTag("is_hidden");
        if (hiddeView != null) {
            otherMethodLy.setVisibility(View.VISIBLE);
            String name = SellUtils.getInstance().getMorePayType(supportList, getContext());
            if (!TextUtils.isEmpty(name)) {
                // The last character of the names string is dropped before it is wrapped in the
                // label.
                otherMethod.setText("更多支付方式(" + name.substring(0, name.length() - 1) + ")");
            }
        }

        // Re-read after the list is built so later clicks and switch changes look rows up in the
        // current map.
        mapPayMethod = (Map<String, View>) payMethodView.getTag();
    }

    private void closeSwitch() {
        isOpenPurse = false;
        purseSwitch.setChecked(false);
    }

    /**
     * 选中当前支付方式
     */
    private void selectPayType() {
        // Only marks the row for mPayType as selected and never clears other rows; clearing the
        // old row is left to changeSctPayMethodState.
        mapPayMethod = (Map<String, View>) payMethodView.getTag();
        if (mapPayMethod != null && !TextUtils.isEmpty(mPayType)) {
            View selectedView = mapPayMethod.get(mPayType);
            if (selectedView != null) {
                ImageView img = (ImageView) selectedView.findViewById(R.id.pay_method_selected);
                if (img != null) {
                    img.setImageResource(R.drawable.ic_commom_select_press);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Runs for user taps and for programmatic setChecked after setViewInfo, including
        // closeSwitch. Turning on with status 1000 greys out the current method icon. Turning off
        // with status 1000 restores it only when isClickPurse is true, that is, when the wallet
        // itself was unchecked rather than turned off by a method click.
        if (b) {
            isOpenPurse = true;
            // 钱包可用
            if (1000 == purseStatus) {
                if (mapPayMethod != null && !TextUtils.isEmpty(mPayType)) {
                    View selectedView = mapPayMethod.get(mPayType);
                    if (selectedView != null) {
                        lastPayMethodSelected = (ImageView) selectedView.findViewById(R.id.pay_method_selected);
                        if (lastPayMethodSelected != null) {
                            lastPayMethodSelected.setImageResource(R.drawable.ic_commom_select_nor);
                        }
                    }
                }
            }
            isClickPurse = true;
        } else {
            isOpenPurse = false;
            if (1000 == purseStatus) {
                if (isClickPurse) {
                    selectPayType();
                }
            }
        }
        // The presenter always learns the new state; a reload follows only when the purse bean
        // reports has_discount 1.
        manager.changePurseStatus(b);

        if (purseBean != null && 1 == purseBean.getHas_discount()) {
            manager.doLoadData(true, manager.getSelectAddId(), isOpenPurse);
        }
    }

    private void changeSctPayMethodState(View view) {
        // Clears the icon of the previously chosen row and then marks the tapped view; mPayType
        // still holds the old type here because the caller updates it afterwards.
        if (mapPayMethod != null && !TextUtils.isEmpty(mPayType)) {
            View selectedView = mapPayMethod.get(mPayType);
            if (selectedView != null) {
                ImageView img = (ImageView) selectedView.findViewById(R.id.pay_method_selected);
                if (img != null) {
                    img.setImageResource(R.drawable.ic_commom_select_nor);
                }
            }
        }

        ImageView img = (ImageView) view.findViewById(R.id.pay_method_selected);
        if (img != null) {
            img.setImageResource(R.drawable.ic_commom_select_press);
        }

        // Picking a method while a usable wallet (status 1000) is on turns the wallet off. Trace:
        // isClickPurse becomes false and closeSwitch unchecks the box. onCheckedChanged(false)
        // then sets isOpenPurse false, skips selectPayType and tells the presenter the wallet is
        // off.
        if (isOpenPurse && 1000 == purseStatus) {
            isClickPurse = false;
            closeSwitch();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_confirm_others_paylistLy:
                // Expands the full method list. The "more" row hides itself, the list is rebuilt
                // with isFirstLoad false, and the chosen method is marked again under the same
                // wallet rules as in setViewInfo.
                if (hiddeView != null) {
                    isFirstLoad = false;
                    otherMethodLy.setVisibility(View.GONE);
                    payMethodView.initView(supportList, mPayTypeClickListener, isFirstLoad);
                    if (isOpenPurse) {
                        if (1003 == purseStatus) {
                            selectPayType();
                        }
                    } else {
                        selectPayType();
                    }
                    StatistFacade.logEventWithLabel("click_temai_pay_morepay", "");
                }
                break;
            case R.id.order_confirm_purse_selected:
                // On a CheckBox the checked-change callback runs before this click callback, so
                // isOpenPurse already holds the new state when the label is chosen.
                StatistFacade.logEventWithLabel("click_temai_pay_wallet", isOpenPurse ? "0" : "1");   // 是否启用
                break;
            default:

                break;
        }
    }

    /**
     * Shared click handler for method rows: each row carries its pay type as the view tag and its
     * MethodBean under tag_0, and rows missing either are ignored.
     */
    private OnClickListener mPayTypeClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            String type = (String) view.getTag();
            MethodBean bean = (MethodBean) view.getTag(R.id.tag_0);
            if (!TextUtils.isEmpty(type) && bean != null) {
                String keyId = "";

                if ("6".equals(type)) {
                    keyId = "click_temai_pay_alipay"; // 支付宝
                } else if ("7".equals(type)) {
                    keyId = "click_temai_pay_weixin";  // 微信
                } else if ("10".equals(type)) {
                    keyId = "click_temai_pay_peerpay";  // 找人代付
                    // This type is logged at once and keyId is then cleared, so it is logged even
                    // when the selection doesn't change and is not logged a second time below.
                    StatistFacade.logEventWithLabel(keyId, "");  // 点击找人代付的时候就添加
                    keyId = "";
                } else if ("11".equals(type)) {
                    keyId = "click_temai_pay_unionpay";   // 银联
                } else if ("14".equals(type)) {
                    keyId = "click_temai_pay_cmbchina";   // 招行一网通
                }

                // Tapping the current type again does nothing unless the wallet is on; in that
                // case it still runs, so the wallet can be switched off and the row marked.
                if (!type.equals(mPayType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    mPayType = type;

                    // The method bean's has_discount is compared as a string; "1" triggers a
                    // reload with the selected address and the current wallet state.
                    if ("1".equals(bean.getHas_discount())) {
                        manager.doLoadData(true, manager.getSelectAddId(), isOpenPurse);
                    }
                    if (!TextUtils.isEmpty(keyId)) {
                        StatistFacade.logEventWithLabel(keyId, "");
                    }
                }
            }
        }
    };

    public String getPayType() {
        // Returns an empty type when the wallet is on with status 1000, matching the unmarked
        // method list in that state; otherwise it returns mPayType, which stays empty if no
        // supported method gave a default.
        if (isOpenPurse) {
            if (1000 == purseStatus) {
                return "";
            }
        }
        return mPayType;
    }

    public int getPurseStatus() {
        return purseStatus;
    }

    public JPPurseBean getPurseBean() {
        return purseBean;
    }

    public boolean isOpenPurse() {
        return isOpenPurse;
    }
}
