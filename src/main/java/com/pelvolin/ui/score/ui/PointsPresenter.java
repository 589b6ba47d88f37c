/*
 * Loads pages of exchangeable goods for one points-mall tab and pushes them to a
 * PointsContract.View. start() shows a preloaded first page without a request; refresh and
 * loadmore call requestData, which sends one request at a time through JPIntegralMallManager with
 * the current page, the tab's time and the url. The response callback shows, appends or reports
 * empty and errors, advances page and tracks endlist, which loadmore checks before fetching.
 */
package com.pelvolin.ui.score.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.http.ContentLayout2;
import com.base.http.LogUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * @package com.pelvolin.ui.score.ui
 */

public class PointsPresenter implements PointsContract.Presenter {
    /**
     * Next page to request; reset to 1 by every refresh and incremented after each non-empty page,
     * including the preloaded one.
     */
    private int page = 1;
    private PointsContract.View mView;
    private LayoutCallback callBack;
    /**
     * True once the server or a short page signals no more data; loadmore then only shows the end
     * marker.
     */
    private boolean endlist;
    private List<JPIntegralBean> data;
    private int time;
    private String url;
    private MyAsyncTask<Void, Void, MapBean> task;
    private Context mContext = AppEngine.getApplication();
    /**
     * Tab set through setPosition; only tab 6 gets the restyled empty view.
     */
    private int mtab;

    public PointsPresenter(PointsContract.View mView,int time,List<JPIntegralBean> data,String url) {
        this.mView = mView;
        this.data=data;
        this.time=time;
        this.url=url;
        // The header is shown at construction only for a logged-in user.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            mView.showHeader();
        }
    }

    @Override
    public void refresh(boolean isEmpty) {
        // The argument becomes requestData's isFirst, so true shows the loading layer; isEmpty is
        // always true, so every refresh restarts at page 1 and clears endlist.
        requestData(isEmpty,true);
    }

    @Override
    public void loadmore(){
        LogUtils.logVerbose("jiong","endlist="+endlist);
        if (!endlist) {
            requestData(false,false);
        }else{
            mView.setResultListEnd(true);
        }
    }

    @Override
    public void setPosition(int position) {
             this.mtab=position;

    }

    @Override
    public void start() {
        if(!MiscUtils.isEmpty(data)){
            mView.showData(data);
            // A preloaded page under 20 items is taken as the last one, and page moves on either
            // way: with 20 items endlist stays false and the next loadmore asks for page 2.
            if (data.size()<20){
                endlist=true;
            }
            page++;
            mView.setResultListEnd(endlist);
        }else{
            mView.showEmpty();
        }

    }

    private void requestData(boolean isFirst,boolean isEmpty){
        // Calls made while a request is still running are dropped, so rapid refresh or load-more
        // gestures send one request.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            if(isFirst){
                mView.getContent().showLayer(0);
            }
            // Each request gets its own callback bound to the view's content layout.
            callBack= new resultCallback(mView.getContent());
            if(isEmpty){
                page=1;
                callBack.setSwitchLayer(true);
                endlist=false;
            }
            task=JPIntegralMallManager.requestData(url, page, time, callBack, 0);
        }
    }
    private class resultCallback extends LayoutCallback {

        public resultCallback(ContentLayout2 iContentLayout) {
            super(iContentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean result) {
            // Called first, with the page just requested and before page is advanced below, so the
            // list's spinner stops even on an error.
            mView.requestComplete(page);
            if (handleCode()) {
                ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
            }else{
                if ("1000".equals(code)) {
                    iContentLayout.hideLayer(0);
                    iContentLayout.setViewLayer(1);
                    String has_page = result.getString("has_page");
                    // data is replaced by this response's items.
                    data=(List<JPIntegralBean>) result.getOfType("data");
                    if (!MiscUtils.isEmpty(data)) {
                        if (page==1){
                            mView.showData(data);
                            if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                                mView.showHeader();
                            }
                            endlist=false;
                        }else if (page>1) {
                            mView.addMoreData(data);
                        }
                        // has_page "0" ends the list and any other non-empty value reopens it; a
                        // missing has_page leaves endlist as set above.
                        if (!TextUtils.isEmpty(has_page)){
                            if (has_page.equals("0")){
                                endlist=true;
                            }else {
                                endlist=false;
                            }
                        }
                        setSwitchLayer(false);
                        // After page 1 succeeds page becomes 2, so the next loadmore fetches page
                        // 2.
                        page++;

                    } else {
                        endlist = true;
                    }
                } else if ("2002".equals(code)) {
                    // On the first page this shows the empty layer, restyled for tab 6; on a later
                    // page it only ends the list.
                    if (page == 1) {
                        if (mtab == 6) {
                            handleEmpty();
                            diffEmpty(iContentLayout);
                        } else {
                            handleEmpty();
                        }
                    } else {
                        endlist = true;
                    }
                } else {
                    handleError();
                }
                // Runs for every response not caught by handleCode, so the end marker always
                // follows endlist.
                mView.setResultListEnd(endlist);
            }
        }
    }

    /**
     * Restyles the empty layer's view: a points-empty icon above the main text, the tips line
     * hidden, and the button relabelled so a click posts a "points_empty_refresh" event on the
     * default EventBus.
     */
    private void diffEmpty( ContentLayout2 iContentLayout) {
        View emptyView = iContentLayout.getEmptyView(2);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.points_data_empty, 0, 0);

        View emptyViewtip = emptyView.findViewById(R.id.tv_tips);
        emptyViewtip.setVisibility(View.GONE);

        TextView emptyViewButton = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        emptyViewButton.setText("逛逛其他");
        emptyViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("points_empty_refresh", "points_empty_refresh");
            }
        });
    }
}
