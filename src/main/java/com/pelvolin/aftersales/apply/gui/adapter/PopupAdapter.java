/*
 * Lists AftersalesRefdetailBean entries as title-and-content rows for a popup. getView inflates or
 * reuses a row, keeps its two text views in a PopupHolder tag and passes it to buildView, which
 * copies the bean's title and content. A null list gives a count of zero and null items.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesRefdetailBean;

import java.util.List;

public class PopupAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    List<AftersalesRefdetailBean> refDetails;

    /**
     * The list is held by reference, so later changes to it show up after notifyDataSetChanged.
     */
    public PopupAdapter(Context context, List<AftersalesRefdetailBean> refDetails){
        mInflater = LayoutInflater.from(context);
        this.refDetails = refDetails;
    }

    @Override
    public int getCount() {
        return refDetails == null ? 0 : refDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return refDetails == null ? null : refDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.aftersales_refdetail_pop_item,null);
            holder = new PopupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }else{
            holder = (PopupHolder) convertView.getTag();
        }
        buildView(position,holder);
        return convertView;
    }

    /**
     * A null bean skips both fields, and an empty title or content skips setting that one text
     * view.
     */
    private void buildView(int position,PopupHolder holder){
        AftersalesRefdetailBean bean = refDetails.get(position);
        if(bean != null){
            if(!TextUtils.isEmpty(bean.getTitle())){
                holder.title.setText(bean.getTitle());
            }
            if(!TextUtils.isEmpty(bean.getContent())){
                holder.content.setText(bean.getContent());
            }
        }
    }

    class PopupHolder {
        TextView title;
        TextView content;
    }
}
