/*
 * Bridges JPRNRecycleView to React Native as "JPRecycleView". React children are sorted by their
 * String tag into the list's header, its custom footer or its per-type item views. Props set the
 * view type count, initial rows, columns, spacing and the data array. Native load-more, scroll and
 * item-click callbacks become events for the view's tag, sent through the UI manager's dispatcher.
 * JavaScript drives the list back through named commands that end or resume loading, scroll,
 * refresh the header height and switch footers. The work that depends on layout is posted to the
 * view's message queue.
 */
package com.pelvolin.rn.view.recycleview;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.utils.MiscUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class RecycleViewManager extends ViewGroupManager<JPRNRecycleView> {

    private final String NAME = "JPRecycleView";// 暴露给JS的Class名称

    /**
     * Command ids; getCommandsMap exposes them to JavaScript under lower-case names, and
     * receiveCommand switches on them.
     */
    private static final int STOP_LOAD_MORE = 0;//停止加载
    private static final int CAN_LOAD_MORE = 1;//继续加载
    private static final int SCROLL_TO_TOP = 2;//滚动到第一个元素
    private static final int RELOAD_LIST = 3;//重置列表
    private static final int SCROLL_TO_POSITION = 4;//滚动到某个位置
    private static final int HIDE_LOAD_MORE = 5;//隐藏加载按钮
    private static final int SHOW_CUSTOM_LOAD_MORE = 6;//显示自定义加载布局
    private static final int REST_FOOTER = 7;//重置 footer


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
        // The tag must be a String or null; a child whose tag is null or empty is not added
        // anywhere.
        String type = (String) child.getTag();
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("headerView")) {//头部
                parent.addHeaderView(child);
            } else if (type.equals("footer")) {//尾部
                parent.setCustomFooter(child);
            } else {
                //有headerView 的时候 child 的 index是 (index - 1)
                int realPos = ((BaseRecyclerViewViewAdapter) parent.getAdapter()).hasHeader() ? index - 1 : index;
                parent.addTypeView(realPos, child);
            }
        }
    }

    @Override
    public void removeAllViews(JPRNRecycleView parent) {
        // 什么都不用做
    }

    @ReactProp(name = "viewTypes")
    public void setViewTypeNumber(JPRNRecycleView view, @Nullable ReadableArray viewTypes) {
        // Only the array's length is used; a null or empty array leaves the previous count
        // unchanged.
        if (viewTypes == null || viewTypes.size() == 0) return;
        view.setViewTypeCount(viewTypes.size());
    }

    @ReactProp(name = "initialListSize")
    public void setRowNumber(JPRNRecycleView view, int rowNumber) {
        view.setRowCount(rowNumber);
    }

    @ReactProp(name = "columnsCount")
    public void setSpanCount(JPRNRecycleView view, int spanCount) {
        view.setSpanCount(spanCount);
    }

    @ReactProp(name = "columnSpace")
    public void setColumnSpace(JPRNRecycleView view, int columnSpace) {
        // Spacing arrives in dp and is converted to pixels before it reaches the view; rowSpace
        // does the same.
        view.setColumnSpace(MiscUtils.dpToPx(columnSpace));
    }

    @ReactProp(name = "rowSpace")
    public void setRowSpace(JPRNRecycleView view, int hSpace) {
        view.setRowSpace(MiscUtils.dpToPx(hSpace));
    }

    @ReactProp(name = "dataSourceForIos")
    public void dataSourceForIOS(JPRNRecycleView view, ReadableArray data) {
        // This prop and dataSources both pass the array to setData; a null array is ignored, so
        // the list keeps its previous data.
        if (data != null) {
            view.setData(data);
        }
    }

    @ReactProp(name = "dataSources")
    public void dataSources(JPRNRecycleView view, ReadableArray data) {
        if (data != null) {
            view.setData(data);
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final JPRNRecycleView view) {
        super.addEventEmitters(reactContext, view);
        // Each listener captures this view, so every event carries the tag of the view it came
        // from.
        view.setLoadMoreListener(new JPRNRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                        .dispatchEvent(new JPRecycleVIewEvent(view.getId()));
            }
        });
        view.addCustomOnScrollerListener(new JPRNRecycleView.CustomScrollListener() {
            @Override
            public void onScrollStateChanged(JPRNRecycleView recyclerView, int scrollState) {
            }

            @Override
            public void onScroll(JPRNRecycleView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int headerOffset, int maxHeaderHeight) {
                // Only the view id and the first three counts are forwarded; headerOffset and
                // maxHeaderHeight are not used.
                recyclerView.sentScrollEvent(recyclerView.getId(), firstVisibleItem, visibleItemCount, totalItemCount);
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

    /**
     * Returning true here and below leaves measuring and placing the children to the list rather
     * than to React Native's layout.
     */
    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }

    @Override
    public boolean needsCustomMeasureForChildren() {
        return true;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Native event names mapped to the JavaScript props that receive them; here each name maps
        // to itself.
        return MapBuilder.<String, Object>builder()
                .put("onLoadMore", MapBuilder.of("registrationName", "onLoadMore"))
                .put("onScrollListener", MapBuilder.of("registrationName", "onScrollListener"))
                .put("onItemClick", MapBuilder.of("registrationName", "onItemClick"))
                .put("onUpdateView", MapBuilder.of("registrationName", "onUpdateView"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder()
                .put("stop_load_more", STOP_LOAD_MORE)
                .put("can_load_more", CAN_LOAD_MORE)
                .put("reload_list", RELOAD_LIST)
                .put("scroll_to_top", SCROLL_TO_TOP)
                .put("scroll_to_position", SCROLL_TO_POSITION)
                .put("hide_load_more", HIDE_LOAD_MORE)
                .put("show_custom_load_more", SHOW_CUSTOM_LOAD_MORE)
                .put("rest_footer", REST_FOOTER)
                .build();
    }

    @Override
    public void receiveCommand(final JPRNRecycleView root, int commandId, @Nullable final ReadableArray args) {
        switch (commandId) {
            // These two run at once, unlike the scroll and header commands below, which are
            // posted.
            case STOP_LOAD_MORE:
                root.isEnd();
                break;
            case CAN_LOAD_MORE:
                root.unEnd();
                break;
            // The adapter is cast to CustomRecycleViewViewAdapter when the command arrives, so the
            // list must be using that adapter by then.
            case RELOAD_LIST: {

                // Without a header the container is null and nothing is refreshed.
                final ViewGroup viewGroup = (ViewGroup) ((JPRNRecycleView.CustomRecycleViewViewAdapter) root.getAdapter()).getHeaderView();
                // Posted to the list's queue so the heights are recalculated after this command
                // returns. Each layer's height is refreshed in turn: the item wrapper, its first
                // child header, then the container.
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewGroup != null) {
                            View childAt = viewGroup.getChildAt(0);
                            // Only the container's first child is checked, and only if it is a
                            // RealRecycleItemView; the header inside it is likewise taken as its
                            // first child.
                            if (childAt != null && childAt instanceof RealRecycleItemView) {
                                RealRecycleItemView realRecycleItemView = (RealRecycleItemView) childAt;
                                realRecycleItemView.setNowHeight();
                                View headerView = realRecycleItemView.getChildAt(0);
                                if (headerView != null && headerView instanceof RecycleViewHeader) {
                                    RecycleViewHeader recycleViewHeader = (RecycleViewHeader) headerView;
                                    recycleViewHeader.setNowHeight();
                                }
                            }
                            if (viewGroup instanceof HeaderViewFrameLayout) {
                                HeaderViewFrameLayout headerViewFrameLayout = (HeaderViewFrameLayout) viewGroup;
                                headerViewFrameLayout.setNowHeight();
                            }
                        }
                    }
                }, 1);

                break;
            }
            case SCROLL_TO_TOP:
                try {
                    // The try covers only the posting; an exception thrown inside run is not
                    // caught here.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            // recycleItemView is called first and the scroll second, both inside
                            // one posted task.
                            root.recycleItemView();
                            root.scrollToPosition(0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SCROLL_TO_POSITION:
                try {
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            root.recycleItemView();
                            // Skipped when the adapter is empty, so no scroll happens on an empty
                            // list.
                            if (root.getAdapter().getItemCount() != 0) {
                                GridLayoutManager layoutManager = ((GridLayoutManager) root.getLayoutManager());
                                // args must hold a map at index 0 with int "position" and
                                // "offset", read when the task runs, and the layout manager must
                                // be a GridLayoutManager. Position counts adapter slots, so with a
                                // header, 0 is the header. The offset is given in dp and turned
                                // into pixels.
                                layoutManager.scrollToPositionWithOffset(args.getMap(0).getInt("position"), MiscUtils.dpToPx(args.getMap(0).getInt("offset")));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case HIDE_LOAD_MORE:
                root.hide();
                break;
            case SHOW_CUSTOM_LOAD_MORE:
                // After the footer is switched, reloadFooter refreshes its container height;
                // REST_FOOTER does the same.
                root.showCustomFooter();
                reloadFooter(root);
                break;
            case REST_FOOTER:
                root.resetFooter();
                reloadFooter(root);
                break;

        }
    }

    /**
     * The footer container's height, if there is one, is refreshed 10 ms after posting.
     */
    private void reloadFooter(JPRNRecycleView root) {
        // The footer container is looked up now, when the command arrives, and the delayed task
        // uses that same reference.
        final ViewGroup viewGroup = (ViewGroup) ((JPRNRecycleView.CustomRecycleViewViewAdapter) root.getAdapter()).getFooterView();
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a HeaderViewFrameLayout container is refreshed; a null container or any
                // other kind is skipped.
                if (viewGroup != null && viewGroup instanceof HeaderViewFrameLayout) {
                    HeaderViewFrameLayout headerViewFrameLayout = (HeaderViewFrameLayout) viewGroup;
                    headerViewFrameLayout.setNowHeight();
                }
            }
        }, 10);
    }

}
