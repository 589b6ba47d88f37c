/*
 * Bottom bar of the free-shipping page, with a white background, an HTML-formatted amount line, an
 * info icon and a back-to-shopping-bag control. The bar itself is the click listener for both
 * controls, and onClick dispatches on the view id. The info icon opens a one-button notice dialog
 * about shipping fees. The back control logs a statistics event and then asks the hosting activity
 * to go back. setData only touches the amount text.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.gui.JPPostFreeActivity;

public class PostFreeBottomBar extends RelativeLayout implements View.OnClickListener {

    private ImageView infoIcon;
    private TextView moneyText;

    public PostFreeBottomBar(Context context) {
        super(context);
        initView();
    }

    public PostFreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        // Inflating with this as the root attaches the layout's children directly to the bar, so
        // the later findViewById calls search them.
        inflate(getContext(), R.layout.postfree_bottombar, this);

        infoIcon = (ImageView) findViewById(R.id.postfree_post_info_icon);
        moneyText = (TextView) findViewById(R.id.postfree_post_money_text);

        infoIcon.setOnClickListener(this);
        findViewById(R.id.postfree_back_shoppingbag).setOnClickListener(this);
    }


    /**
     * A null or empty string leaves the amount text as it was rather than clearing it.
     */
    public void setData(String checkData) {
        if (!TextUtils.isEmpty(checkData)) {
            moneyText.setText(Html.fromHtml(checkData));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postfree_post_info_icon:
                // The dialog is built fresh on every tap, and its only button dismisses it.
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setCancelable(false)
                        .setMessage("部分偏远地区运费单独收取,最终运费以结算页为准")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                CustomDialog dialog = builder.create();
                // Touching outside the dialog also closes it, in addition to the button.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.postfree_back_shoppingbag: // 点击返回购物袋
                // The event is logged before navigation, so it is recorded even when the context
                // check below fails.
                StatistFacade.logEventWithLabel("click_factivity_backbag", "");
                // Going back only happens when the view's context is the JPPostFreeActivity
                // itself; in any other context the tap only logs.
                if (this.getContext() instanceof JPPostFreeActivity)
                    ((JPPostFreeActivity) this.getContext()).onBackPressed();
                break;
        }
    }
}
