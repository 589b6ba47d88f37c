/*
 * Shows one gift line on the cart or order screen. bind or bindWithPresenter shows the gift's tag
 * icon and title. When the gift has selectable options, the whole line becomes clickable through a
 * listener that receives this view and the gift. DebouncedClickListener is an inner base class for
 * click handlers that drops repeated taps.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.util.Utils;
import com.pelvolin.view.IconView;

import java.util.Calendar;

public class GiftTextView extends FrameLayout {

    private IconView tagIcon;

    private TextView titleText;

    private TextView selectText;

    private CartActionListener cartListener;

    private JPGiftBean gift;

    public GiftTextView(Context context) {
        super(context);
        initViews();
    }

    public GiftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_gift_text, null));
        tagIcon = (IconView) findViewById(R.id.gift_tab);
        titleText = (TextView) findViewById(R.id.gift_title);
        selectText = (TextView) findViewById(R.id.gift_select);
    }

    /**
     * A null gift leaves the view unchanged. The key becomes the view tag only when options exist,
     * and it matches the tag GiftView sets on every row.
     */
    public void bind(CartActionListener cartListener, JPGiftBean gift, final String key) {
        this.cartListener = cartListener;
        if (gift != null) {
            this.gift = gift;
            // The tag icon always uses the same fixed colour for text and border.
            tagIcon.setData(gift.getTag(), "#ff464e","#ff464e","");
            titleText.setText(gift.getTitle());


            if (!Utils.getInstance().isEmpty(gift.getGiftSelectBeen())) {
                setTag(key);
                setOnClickListener(new GiftTextClickListener(this,cartListener, gift));
            }
        }

    }

    public void bindWithPresenter(OrderConfirmActivityPresenter presenter, JPGiftBean gift, final String key) {
        if (gift != null) {
            this.gift = gift;
            tagIcon.setData(gift.getTag(), "#ff464e","#ff464e","");
            titleText.setText(gift.getTitle());


            if (!Utils.getInstance().isEmpty(gift.getGiftSelectBeen())) {
                setTag(key);
                setOnClickListener(new GiftTextPresenterClickListener(this,presenter, gift));
            }
        }

    }


    /**
     * Accepts a click only when more than 1000 ms have passed since the last accepted one;
     * rejected clicks do not move the window. The first click always passes because lastClickTime
     * starts at 0. Example: after an accepted tap at time T, a tap at T+600 is dropped and one at
     * T+1100 runs, since 1100 > 1000.
     */
    public abstract class DebouncedClickListener implements OnClickListener {
        // 记录上一次点击时间
        private long lastClickTime = 0l;

        @Override
        public void onClick(View v) {
            long clickTime = Calendar.getInstance().getTimeInMillis();
            if (clickTime - lastClickTime > 1000) {
                lastClickTime = clickTime;
                onDebouncedClick(v);
            }
        }

        protected abstract void onDebouncedClick(View v);
    }

}
