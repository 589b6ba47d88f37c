/*
 * Floats a section title over a FooterRecyclerView and keeps it matched to the header rows
 * scrolled past. Once setRecyclerView registers this view as the list's scroll listener, each
 * scroll event runs updateStickyHeader, which reads titles from the content description of rows
 * whose adapter view type marks them as headers. Titles gather in stickyTitles as a stack without
 * duplicates and the last one is shown; while the next header nears the top, this view is moved up
 * so that header appears to push it out.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.view.ScrollableListView;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.recyclerview.FooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FloatHeaderView extends FrameLayout implements ScrollableListView.OnScrollListener{

    private FooterRecyclerView recyclerView;
    /**
     * First visible position from the previous scroll event; candidate headers are searched one
     * and two rows past it, and comparing it with the new position gives the scroll direction.
     */
    private int lastScrollPosition;
    private TextView titleView;
    private List<String> stickyTitles = new ArrayList<>();
    private boolean stickyEnabled;

    public FloatHeaderView(Context context) {
        super(context);
        initView();
    }

    public FloatHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.block_item_header , this);
        titleView = (TextView) findViewById(R.id.jp_blocks_header_title);
        setVisibility(GONE);
    }

    public void setRecyclerView(FooterRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setOnScrollListener2(this);
    }

    @Override
    public void onScroll(ScrollableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(stickyEnabled){
            try {
                // Any exception, such as a ClassCastException when the layout manager is not a
                // GridLayoutManager, is dropped and ends that update early.
                updateStickyHeader(firstVisibleItem);
            }catch (Exception e){}
        }
    }

    @Override
    public void onScrollStateChanged(ScrollableListView view, int scrollState) {

    }

    private void updateStickyHeader(int firstVisibleItem){
        GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

        // Back at the top the stack is rebuilt; only a header at position 0 that is partly
        // scrolled above the list edge (negative top) is kept as the current title.
        if(firstVisibleItem==0){
            stickyTitles.clear();
            setVisibility(GONE);
            View firstView = findHeaderViewAtPosition(layoutManager , firstVisibleItem);
            if(firstView!=null && firstView.getTop()<0){
                extractTitle(firstView);
            }
        }

        String stickyKey = null;
        View stickyCandidateView = findStickyCandidateView(layoutManager);
        if(stickyCandidateView!=null){
            stickyKey = extractTitle(stickyCandidateView);
            // Example: this view 40 px tall and the next header's top at 25 px gives setY(-15); at
            // a top of 41 px or more the title stays at 0.
            if (stickyCandidateView.getTop() <= getHeight()) {
                setY(stickyCandidateView.getTop() - getHeight());
            } else {
                setY(0);
            }
        }

        boolean needRemoveTitle;

        // A forward move keeps the candidate's title on the stack as passed; a backward move or an
        // unchanged position removes it again.
        if(lastScrollPosition!=firstVisibleItem){
            setY(0);
            needRemoveTitle = firstVisibleItem<lastScrollPosition;
            lastScrollPosition = firstVisibleItem;
        }else{
            needRemoveTitle = true;
        }
        refreshStickyTitle(needRemoveTitle , stickyKey);
    }

    private String extractTitle(View stickyCandidateView){
        String stickyKey = null;
        if(stickyCandidateView!=null && !TextUtils.isEmpty(stickyCandidateView.getContentDescription())){
            stickyKey = String.valueOf(stickyCandidateView.getContentDescription());
            if (!stickyTitles.contains(stickyKey)) {
                stickyTitles.add(stickyKey);
            }
        }
        return stickyKey;
    }

    private View findStickyCandidateView(GridLayoutManager layoutManager){
        // Searches from the previous event's position, since lastScrollPosition is updated only
        // after this; if the view at +1 is missing or not a header, the one after it is tried.
        View v1 = findHeaderViewAtPosition(layoutManager , lastScrollPosition+1);
        if(v1!=null){
            return v1;
        }
        return findHeaderViewAtPosition(layoutManager , lastScrollPosition+2);
    }

    private View findHeaderViewAtPosition(GridLayoutManager layoutManager ,  int vPosition){
        if(recyclerView.getAdapter() instanceof BaseRecyclerViewViewAdapter){
            int vType = ((BaseRecyclerViewViewAdapter) recyclerView.getAdapter()).getViewType(vPosition);
            // 101 is the header item view type
            if (vType == 101) {
                // findViewByPosition returns null for a position that is not laid out, so
                // off-screen headers yield null too.
                return layoutManager.findViewByPosition(vPosition);
            }
        }
        return null;
    }

    private void refreshStickyTitle(boolean needRemoveTitle , String stickyKey){
        // A null key removes nothing, since the stack holds only non-empty strings.
        if(needRemoveTitle && stickyTitles.contains(stickyKey)){
            stickyTitles.remove(stickyKey);
        }
        if(stickyTitles.size()>0){
            setVisibility(VISIBLE);
            titleView.setText(stickyTitles.get(stickyTitles.size()-1));
        }else{
            setVisibility(GONE);
        }
    }
}
