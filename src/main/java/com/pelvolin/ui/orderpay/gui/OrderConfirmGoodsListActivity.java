/*
 * Shows the goods of an order being confirmed as a vertical list, with one SellOrderItemView per
 * shop entry. The static starter passes the shop list and the item count as intent extras.
 * onCreate reads them back, puts the count in the title when it is non-zero, and fills the layout.
 * On destroy the same list is posted on the EventBus so that a listener can refresh its list.
 */
package com.pelvolin.ui.orderpay.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.view.SellOrderItemView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Desc : 订单确认--商品列表页
 */

public class OrderConfirmGoodsListActivity extends RxActivity {

    private LinearLayout goodsLayout;
    private List<JPBarnShopInfo> bshops;

    /**
     * The list travels as a Serializable extra. A count of 0 leaves the count out of the title.
     */
    public static void startOrderConfirmGoodsListActivity(Activity act, ArrayList<JPBarnShopInfo> shops, int count) {
        Intent intent = new Intent(act, OrderConfirmGoodsListActivity.class);
        intent.putExtra("barnshops", shops);
        intent.putExtra("count", count);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_new_order_confirm_goodslist);

        goodsLayout = (LinearLayout) findViewById(R.id.sell_order_confirm_goodsLy);

        Intent intent = getIntent();
        // The cast is unchecked, and the result is null when the extra is absent.
        bshops = (List<JPBarnShopInfo>) intent.getSerializableExtra("barnshops");//订单商品信息
        int count = intent.getIntExtra("count", 0);
        //标题栏
        if (count != 0) {
            // For example, a count of 3 gives the title "商品清单(共3件)".
            getTitleBar().setTitle("商品清单" + "(共" + count + "件)");
        } else {
            getTitleBar().setTitle("商品清单");
        }

        setViewData(bshops);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPageEvent(true, "page_settlement_goodslist", "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Wraps the statistics log between a start and an end tracking event for this page.
        PageTrackManager.getInstance().trackPageEvent(true, "page_settlement_goodslist", "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPageEvent(false, "page_settlement_goodslist", "");
    }

    /**
     * 设置商品信息列表
     * @param shops
     */
    private void setViewData(List<JPBarnShopInfo> shops) {
        // A null or empty list adds no rows and leaves the layout empty.
        if (shops == null || shops.size() == 0) {
            return;
        }
        for (int i = 0; i < shops.size(); i++) {
            SellOrderItemView itemView = new SellOrderItemView(this);
            // Each item view also receives its position in the list.
            itemView.setInfo(shops.get(i), i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row gets a 10dp bottom margin, converted to pixels.
            params.bottomMargin = MiscUtils.dpToPx(10.0F);

            goodsLayout.addView(itemView, params);
        }
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, bshops is posted under the "refreshBarnShopList" tag; it is
        // null if the extra was absent.
        super.onDestroy();
        //返回时，通知刷新商品列表
        EventBus.getDefault().post(bshops, "refreshBarnShopList");
    }

}
