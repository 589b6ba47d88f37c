/*
 * Shows one wallet entry as a clickable row: a title, an explanation text and a logo chosen by
 * entry type. init inflates the layout and finds the views; setInfo fills them from a
 * PayPurseBean.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.PayPurseBean;

public class PayMyWalletItemView extends FrameLayout {
    private PayPurseBean mBean;
    private TextView jp_wallet_title;
    private TextView jp_wallet_arrow;
    private ImageView jp_wallet_title_logo;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PayMyWalletItemView(Context context) {
        super(context);
        init();
    }

    public PayMyWalletItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayMyWalletItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        addView(View.inflate(getContext(), R.layout.pay_my_wallet_item, null));
        jp_wallet_title = (TextView) findViewById(R.id.jp_wallet_title);
        jp_wallet_arrow = (TextView) findViewById(R.id.jp_wallet_arrow);
        jp_wallet_title_logo = (ImageView) findViewById(R.id.jp_wallet_title_logo);

        // The whole row is marked clickable so taps on it are handled as clicks.
        setClickable(true);
    }

    public void setInfo(PayPurseBean bean){
        // A null bean leaves the row showing whatever it showed before.
        if (bean != null){
            this.mBean = bean;
            jp_wallet_title.setText(bean.getTitle());
            jp_wallet_arrow.setText(bean.getExplain());

            // Only types 2 and 3 change the logo; any other type keeps the current image.
            switch (bean.getType()){
                case 2:
                    // For type 2 a signed entry shows the card logo, otherwise the add-card icon.
                    if (bean.is_signed()){
                        jp_wallet_title_logo.setImageResource(R.drawable.ic_wallet_card_logo);
                    }else{
                        jp_wallet_title_logo.setImageResource(R.drawable.ic_wallet_add_card);
                    }
                    break;
                case 3:
                    jp_wallet_title_logo.setImageResource(R.drawable.ic_my_scroe);
                    break;
            }
        }
    }

}
