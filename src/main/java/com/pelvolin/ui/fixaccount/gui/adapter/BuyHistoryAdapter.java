/*
 * Feeds a list view of purchase pictures and tracks one chosen position. setSelectedPosition
 * stores the index and redraws. getView then shows the tick only on the row whose position equals
 * that index, and -1 means nothing is picked. Rows are recycled through convertView, so the tick's
 * visibility is set on every call, not only when a row is inflated.
 */
package com.pelvolin.ui.fixaccount.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.login.bean.OrderCheckBean;

import java.util.List;

/**
 * The pictures of goods the user bought, for the identity check by purchase: one can be picked,
 * and the picked one shows a tick.
 */
public class BuyHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<OrderCheckBean> list;
    /**
     * -1 matches no row, so no tick shows until a pick is made. Any index outside the list behaves
     * the same.
     */
    private int selectedPosition = -1;

    public BuyHistoryAdapter(Context context, List<OrderCheckBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    /** Marks the picked picture; the others lose their tick. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every visible row, which clears the old tick and shows the new one.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.jp_order_pic_item, parent, false);
        }
        ImageView icon = (ImageView) rowView.findViewById(R.id.order_pic_item_icon);
        ImageView selectIcon = (ImageView) rowView.findViewById(R.id.order_pic_item_selected);
        // Loads the picture into the reused ImageView on every call, so a recycled row gets this
        // row's picture.
        GlideImageManager.getInstance().loadImage(mContext, list.get(position).getImage_url(), 0, icon);
        // Both visibilities are set explicitly because a recycled row may still carry the tick of
        // another position.
        selectIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return rowView;
    }
}
