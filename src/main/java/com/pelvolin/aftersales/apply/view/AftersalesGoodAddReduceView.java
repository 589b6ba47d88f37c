/*
 * Keeps a count of goods to apply for, moved between 1 and maxApplyNum by up and down buttons, and
 * can show the count already applied. Callers set the public applyNum and maxApplyNum fields.
 * getGoodsAddReduceView returns the stepper for the caller to place, and builderViews adds the
 * applied-count row to this view. Clicks on the stepper change applyNum and its label in place.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.ToastUtil;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesApplyInfoBean;

public class AftersalesGoodAddReduceView extends LinearLayout implements View.OnClickListener {

    private ImageView jp_shoppingbag_sku_up, jp_shoppingbag_sku_down;
    private TextView jp_shoppingbag_sku_count, applyNumTxt, MaxApplyNumTxt;
    /**
     * Read by onClick and setupViews. Both start at 0, so they must be set before use: at 0 and 0
     * the up button toasts at once, since 0 >= 0.
     */
    public int maxApplyNum,applyNum;

    public AftersalesGoodAddReduceView(Context context) {
        super(context);
    }

    public AftersalesGoodAddReduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesGoodAddReduceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the applied-count layout and keeps its TextView in applyNumTxt; the view is
     * returned, not added.
     */
    public View getApplyGooodsView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View mView = mInflater.inflate(R.layout.aftersales_apply_goods_nums, null);
        applyNumTxt = (TextView) mView.findViewById(R.id.app_goods_num);
        return mView;
    }

    /**
     * Inflates the stepper and routes both buttons' clicks to this view. The listener is attached
     * only here, so onClick never runs before jp_shoppingbag_sku_count is set.
     */
    public View getGoodsAddReduceView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View mView = mInflater.inflate(R.layout.aftersales_apply_goods_add_reduce, null);
        MaxApplyNumTxt = (TextView) mView.findViewById(R.id.max_goods_num);

        jp_shoppingbag_sku_down = (ImageView) mView.findViewById(R.id.jp_shoppingbag_sku_down);
        jp_shoppingbag_sku_down.setOnClickListener(this);
        jp_shoppingbag_sku_count = (TextView) mView.findViewById(R.id.jp_shoppingbag_sku_count);
        jp_shoppingbag_sku_up = (ImageView) mView.findViewById(R.id.jp_shoppingbag_sku_up);
        jp_shoppingbag_sku_up.setOnClickListener(this);
        return mView;
    }

    public void setupViews(AftersalesApplyInfoBean mfsinfobean) {
        View addView = getApplyGooodsView();

        // The text uses applyNum as it is at call time; later clicks do not refresh it.
        applyNumTxt.setText("已申请"+applyNum+"件");

        this.addView(addView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void builderViews(AftersalesApplyInfoBean info) {
        // A null info hides the whole view and adds nothing.
        if (null == info) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setupViews(info);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jp_shoppingbag_sku_up) {
            // Up stops at maxApplyNum. With max 3 and applyNum 3 a toast shows and the count stays
            // 3; at 2 it becomes 3 and the label updates.
            if (applyNum >= maxApplyNum) {
                ToastUtil.showLongToast("售后商品申请数量不能大于商品购买数量");
            } else {
                applyNum++;
                jp_shoppingbag_sku_count.setText(String.valueOf(applyNum));
            }
        } else if (id == R.id.jp_shoppingbag_sku_down) {
            // Down stops at 1, so clicks never take the count below one.
            if (applyNum <= 1) {
                ToastUtil.showLongToast("售后商品申请数量不能小于1");
            } else {
                applyNum--;
                jp_shoppingbag_sku_count.setText(String.valueOf(applyNum));
            }
        }
    }

}
