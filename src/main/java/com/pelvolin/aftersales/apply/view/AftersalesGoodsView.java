/*
 * Shows the single goods item of an after-sales application and lets the user choose how many
 * units to apply for. builderViews must run first: it stores the presenter, rebuilds the row from
 * the presenter's bean and seeds the count. The click handlers later read and write that same
 * count through the presenter, which holds it as shared state. The view mirrors the count in
 * goods_sku_count and toggles the up and down buttons so the count stays between 1 and the bag
 * quantity. When the bean asks for refresh, each change makes the presenter reload.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesApplyBean;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;

/**
 * Description :申请商品展示
 */
public class AftersalesGoodsView extends LinearLayout implements View.OnClickListener {
    private ImageView goods_img, goods_sku_up, goods_sku_down;
    private TextView goods_title, goods_price, goods_lables, goods_num,
            goods_sku_count, sevenFlagTextView;
    /**
     * Inflated row that builderViews re-creates and attaches on each call; null until the first
     * call.
     */
    private View mView;
    /**
     * Set by builderViews and read by the click handlers, so clicks only work after a build.
     */
    private AftersalesApplyPresenter aftersalesApplyPresenter;

    public AftersalesGoodsView(Context context) {
        super(context);
    }

    public AftersalesGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // Inflated with no parent, so layout params are given later in addView; each call yields
        // fresh child views with default enabled states.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_goods, null);
        goods_img = (ImageView) mView.findViewById(R.id.goods_img);
        goods_title = (TextView) mView.findViewById(R.id.goods_title);
        goods_price = (TextView) mView.findViewById(R.id.goods_price);
        sevenFlagTextView = (TextView) mView.findViewById(R.id.sevenFlagTextView);
        goods_lables = (TextView) mView.findViewById(R.id.goods_lables);
        goods_num = (TextView) mView.findViewById(R.id.goods_num);
        goods_sku_up = (ImageView) mView.findViewById(R.id.goods_sku_up);
        goods_sku_count = (TextView) mView.findViewById(R.id.goods_sku_count);
        goods_sku_down = (ImageView) mView.findViewById(R.id.goods_sku_down);
    }

    public void builderViews(AftersalesApplyPresenter aftersalesApplyPresenter) {
        // Clears the previous row so repeated builds do not stack copies.
        removeAllViews();
        initViews();
        this.aftersalesApplyPresenter = aftersalesApplyPresenter;
        AftersalesApplyBean aftersalesApplyBean = aftersalesApplyPresenter.aftersalesApplyBean;
        //获取商品count数
        int goodsCount = aftersalesApplyPresenter.getGoodsNum();
        // A count of zero or less means none has been chosen yet. It then starts at the full bag
        // quantity and is written back so the click handlers read the same value; e.g. presenter 0
        // with bag num 3 gives 3.
        if (goodsCount <= 0) {
            goodsCount = aftersalesApplyBean.getShoppingBagGoods().getNum();
            aftersalesApplyPresenter.setGoodsNum(goodsCount);
        }
        GlideImageManager.getInstance().loadImage(getContext(), aftersalesApplyBean.getShoppingBagGoods().getImages(), 10, goods_img);
        goods_title.setText(aftersalesApplyBean.getShoppingBagGoods().getTitle());
        // Prefixes the price with the ¥ sign.
        goods_price.setText("\u00a5" + aftersalesApplyBean.getShoppingBagGoods().getCprice());//商品价格
        goods_lables.setText(getLableTextArrs(aftersalesApplyBean.getShoppingBagGoods().getAv_zvalue(), aftersalesApplyBean.getShoppingBagGoods().getAv_fvalue()));

        //商品申请数量文案展示
        if (!TextUtils.isEmpty(aftersalesApplyBean.getShoppingBagGoods().getApplyNumTips())) {
            goods_num.setText(aftersalesApplyBean.getShoppingBagGoods().getApplyNumTips());
        }
        if (aftersalesApplyBean.getShoppingBagGoods().getIsSupport7DayRefund() == 1) {
            sevenFlagTextView.setVisibility(VISIBLE);
        } else {
            sevenFlagTextView.setVisibility(GONE);
        }
        goods_sku_count.setText(goodsCount + "");
        goods_sku_down.setOnClickListener(this);
        goods_sku_up.setOnClickListener(this);
        // Sets the starting bounds: at or above the bag quantity the up button is off, and at 1 or
        // below the down button is off. For example, a count of 3 out of 3 disables up only.
        if (goodsCount >= aftersalesApplyBean.getShoppingBagGoods().getNum()) {
            goods_sku_up.setEnabled(false);
        }
        if (goodsCount <= 1) {
            goods_sku_down.setEnabled(false);
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(mView, -1, -2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_sku_down) {
            reduceGoodsNum();
        } else if (v.getId() == R.id.goods_sku_up) {
            addrGoodsNum();
        }
    }

    /**
     * Empty or null values are skipped. The two-space gap follows the first value even when the
     * second is missing, so "Red" and "XL" give "Red  XL" and "Red" alone gives "Red  ".
     */
    private String getLableTextArrs(String av_zvalue, String av_fvalue) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(av_zvalue)) {
            sb.append(av_zvalue);
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(av_fvalue)) {
            sb.append(av_fvalue);
        }
        return sb.toString();
    }

    /***********************************************↓↓↓数量加减事件↓↓↓*************************************************/
    /**
     * 加数量
     */
    private void addrGoodsNum() {
        //获取商品count数
        int goodsCount = aftersalesApplyPresenter.getGoodsNum();
        //获取数据
        AftersalesApplyBean aftersalesApplyBean = aftersalesApplyPresenter.aftersalesApplyBean;
        // Raises the count by one, up to the bag quantity. For example, a count of 2 out of 3
        // becomes 3, down is re-enabled and up is disabled at the cap. Taps at the cap change
        // nothing.
        if (goodsCount < aftersalesApplyBean.getShoppingBagGoods().getNum()) {
            goodsCount += 1;
            aftersalesApplyPresenter.setGoodsNum(goodsCount);
            goods_sku_count.setText(String.valueOf(goodsCount));

            goods_sku_down.setEnabled(true);
            if (goodsCount == aftersalesApplyBean.getShoppingBagGoods().getNum()) {
                goods_sku_up.setEnabled(false);
            }

            // isRefresh 1 makes the presenter reload with the new count; both directions call
            // loadData(false) the same way.
            if (aftersalesApplyBean.getIsRefresh() == 1) {
                aftersalesApplyPresenter.loadData(false);
            }
        }
    }

    /**
     * 减数量
     */
    private void reduceGoodsNum() {
        //获取商品count数
        int goodsCount = aftersalesApplyPresenter.getGoodsNum();
        //获取数据
        AftersalesApplyBean aftersalesApplyBean = aftersalesApplyPresenter.aftersalesApplyBean;
        // Lowers the count by one but never below 1; e.g. 2 becomes 1, up is re-enabled and down
        // is disabled.
        if (goodsCount > 1) {
            goodsCount -= 1;
            aftersalesApplyPresenter.setGoodsNum(goodsCount);
            goods_sku_count.setText(String.valueOf(goodsCount));

            goods_sku_up.setEnabled(true);
            if (goodsCount == 1) {
                goods_sku_down.setEnabled(false);
            }
            if (aftersalesApplyBean != null && aftersalesApplyBean.getIsRefresh() == 1) {
                aftersalesApplyPresenter.loadData(false);
            }
        }
    }
}
