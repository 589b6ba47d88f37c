package com.pelvolin.ui.goodslist.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.ui.goodslist.view.block.BaseBlock;
import com.pelvolin.ui.goodslist.view.block.GoodsBlock;
import com.pelvolin.ui.goodslist.view.block.TabExplainBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the older goods lists (ListView): one row per item, where two short goods in a row
 * share one row (the second becomes the first's right bean). Rows are drawn by blocks (GoodsBlock,
 * TabExplainBlock for an explanation line); subclasses add their own row types.
 */
public class GoodsListAdapter extends BaseAdapter implements com.base.ib.view.GoodsListAdapter {

    protected static final int TYPE_GOODS = 0;
    protected static final int TYPE_TAB_EXPLAIN = 12;

    protected final Activity mContext;
    /** The rows. */
    protected List<AdapterGoodsBean> list;
    /** Goods given so far, before pairing into rows. */
    protected int realCount;

    public GoodsListAdapter(Activity context, List<AdapterGoodsBean> list) {
        this.mContext = context;
        setList(list);
    }

    /** Browse-record mode: every goods keeps a row of its own (records are not paired). */
    private boolean browserRecordList;

    /**
     * Turns browse-record mode on or off; the rows given so far are laid out again.
     */
    public void setBrowserRecordList(boolean browserRecordList) {
        this.browserRecordList = browserRecordList;
        if (list != null) {
            List<AdapterGoodsBean> items = new ArrayList<>();
            for (AdapterGoodsBean row : list) {
                items.add(row);
                if (row.getRightBean() != null) {
                    items.add(row.getRightBean());
                    row.setRightBean(null);
                }
            }
            setList(items);
        }
    }

    public boolean isBrowserRecordList() {
        return browserRecordList;
    }

    /** The rows; each may carry a right bean. */
    public List<AdapterGoodsBean> getList() {
        return list;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setList(List<AdapterGoodsBean> items) {
        list = new ArrayList<>();
        realCount = 0;
        append(items);
        notifyDataSetChanged();
    }

    public void addMore(List<AdapterGoodsBean> items) {
        if (list == null) {
            list = new ArrayList<>();
        }
        append(items);
        notifyDataSetChanged();
    }

    /**
     * Short goods pair up: one joins the previous row when that row is a short goods without a
     * right bean. Explanation lines and other kinds take a row of their own.
     */
    private void append(List<AdapterGoodsBean> items) {
        if (items == null) {
            return;
        }
        for (AdapterGoodsBean item : items) {
            if (item == null) {
                continue;
            }
            realCount++;
            if (isPairable(item) && !list.isEmpty()) {
                AdapterGoodsBean last = list.get(list.size() - 1);
                if (isPairable(last) && last.getRightBean() == null) {
                    last.setRightBean(item);
                    continue;
                }
            }
            list.add(item);
        }
    }

    /** A goods of a short block (block type 0, 2, 4 or none), not an explanation line. */
    protected boolean isPairable(AdapterGoodsBean item) {
        JPGoodsBean goods = item.getGoods();
        if (browserRecordList || goods == null || item.isTabExplain()) {
            return false;
        }
        String type = goods.getBlock_type();
        return type == null || "".equals(type) || "0".equals(type) || "2".equals(type) || "4".equals(type);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterGoodsBean item = list.get(position);
        if (item != null && item.isTabExplain()) {
            return TYPE_TAB_EXPLAIN;
        }
        return TYPE_GOODS;
    }

    /** Above the largest row type, so subclasses' types (up to 12) recycle too. */
    @Override
    public int getViewTypeCount() {
        return 13;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseBlock block;
        if (convertView == null) {
            block = getItemViewType(position) == TYPE_TAB_EXPLAIN ? new TabExplainBlock(mContext) : new GoodsBlock(mContext);
            convertView = block.getRealView();
            convertView.setTag(block);
        } else {
            block = (BaseBlock) convertView.getTag();
        }
        block.setData(list.get(position));
        if (!(block instanceof TabExplainBlock)) {
            setDividers(block, DisplayUtils.dp2px(4), position);
        }
        return convertView;
    }

    /** dp pixels of space above every row but the first. */
    protected void setDividers(BaseBlock block, int dp, int position) {
        block.setDividers(position == 0 ? 0 : dp, 0);
    }
}
