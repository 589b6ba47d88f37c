package com.pelvolin.ui.orderpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.ui.orderpay.view.SellCompanyItemView;

import java.util.List;

/**
 * The choices of the order confirm (couriers, delivery times), one checkable SellCompanyItemView
 * row each; the list view's single choice mode checks the chosen row. Subclasses name a row's text.
 */
public abstract class SellCompanyItemAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> list;

    protected SellCompanyItemAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    protected abstract String textOf(T item);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SellCompanyItemView itemView = convertView instanceof SellCompanyItemView
                ? (SellCompanyItemView) convertView : new SellCompanyItemView(mContext);
        itemView.setText(textOf(getItem(position)));
        return itemView;
    }
}
