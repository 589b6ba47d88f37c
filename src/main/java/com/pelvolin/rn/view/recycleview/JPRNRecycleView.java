/*
 * Hosts a grid list inside React Native that renders JSON items with template views registered
 * from JS. setData turns the JS array into JSONObjects, tags each one with a column position on a
 * computation thread, and hands the list to the adapter on the main thread. addTypeView stores one
 * view per computed type key, and onCreateHolder reuses it as that type's item view. Each bind
 * dispatches a data-change event to JS, records it in eventSparseArray and loads JPImage children
 * from the item's JSON. The scroll listener reports scroll state and positions to JS and to
 * registered listeners, drives load-more through preLoad, and on idle replays recorded events near
 * the visible range.
 */
package com.pelvolin.rn.view.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.base.http.AppEngine;
import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.AbsFooterView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.pelvolin.rn.gui.BaseRNActivity;
import com.pelvolin.rn.view.image.JPImage;
import com.pelvolin.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;

public class JPRNRecycleView extends RecyclerView {

    /**
     * Number of data items from the end at which load-more fires; setSpanCount rescales it by the
     * column count.
     */
    private int mPreLoadNumber = 4;
    /**
     * Real item count last seen, -1 before any data; preLoad clears isLoadingMore once the count
     * grows past it.
     */
    private int mLastTotalCount = -1;
    /**
     * isLoadingMore is set when onLoadMore fires and cleared by new data or isEnd; canLoadMore is
     * switched by unEnd and isEnd; the third flag stops requestLayout from posting once the view
     * is detached.
     */
    private boolean isLoadingMore, canLoadMore, onDetachedFromWindow;
    private ArrayList<JSONObject> objectsData;
    private CustomRecycleViewViewAdapter mAdapter;
    private OnLoadMoreListener mLoadMoreListener;
    private List<CustomScrollListener> mGoodsListListeners;
    private AbsFooterView mFooterView;
    private View mCustomFooter;
    /**
     * Adapter view-type key (from addTypeView) to the single view instance that onCreateHolder
     * uses for that type.
     */
    private SparseArray<View> typeViewSparseArray;
    /**
     * Adapter position to the "slot,tag" string recorded at bind time, replayed by
     * sentRefreshEvent and cleared when new data arrives.
     */
    private SparseArray<String> eventSparseArray;
    private int viewTypeCount = 1;
    private int rowCount = 10;
    private int spanCount = 1;
    /**
     * 48dp plus the status bar height, subtracted from the header's on-screen top in scroll
     * events.
     */
    private int defaultCheckHeight;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Last state from onScrollStateChanged, sent with every scroll event.
     */
    private int scrollState;
    private int columnSpace;
    private int rowSpace;
    private GridLayoutManager llm;

    /**
     * Cast from the constructor's context in init, so the view must be created with a
     * ThemedReactContext.
     */
    private ThemedReactContext reactContext;

    public JPRNRecycleView(Context context) {
        super(context);
        init(context);
    }

