package com.pelvolin.im.chat.gui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come in several kinds. Each item names its kind (getItemType, any
 * object with equals); the first row of a kind builds its holder (createItem), and rows of the
 * same kind reuse it. viewTypeCount is the most kinds one list may show.
 *
 * @param <T> the item type
 */
public abstract class MultiTypeAdapter<T> extends BaseAdapter {

    protected List<T> data;
    protected final int viewTypeCount;
    private final ObjectIdMapper typeIds = new ObjectIdMapper();

    public MultiTypeAdapter(List<T> data, int viewTypeCount) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.viewTypeCount = viewTypeCount;
    }

    /** The kind of the item's row. */
    public abstract Object getItemType(T item);

    /** A new holder for rows of the kind. */
    public abstract ItemHolder createItem(Object type);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        int id = typeIds.getId(getItemType(getItem(position)));
        return id < viewTypeCount ? id : IGNORE_ITEM_VIEW_TYPE;
    }

    /** The holder of a row view and the kind it was built for. */
    private static class Row {
        final Object type;
        final ItemHolder holder;

        Row(Object type, ItemHolder holder) {
            this.type = type;
            this.holder = holder;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        Object type = getItemType(item);
        View view = convertView;
        Row row = view != null && view.getTag() instanceof Row ? (Row) view.getTag() : null;
        if (row == null || !row.type.equals(type)) {
            ItemHolder<T> holder = createItem(type);
            view = LayoutInflater.from(parent.getContext()).inflate(holder.getLayoutId(), parent, false);
            holder.initViews(view);
            holder.setListeners();
            row = new Row(type, holder);
            view.setTag(row);
        }
        ((ItemHolder<T>) row.holder).bindData(item, position);
        return view;
    }
}
