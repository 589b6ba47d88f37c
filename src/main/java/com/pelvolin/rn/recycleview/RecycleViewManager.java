/*
 * Bridges JPRNRecycleView, a native list, to React Native as JPRecycleView. JS props set the view
 * type count, the initial row count, the column count, the spacing and the data. Children tagged
 * headerView become the list header, and other tagged children become type views. addEventEmitters
 * wires load-more, scroll and item-click callbacks to the onLoadMore, onScrollListener and
 * onItemClick events exported below. receiveCommand handles the commands listed in getCommandsMap,
 * and each id in that map must match its case in the switch, or a JS command runs the wrong
 * action.
 */
package com.pelvolin.rn.recycleview;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.goodslist.view.recyclerview.BaseGenericRecyclerAdapter;
import com.pelvolin.util.Utils;

import java.util.Map;

public class RecycleViewManager extends ViewGroupManager<JPRNRecycleView> {

    private final String NAME = "JPRecycleView";

    /**
     * Command ids need not be in numeric order, but each must be unique and must match both
     * getCommandsMap and receiveCommand.
     */
    private static final int STOP_LOAD_MORE = 0;
    private static final int CAN_LOAD_MORE = 1;
    private static final int RELOAD_LIST = 3;
    private static final int SCROLL_TO_TOP = 2;
    private static final int SCROLL_TO_POSITION = 4;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected JPRNRecycleView createViewInstance(ThemedReactContext reactContext) {
        return new JPRNRecycleView(reactContext);
    }

    @Override
    public void addView(JPRNRecycleView parent, View child, int index) {
        // Children tagged "headerView" become the list header; other tagged children are item type views,
        // whose index is shifted by one when a header is present.
        String key = (String) child.getTag();
        // A child whose tag is null or empty is ignored and never attached to the list.
        if (!TextUtils.isEmpty(key)){
            if (key.equals("headerView")){
                parent.addHeaderView(child);
            } else  {
                int position;
                // The adapter must be a BaseGenericRecyclerAdapter or the cast throws. With a
                // header, React index 3 becomes type position 2; without one it stays 3.
                if (((BaseGenericRecyclerAdapter)parent.getAdapter()).hasHeader()) {
                    position = index-1;
                } else {
                    position = index;
                }
                parent.addTypeView(position,child);
            }
        }
    }


    /**
     * Does nothing, so a React request to remove all children leaves the list's header and type
     * views in place.
     */
    @Override
    public void removeAllViews(JPRNRecycleView parent) {

    }

    @ReactProp(name = "viewTypes")
    public void setViewTypeNumber(JPRNRecycleView gridView ,  ReadableArray typeNumber){
        // A null or empty array leaves the type count unchanged; otherwise only the array's length
        // is used, not its contents.
        if (typeNumber != null && typeNumber.size() != 0){
            gridView.setViewTypeCount(typeNumber.size());
        }
    }

    @ReactProp(name = "initialListSize")
    public void setRowNumber(JPRNRecycleView gridView ,  int rowNumber){
        gridView.setRowCount(rowNumber);
    }

    @ReactProp(name = "columnsCount")
    public void setSpanCount(JPRNRecycleView gridView,  int spanCount){
        gridView.setSpanCount(spanCount);
    }

    @ReactProp(name = "columnSpace")
    public void setColumnSpace(JPRNRecycleView gridView,  int space) {
        // JS gives the spacing in dip, and it is converted to pixels with the app context before
        // it reaches the view.
        gridView.setColumnSpace(Utils.getInstance().dip2px(AppContextHolder.getContext(),space));
    }

    @ReactProp(name = "rowSpace")
    public void setRowSpace(JPRNRecycleView gridView,  int space) {
        // Converted from dip to pixels the same way as columnSpace.
        gridView.setRowSpace(Utils.getInstance().dip2px(AppContextHolder.getContext(),space));
    }

    @ReactProp(name = "dataSourceForIos")
    public void dataSourceForIOS(JPRNRecycleView gridView,  ReadableArray dataSources) {
        // Both dataSourceForIos and dataSources feed setData, so whichever prop React applies last
        // decides the data; a null array keeps the current data.
        if (dataSources != null){
            gridView.setData(dataSources);
        }
    }

