/*
 * Loads pages of fans for one uid and type through FansTask and passes the results to the view.
 * page and hasMore carry over between calls: a refresh resets them to 1 and false, and each
 * non-empty response moves page forward. A single LayoutCallback is created on the first load and
 * reused for every later request.
 */
package com.pelvolin.ui.distribution.fans.gui;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.distribution.fans.bean.FansBean;
import com.pelvolin.ui.distribution.fans.task.FansTask;

import java.util.List;

public class FansListPresenter implements FansContract.Presenter {
    /**
     * True means there are no further pages. The flag is passed to setLoadMoreState, where true
     * turns load-more off.
     */
    private boolean hasMore = false;
    private int page;//当前页

    private String uid;
    private int type;
    private FansContract.View2 view;
    private LayoutCallback requestTask;
    private MyAsyncTask task;

    public FansListPresenter(FansContract.View2 view2) {
        this.view = view2;
    }

    @Override
    public void start() {
        load(true, true);
    }

    @Override
    public void setArgs(String uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    @Override
    public void load(boolean showLoading, boolean isRefresh) {
        if (requestTask == null) {
            requestTask = new LayoutCallback(view.getContent()) {
                @Override
                public void handleResponse(String json, MapBean result) {
                    view.hideLoading();
                    // When handle() returns true, the response is not processed further and the
                    // footer state is left unchanged.
                    if (handle()) {
                        return;
                    }

                    if (result.isCodeSuccess()) {
                        List<FansBean> list = (List<FansBean>) result.getOfType("list");
                        List<String> fans_count = (List<String>) result.getOfType("fans_count");

                        int has_more_page = result.getInt("has_more_page");
                        // Only a has_more_page of 1 keeps loading enabled. Any other value,
                        // including the 0 that optInt gives for a missing key, sets the flag; for
                        // example, has_more_page 0 leads to setLoadMoreState(true).
                        if (1 != has_more_page) {
                            hasMore = true;
                        }

                        if (list != null && !list.isEmpty()) {
                            view.getContent().setLayerState(1);//保持页面显示数据状态
                            // Page 1 replaces the list and the counts, while later pages only
                            // append. page grows only after a non-empty list, so an empty page
                            // leaves the number unchanged.
                            if (page == 1) {
                                setSwitchLayer(false);
                                view.showList(list);
                                view.showFansCount(fans_count);
                            } else {
                                view.appendList(list);
                            }
                            page++;
                        } else {
                            if (page == 1) {
                                setSwitchLayer(true);
                                handleEmpty();
                            } else {
                                hasMore = true;
                            }
                        }
                    } else {
                        handleEmpty();
                    }
                    // 修改脚部信息
                    view.setLoadMoreState(hasMore);
                }
            };
        }

        if (showLoading) {
            view.getContent().setViewLayer(0);
        }

        if (isRefresh) {
            page = 1;
            hasMore = false;
        }

        // A request starts only when MyAsyncTask.isFinish(task) returns true. A load called while
        // a request is still running can reset page and hasMore, but it sends nothing.
        if (MyAsyncTask.isFinish(task)) {
            task = FansTask.loadFans(requestTask, uid, type, page);
        }
    }
}
