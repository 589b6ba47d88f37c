/*
 * Backs a list of cancel reasons, drawing each row with its reason text, a divider line and a
 * select icon. The public pos field marks the chosen row, so the owner sets pos and then calls
 * notifyDataSetChanged to redraw the icons. getCount and getItem treat a null list as empty.
 */
package com.pelvolin.ui.order.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderDetailBean;

import java.util.List;

public class CancelAdapter extends BaseAdapter {
    List<NewOrderDetailBean.CancelReasonsBean> reasons;
    /**
     * Index of the selected reason. The default of -1 matches no row, so every icon starts in the
     * unselected state until the owner assigns a real position.
     */
    public int pos = -1;
    LayoutInflater mInflater;

    public CancelAdapter(Context context, List<NewOrderDetailBean.CancelReasonsBean> data) {
        this.reasons = data;
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons == null ? null : reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.sell_reason_item, null);
        ((TextView) view.findViewById(R.id.txt)).setText(reasons.get(position).getValue());
        View mView = view.findViewById(R.id.bottom_line);
        // The divider is hidden only under the final row. With 4 reasons, rows 0 to 2 show it and
        // row 3 does not.
        if (position == reasons.size() - 1) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
        ImageView mImag = (ImageView) view.findViewById(R.id.img);
        if (pos == position) {
            mImag.setImageResource(R.drawable.ic_commom_select_press);
            mImag.setVisibility(View.VISIBLE);
        } else {
            mImag.setImageResource(R.drawable.ic_commom_select_nor);
            mImag.setVisibility(View.VISIBLE);
        }
        return view;
    }


}
