/*
 * Shows each gift of an ApplyGiftInfoBean as a row with an image and a quantity. getCount and
 * getItem go straight to getGifts() on every call, so the rows follow the bean's current list
 * rather than a copy taken at construction. getView inflates or reuses a row, keeps its two views
 * in a HolderView tag and passes it to setupViews. setupViews reads the "images" and "num" keys of
 * the gift map at that position.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.ApplyGiftInfoBean;

import java.util.Map;

public class GiftInfoAdapter extends BaseAdapter {

    Context mContext;

    ApplyGiftInfoBean applyGiftInfoBean;

    public GiftInfoAdapter(Context context,ApplyGiftInfoBean applyGiftInfoBean){
        this.mContext = context;
        this.applyGiftInfoBean = applyGiftInfoBean;
    }
    @Override
    public int getCount() {
        return applyGiftInfoBean.getGifts().size();
    }

    @Override
    public Object getItem(int i) {
        return applyGiftInfoBean.getGifts().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holders = null;
        if(view == null){
            holders = new HolderView();
            view = LayoutInflater.from(mContext).inflate(R.layout.apply_gift_adapter,null);
            holders.order_list_goods_img = (ImageView) view.findViewById(R.id.order_list_goods_img);
            holders.sell_goods_num = (TextView) view.findViewById(R.id.sell_goods_num);
            view.setTag(holders);
        }else{
            holders = (HolderView) view.getTag();
        }

        setupViews(holders,i);

        return view;
    }

    /**
     * Expects a holder built by getView and a position below getGifts().size().
     */
    public void setupViews(HolderView holds,int position){
        Map<String,String> mMap = applyGiftInfoBean.getGifts().get(position);
        GlideImageManager.getInstance().loadImage(mContext,mMap.get("images"),0,holds.order_list_goods_img);

        // The quantity is a multiplication sign followed by the raw "num" value, so num "3" shows
        // ×3. StringBuffer.append writes "null" for a null String, so a missing key shows ×null.
        StringBuffer buffer = new StringBuffer();
        buffer.append("×");
        buffer.append(mMap.get("num"));
        holds.sell_goods_num.setText(buffer.toString());
    }

    class HolderView {
        private ImageView order_list_goods_img;
        private TextView sell_goods_num;
    }
}
