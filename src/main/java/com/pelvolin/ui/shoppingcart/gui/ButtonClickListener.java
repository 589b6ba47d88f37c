package com.pelvolin.ui.shoppingcart.gui;

import android.text.TextUtils;
import android.view.View;

/**
 * The buttons the server gives an empty cart: each opens the link in its tag.
 */
class ButtonClickListener implements View.OnClickListener {

    final JPNewShoppingBagActivity activity;

    ButtonClickListener(JPNewShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object url = v.getTag();
        if (url instanceof String && !TextUtils.isEmpty((String) url)) {
            activity.bagAdapter.openLink((String) url);
        }
    }
}
