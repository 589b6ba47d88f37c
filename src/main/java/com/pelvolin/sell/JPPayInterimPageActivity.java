/*
 * Placeholder screen shown while a payment is checked, holding the order number from its extras.
 * Going back, from the title button or the system back key, opens that order's detail with mode 2
 * and closes this screen.
 */
package com.pelvolin.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;

public class JPPayInterimPageActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {

    private String order_no = "";

    public static void startPayInterimPageAct(Activity activity,String orderno) {
        Intent it = new Intent(activity, JPPayInterimPageActivity.class);
        it.putExtra("orderNo", orderno);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pay_interim_page);

        getTitleBar().showCenterText(R.string.sell_pay_text_title_check);

        Intent intent = getIntent();

        // Swipe-back is off, so the title button and back key are the exits, and both go through
        // onBackPressed.
        setSwipeBackEnable(false);

        if(intent != null){
            order_no = intent.getStringExtra("orderNo");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        if (resId == R.id.jp_title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Opens the order detail for the stored order number, then finishes this screen.
        JPOrderDetailActivity.startJPOrderDetailAct(this, order_no, 2);
        finish();
    }
}
