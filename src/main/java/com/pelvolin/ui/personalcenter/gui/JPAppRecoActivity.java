/*
 * Shows a paged list of recommended apps and hides any app already installed on the device.
 * onResume resets to page 1 and starts UserManager.requestAppListData with callBack. Scrolling the
 * MyScrollView to its bottom moves to the next page, and each reply either builds the adapter on
 * page 1 or appends to it. The shared fields page, isFreshing and endlist decide when another page
 * may load. Each of task and scoreTask allows only one request of its kind at a time.
 * scoreCallback reports add-score results from SignManager.requestAddScore and adds the earned
 * points to the stored total.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPListView;
import com.base.ib.view.MyScrollView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.SignManager;
import com.pelvolin.ui.personalcenter.bean.JPRecommendApp;
import com.pelvolin.ui.personalcenter.gui.adapter.JPAppRecoAdapter;
import com.pelvolin.ui.personalcenter.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class JPAppRecoActivity extends SwipeBackActivity {
    private ContentLayout contentLayout;
    private JPListView appRecoList;
    private MyScrollView scroll;
    private TextView appFailed;
    private JPAppRecoAdapter adapterApp;
    private LayoutCallback callBack;
    private ResultCallback2<MapBean> scoreCallback;
    /**
     * task holds the list request and scoreTask the add-score request. A new one starts only when
     * the field is null or its status is FINISHED.
     */
    private MyAsyncTask<Void, Void, MapBean> task, scoreTask;
    /**
     * page is 1-based and is sent with each list request; page 1 rebuilds the list and higher
     * pages append to it.
     */
    private int page = 1;
    /**
     * isFreshing is true from the moment a list request is sent until a "1000" reply arrives, and
     * it blocks scroll-triggered loading meanwhile.
     */
    private boolean isFreshing;
    /**
     * endlist is set once a page is short, empty or failed, and it stops further scroll loading
     * until onResume clears it.
     */
    private boolean endlist;

    /**
     * 启动活动
     */
    public static void startAppRecAct(Activity activity) {
        activity.startActivity(new Intent(activity, JPAppRecoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_app_reco_list);
        getTitleBar().setTitle(R.string.app_recommend);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        scroll = (MyScrollView) findViewById(R.id.jp_apprec_scroll);
        contentLayout = (ContentLayout) findViewById(R.id.jp_apprecommedView);
        appRecoList = (JPListView) findViewById(R.id.jp_app_list);
        appFailed = (TextView) findViewById(R.id.jp_appFailed);
        appRecoList.setDivider(null);
        appFailed.setVisibility(View.GONE);

        appFailed.setOnClickListener(this);
        /**
         * 设置default值
         */
        page = 1;
        endlist = false;
        isFreshing = false;

        // 设置空布局展示
        ViewGroup emptyView = (ViewGroup) View.inflate(mContext, R.layout.base_apprec_empty, null);
        contentLayout.setEmptyView(emptyView);
        // 设置滚动监听
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(final int scrollY) {
                final int scrollViewMeasuredHeight = scroll.getHeight();
                final int scrollViewHeight = scroll.getChildAt(0).getMeasuredHeight();
                // A load fires when the viewport bottom meets the content bottom, for example
                // scrollY 1200 plus height 800 equals content 2000. It also fires when the content
                // is shorter than the viewport at scrollY 0.
                if ((scrollY + scrollViewMeasuredHeight == scrollViewHeight || scrollY == 0 && scrollViewMeasuredHeight > scrollViewHeight) && !isFreshing && !endlist) {
                    // page is raised before the request so that the reply sees page > 1 and
                    // appends rather than rebuilds.
                    page++;
                    getAppRecData(false);
                }
            }
        });
        // 重新加载监听
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload asks again for the current page without advancing it.
                getAppRecData(false);
            }
        });

        // Both callbacks must exist before onResume, which runs after onCreate, passes callBack to
        // the first request.
        initScoreCallBack();
        initCallBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen starts over from page 1, and isFirstIn = true shows the
        // loading layer.
        page = 1;
        endlist = false;
        getAppRecData(true);
        initData();
    }

    public void initData() {
        final List<JPRecommendApp> list = new ArrayList<>();
        final List<JPRecommendApp> recommendApp = null;
        final UserPrefs prefs = UserPrefs.getInstance(AppEngine.getApplication());
        if (prefs.isLoggedIn() && !MiscUtils.isEmpty(recommendApp)) {
            for (int k = 0; k < recommendApp.size(); k++) {
                final JPRecommendApp app = recommendApp.get(k);
                if (app != null && !TextUtils.isEmpty(app.getPkgname()) && MiscUtils.isPackageInstalled(app.getPkgname())) {
                    list.add(app);
                }
            }
            addScore(list);
        }

    }

    private void initCallBack() {
        callBack = new LayoutCallback(contentLayout) {
            @Override
            public void handleResponse(String reType, MapBean mapBean) {
                if (!handleCode()) {// 不做code处理
                    // "1000" means the reply carries "applist"; layer 1 shows the list content.
                    if ("1000".equals(reType)) {
                        contentLayout.setViewLayer(1);
                        isFreshing = false;
                        final ArrayList<JPRecommendApp> appList = (ArrayList<JPRecommendApp>) mapBean.getOfType("applist");
                        if (!MiscUtils.isEmpty(appList)) {
                            appFailed.setVisibility(View.GONE);
                            // Pages hold up to 10 items, so a short page is taken as the last one,
                            // e.g. 7 items sets endlist.
                            if (appList.size() < 10) {
                                endlist = true;
                            }
                            // Page 1 filters the list and creates a new adapter, while later pages
                            // add only uninstalled apps to the existing one.
                            if (page == 1) {
                                initAppRecomView(appList);
                            } else if (page > 1) {
                                addMoreAppList(appList);
                                if (adapterApp != null) {
                                    adapterApp.notifyDataSetChanged();
                                }
                            }
                        } else {
                            endlist = true;
                            if (page == 1) {
                                // Inside this anonymous class, handleEmpty() resolves to the
                                // override below, i.e. LayoutCallback's version, not the
                                // activity's method of the same name.
                                handleEmpty();
                            }
                        }
                    } else if ("2002".equals(reType)) {
                        endlist = true;
                        if (page == 1) {
                            handleEmpty();
                        }
                    } else if ("2001".equals(mapBean.getCode())) {
                        endlist = true;
                        if (page == 1) {
                            handleEmpty();
                        } else {
                            setAppFailedText(mapBean.getMsg());
                        }
                    } else {
                        endlist = true;
                        if (page == 1) {
                            handleEmpty();
                        } else {
                            // The failure text is clickable, and onClick asks again for the same
                            // page.
                            setAppFailedText("数据请求失败\n点击刷新");
                        }
                    }
                }
            }

            @Override
            public void handleEmpty() {
                super.handleEmpty();
            }

        };
    }

    /**
     * Sets endlist and shows layer 2, the empty view inflated in initView; initAppRecomView calls
     * it when every app is filtered out.
     */
    public void handleEmpty() {
        endlist = true;
        contentLayout.setViewLayer(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_appFailed:
                getAppRecData(false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Stops the adapter's downloads and the running list request before leaving, so callBack
        // does not act on a closing screen.
        if (adapterApp != null) {
            adapterApp.cancleDownTask();
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onBackPressed();
    }

    public void initScoreCallBack() {
        scoreCallback = new ResultCallback2<MapBean>() {

            @Override
            public void call(MapBean bean) {
                // Each entry carries a code and an "app". Code "1000" with an app counts its
                // points, and any other outcome shows the server message or a generic failure
                // toast.
                final List<MapBean> list = (List<MapBean>) bean.getOfType("list");
                if (!MiscUtils.isEmpty(list)) {// 提示安装成功的app名称和分数
                    MapBean apps;
                    JPRecommendApp app;
                    int point = 0;
                    for (int i = 0; i < list.size(); i++) {
                        apps = list.get(i);
                        app = (JPRecommendApp) apps.getOfType("app");
                        if (!TextUtils.isEmpty(apps.getCode())) {
                            if ("1000".equals(apps.getCode()) && app != null) {
                                ToastUtil.showLongToast(app.getDisplayname() + "安装成功！\n积分+" + app.getPoint() + "请查收");
                                point += app.getPoint();
                            } else {
                                if (!TextUtils.isEmpty(apps.getMsg())) {
                                    ToastUtil.showShortToast(apps.getMsg());
                                } else {
                                    ToastUtil.showShortToast("加分失败，请稍后重试");
                                }
                            }
                        } else {
                            ToastUtil.showShortToast("加分失败，请稍后重试");
                        }
                    }
                    try {
                        // Adds the total to the stored points string, e.g. "120" plus 5 and 10
                        // gives "135". If the stored value is not an integer, the
                        // NumberFormatException is swallowed and the value stays unchanged.
                        final String pointsString = UserPrefs.getInstance(getApplicationContext()).getPoints();
                        final String finalPoint = String.valueOf(Integer.parseInt(pointsString) + point);
                        UserPrefs.getInstance(getApplicationContext()).setPoints(finalPoint);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        };
    }

    private void addScore(List<JPRecommendApp> list) {
        if (!MiscUtils.isEmpty(list)) {
            // While an add-score request is still running, a new list is dropped rather than
            // queued.
            if (scoreTask == null || MyAsyncTask.Status.FINISHED.equals(scoreTask.getStatus())) {
                scoreTask = SignManager.requestAddScore(scoreCallback, list);
            }
        }
    }

    private void getAppRecData(final boolean isFirstIn) {
        // While a list request is running, the call is ignored, so page may already have advanced
        // without a fetch.
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            isFreshing = true;
            if (isFirstIn) {
                contentLayout.setViewLayer(0);
            }
            task = UserManager.getInstance().requestAppListData(page, callBack);
        }
    }

    private void setAppFailedText(final String txt) {
        appFailed.setVisibility(View.VISIBLE);
        appFailed.setText(txt);
    }

    private void initAppRecomView(final ArrayList<JPRecommendApp> appList) {
        JPRecommendApp app = null;
        // Walks backwards so that remove(i) never shifts an element that has not been checked yet.
        // For example, removing index 3 of 5 leaves indexes 0–2 in place.
        for (int i = appList.size() - 1; i >= 0; i--) {
            app = appList.get(i);
            if (MiscUtils.isPackageInstalled(app.getPkgname())) {
                appList.remove(i);
            }
        }
        // app stays null only when the loop never ran, i.e. the list was empty; after filtering,
        // an empty list shows the empty view.
        if (app == null || appList.size() == 0) {
            handleEmpty();
        } else {
            adapterApp = new JPAppRecoAdapter(this, appList);
            appRecoList.setAdapter(adapterApp);
        }
    }


    private void addMoreAppList(final ArrayList<JPRecommendApp> appList) {
        // Appending needs the adapter built by page 1; without it the page is dropped.
        if (appList != null && adapterApp != null) {
            for (int i = 0; i < appList.size(); i++) {
                final JPRecommendApp app = appList.get(i);
                if (!MiscUtils.isPackageInstalled(app.getPkgname())) {
                    adapterApp.addMore(app);
                }
            }
        }
    }
}
