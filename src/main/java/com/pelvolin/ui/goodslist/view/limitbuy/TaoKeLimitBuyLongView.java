/*
 * Row view for one limited-time goods item: it inflates its layout into itself and fills it from a
 * LimitGoodsBean in bind. The bean's status picks the hint color and the button style, and decides
 * whether overView shows the status text. A commission message, when present, hides overView
 * again. bind stores the bean under R.id.limit_goods on the picture and on the right layout, the
 * two views that setPicClick and setItemClick wire, so their listeners can read the bound item.
 */
package com.pelvolin.ui.goodslist.view.limitbuy;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.favor.manager.TaoKeFavorUtil;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;
import com.pelvolin.ui.shoppingcart.bean.PriceStyleBean;
import com.pelvolin.ui.shoppingcart.price.PriceStyleViewFactory;

/**
 * 淘客限时购长版
 */

public class TaoKeLimitBuyLongView extends RelativeLayout implements LimitBuyItemView {
    private ImageView picView, cornerView;
    private TextView titleView, tagView, buttonView, hintView, priceTxtView, priceView, descView, salesView, overView;
    private LinearLayout priceList;
    private View rightLayout;
    private View bottomLine;

    public TaoKeLimitBuyLongView(Context context) {
        super(context);
        initViews();
    }

    public TaoKeLimitBuyLongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TaoKeLimitBuyLongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);
        // The layout is inflated into this view, so each findViewById below searches it; every
        // constructor runs this before bind can be called.
        inflate(getContext(), R.layout.taoke_limit_buy_long_view, this);
        picView = findViewById(R.id.taoke_limit_buy_pic);
        cornerView = findViewById(R.id.taoke_corner_img);
        overView = findViewById(R.id.taoke_limit_buy_over);
        descView = findViewById(R.id.taoke_limit_buy_desctribution);
        rightLayout = findViewById(R.id.taoke_right_layout);
        titleView = findViewById(R.id.taoke_limit_buy_title);
        tagView = findViewById(R.id.taoke_limit_buy_tag);
        priceList = findViewById(R.id.taoke_pricelist);
        priceTxtView = findViewById(R.id.taoke_limit_buy_pricetxt);
        priceView = findViewById(R.id.taoke_limit_buy_price);
        salesView = findViewById(R.id.taoke_limit_buy_sales);
        hintView = findViewById(R.id.taoke_limit_buy_hintTv);
        buttonView = findViewById(R.id.taoke_limit_buy_button);
        bottomLine = findViewById(R.id.taoke_limit_buy_bottom_line);
    }

    /**
     * colorId is a color resource id and resId a drawable resource id; text, text color and
     * background are all replaced on each call.
     */
    private void setButton(String text, int colorId, int resId) {
        // 状态改变
        buttonView.setTextColor(getResources().getColor(colorId));
        buttonView.setBackgroundResource(resId);
        buttonView.setText(text);
    }

    private void setHint(String text, int colorId) {
        // The color is set before the empty check, so it changes even when the hint ends up
        // hidden.
        hintView.setTextColor(getResources().getColor(colorId));
        if (TextUtils.isEmpty(text)) {
            hintView.setVisibility(GONE);
        } else {
            hintView.setVisibility(VISIBLE);
            hintView.setText(text);
        }
    }


    @Override
    public void setPicClick(OnClickListener onClickListener) {
        picView.setOnClickListener(onClickListener);
    }

    @Override
    public void setItemClick(OnClickListener onClickListener) {
        rightLayout.setOnClickListener(onClickListener);
    }

    @Override
    public void bind(LimitGoodsBean limitGoodsBean, final int i) {
        // A null bean changes nothing, leaving whatever an earlier bind showed.
        if (limitGoodsBean != null) {
            GlideImageManager.getInstance().loadImage(getContext(), limitGoodsBean.getPicUrl(), 20, picView);

            // The corner image is loaded only for a non-empty URL; otherwise its view is hidden.
            if (TextUtils.isEmpty(limitGoodsBean.getCorner())) {
                cornerView.setVisibility(GONE);
            } else {
                cornerView.setVisibility(VISIBLE);
                GlideImageManager.getInstance().loadImage(getContext(), limitGoodsBean.getCorner(), 3, cornerView);
            }

            titleView.setText(limitGoodsBean.getTitle());
            tagView.setText(limitGoodsBean.getCc_type());

            // Cleared first because the row may be bound again. Each price entry becomes one view,
            // and the flag is true only for the last, so with three entries only j == 2 passes
            // true.
            priceList.removeAllViews();
            if (!MiscUtils.isEmpty(limitGoodsBean.getPriceList())) {
                for (int j = 0; j < limitGoodsBean.getPriceList().size(); j++) {
                    priceList.addView(PriceStyleViewFactory.createPriceView(getContext(), limitGoodsBean.getPriceList().get(j), j == limitGoodsBean.getPriceList().size() - 1));
                }
            }

            if (!TextUtils.isEmpty(limitGoodsBean.getC_price_txt())) {
                priceTxtView.setVisibility(VISIBLE);
                priceTxtView.setText(limitGoodsBean.getC_price_txt());
            } else {
                priceTxtView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(limitGoodsBean.getCprice())) {
                priceView.setVisibility(VISIBLE);
                // A non-empty cprice is shown after a yen sign, so "9.9" becomes "¥9.9".
                priceView.setText("¥" + limitGoodsBean.getCprice());
            } else {
                priceView.setVisibility(GONE);
            }

            // Defaults to the sales volume; only status 1 swaps in the start-time text.
            String salesTxt = limitGoodsBean.getSales_volume();
            // 限时购状态
            switch (limitGoodsBean.getStatus()) {
                case 1:
                    // 提醒
                    setHint(limitGoodsBean.getPerson_stock_text(), R.color.common_green_s);
                    // An item already in TaoKeFavorUtil's favorites gets the green-outlined cancel
                    // label; otherwise the solid green remind label.
                    if (TaoKeFavorUtil.isTaoKeGoodsFavorite(limitGoodsBean.getGoods_id())) {
                        setButton("取消提醒", R.color.common_green_s, R.drawable.retange_stoke_green);
                    } else {
                        setButton("提醒我", R.color.white, R.drawable.common_green_2radius);
                    }
                    overView.setVisibility(GONE);
                    salesTxt = limitGoodsBean.getStart_time_txt();
                    break;
                case 2:
                    setHint(limitGoodsBean.getPerson_stock_text(), R.color.common_app);
                    setButton(limitGoodsBean.getMkt_text(), R.color.white, R.drawable.common_app_2radius_normal);
                    overView.setVisibility(GONE);
                    break;
                // The only status that shows overView, filled with the bean's status text.
                case 3:
                    // 抢光了
                    setHint(limitGoodsBean.getPerson_stock_text(), R.color.common_app);
                    setButton(limitGoodsBean.getMkt_text(), R.color.common_app, R.drawable.circle_retange_stoke_464e);
                    overView.setText(limitGoodsBean.getStatus_text());
                    overView.setVisibility(VISIBLE);
                    break;
            }

            salesView.setText(salesTxt);

            // Must stay after the status switch: a non-empty commission message hides overView
            // even for status 3.
            String msg = GoodsListUtils.getLevelItem(limitGoodsBean.getPossible_commissions());
            if (!TextUtils.isEmpty(msg)) {
                descView.setVisibility(VISIBLE);
                descView.setText(msg);
                overView.setVisibility(GONE);
            } else {
                descView.setVisibility(GONE);
            }

            picView.setTag(R.id.limit_goods, limitGoodsBean);
            rightLayout.setTag(R.id.limit_goods, limitGoodsBean);
        }
    }

    @Override
    public void setBottomLineVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden line takes no space.
        if (visible) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

}
