/*
 * Shows a list of images, each given as a map with an "img_url" and a "count" key. getView
 * inflates aftersales_pickup_img_item or reuses a row through its ImgHolder tag. builderViews then
 * loads the url into the image view and shows the count. A null list yields no rows.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.aftersales.R;

import java.util.List;
import java.util.Map;

public class SellPickupImgAdapter extends BaseAdapter {

    Context mContext;

    List<Map<String,String>> imgs;

    LayoutInflater mInfalter;

    public SellPickupImgAdapter(Context mContext, List<Map<String, String>> imgs){
        this.mContext = mContext;
        this.imgs = imgs;
        mInfalter = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return imgs == null ? 0 : imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs == null ? null : imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImgHolder holder = null;
        if(view == null){
            holder = new ImgHolder();
            view = mInfalter.inflate(R.layout.aftersales_pickup_img_item,null);
            holder.img = (ImageView)view.findViewById(R.id.imageView1);
            holder.tv = (TextView) view.findViewById(R.id.num);
            view.setTag(holder);
        }else{
            holder = (ImgHolder) view.getTag();
        }
        builderViews(imgs.get(i),holder);
        return view;
    }

    /**
     * The count text is × followed by the value, so count "2" shows ×2, and an empty or missing
     * count skips setting it. The image is loaded even when img_url is absent, which leaves a null
     * url to GlideImageManager.
     */
    private void builderViews(Map<String,String> map,ImgHolder holder){
       String img = map.get("img_url");
       String count = map.get("count");
        if(!TextUtils.isEmpty(count)){
            holder.tv.setText("×"+count);
        }
        GlideImageManager.getInstance().loadImage(mContext, img,0, holder.img);
    }

    class ImgHolder {
        ImageView img;
        TextView tv;
    }
}
