/*
 * Handles the reply to the identity card submission from $20. After the loading layer is hidden
 * and HTTP errors are left to HandlerNetBackInfoHelper, a "1000" code stores the returned paperid
 * in key and switches the card section to its verified state. Any other code shows the server
 * message in cardState with the card icon, and also as a toast.
 */
package com.pelvolin.ui.orderpay.gui;

import android.graphics.drawable.Drawable;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.lib.AppContext;
import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.util.Utils;

import rx.functions.Action1;

class JPNewOrderConfirmActivity$20$1 implements Action1<MapBean> {
    final JPNewOrderConfirmActivity$20 this$1;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$20$1(JPNewOrderConfirmActivity$20 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void call(MapBean bean) {
        this.this$1.this$0.mContentLayout.hideViewLayer(0);
        // A true result means the HTTP error was already reported with the fixed message, so the
        // card views stay unchanged.
        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(this.this$1.this$0, "获取信息失败", bean.getHttpCode())) {
            // getCode() is dereferenced directly here, so this path needs a non-null code, unlike
            // the literal-first checks elsewhere.
            if (bean.getCode().equals("1000")) {
                // 0 is passed as the default when reading paperid.
                this.this$1.this$0.key = bean.getInt("paperid", 0);
                // 8 is View.GONE, so the tips layout here, and the submit button below, are
                // removed from the layout.
                this.this$1.this$0.tipsLayout.setVisibility(8);
                Drawable drawableRight = this.this$1.this$0.getResources().getDrawable(R.drawable.edit_right_icon);
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size first.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                // The drawable is passed as the first argument, so it sits on the left of the text
                // despite its variable name.
                this.this$1.this$0.cardState.setCompoundDrawables(drawableRight, null, null, null);
                this.this$1.this$0.cardState.setText("身份验证已通过，请放心购物");
                this.this$1.this$0.sumitCard.setVisibility(8);
                // The trimmed number the user entered is replaced by the text that
                // convertHiddenCardText returns.
                this.this$1.this$0.cardInfoText.setText(Utils.getInstance().convertHiddenCardText(this.this$1.this$0.cardInfoText.getText().toString().trim()));
                this.this$1.this$0.cardState.setTextColor(this.this$1.this$0.getResources().getColor(R.color.common_grey_4a));
                return;
            }
            // On the failure path the submit button is not hidden, so the card can be submitted
            // again.
            Drawable drawable = this.this$1.this$0.getResources().getDrawable(R.drawable.ic_identity_card);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.this$1.this$0.cardState.setCompoundDrawables(drawable, null, null, null);
            this.this$1.this$0.cardState.setText(bean.getMsg());
            this.this$1.this$0.cardState.setTextColor(this.this$1.this$0.getResources().getColor(R.color.common_grey_4a));
            // This toast uses the application context from AppContext rather than the activity.
            Utils.getInstance().showShort(bean.getMsg(), AppContext.getContext());
        }
    }
}
