/*
 * Lists the gifts for a cart or order as GiftTextView rows keyed by their position. It also
 * mirrors each gift's preset param into the cart listener or presenter under the same key.
 * setGiftTitle later finds a row by that key to replace its title text.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;
import com.pelvolin.ui.shoppingcart.manager.CartActionListener;
import com.pelvolin.util.Utils;

import java.util.List;

public class GiftView extends FrameLayout {

    private LinearLayout giftLayout;

    private CartActionListener cartListener;


    public GiftView(Context context) {
        super(context);
        initViews();
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_gift, null));
        giftLayout = (LinearLayout) findViewById(R.id.giftLayout);
    }

    /**
     * A null or empty list returns before anything is cleared, so earlier rows and saved params
     * remain. Otherwise the stored params are cleared and the rows are rebuilt.
     */
    public void bindGifts(CartActionListener cartListener, List<JPGiftBean> giftList){
        this.cartListener = cartListener;
        if(!Utils.getInstance().isEmpty(giftList)){
            int size = giftList.size();
            cartListener.clearGiftParams();
            giftLayout.removeAllViews();
            for(int i = 0; i < size; i++){
                JPGiftBean gift = giftList.get(i);
                GiftTextView giftView = new GiftTextView(getContext());
                // Keys are the index as a string ("0", "1" and so on) and serve both as the row
                // tag and as the param key, so setGiftTitle("1", ...) reaches the second row.
                giftView.bind(cartListener, gift, String.valueOf(i));
                giftView.setTag(String.valueOf(i));
                giftLayout.addView(giftView);
                // Null gifts still get a row, but only gifts with a non-empty param are saved.
                if(gift != null && !TextUtils.isEmpty(gift.getGift_param())){
                    cartListener.saveGiftParams(String.valueOf(i),gift.getGift_param());
                }
            }
        }
    }

    /**
     * Presenter version of bindGifts, with the same keying and clearing rules.
     */
    public void bindGiftsWithPresenter(OrderConfirmActivityPresenter presenter, List<JPGiftBean> giftList){
        if(!Utils.getInstance().isEmpty(giftList)){
            int size = giftList.size();
            presenter.clearGiftParams();
            giftLayout.removeAllViews();
            for(int i = 0; i < size; i++){
                JPGiftBean gift = giftList.get(i);
                GiftTextView giftView = new GiftTextView(getContext());
                giftView.bindWithPresenter(presenter, gift, String.valueOf(i));
                giftView.setTag(String.valueOf(i));
                giftLayout.addView(giftView);
                if(gift != null && !TextUtils.isEmpty(gift.getGift_param())){
                    presenter.saveGiftParams(String.valueOf(i),gift.getGift_param());
                }
            }
        }
    }

    /**
     * An unknown key, or a row without a gift_title view, is ignored.
     */
    public void setGiftTitle(String key, String msg){
        View giftView = giftLayout.findViewWithTag(key);
        if(giftView != null){
            TextView titleText = (TextView) giftView.findViewById(R.id.gift_title);
            if(titleText != null){
                titleText.setText(msg);
            }
        }
    }

}
