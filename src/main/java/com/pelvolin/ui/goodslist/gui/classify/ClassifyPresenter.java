/*
 * Loads the classification tabs for one category and hands them to the view. start() and reload()
 * both go through requestData, which launches GoodsByKeyTask with the filter parameters and the
 * refresh flag. The inner handler stores the returned tab list and jump URL, then picks the
 * content, empty or error layer. getItemsByTab and getSlides read from that stored list when a tab
 * changes, and openSearch opens the stored URL.
 */
package com.pelvolin.ui.goodslist.gui.classify;

import android.text.TextUtils;

import com.base.http.Controller;
import com.base.http.ContentLayout2;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.bean.SlideBean;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.goodslist.bean.ClassifyBean;
import com.pelvolin.ui.goodslist.bean.ClassifyItemBean;
import com.pelvolin.ui.goodslist.helper.GoodsByKeyTask;

import java.util.List;

/**
 * 分类
 */
public class ClassifyPresenter implements ClassifyContract.Presenter {
    private ClassifyContract.View2 view;
    private LayoutCallback requestCallback;
    private String filterParams;
    private String cid;
    private List<ClassifyBean> classifyList;
    private String jumpUrl;
    private boolean needRefresh;
    private MyAsyncTask loadTask;

    public ClassifyPresenter(ClassifyContract.View2 view, String cid, String JSONparams) {
        this.view = view;
        this.cid = cid;
        this.filterParams = JSONparams;
        // Default for openSearch until a successful response replaces it.
        jumpUrl = "qimi://pelvolin?type=58&content={\"item\":\"${item}\"}";
        requestCallback = new ClassifyResponseHandler(view.getContent());
    }

    @Override
    public void setPelvolin(boolean isPelvolin) {
        // Only read when the next request is launched, so it affects start() or reload() calls
        // made after it is set.
        this.needRefresh = isPelvolin;
    }

    private void requestData(boolean allowShowLoading) {
        // A call is ignored while an earlier task has not finished, so repeated start or reload
        // calls never run two loads at once.
        if (loadTask == null || MyAsyncTask.Status.FINISHED.equals(loadTask.getStatus())) {
            if (allowShowLoading) {
                // 0: loading layer
                view.getContent().setViewLayer(0);
            }
            loadTask = GoodsByKeyTask.loadGoodsByKey(filterParams, needRefresh, requestCallback);
        }
    }

    @Override
    public List<ClassifyItemBean> getItemsByTab(int index) {
        // Returns null when nothing has loaded yet or the index is past the last tab.
        if (classifyList == null || index >= classifyList.size()) {
            return null;
        }
        return classifyList.get(index).getItems();
    }

    @Override
    public List<SlideBean> getSlides(int index) {
        if (classifyList == null || index >= classifyList.size()) {
            return null;
        }
        return classifyList.get(index).getSlideBeans();
    }

    private class ClassifyResponseHandler extends LayoutCallback {
        public ClassifyResponseHandler(ContentLayout2 contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean result) {
            if (handleCode()) {
                return;
            }
            // With code 1000 and a non-empty list, the first tab is shown at once. A missing or
            // empty list is treated like code 2002, the empty state. Any other code shows the
            // error state.
            if ("1000".equals(code)) {
                classifyList = (List) result.getOfType("classify");
                // Replaces the default, and openSearch does nothing if this value is empty.
                jumpUrl = result.getString("jump_url");
                if (classifyList != null && classifyList.size() > 0) {
                    // 1: content layer
                    iContentLayout.setViewLayer(1);
                    view.showClassifies(classifyList);
                    view.showItems(classifyList.get(0).getItems(), classifyList.get(0).getSlideBeans());
                    // The title comes from the constructor's cid, not from the response.
                    showTip(cid);
                } else {
                    handleEmpty();
                }
            } else if ("2002".equals(code)) {
                handleEmpty();
            } else {
                handleError();
            }
        }
    }

    @Override
    public void reload() {
        requestData(true);
    }

    public void showTip(String tipKey) {
        view.showTitle(tipKey);
    }

    @Override
    public void openSearch() {
        if (!TextUtils.isEmpty(jumpUrl)) {
            Controller.start(jumpUrl);
        }
    }

    @Override
    public void start() {
        requestData(true);
    }
}
