/*
 * Loads a goods item's real photos page by page for a view. start loads page 1 with the loading
 * layer shown, and doLoadMoreData asks for the current loadPage. loadPage moves forward only after
 * a non-empty page is delivered, so a failed or empty request asks for the same page again.
 */
package com.pelvolin.ui.goodsdetail.manager;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.pelvolin.ui.common.callback.PopApiCallback;
import com.pelvolin.ui.goodsdetail.interfaces.IRealPhotoList;

import java.util.List;

public class RealPhotoListPresenter implements IRealPhotoList.Presenter {

    IRealPhotoList.View mIView;
    MyAsyncTask<Void, Void, MapBean> mListTask;
    PopApiCallback mCallBack;
    int loadPage;
    boolean endList;
    private String goods_id;

    public RealPhotoListPresenter(IRealPhotoList.View view, String goods_id){
        this.mIView = view;
        this.goods_id = goods_id;
    }

    @Override
    public void start() {
        // Starts from page 1 and shows the loading layer.
        doLoadData(1, true);
    }

    public void doLoadMoreData(){
        doLoadData(loadPage, false);
    }

    public void doLoadData(int pager ,boolean showLoading) {
        // A new request starts only when the previous task has finished; calls while one is
        // running are dropped.
        if (MyAsyncTask.isFinish(mListTask)) {
            // Each request gets a fresh callback bound to the view's content.
            initCallBack();
            // Only pager 1 has an effect, resetting the counter; any other value is ignored in
            // favor of loadPage.
            if (pager == 1){
                loadPage = 1;
            }
            if (showLoading){
                mIView.getContent().setViewLayer(0);
            }
            mListTask = RealPhotoManager.requestRealPhotoList(goods_id, loadPage, mCallBack);
        }
    }

    private void initCallBack() {
        mCallBack = new PopApiCallback(mIView.getContent()) {
            @Override
            public void handleResponse(String code, MapBean data) {
                mIView.onLoadComplete();
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        mIView.getContent().setViewLayer(1);
                        String title = data.getString("title");
                        mIView.setTitle(title);
                        List itemBeans = (List) data.getOfType("realphotolist");
                        // endList is true only when has_more_page equals 1; it is overridden below
                        // when a later page is empty.
                        endList = (data.getInt("has_more_page") == 1 ? true : false);
                        if (itemBeans != null && itemBeans.size() > 0) {
                            setSwitchLayer(false);
                            mIView.setViewsData(itemBeans, loadPage);
                            // E.g. after page 1 is shown, loadPage becomes 2 for the next
                            // load-more.
                            loadPage++;
                        } else {
                            // An empty first page shows the empty state; an empty later page marks
                            // the list as ended.
                            if (loadPage == 1) {
                                handleEmpty();
                            } else {
                                endList = true;
                            }
                        }
                        mIView.setListEnd(endList);
                    } else {
                        handleError();
                    }
                }
            }
        };
    }
}
