/*
 * A compound view that inflates one after-sales goods row into itself and exposes its text fields,
 * image and two buttons. Callers fill it through the setters and attach behaviour to the buttons
 * from getLeftBtn and getRightBtn.
 */
package com.pelvolin.ui.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;

public class AfterSalesGoodsView  extends FrameLayout {

    public TextView goods_title;
    public TextView goods_price;
    public TextView goods_lable;
    public TextView goods_num;
    public ImageView goods_img;

    public TextView leftBtn;
    public TextView rightBtn;

    public AfterSalesGoodsView(Context context) {
        super(context);
        init();
    }

    public AfterSalesGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AfterSalesGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so all fields are bound before any setter is called. The layout
     * is inflated without a parent and then added, so it gets the FrameLayout's default layout
     * params.
     */
    private void init(){
        View view = View.inflate(getContext(), R.layout.aftersales_order_goods, null);
        goods_title = (TextView) view.findViewById(R.id.goods_title);
        goods_price = (TextView) view.findViewById(R.id.goods_price);
        goods_num = (TextView) view.findViewById(R.id.goods_num);
        goods_lable = (TextView) view.findViewById(R.id.goods_lables);
        goods_img = (ImageView) view.findViewById(R.id.goods_img);

        leftBtn = (TextView) view.findViewById(R.id.left_btn);
        rightBtn = (TextView) view.findViewById(R.id.right_btn);

        addView(view);
    }

    /**
     * Null or empty input is ignored and the previous text stays, so a reused view keeps stale
     * text unless given a non-empty value. The other text setters behave the same.
     */
    public void setTitle(String str){
        if(!TextUtils.isEmpty(str)){
            goods_title.setText(str);
        }
    }

    public void setLable(String str){
        if(!TextUtils.isEmpty(str)){
            goods_lable.setText(str);
        }
    }

    public void setPrice(String str){
        if(!TextUtils.isEmpty(str)){
            goods_price.setText(str);
        }
    }

    public void setNum(String str){
        if(!TextUtils.isEmpty(str)){
            goods_num.setText(str);
        }
    }

    /**
     * Unlike the text setters, this passes the url straight to the image loader without an empty
     * check.
     */
    public void setImg(String url){
        GlideImageManager.getInstance().loadImage(getContext(), url, 0, goods_img);
    }

    public TextView getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }
}
