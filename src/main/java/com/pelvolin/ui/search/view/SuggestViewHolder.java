/*
 * Binds one search suggestion row in a RecyclerView. The row shows the suggestion word and up to
 * three key chips. The row and each visible chip carry the bean as their tag and share one click
 * listener. Each chip also carries its own key object under a second tag.
 */
package com.pelvolin.ui.search.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.search.bean.SuggestBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SuggestViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private TextView tv;
    private TextView[] keys;
    private View.OnClickListener listener;

    public SuggestViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.listener = listener;
        tv = (TextView) itemView.findViewById(R.id.search_history_item);

        keys = new TextView[3];
        keys[0] = (TextView) itemView.findViewById(R.id.key1);
        keys[1] = (TextView) itemView.findViewById(R.id.key2);
        keys[2] = (TextView) itemView.findViewById(R.id.key3);
    }

    /**
     * Holders are reused for different rows, so every chip is hidden first. Only the chips with a
     * key in this bean are shown again.
     */
    public void setData(SuggestBean data) {
        itemView.setTag(data);
        itemView.setOnClickListener(listener);

        tv.setText(data.getWord());

        TextView[] keyviews = keys;
        for (TextView vb : keyviews) {
            vb.setVisibility(View.GONE);
        }
        List<SuggestBean.Key> seleckeys = data.getSelectKeys();

        if (!MiscUtils.isEmpty(seleckeys)) {
            // Reverses a copy of the bean's list, so binding the same bean twice keeps the same
            // order.
            seleckeys = new ArrayList<>(seleckeys);
            Collections.reverse(seleckeys);
            // Extra keys are dropped. With five keys a to e, the reversed list is e, d, c, b, a,
            // and only e, d and c are shown.
            int length = Math.min(seleckeys.size(), keys.length);
            for (int i = 0; i < length; i++) {
                keys[i].setText(seleckeys.get(i).text);
                keys[i].setVisibility(View.VISIBLE);
                keys[i].setTag(data);
                // The plain tag holds the whole bean. The keyed tag holds the chip's own key, so
                // the shared listener can tell which chip was tapped.
                keys[i].setTag(R.id.key1,seleckeys.get(i));
                keys[i].setOnClickListener(listener);
            }
        }
    }
}
