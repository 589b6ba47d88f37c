package com.pelvolin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.pelvolin.bean.AdapterGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older list adapters: the host activity, its inflater, the cell sizes the adapters
 * work out, the goods rows, and the ids of the goods and ads of a row for the exposure statistics
 * (getItem of the goods adapters answers them).
 */
public abstract class JPBaseAdapter extends BaseAdapter {

    protected Activity mContext;
    protected LayoutInflater layoutInflater;
    protected List<AdapterGoodsBean> list;

    /** Width of a cell and of its picture, in pixels. */
    protected int width;
    protected int imgwidth;

    /** Pictures are loaded (the older lists had no picture-free mode). */
    protected boolean allowedLoadImg = true;

    /** The rows come from the search result / the browse record: no cube statistics then. */
    protected boolean isSearchList;
    protected boolean isBrowserRecordList;

    /** Goods ids and ad strings of the row last asked for, reused for each row. */
    protected List<String> gds_list = new ArrayList<String>();
    protected List<String> ads_list = new ArrayList<String>();

    public void setSearchList(boolean isSearchList) {
        this.isSearchList = isSearchList;
    }

    public void setBrowserRecordList(boolean isBrowserRecordList) {
        this.isBrowserRecordList = isBrowserRecordList;
    }
}
