/*
 * Adapts a list of items for a RecyclerView and can wrap it with one header and one footer, each
 * kept in its own reusable container view. Adapter positions shift by one while a header is shown,
 * and the footer takes the last slot. Each adapter position is turned back into a data position
 * before the subclass's getViewType, onCreateHolder and onBindHolder are called. Every change to
 * the list, header or footer calls notifyDataSetChanged. On a grid, a span lookup makes the header
 * and footer fill a whole row.
 */
package com.pelvolin.rn.view.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.base.ib.view.HeaderAware;

import java.util.List;

public abstract class BaseRecyclerViewViewAdapter<VH extends RecyclerView.ViewHolder,T> extends RecyclerView.Adapter<VH> implements HeaderAware {

    /**
     * View type ids reserved for the header and footer; a subclass getViewType that returns either
     * value is handled as that slot, so data types must avoid them.
     */
    public static final int TYPE_HEADER = 1000;
    public static final int TYPE_FOOTER = 1001;

    private FrameLayout mHeaderContainer;
    private FrameLayout mFooterContainer;
    protected Context mContext;
    /**
     * Holds the list passed in by reference, so addMore appends into the caller's own list.
     */
    protected List<T> mData;

    private boolean hasHeader;
    private boolean hasFooter;

    public BaseRecyclerViewViewAdapter(Context context, List<T> list) {
        mData = list;
        mContext = context;
    }

    public List<T> getList() {
        return mData;
    }

    public void setList(List<T> list) {
        mData = list;
        // An exception thrown while notifying is printed and swallowed; the new list stays
        // assigned either way.
        try{
            notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public void addMore(List<T> list) {
        // A null list only re-notifies. With no current list the given one is adopted as is;
        // otherwise its items are appended.
        if (list == null) {
            notifyDataSetChanged();
        } else {
            if (mData == null) {
                mData = list;
            } else {
                mData.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public View getHeaderView() {
        return mHeaderContainer;
    }

    public View getFooterView() {
        return mFooterContainer;
    }

    public void addHeaderView(View headerView) {
        if(headerView == null){
            throw new RuntimeException("header view can't be null");
        }

        // The container is created once and reused, and its old child is removed first, so at most
        // one header view is shown at a time.
        if (mHeaderContainer == null) {
            mHeaderContainer = new HeaderViewFrameLayout(mContext);
        }
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(headerView);
        hasHeader = true;
        notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        if (footerView == null){
            throw new RuntimeException("footer view can't be null");
        }
        if (mFooterContainer == null) {
            mFooterContainer = new HeaderViewFrameLayout(mContext);
        }
        mFooterContainer.removeAllViews();
        mFooterContainer.addView(footerView);
        hasFooter = true;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        if (mHeaderContainer != null) {
            mHeaderContainer.removeAllViews();
            hasHeader = false;
            notifyDataSetChanged();
        }
    }

    public void removeFooterView() {
        if (mFooterContainer != null) {
            mFooterContainer.removeAllViews();
            hasFooter = false;
            notifyDataSetChanged();
        }
    }

    public boolean hasFooter(){
        return hasFooter;
    }

    @Override
    public boolean hasHeader(){
        return hasHeader;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            setGridSizeLookup((GridLayoutManager) layoutManager);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with header, footer and three items: the count is 5, position 0 is the header, 4
        // is the footer, and 1 to 3 ask getViewType for 0 to 2.
        if (position == 0 && hasHeader) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1 && hasFooter) {
            return TYPE_FOOTER;
        } else {
            return getViewType(hasHeader ? (position - 1) : position);
        }

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        FrameLayout vg = null;
        if (viewType == TYPE_HEADER) {
            vg = mHeaderContainer;
        } else if (viewType == TYPE_FOOTER) {
            vg = mFooterContainer;
        }
        if (vg != null) {
            // The cast is unchecked; these holders never reach onBindHolder, because binding skips
            // the header and footer types.
            return (VH) new RecyclerView.ViewHolder(vg) {
            };
        }
        // Reached for data types, and also for a header or footer type whose container was never
        // created.
        return onCreateHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        if (getItemViewType(adapterPosition) != TYPE_HEADER && getItemViewType(adapterPosition) != TYPE_FOOTER) {
            onBindHolder(holder, hasHeader ? (adapterPosition - 1) : adapterPosition);
        }

    }

    @Override
    public int getItemCount() {
        // With no list the count is 0 even when a header or footer is set, so neither is shown
        // until a list exists.
        if (mData == null) {
            return 0;
        } else {
            return mData.size() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
        }
    }

    /** The data item at a data-relative position; subclasses may answer with something else. */
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }

    }

    public abstract int getViewType(int position);

    public abstract void onBindHolder(VH vh, int position);

    public abstract VH onCreateHolder(ViewGroup parent, int position);

    /**
     * Replaces any span lookup already on the manager. It is installed only on attach, so a grid
     * layout manager set after the adapter gets none.
     */
    protected void setGridSizeLookup(GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new HeaderFooterGridSizeLookup(layoutManager));
    }

    public class HeaderFooterGridSizeLookup extends GridLayoutManager.SpanSizeLookup {
        protected GridLayoutManager manager;

        public HeaderFooterGridSizeLookup(GridLayoutManager manager) {
            this.manager = manager;
        }

        @Override
        public int getSpanSize(int position) {
            boolean isHeader = position == 0 && hasHeader();
            boolean isFooter = position == getItemCount() - 1 && hasFooter();

            // Example with two columns and a header: position 0 spans 2, and position 3 asks
            // getViewSpanSize for data position 2, which gives 1 unless overridden.
            return (isHeader || isFooter) ? manager.getSpanCount() : getViewSpanSize(position - (hasHeader() ? 1 : 0));
        }
    }

    protected int getViewSpanSize(int position) {
        return 1;
    }
}
