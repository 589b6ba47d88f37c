/*
 * Shows the goods of an order as a row of square thumbnails with a total count label. setData
 * flattens the goods from every shop group into one list and builds one thumbnail per item. A
 * shadow view is shown once there are more than three items. Any thumbnail tap is passed to the
 * listener set through setItemOnClickListener, with this whole view as the clicked view.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPBarnShopInfo;
import com.pelvolin.ui.orderpay.bean.JPShopGoods;
import com.pelvolin.ui.orderpay.bean.JPShopInfo;

import java.util.ArrayList;
import java.util.List;

public class SellOrderGoodsListView extends FrameLayout {
    private int itemW;

    private View shadowIv;
    private LinearLayout goodsLayout;
    private TextView goodsCountTv;

    public SellOrderGoodsListView(@NonNull Context context) {
        this(context, null);
    }

    public SellOrderGoodsListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellOrderGoodsListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.order_confirm_goods_list_layout, this);
        shadowIv = findViewById(R.id.shadowIv);
        goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
        goodsCountTv = (TextView) findViewById(R.id.goodsCountTv);
        // Width of one square item so that four fit across the short screen side with 14dp padding
        // at each edge and three 10dp gaps. For example, at 3 px per dp on a 1080 px side: (1080 -
        // 84 - 90) / 4 = 226 px after integer division.
        itemW = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(14.0F) * 2 - MiscUtils.dpToPx(10.0F) * 3) / 4;

        ViewGroup.LayoutParams lp = shadowIv.getLayoutParams();
        // The shadow covers one item plus 14dp above and below; with the example above, that is
        // 226 + 84 = 310 px.
        lp.height = itemW + MiscUtils.dpToPx(14.0F) * 2;
        shadowIv.setLayoutParams(lp);
    }

    private View.OnClickListener itemOnClickListener;
    /**
     * Forwards every thumbnail tap as a tap on this list view, so the listener can't tell which
     * item was tapped.
     */
    private View.OnClickListener mItemOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemOnClickListener != null) {
                itemOnClickListener.onClick(SellOrderGoodsListView.this);
            }
        }
    };

    public void setItemOnClickListener(OnClickListener clickListener) {
        this.itemOnClickListener = clickListener;
    }

    /**
     * shops must not be null; shop groups or shops whose lists are null are skipped. goodsCount
     * only sets the label and can differ from the number of thumbnails built.
     */
    public void setData(@NonNull List<JPBarnShopInfo> shops, int goodsCount) {
        goodsCountTv.setText(getContext().getResources().getString(R.string.sell_goods_count_format, goodsCount));

        List<JPShopGoods> goodsList = new ArrayList<>();
        for (JPBarnShopInfo store : shops) {
            if (store.getShops() != null) {
                for (JPShopInfo shop : store.getShops()) {
                    if (shop.getGoods() != null) {
                        goodsList.addAll(shop.getGoods());
                    }
                }
            }
        }

        int count = goodsList.size();
        // The shadow shows only for four or more goods; with three or fewer it is hidden.
        if (count > 3) {
            shadowIv.setVisibility(View.VISIBLE);
        } else {
            shadowIv.setVisibility(View.GONE);
        }

        // Previous thumbnails are removed so that repeated setData calls replace the row rather
        // than append to it.
        goodsLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, itemW);
        params.setMargins(0, 0, MiscUtils.dpToPx(10.0F), 0);
        // The last item gets no right margin so the row ends flush; when there is a single item,
        // it uses these params.
        LinearLayout.LayoutParams lastItemParams = new LinearLayout.LayoutParams(itemW, itemW);
        lastItemParams.setMargins(0, 0, 0, 0);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            JPShopGoods goods = goodsList.get(i);
            // Inflated without a parent, so the item's size and margins come only from the params
            // passed to addView below.
            View view = inflater.inflate(R.layout.order_confirm_goods_item_layout, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView tipsTv = (TextView) view.findViewById(R.id.tipsTv);
            image.setOnClickListener(mItemOnClickListener);
            ImageView vipIv = (ImageView) view.findViewById(R.id.vipIv);
            // The VIP badge is loaded only when its URL is non-empty; otherwise it is hidden.
            if (TextUtils.isEmpty(goods.getVipicon())) {
                vipIv.setVisibility(View.GONE);
            } else {
                vipIv.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().loadImage(getContext(), goods.getVipicon(), 3, vipIv);
            }

            if (!TextUtils.isEmpty(goods.imagesTips)) {
                tipsTv.setVisibility(View.VISIBLE);
                tipsTv.setText(goods.imagesTips);
            } else {
                tipsTv.setVisibility(View.GONE);
            }
            goodsLayout.addView(view, (i == count - 1 ? lastItemParams : params));
            GlideImageManager.getInstance().loadImage(getContext(), goods.getImages(), 0, image);
        }
    }
}
