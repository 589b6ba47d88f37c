package com.pelvolin.ui.orderpay.gui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.jiajixin.nuwa.Hack;

class JPNewOrderConfirmActivity$19 implements TextWatcher {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$19(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs on every edit, so deleting one character from a full 18 disables submit again. Every
     * length other than 18 keeps it off.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submitting is only allowed once the card number has all 18 characters.
        if (18 == this.this$0.cardInfoText.getText().length()) {
            this.this$0.sumitCard.setEnabled(true);
        } else {
            this.this$0.sumitCard.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
