/*
 * Shows search keywords one plain text row each, in the given list order, building rows in code
 * instead of inflating a layout.
 */
package com.pelvolin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The search history under the search box: one row per keyword, newest first as given.
 */
public class JPSearchHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> history;

    public JPSearchHistoryAdapter(Context context, List<String> history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history == null ? 0 : history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are rows this adapter made itself, so the cast to TextView holds.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // Sizes are given in dp and scaled by the screen density: at density 2 the 44 dp row
            // is 88 px tall and the 15 dp side padding is 30 px.
            float density = context.getResources().getDisplayMetrics().density;
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            row.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(0xff333333);
            row.setSingleLine(true);
        }
        // Text is set on every call, fresh or recycled, so a reused row never shows the previous
        // keyword.
        row.setText(history.get(position));
        return row;
    }
}
