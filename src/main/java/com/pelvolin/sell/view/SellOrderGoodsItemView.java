/*
 * Shows one goods row of an order: image, title, spec labels, price and quantity. Each constructor
 * inflates the row into this frame and caches its child views; setInfo then fills them from a
 * JPShopGoods. SellOrderItemView creates one of these per goods entry.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPShopGoods;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

public class SellOrderGoodsItemView extends FrameLayout implements View.OnClickListener{
    private ImageView goodsImg; // 商品图
    private TextView goodsTitle; // 商品名称
    private GoodLablesView lables; // 商品标签
    private TextView goodsPrice; // 商品价格
    private TextView goodsNum; // 商品数量
    private View line;
    public SellOrderGoodsItemView(Context context) {
        super(context);
        init();
    }

    public SellOrderGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout is inflated without a root and added as this frame's only child, so the following
     * findViewById calls search that subtree.
     */
    public void init(){
        addView(View.inflate(getContext(), R.layout.sell_new_order_confirm_item_goods,null));
        goodsImg = (ImageView) findViewById(R.id.orderconfirm_list_goods_img);
        goodsTitle = (TextView) findViewById(R.id.orderconfirm_list_goods_title);
        lables = (GoodLablesView) findViewById(R.id.jp_order_detail_lables);
        goodsPrice = (TextView) findViewById(R.id.orderconfirm_goods_price);
        goodsNum = (TextView) findViewById(R.id.orderconfirm_goods_num);
        line = findViewById(R.id.orderconfirm_goods_bottomline);
    }

    /**
     * goods must be non-null because its getters are called without a check.
     */
    public void setInfo(JPShopGoods goods){
        GlideImageManager.getInstance().displayImage(getContext(), goods.getImages(), 0, goodsImg);
        goodsTitle.setText(goods.getTitle());
        String[] lableTextArr = getLableTextArr(goods);
        // Labels are made visible only when at least one spec value exists; otherwise their
        // visibility stays as set in the layout.
        if (lableTextArr.length!=0){
            lables.setVisibility(View.VISIBLE);
            // Values are joined with a full-width '；' separator and drawn at 12 sp in common_grey.
            lables.setLables(1,lableTextArr,null,"；");
            lables.setTextSize(12f);
            lables.setLableColor(getContext().getResources().getColor(R.color.common_grey),0);
        }
        setTextView(goodsPrice,goods.getCprice(),"￥"+goods.getCprice());
        // For example, a price of 9.90 shows "￥9.90", and a quantity of 3 shows "x3".
        setTextView(goodsNum, String.valueOf(goods.getNum()),"x"+goods.getNum());
    }

    /**
     * Collects av_fvalue then av_zvalue, skipping empty ones, so the array holds zero to two
     * entries in that order.
     */
    private String[] getLableTextArr(JPShopGoods bean) {
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(bean.getAv_fvalue()))
            list.add(bean.getAv_fvalue());
        if (!TextUtils.isEmpty(bean.getAv_zvalue()))
            list.add(bean.getAv_zvalue());

        String[] lableTextArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            lableTextArr[i] = list.get(i);
        }
        return lableTextArr;
    }

    /**
     * str1 decides whether the view is shown, and str2 is the text that is displayed.
     */
    private void setTextView(TextView tv, String str1, String str2) {
        if (!TextUtils.isEmpty(str1)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(str2);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
