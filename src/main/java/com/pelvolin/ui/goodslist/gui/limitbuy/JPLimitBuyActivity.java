package com.pelvolin.ui.goodslist.gui.limitbuy;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.pelvolin.ui.R;

/**
 * The flash-sale (last chance) screen of routes 71 and 104: a title over LastShoppingFragment,
 * whose tabs and goods come from timebuy/crazytab and timebuy/xrlist. The intent's "title"
 * extra, when given, replaces the default title.
 */
public class JPLimitBuyActivity extends SwipeBackActivity {

    static final String DEFAULT_TITLE = "限时抢购";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_limit_buy);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.limit_buy_title)).setText(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.limit_buy_container, LastShoppingFragment.newInstance())
                    .commit();
        }
    }
}
