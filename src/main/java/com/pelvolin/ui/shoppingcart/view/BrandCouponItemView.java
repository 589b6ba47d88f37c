/*
 * Shows one coupon row: bind copies a BrandInfoBean's amount, rule, expiry and status text into
 * the inflated layout, styles the state button from the status, and tags the view with the coupon
 * id so a container can find it again. updateButton later switches the button between a spinner
 * and a status label. setTextState keeps the bean's status in step with the style the button
 * shows.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandInfoBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;

public class BrandCouponItemView extends FrameLayout {

    private TextView moneyText;

    private TextView ruleText;

    private TextView expireText;

    private Button stateButton;

    private ProgressBar progressBar;

    /**
     * Set by bind; updateButton and setTextState read and write it, so bind must run before either
     * of them or they dereference null.
     */
    private BrandInfoBean brandInfo;

    public BrandCouponItemView(Context context) {
        super(context);
        initViews();
    }

    public BrandCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BrandCouponItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        addView(LayoutInflater.from(getContext())
                .inflate(R.layout.sell_brand_coupon_item_layout, (ViewGroup) getParent(), false));
        moneyText = (TextView) findViewById(R.id.moneyText);
        ruleText = (TextView) findViewById(R.id.ruleText);
        expireText = (TextView) findViewById(R.id.useTimeTextView);
        stateButton = (Button) findViewById(R.id.stateButton);
        progressBar = (ProgressBar) findViewById(R.id.jp_tbinfo_progressBar);

    }

    public void bind(CartActionListener cartListener, BrandInfoBean brandInfo) {
        this.brandInfo = brandInfo;
        moneyText.setText(brandInfo.getMoney());
        ruleText.setText(brandInfo.getRule());
        expireText.setText(brandInfo.getExpire_time());
        stateButton.setText(brandInfo.getStatus_txt());
        setTextState(brandInfo.getStatus());
        // GetBrandCouponLayout.updateItemState finds this row with findViewWithTag on the coupon
        // id; if two rows share an id, only the first one found is updated.
        setTag(brandInfo.getCoupon_id());
        progressBar.setVisibility(View.GONE);
        // Each bind creates a new listener that captures this row, the bean and the cart listener,
        // and it replaces the previous one.
        stateButton.setOnClickListener(new CouponStateClickListener(this, brandInfo, cartListener));
    }

    /**
     * With isDialog true the button text is blanked and the spinner shown. With false the spinner
     * hides and the label is rebuilt from type, where 0 means keep the bean's current status.
     * Example: type 0 with a stored status of 2 gives the grey style and the pickuped string,
     * while type 5 keeps the grey style and the bean's status text.
     */
    public void updateButton(boolean isDialog, int type){
        if(isDialog){
            progressBar.setVisibility(View.VISIBLE);
            stateButton.setText("");
        }else{
            progressBar.setVisibility(View.GONE);
            stateButton.setText(brandInfo.getStatus_txt());
            if (type == 0)
                type = brandInfo.getStatus();
            // Runs before the text overrides and also stores type into the bean, so a later call
            // with type 0 reuses this value.
            setTextState(type);
            if(type == 1){
                stateButton.setText(getContext().getString(R.string.pickup));
            }else if(type == 2){
                stateButton.setText(getContext().getString(R.string.pickuped));
            }else if(type == 3){
                stateButton.setText(getContext().getString(R.string.pickup_empty));
            }
        }
    }

    /**
     * Only status 1 gets the app-coloured outline and text; every other value gets the grey style.
     * The value is then written back into brandInfo, which is why bind must have set it first.
     */
    private void setTextState(int type) {
        if (type == 1) {
            stateButton.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            stateButton.setTextColor(getContext().getResources().getColor(R.color.common_appcolor_text));
        } else {
            stateButton.setBackgroundResource(R.drawable.common_ccstroke_transbg_btn);
            stateButton.setTextColor(getContext().getResources().getColor(R.color.common_grey_cc));
        }
        brandInfo.setStatus(type);
    }
}