    @ReactProp(name = "dataSources")
    public void dataSources(JPRNRecycleView gridView,  ReadableArray dataSources) {
        if (dataSources != null){
            gridView.setData(dataSources);
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final JPRNRecycleView view) {
        super.addEventEmitters(reactContext, view);
        view.setLoadMoreListener(new JPRNRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                        .dispatchEvent(new JPRecycleVIewEvent(view.getId()));
            }
        });
        // Scroll state changes are ignored. Each scroll hands its counts to the list's own
        // sentScrollEvent rather than dispatching here, and dx and dy are not passed on.
        view.addCustomOnScrollerListener(new JPRNRecycleView.CustomScrollListener() {
            @Override
            public void onScrollStateChanged(JPRNRecycleView gridView, int newState) {

            }

            @Override
            public void onScroll(JPRNRecycleView gridView , int firstVisibleItem, int visibleItemCount, int totalItemCount, int dx, int dy) {
                gridView.sentScrollEvent(gridView.getId(),firstVisibleItem,visibleItemCount,totalItemCount);
            }
        });
        view.setOnItemClickListener(new JPRNRecycleView.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                        .dispatchEvent(new JPRecycleVIewItemClickEvent(view.getId(), position));
            }
        });
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true tells React Native not to lay out this view's children itself, so their
        // placement is left to the native list.
        return true;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to a JS prop of the same name; RealRecycleItemViewManager
        // also exports onUpdateView.
        return MapBuilder
                .<String, Object>builder()
                .put(
                        "onLoadMore",
                        MapBuilder.of(
                                "registrationName", "onLoadMore"))
                .put(
                        "onScrollListener",
                        MapBuilder.of(
                                "registrationName", "onScrollListener"))
                .put(
                        "onItemClick",
                        MapBuilder.of(
                                "registrationName", "onItemClick"))
                .put(
                        "onUpdateView",
                        MapBuilder.of(
                                "registrationName", "onUpdateView"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "stop_load_more",
                STOP_LOAD_MORE,
                "can_load_more",
                CAN_LOAD_MORE,
                "reload_list",
                RELOAD_LIST,
                "scroll_to_top",
                SCROLL_TO_TOP,
                "scroll_to_position",
                SCROLL_TO_POSITION);
    }

    @Override
    public void receiveCommand(final JPRNRecycleView root, int commandId, @Nullable final ReadableArray args) {
        switch (commandId) {
            case STOP_LOAD_MORE:
                root.isEnd();
                break;
            case CAN_LOAD_MORE:
                root.unEnd();
                break;
            case RELOAD_LIST:
                // The header is read now, before the delay, and captured by the runnable; the cast
                // throws if the adapter is not a CustomRecycleViewAdapter.
                final  ViewGroup headerView = (ViewGroup)((JPRNRecycleView.CustomRecycleViewAdapter) root.getAdapter()).getHeaderView();

                // After a 1 ms delay this refreshes stored heights: the header's first child if it
                // is a RealRecycleItemView, that view's own first child if it is a
                // RecycleViewHeader, and the header itself if it is a HeaderViewFrameLayout. A
                // null header skips all of it.
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (headerView != null){
                            View mV = headerView.getChildAt(0);
                            if (mV != null && mV instanceof RealRecycleItemView) {
                                RealRecycleItemView realRecycleItemView = (RealRecycleItemView)mV;
                                realRecycleItemView.setNowHeight();
                                View sV = realRecycleItemView.getChildAt(0);
                                if (sV != null && sV instanceof RecycleViewHeader) {
                                    ((RecycleViewHeader) sV).setNowHeight();
                                }
                            }
                            if (headerView instanceof HeaderViewFrameLayout){
                                ((HeaderViewFrameLayout) headerView).setNowHeight();
                            }
                        }
                    }
                },1);


                break;
            case SCROLL_TO_TOP:
                // post runs the work on the UI thread after pending messages; the try covers only
                // the posting, not exceptions thrown inside run.
                try {
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            root.recycleItemView();
                            root.scrollToPosition(0);
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case SCROLL_TO_POSITION:
                try {
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            root.recycleItemView();
                            // With no items, nothing is scrolled. Otherwise args[0] must be a map
                            // with int position and offset, and the layout manager must be a
                            // GridLayoutManager. The offset is in dip and is converted to pixels,
                            // so {position: 12, offset: 10} places item 12 ten dip from the list's
                            // start edge.
                            if (root.getAdapter().getItemCount() == 0){
                                return;
                            }
                            ((GridLayoutManager)root.getLayoutManager()).scrollToPositionWithOffset(args.getMap(0).getInt("position"),Utils.getInstance().dip2px(AppContextHolder.getContext(),args.getMap(0).getInt("offset")));
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Any id not handled above, including one missing from the commands map, is ignored.
            default:
                break;
        }
    }
}
