/*
 * List adapter that also supplies header views by index, the number of headers, and how many items
 * fall under each header.
 */
package com.pelvolin.view.groupgridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 类似Section Headers Adapter，Header没有ID，通过Index来表示Header
 */
public interface GroupHeadersBaseAdapter extends ListAdapter {
    public View getHeaderView(int index, View convertView, ViewGroup parent);
    public int getNumHeaders();
    public int getCountForHeader(int header);

}
