/*
 * One gift row showing a tag icon and a title. When the gift has selectable options, tapping the
 * row asks the presenter to open gift selection for this row's index, and repeat taps within one
 * second are ignored.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.view.IconView;
import com.pelvolin.ui.orderpay.manager.OrderConfirmActivityPresenter;
import com.pelvolin.ui.shoppingcart.bean.JPGiftBean;

import java.util.Calendar;

public class GiftTextView extends FrameLayout {
    private IconView giftTag;
    private TextView giftTitle;
    private TextView giftSelect;
    private JPGiftBean giftBeen;

    public GiftTextView(Context context) {
        super(context);
        init();
    }

    public GiftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.sell_shoppingbag_gift_text, null));
        giftTag = (IconView) findViewById(R.id.gift_tab);
        giftTitle = (TextView) findViewById(R.id.gift_title);
        giftSelect = (TextView) findViewById(R.id.gift_select);

    }

    public void setGiftTextViewInfo(final OrderConfirmActivityPresenter mPresenter,final JPGiftBean giftBeen,String order){
        // A null bean leaves the row as inflated, with no click handling.
        if(giftBeen!=null){
            this.giftBeen = giftBeen;
            giftTag.setIconText(giftBeen.getTag(),"#ff464e","#ff464e","");
            giftTitle.setText(giftBeen.getTitle());

            // Only gifts with a non-empty option list become clickable. The order string is stored
            // as the view's tag and read back from the clicked view.
            if(!MiscUtils.isEmpty(giftBeen.getGiftSelectBeen())){
                setTag(order);
                setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        String listTag = (String) view.getTag();
                        // An empty or missing tag, or a null presenter, skips the call.
                        if(mPresenter!=null&&!TextUtils.isEmpty(listTag)){
                            mPresenter.clickSelectGift(giftBeen,listTag);
                        }
                    }
                });
            }
        }
    }

    /**
     * An inner class, so each instance belongs to a GiftTextView; each listener keeps its own last
     * click time.
     */
    public abstract class NoDoubleClickListener implements OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The gap must be strictly greater than 1000 ms: after an accepted tap at 5000 ms, a
            // tap at 6000 is dropped and one at 6001 goes through. lastClickTime starts at 0, so
            // the first tap passes.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
}
