/*
 * Holds the address suggestions in a list and shows each one as a padded TextView, with the
 * place's name above its address. setList swaps the list and redraws. A null list, from the
 * constructor or from setList, becomes an empty one, so getCount, getItem and getView never meet
 * null.
 */
package com.pelvolin.ui.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.address.bean.JPDetailAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions for the detailed address being typed (address/getbykeyword): one line per
 * place, its name and its address.
 */
public class JPDetailAddressAdapter extends BaseAdapter {

    private final Context mContext;
    private List<JPDetailAddressBean> list;

    public JPDetailAddressAdapter(Context context, List<JPDetailAddressBean> list) {
        this.mContext = context;
        // The given list is kept as it is and not copied, so the caller's later changes to it show
        // up after the next notifyDataSetChanged.
        this.list = list == null ? new ArrayList<JPDetailAddressBean>() : list;
    }

    /** Shows these suggestions instead of the earlier ones; null shows none. */
    public void setList(List<JPDetailAddressBean> list) {
        this.list = list == null ? new ArrayList<JPDetailAddressBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a fresh one is made. The
        // padding is 10 dp on every side, converted to pixels.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = MiscUtils.dpToPx(10);
        view.setPadding(padding, padding, padding, padding);
        JPDetailAddressBean bean = list.get(position);
        view.setText(bean.getName() + "\n" + bean.getAddress());
        return view;
    }
}
