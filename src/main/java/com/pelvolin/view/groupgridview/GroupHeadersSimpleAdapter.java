/*
 * List adapter that maps each item position to a header id and builds the header view for a given
 * id.
 */
package com.pelvolin.view.groupgridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 类似Section Headers Adapter，Header有唯一ID，通过Header Id来表示Header
 */
public interface GroupHeadersSimpleAdapter extends ListAdapter {
    public View getHeaderView(int headerId, View convertView, ViewGroup parent);
    public long getHeaderId(int position);
}