    public JPRNRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JPRNRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setViewTypeCount(int viewTypeCount) {
        this.viewTypeCount = viewTypeCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Re-sends the bind event for each recorded position in the visible range and for
     * visibleCount-1 positions on each side of it. With a header, first visible 5 and last 9:
     * firstVisibleItem 4, visibleCount 5, the first loop covers 4..9 and the second covers 3..0
     * and 10..13.
     */
    private void sentRefreshEvent() {
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        int headerViewCount = mAdapter.hasHeader() ? 1 : 0;
        // Only the first position is shifted by the header; the last stays an adapter position.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition() - headerViewCount;
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int visibleCount = lastVisibleItem - firstVisibleItem;
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            String tag = eventSparseArray.get(i);
            if (!TextUtils.isEmpty(tag)) {
                // tags[0] is the holder slot, parsed as an int, and tags[1] is the item view's
                // tag.
                String[] tags = tag.split(",");
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPRecycleVIewDataOnChangeEvent(getId(), i, Integer.parseInt(tags[0]), tags[1], false));
            }
        }
        for (int i = 1; i < visibleCount; i++) {
            int prePosition = (firstVisibleItem - i);
            // The lower bound keeps position 0 among the items before the visible range.
            if (prePosition >= 0) {
                String preTag = eventSparseArray.get(prePosition);
                if (!TextUtils.isEmpty(preTag)) {
                    String[] tags = preTag.split(",");
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPRecycleVIewDataOnChangeEvent(getId(), prePosition, Integer.parseInt(tags[0]), tags[1], false));
                }
            }
            int nextPosition = (lastVisibleItem + i);
            // Positions past the adapter's count are skipped.
            if (nextPosition < mAdapter.getCount()) {
                String StartTag = eventSparseArray.get(nextPosition);
                if (!TextUtils.isEmpty(StartTag)) {
                    String[] tags = StartTag.split(",");
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPRecycleVIewDataOnChangeEvent(getId(), nextPosition, Integer.parseInt(tags[0]), tags[1], false));
                }
            }
        }
    }

    /**
     * The order matters: reactContext is needed by events, the data list must exist before the
     * adapter wraps it, and unEnd runs before the footer is added so it starts in the loading
     * state with load-more allowed.
     */
    private void init(Context context) {
        reactContext = (ThemedReactContext) context;
        defaultCheckHeight = getDefaultCheckPosition();
        objectsData = new ArrayList<>();
        typeViewSparseArray = new SparseArray<>();
        mGoodsListListeners = new ArrayList<>();
        eventSparseArray = new SparseArray<>();
        setFocusableInTouchMode(true);
        setHasFixedSize(true);
        // Up to 30 off-screen holders stay cached, so their template views remain attached without
        // a rebind.
        setItemViewCacheSize(30);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setLayoutTransition(null);
        setFitsSystemWindows(true);
        setItemAnimator(null);
        // Starts with one column; setSpanCount changes it later. Predictive animations are turned
        // off, matching the null item animator.
        llm = new GridLayoutManager(context, 1) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        llm.setRecycleChildrenOnDetach(true);
        setHasFixedSize(true);
        this.addOnScrollListener(mOnScrollListener);
        mAdapter = new CustomRecycleViewViewAdapter(context, objectsData);
        // Stable ids work because getItemId returns the position.
        mAdapter.setHasStableIds(true);
        mFooterView = (AbsFooterView) inflate(context, R.layout.list_footer_view, null);
        unEnd();
        mAdapter.addFooterView(mFooterView);
        setLayoutManager(llm);
        setAdapter(mAdapter);
        addItemDecoration(new SpacesItemDecoration());
    }

    /**
     * Only vertical flings are slowed, to 85%: a velocity of 4000 becomes 3400.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, (int) (velocityY * 0.85));
    }

    /**
     * The flag is set before anything else so later requestLayout calls stop posting. Templates
     * are cleared only when the current activity is a BaseRNActivity.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            onDetachedFromWindow = true;
            if (!(typeViewSparseArray == null || !(reactContext.getCurrentActivity() instanceof BaseRNActivity))) {
                typeViewSparseArray.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches every template view from its current parent so a new holder can attach it again;
     * setData calls this when an empty list arrives.
     */
    public void recycleItemView() {
        try {
            for (int i = 0; i < typeViewSparseArray.size(); i++) {
                ViewParent viewParent = typeViewSparseArray.valueAt(i).getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(typeViewSparseArray.valueAt(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forces an exact measure at the current size and a layout at the current bounds;
     * requestLayout posts it.
     */
    private final Runnable measureAndLayout = new Runnable() {

        @Override
        public void run() {
            try {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * With a header, headerHeight is the header's screen top minus defaultCheckHeight. With
     * defaultCheckHeight at 216px, a top of 300 gives 84; a top of 0 is reported as 99999.
     */
    public void sentScrollEvent(int id, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAdapter != null && mAdapter.hasHeader()) {
            int[] location = new int[2];
            mAdapter.getHeaderView().getLocationOnScreen(location);
            int headerHeight = location[1] == 0 ? 99999 : location[1] - defaultCheckHeight;
            reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPRecycleVIewScrollEvent(id, firstVisibleItem, visibleItemCount, totalItemCount, headerHeight, scrollState));
        } else {
            reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPRecycleVIewScrollEvent(id, firstVisibleItem, visibleItemCount, totalItemCount, scrollState));
        }
    }

    public int getDefaultCheckPosition() {
        return MiscUtils.dpToPx(48.0F) + MiscUtils.getStatusBarHeight();
    }

    /**
     * Values below 1 are ignored. The preload count is divided before it is multiplied: going from
     * 1 to 2 columns turns 4 into 8, then going to 3 columns turns 8 into 12.
     */
    public void setSpanCount(int spanCount) {
        if (spanCount >= 1) {
            mPreLoadNumber = mPreLoadNumber / this.spanCount * spanCount;
            this.spanCount = spanCount;
            ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
        }
    }

    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
    }

    public void setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            scrollState = newState;
            if (llm != null) {
                // The visible count sent is last minus first, one less than the number of rows
                // shown.
                sentScrollEvent(recyclerView.getId(), llm.findFirstVisibleItemPosition(), llm.findLastVisibleItemPosition() - llm.findFirstVisibleItemPosition(), recyclerView.getAdapter().getItemCount());
            }
            if (mGoodsListListeners != null && mGoodsListListeners.size() > 0) {
                for (CustomScrollListener listener : mGoodsListListeners) {
                    // Idle stays idle; every other RecyclerView state is reported to listeners as
                    // touch scroll.
                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        listener.onScrollStateChanged(JPRNRecycleView.this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    } else {
                        listener.onScrollStateChanged(JPRNRecycleView.this, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    }
                }
            }
            // 0 is RecyclerView's idle state, so recorded events are replayed once scrolling
            // stops.
            if (newState == 0) {
                sentRefreshEvent();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (mGoodsListListeners != null && mGoodsListListeners.size() > 0) {
                for (CustomScrollListener listener : mGoodsListListeners) {
                    listener.onScroll(JPRNRecycleView.this, manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition(), recyclerView.getAdapter().getItemCount(), dx, dy);
                }
            }
            // Preloading runs only while the adapter holds more than one item.
            if (recyclerView.getAdapter().getItemCount() - 1 > 0) {
                preLoad(manager.findFirstVisibleItemPosition(), (manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition()), recyclerView.getAdapter().getItemCount());
            }
        }
    };

    public void addCustomOnScrollerListener(CustomScrollListener listener) {
        // The same listener is never added twice.
        if (listener != null && !mGoodsListListeners.contains(listener)) {
            mGoodsListListeners.add(listener);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * position holds the template slot computed in onCreateHolder, not the adapter position; it is
     * sent to JS with every bind event.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public int position;

        public ViewHolder(View itemView, int position) {
            super(itemView);
            this.position = position;
        }
    }

    /**
     * Realtotal excludes the header and footer. With realTotal 20, mPreLoadNumber 4, first 12 and
     * count 6, the last position is 17, and 17 >= 16 fires onLoadMore once. isLoadingMore then
     * blocks further calls until a scroll sees more than mLastTotalCount items.
     */
    private void preLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int headerViewCount = mAdapter.hasHeader() ? 1 : 0;
        int footerViewCount = mAdapter.hasFooter() ? 1 : 0;
        int realTotal = totalItemCount - headerViewCount - footerViewCount;
        int currentLastPosition = (firstVisibleItem + visibleItemCount - 1);
        if (isLoadingMore && mLastTotalCount < realTotal) {
            mLastTotalCount = realTotal;
            isLoadingMore = false;
        } else if (canLoadMore && !isLoadingMore && currentLastPosition >= (realTotal - mPreLoadNumber) && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
            isLoadingMore = true;
        }
    }

    /**
     * Allows load-more again and shows the footer's loading state.
     */
    public void unEnd() {
        canLoadMore = true;
        mFooterView.showLoading();
    }

    /**
     * Stops load-more and shows the footer's end state.
     */
    public void isEnd() {
        canLoadMore = false;
        isLoadingMore = false;
        mFooterView.showEnd();
    }

    public void hide() {
        mFooterView.hide();
    }

    public void setCustomFooter(View view) {
        mCustomFooter = view;
    }

    /**
     * Does nothing until setCustomFooter has supplied a view; resetFooter hands the default footer
     * back to the adapter.
     */
    public void showCustomFooter() {
        if (mCustomFooter != null) {
            mAdapter.addFooterView(mCustomFooter);
        }
    }

    public void resetFooter() {
        mAdapter.addFooterView(mFooterView);
    }

    /**
     * After every layout request while attached, a forced measure and layout is queued on the
     * view's message queue.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        if (!onDetachedFromWindow) {
            post(measureAndLayout);
        }
    }

    public void addHeaderView(View headerView) {
        mAdapter.addHeaderView(headerView);
    }

    class CustomRecycleViewViewAdapter extends BaseRecyclerViewViewAdapter<ViewHolder, JSONObject> implements OnClickListener {

        public CustomRecycleViewViewAdapter(Context context, List<JSONObject> data) {
            super(context, data);
            // mData is the same list instance as objectsData.
            mData = data;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void setDataInfoForJs(ViewHolder viewHolder, int position) {
            JSONObject jsonObject = mData.get(position);
            try {
                findViewTag((ViewGroup) viewHolder.itemView, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Walks the item's view tree recursively. Each JPImage leaf's tag is used both to find the
         * target view in the same parent and as the JSON key for its image URL. A non-String tag
         * throws, and setDataInfoForJs catches it.
         */
        private void findViewTag(ViewGroup viewGroup, JSONObject jsonObject) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    findViewTag((ViewGroup) childView, jsonObject);
                } else if (childView instanceof JPImage) {
                    String key = (String) childView.getTag();
                    if (!TextUtils.isEmpty(key)) {
                        View targetView = viewGroup.findViewWithTag(key);
                        if (targetView != null)
                            setImageData((JPImage) targetView, jsonObject.optString(key));
                    }
                }
            }
        }

        /**
         * The default picture is shown while loading, the failure picture on error, and the bitmap
         * once it is ready.
         */
        private void setImageData(final JPImage imageView, String imageUrl) {
            GlideImageManager.getInstance().loadBitmap(AppEngine.getApplication(), imageUrl, new SimpleTarget<Bitmap>() {

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_pic));
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.load_failed));
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }
            });
        }

        /**
         * With no registered template, an empty View with slot 0 is returned. Otherwise the shared
         * template instance becomes the item view, and its tag (a layout type, which must parse as
         * an integer) is removed from the type: rowCount 10, viewType 23 and tag "2" give slot 3.
         */
        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View typeView = typeViewSparseArray.get(viewType);
            ViewHolder viewHolder;
            if (typeView == null) {
                viewHolder = new ViewHolder(new View(JPRNRecycleView.this.getContext()), 0);
            } else {
                if (typeView instanceof RealRecycleItemView) {
                    ((RealRecycleItemView) typeView).setCustomOnClickListener(this);
                }
                int type = viewType;
                String tag = typeView.getTag() == null ? "" : (String) typeView.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    int layoutType = Integer.parseInt(tag);
                    type -= rowCount * layoutType;
                }
                viewHolder = new ViewHolder(typeView, type);
            }
            return viewHolder;
        }

        @Override
        public void onBindHolder(ViewHolder holder, int position) {
            // Nothing is bound while the data list is empty.
            if (mData.size() == 0) {
                return;
            }
            // onClick later reads the adapter position from this keyed tag.
            holder.itemView.setTag(R.id.rl_click, position);
            reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new JPRecycleVIewDataOnChangeEvent(JPRNRecycleView.this.getId(), position, holder.position, (String) holder.itemView.getTag(), false));
            // Recorded so sentRefreshEvent can replay the same event without a rebind.
            eventSparseArray.put(position, holder.position + "," + holder.itemView.getTag());
            setDataInfoForJs(holder, position);
        }

        /**
         * With no templates every item has type 0. With one template type, the type is position %
         * rowCount (position 23, rowCount 10 gives 3). Otherwise viewCount works out to rowCount,
         * so an item with viewType 2 at position 23 gets 2*10+3 = 23.
         */
        @Override
        public int getViewType(int position) {
            int viewType;
            if (typeViewSparseArray.size() == 0) {
                viewType = 0;
            } else {
                int realViewType = mData.get(position).optInt("viewType");
                if (viewTypeCount == 1) {
                    viewType = position % rowCount;
                } else {
                    int rowIndex = position % rowCount;
                    int viewCount = viewTypeCount * rowCount / viewTypeCount;
                    viewType = realViewType * viewCount + rowIndex;
                }
            }
            return viewType;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Uses the item's spanSize and falls back to the base adapter's value when it is 0 or
         * absent; if the lookup throws, 0 is returned.
         */
        @Override
        protected int getViewSpanSize(int position) {
            int spanSize = 0;
            try {
                spanSize = mData.get(position).optInt("spanSize");
                if (spanSize == 0) {
                    spanSize = super.getViewSpanSize(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return spanSize;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((Integer) v.getTag(R.id.rl_click));
            }
        }
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    interface OnRecyclerViewItemClickListener {

        void onItemClick(int position);
    }

    interface CustomScrollListener {

        void onScrollStateChanged(JPRNRecycleView recyclerView, int scrollState);

        void onScroll(JPRNRecycleView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int dx, int dy);
    }

    /**
     * The header at position 0 and the footer at the last position get no offsets. Every other
     * item gets rowSpace below it and column offsets from the spanPosition that setData stored.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if ((position == 0 && mAdapter.hasHeader()) || (position == mAdapter.getItemCount() - 1 && mAdapter.hasFooter())) {
                return;
            }
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = rowSpace;
            if (mAdapter.hasHeader()) {
                // Shifts from adapter position to data index when a header is present.
                position--;
            }
            JSONObject object = mAdapter.getList().get(position);
            int spanPosition = object.optInt("spanPosition");
            if (spanCount == 2) {
                if (mAdapter.getViewSpanSize(position) != 2) {
                    // With two columns, column 0 gets columnSpace/2 on the right and column 1 gets
                    // it on the left, so a columnSpace of 20 leaves a gap of 10+10 between them.
                    outRect.left = (spanPosition % spanCount == 0) ? 0 : columnSpace / 2;
                    outRect.right = (spanPosition % spanCount == 0) ? columnSpace / 2 : 0;
                }
            } else if (spanCount != 1) {
                // For three or more columns, only spanPosition 0 gets columnSpace on its right;
                // full-width items (-1) keep no column offset.
                if (!(spanPosition == -1)) {
                    outRect.right = (spanPosition % spanCount == 0) ? columnSpace : 0;
                }
            }
        }
    }

    /**
     * Trace with two columns and spanSizes 1,1,2,1: the first item gets 0 and the second gets 1,
     * and since the next item does not fit, the row resets. The full-width item gets -1 and the
     * row resets again, so the last item gets 0. With one column, every item gets -1.
     */
    private void setData(final JSONArray jsonArray) {
        Observable.create(new Observable.OnSubscribe<ArrayList<JSONObject>>() {
            @Override
            public void call(Subscriber<? super ArrayList<JSONObject>> subscriber) {
                ArrayList<JSONObject> list = new ArrayList<>();
                int position = 0;
                int lineCount = spanCount;
                // Assign each item its column position within the current row ("spanPosition", -1 for full-width items)
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    try {
                        int spanSize = 1;
                        if (spanCount > 1) {
                            // Missing or zero spanSize counts as one column here.
                            spanSize = object.optInt("spanSize") == 0 ? 1 : object.optInt("spanSize");
                        }
                        lineCount = lineCount - spanSize;
                        // A wide item's position advances to its last column.
                        position += spanSize == 1 ? 0 : spanSize - 1;

                        object.put("spanPosition", spanCount == spanSize ? -1 : position);
                        // Wraps to column 0 after the last column of a row.
                        position = (position + 1) % spanCount == 0 ? 0 : position + 1;

                        // Looks ahead: if the next item's raw spanSize (0 when absent) does not
                        // fit in what is left of the row, a new row starts.
                        if (i + 1 < jsonArray.length() && (lineCount - jsonArray.optJSONObject(i + 1).optInt("spanSize")) < 0) {
                            lineCount = 0;
                            position = 0;
                        }

                        if (lineCount == 0) {
                            lineCount = spanCount;
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    list.add(object);
                }
                // This runs on the computation scheduler. The result is delivered on the Android
                // main thread.
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<JSONObject>>() {
            @Override
            public void call(final ArrayList<JSONObject> list) {
                // Loading is cleared before the swap so the next preLoad compares against the new
                // count. An empty list detaches the templates and scrolls to the top.
                isLoadingMore = false;
                if (list.size() == 0) {
                    recycleItemView();
                    scrollToPosition(0);
                }
                // The list swap and count update run in a later message; the recorded events are
                // cleared right away.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setList(list);
                        mLastTotalCount = list.size();
                    }
                });
                eventSparseArray.clear();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Parses the array's string form as JSON; if parsing fails, the exception is printed and the
     * data is left unchanged.
     */
    public void setData(ReadableArray readableArray) {
        try {
            JSONArray jsonArray = new JSONArray(readableArray.toString());
            setData(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mLoadMoreListener = onLoadMoreListener;
    }

    /**
     * With viewTypeCount 3 and rowCount 10: realId 6 gives key 2, realId 7 gives 1*10+2 = 12, and
     * realId 8 gives 2*10+2 = 22. With viewTypeCount 1 the key is realId itself.
     */
    public void addTypeView(int realId, View view) {
        // Maps the JS-side view id to the adapter view type key
        int key = realId % viewTypeCount == 0 ? realId / viewTypeCount : (realId % viewTypeCount * rowCount + (realId - 1) / viewTypeCount);
        // A later view with the same key replaces the earlier one.
        typeViewSparseArray.put(key, view);
    }
}
