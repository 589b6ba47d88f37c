/*
 * Shows each AftersalesTypeItemBean as a row with an icon, a title, an optional tag label and a
 * message. getView inflates aftersales_type_view or reuses a row through its TypeHolder tag.
 * builderViews then loads the icon through GlideImageManager and fills in the texts. Count and
 * item lookups return 0 and null when the list is null.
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
import com.pelvolin.aftersales.apply.bean.AftersalesTypeItemBean;

import java.util.List;

public class ReasonTypeAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, not copied, so changes to the caller's list appear after the adapter is
     * notified.
     */
    private List<AftersalesTypeItemBean> types;

    public ReasonTypeAdapter(Context context, List<AftersalesTypeItemBean> types){
        this.mContext = context;
        this.types = types;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TypeHolder holder = null;
        if(view == null){
            holder = new TypeHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.aftersales_type_view,null);
            holder.type_img = (ImageView)view.findViewById(R.id.type_img);
            holder.type_title = (TextView)view.findViewById(R.id.type_title);
            holder.type_new = (TextView)view.findViewById(R.id.type_new);
            holder.type_msg = (TextView)view.findViewById(R.id.type_msg);
            view.setTag(holder);
        }else{
            holder = (TypeHolder) view.getTag();
        }
        builderViews(holder,types.get(i));
        return view;
    }

    /**
     * The title and message are set only when non-empty. The tag label is hidden with INVISIBLE
     * rather than GONE when empty, so it still keeps its space in the row layout.
     */
    private void builderViews(TypeHolder holder,AftersalesTypeItemBean itemBean){
        GlideImageManager.getInstance().loadImage(mContext,itemBean.getIcon(),0, holder.type_img);
        if(!TextUtils.isEmpty(itemBean.getTitle())){
            holder.type_title.setText(itemBean.getTitle());
        }
        if(!TextUtils.isEmpty(itemBean.getTag())){
            holder.type_new.setText(itemBean.getTag());
            holder.type_new.setVisibility(View.VISIBLE);
        }else{
            holder.type_new.setVisibility(View.INVISIBLE);
        }
        if(!TextUtils.isEmpty(itemBean.getMsg())){
            holder.type_msg.setText(itemBean.getMsg());
        }
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int i) {
        return types == null ? null : types.get(i);
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class TypeHolder {
        private ImageView type_img;
        private TextView type_title;
        private TextView type_new;
        private TextView type_msg;
    }
}
