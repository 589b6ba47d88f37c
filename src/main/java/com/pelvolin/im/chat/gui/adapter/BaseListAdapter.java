/*
 * Base for list adapters holding a typed data list and a context, supplying count, id and item
 * lookup; subclasses provide getView.
 */
package com.pelvolin.im.chat.gui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;

    public BaseListAdapter(Context context, List<T> items){
        this.context = context;
        setData(items);
    }

    /**
     * 设置显示item的数据源
     * @param items 待显示数据
     */
    public void setData(List<T> items){
        // Clearing the field first makes appendData adopt the new list itself instead of adding
        // into the old one.
        this.items = null;
        appendData(items);
    }

    /**
     * 向数据源追加数据
     * @param items 要新追加的数据
     */
    public void appendData(List<T> items){
        // The first list is held by reference, so later appends also change the caller's list; a
        // null list gives a count of zero. Once a list is held, the appended list must be non-null
        // for addAll.
        if(this.items == null){
            this.items = items;
        }else{
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }
}
