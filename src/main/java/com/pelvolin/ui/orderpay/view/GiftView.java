/*
 * Holds one GiftTextView per gift group in a vertical container, keyed by the group's index as a
 * string. setGiftInfo resets the presenter's saved gift parameters and rebuilds the rows, saving
 * each group's parameter under the same index. setGiftTitle later finds a row by that index to
 * change its title.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;

import java.util.List;

public class GiftView extends FrameLayout {
    private LinearLayout giftLayout;

    public GiftView(Context context) {
        super(context);
        init();
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_gift, null));
        giftLayout = (LinearLayout) findViewById(R.id.giftLayout);
    }

    public void setGiftInfo(OrderConfirmActivityPresenter mPresenter, List<JPGiftBean> giftBeens) {

        // An empty or null list changes nothing: the old rows and the presenter's saved parameters
        // remain.
        if (!MiscUtils.isEmpty(giftBeens)) {
            int sizes = giftBeens.size();
            mPresenter.clearGiftParams();
            giftLayout.removeAllViews();
            for (int i = 0; i < sizes; i++) {
                JPGiftBean b = giftBeens.get(i);
                GiftTextView v = new GiftTextView(getContext());
                v.setGiftTextViewInfo(mPresenter, b, String.valueOf(i));
                // The same index string that setGiftTextViewInfo already set as tag; "0", "1", ...
                // is what setGiftTitle searches for.
                v.setTag(String.valueOf(i));
                giftLayout.addView(v);
                if (!TextUtils.isEmpty(b.getGift_param())) {
                    // No parameter is saved for groups without a gift_param.
                    mPresenter.saveGiftParams(String.valueOf(i), b.getGift_param());
                }
            }
        }
    }

    public void setGiftTitle(String tag, String gift) {
        // A tag with no matching row, or a row without a title view, is ignored.
        View view = giftLayout.findViewWithTag(tag);
        if (view != null) {
            TextView title = (TextView) view.findViewById(R.id.gift_title);
            if (title != null) {
                title.setText(gift);
            }
        }
    }

}
