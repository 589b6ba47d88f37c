/*
 * Shows gold coin records in a RecyclerView whose rows are built in code rather than inflated. The
 * adapter keeps its own copy of the records: setList replaces it and addMore appends to it, and
 * both refresh every row. Binding puts the record's type and time on the left and its coins on the
 * right. It also stores the record as a tag on the row root and attaches the shared click
 * listener, so the listener passed to setClickListener can read the clicked record from the view
 * it receives.
 */
package com.pelvolin.ui.goldcoin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goldcoin.bean.GoldListChildBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the gold coin records: what for and when on the left, the coins on the right. A
 * row's root carries its record (tag R.id.rcv_item_gold_list_root_rl) for the click listener.
 */
public class GoldListAdapter extends RecyclerView.Adapter<GoldListAdapter.Holder> {

    private final Context context;
    /**
     * The constructor and setList copy the incoming elements into this list, so later changes to
     * the caller's list show only after another setList or addMore; null input leaves it empty.
     */
    private final List<GoldListChildBean> list = new ArrayList<GoldListChildBean>();
    private View.OnClickListener clickListener;

    public GoldListAdapter(Context context, List<GoldListChildBean> list) {
        this.context = context;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setList(List<GoldListChildBean> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        // notifyDataSetChanged redraws every visible row, because no finer change is reported.
        notifyDataSetChanged();
    }

    public void addMore(List<GoldListChildBean> data) {
        if (data != null) {
            list.addAll(data);
            // A null batch notifies nothing, so the rows stay as they are.
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, so any change made through it without a notify call leaves
     * the rows stale.
     */
    public List<GoldListChildBean> getList() {
        return list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(context);
        // The same id is used as the tag key in onBindViewHolder; setTag(int, Object) needs a
        // resource id as its key.
        root.setId(R.id.rcv_item_gold_list_root_rl);
        root.setOrientation(LinearLayout.HORIZONTAL);
        int padding = MiscUtils.dpToPx(12);
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView left = new TextView(context);
        // Width 0 with weight 1 gives the left text all the space the right text leaves, so the
        // coin count stays at the right edge.
        root.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView right = new TextView(context);
        root.addView(right);
        return new Holder(root, left, right);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GoldListChildBean bean = list.get(position);
        holder.left.setText(bean.type + "\n" + bean.time);
        // With status "1" and num "50" the row shows 50; any other status, including an empty one,
        // shows "0".
        holder.right.setText("1".equals(bean.status) ? bean.num : "0");
        holder.itemView.setTag(R.id.rcv_item_gold_list_root_rl, bean);
        // The listener is read at bind time, so rows bound before setClickListener keep the old
        // one, possibly null, until they are bound again.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView left;
        final TextView right;

        Holder(View itemView, TextView left, TextView right) {
            super(itemView);
            this.left = left;
            this.right = right;
        }
    }
}
