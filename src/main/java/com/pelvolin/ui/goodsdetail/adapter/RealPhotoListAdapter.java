/*
 * Lists RealPhotoBean entries, each row a RealPhotoItemView that receives its entry, the full list
 * and its index.
 */
package com.pelvolin.ui.goodsdetail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.view.RealPhotoItemView;

import java.util.List;

public class RealPhotoListAdapter extends BaseAdapter {

    private List<RealPhotoBean> mList;

    /**
     * The list must not be null, because getCount, getItem and getView read it directly.
     */
    public RealPhotoListAdapter(List<RealPhotoBean> list) {
        mList = list;
    }

    public void setList(List<RealPhotoBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // A new row is inflated and its holder stored in the tag; a recycled row gets its holder
        // back from the tag.
        if (null == view) {
            view = View.inflate(viewGroup.getContext(), R.layout.temai_realphoto_list_item,null);
            holder = new Holder();
            holder.view = (RealPhotoItemView) view.findViewById(R.id.temai_realphoto_item);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Rebinds on every call, for fresh and recycled rows alike, passing the whole list and
        // index i along with the entry.
        holder.view.setPhotoData(false,false,mList.get(i),mList,i);
        return view;
    }

    public class Holder {
        RealPhotoItemView view;
    }
}
