/*
 * Builds the goods section of an order detail screen as a vertical stack of child views, one block
 * per shop group in the bean. setData rebuilds everything on each call. For each shop it adds a
 * separator, an optional after-sale notice, a header row with icon, name and buttons, one item
 * view per product, an optional gift view and an optional buyer note. Clicks on header parts go to
 * the shared presenter, which receives the shop URL, the original order number or the contact
 * bean.
 */
package com.pelvolin.ui.order.view.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.Space;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.order.view.OrderListGoodsItemView;

/**
 * 订单详情-商品列表模块
 *
 */
public class OrderDetailGoodsView extends LinearLayout {
    public OrderDetailGoodsView(Context context) {
        super(context);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here, so the stack is vertical however the view is created.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * An empty shop list leaves the view with no children after the reset. The context must be an
     * Activity, because goods and gift rows receive getContext() cast to Activity, which otherwise
     * throws ClassCastException.
     */
    public void setData(final NewOrderDetailBean bean, final OrderDetailActivityPresenter activityPresenter) {
        // Clearing first means a second call replaces the blocks instead of appending another
        // copy.
        removeAllViews();
        for (int i = 0; i < bean.getShop_goods().size(); i++) {
            // The first shop gets a plain 10dp gap and each later shop gets the divider layout, so
            // two shops yield gap, block, divider, block.
            if (i == 0) {
                Space space = new Space(getContext());
                space.setMinimumHeight(MiscUtils.dpToPx(10.0F));
                addView(space);
            } else {
                addView(View.inflate(getContext(), R.layout.sell_order_detail_shop_lines, null));
            }
            // The after-sale message is read from the whole order, so when present the same HTML
            // notice is repeated above every shop block.
            if (!TextUtils.isEmpty(bean.getAftersale_msg())) {
                View view = View.inflate(getContext(), R.layout.sell_order_detail_sales_tips, null);
                addView(view);
                TextView tv = (TextView) view.findViewById(R.id.sale_tips);
                tv.setText(Html.fromHtml(bean.getAftersale_msg()));
            }
            View view = View.inflate(getContext(), R.layout.sell_order_detail_goods_title, null);
            ImageView shopIconIv = (ImageView) view.findViewById(R.id.shopIconIv);
            TextView title = (TextView) view.findViewById(R.id.shop_title);
            final NewOrderDetailBean.ShopGoodsBean shopGoodsBean = bean.getShop_goods().get(i);
            if (!TextUtils.isEmpty(shopGoodsBean.icon)) {
                GlideImageManager.getInstance().loadImage(getContext(), shopGoodsBean.icon, 3, shopIconIv);
            }
            title.setText(shopGoodsBean.getShop_name());
            // Only shops with a jump URL get the arrow drawable and a click handler, and the
            // handler logs the shop id before asking the presenter to open the URL.
            if (!TextUtils.isEmpty(shopGoodsBean.getShop_jump_url())) {
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.usercenter_arrow_icon, 0);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatistFacade.logEventWithLabel("click_temai_orderdetails_business", shopGoodsBean.getShop_id());
                        activityPresenter.clickShopButton(shopGoodsBean.getShop_jump_url());
                    }
                });
            }
            // The original-order button reads order-level data, so every shop header shows the
            // same label and opens the same original order number; an empty button value hides it.
            if (!TextUtils.isEmpty(bean.getExtra().getOriginalOrder().getBtn())) {
                TextView btn = (TextView) view.findViewById(R.id.check_oldorder_tv);
                btn.setText(bean.getExtra().getOriginalOrder().getBtnTxt());
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityPresenter.clickCheckOldOrderButton(bean.getInfo().getOriginal_order_no());
                    }
                });
            } else {
                view.findViewById(R.id.check_oldorder_tv).setVisibility(GONE);
            }
            // Customer service is per shop: the listener captures this shop's contact bean, and an
            // empty button value hides the entry.
            if (!TextUtils.isEmpty(bean.getShop_goods().get(i).getContactCusSer().getBtn())) {
                final NewOrderDetailBean.ContactCusSerBean contactCusSer = bean.getShop_goods().get(i).getContactCusSer();
                view.findViewById(R.id.order_detail_customserver).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityPresenter.clickCustomServiceButton(contactCusSer);
                    }
                });
            } else {
                view.findViewById(R.id.order_detail_customserver).setVisibility(GONE);
            }
            // The header is added only after it is configured, and the goods rows, gift and note
            // follow it in that order.
            addView(view);

            for (int j = 0; j < bean.getShop_goods().get(i).getGoods().size(); j++) {
                OrderListGoodsItemView goodsItemView = new OrderListGoodsItemView(getContext());
                addView(goodsItemView);
                goodsItemView.setDataInfo((Activity) getContext(), bean.getShop_goods().get(i).getGoods().get(j), activityPresenter);
            }
            if (bean.getShop_goods().get(i).getGift() != null) {
                OrderDetailGiftView giftView = new OrderDetailGiftView(getContext());
                giftView.setDataInfo(activityPresenter, (Activity) getContext(), bean.getShop_goods().get(i).getGift());
                addView(giftView);
            }

            if (!TextUtils.isEmpty(bean.getShop_goods().get(i).getUser_note())) {
                View userNoteView = View.inflate(getContext(), R.layout.sell_order_detail_user_note, null);
                addView(userNoteView);
                TextView remarkTv = (TextView) userNoteView.findViewById(R.id.user_notes);
                remarkTv.setText(bean.getShop_goods().get(i).getUser_note());
            }
        }
    }
}
