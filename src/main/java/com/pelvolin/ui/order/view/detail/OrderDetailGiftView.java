/*
 * Vertical list of gift entries built from a JSON object. Each element of "goods" becomes a
 * clickable goods item and each element of "coupon" a coupon row, with goods added before coupons.
 * A tap on a goods item hands that item's JSON to the presenter.
 */
package com.pelvolin.ui.order.view.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.order.view.OrderListGoodsItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailGiftView extends LinearLayout implements View.OnClickListener {

    private OrderDetailActivityPresenter mOrderDetailActivityPresenter;

    public OrderDetailGiftView(Context context) {
        super(context);
        init();
    }

    public OrderDetailGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
    }

    /**
     * Children are appended without clearing, so a second call shows every entry again after the
     * first set.
     */
    public void setDataInfo(OrderDetailActivityPresenter presenter, Activity activity, JSONObject giftObj){
        mOrderDetailActivityPresenter = presenter;

        JSONArray goodsArray = giftObj.optJSONArray("goods");
        // optJSONArray gives null for a missing or non-array "goods" value, and the whole section
        // is then skipped.
        if(goodsArray != null){
            for(int i = 0; i < goodsArray.length(); i++){
                // An element that is not an object makes getJSONObject throw; the exception is
                // printed and the loop moves on to the next element.
                try {
                    JSONObject object = goodsArray.getJSONObject(i);
                    if (object != null) {
                        OrderListGoodsItemView goodsItemView = new OrderListGoodsItemView(getContext());
                        goodsItemView.setDataInfo(activity, object);
                        goodsItemView.setOnClickListener(this);
                        // The element's JSON travels on the tag so that onClick can pass it back
                        // to the presenter.
                        goodsItemView.setTag(object);
                        this.addView(goodsItemView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray couponArray = giftObj.optJSONArray("coupon");
        if(couponArray != null){
            for(int i = 0; i < couponArray.length(); i ++){
                try {
                    JSONObject couponObj = couponArray.getJSONObject(i);
                    if(couponObj != null){
                        OrderDetailCouponView couponView = new OrderDetailCouponView(getContext());
                        couponView.setDataInfo(couponObj);
                        // Coupon rows get no click listener, so only goods items ever reach
                        // onClick.
                        this.addView(couponView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only goods items register this listener, so the tag is always the JSONObject set in
        // setDataInfo.
        JSONObject obj = (JSONObject)v.getTag();
        if(obj != null){
            mOrderDetailActivityPresenter.clickGiftGoodsItem(obj);
        }
    }
}
