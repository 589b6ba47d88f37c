/*
 * Hosts Alibc pages opened by intent, with behaviour chosen by the pageType extra. Type 0 opens
 * the cart and finishes at once, type 2 resolves a link and hands off to
 * TaokeLoginHelper.showWithBindCheck before finishing, and type -1 loads a wap URL in its own
 * WebView. For type -1, each finished page load schedules a bind poll. retryHandler fires after
 * two seconds and starts fetchBind when no bind task is running. bindResponse then opens the saved
 * uri once a valid membership id arrives, or schedules another attempt. Other page types show a
 * toast and finish.
 */
package com.pelvolin.ui.taoke.gui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.webview.core.WebViewHelper;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.taoke.TaokeLoginHelper;
import com.pelvolin.ui.taoke.task.UriFetchTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pageType
 * 0：我的购物车
 * 2：商品详情
 * -1：wap页
 */
public class AlibcPageActivity extends SwipeBackActivity implements PullToRefreshLayout.OnRefreshListener {

    private JPBaseTitle titleBar;
    private WebView webView;
    private PullToRefreshLayout refreshLayout;
    private ContentLayout contentLayout;

    private int pageType;
    private int orderType;
    private String title;
    private String uri;
    private String params;
    private String needAuth;

    private BaseCallback linkCallback;
    private MyAsyncTask bindTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageType is parsed ahead of super.onCreate so showAnimation is already false for type 2
        // when the base class runs; readIntent parses it again.
        pageType = MiscUtils.toInt(getIntent().getStringExtra("pageType"));
        if (pageType == 2) {
            showAnimation = false;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alibc_page_activity);
        // Order matters: readIntent fills title and params, initViews uses title and creates
        // webView and refreshLayout, and openByType needs both.
        readIntent();
        initViews();
        openByType();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the auth library's CallbackContext; super.onActivityResult
        // is not called.
        CallbackContext.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        AlibcTradeSDK.destory();
        super.onDestroy();
        // Removing queued retry messages and cancelling bindTask stops polling from starting a
        // fetch or opening a page after the activity is gone.
        cancelRetry();
        if (null != bindTask) {
            bindTask.cancel(true);
            bindTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds the WebView's own history, so the activity closes only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        pageType = MiscUtils.toInt(intent.getStringExtra("pageType"));
        orderType = MiscUtils.toInt(intent.getStringExtra("orderType"));
        title = intent.getStringExtra("title");
        uri = intent.getStringExtra("uri");
        needAuth = intent.getStringExtra("needAuth");
        // JSONObject.put with a null value stores nothing, so absent extras are simply missing
        // keys, which taokeParamsFromJson reads as empty strings.
        JSONObject data = new JSONObject();
        try {
            data.put("pid", getIntent().getStringExtra("pid"));
            data.put("unionId", getIntent().getStringExtra("unionId"));
            data.put("subPid", getIntent().getStringExtra("subPid"));
            data.put("appkey", getIntent().getStringExtra("appkey"));
            data.put("adzoneid", getIntent().getStringExtra("adzoneid"));
            data.put("opentype", getIntent().getStringExtra("opentype"));
        } catch (JSONException ignore) {
        }
        params = data.toString();
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.mTitleBar);
        titleBar.showCenterText(title);
        titleBar.hideMoreBtn();
        webView = (WebView) findViewById(R.id.mWebView);
        new WebViewHelper().setup(webView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setUpFlexibly(false);
        refreshLayout.setDownFlexibly(false);
        refreshLayout.setScroller(webView);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
    }

    @Override
    protected void setStatusBar() {
        // Detail pages (type 2) skip the base status-bar setup, to suit their transparent layout
        // with no title bar.
        if (pageType != 2) {
            super.setStatusBar();
        }
    }

    private void openByType() {
        if (pageType == 0) {
            // Starts the SDK open with no callback and finishes immediately, so the result is
            // never observed here.
            TaokeLoginHelper.open(AlibcPageActivity.this, pageType, "", params, null);
            AlibcPageActivity.this.finish();
        } else if (pageType == -1) {
            titleBar.showCenterText("");
            String url = getIntent().getStringExtra("url");
            // For wap pages the params built by readIntent are replaced by the json extra that
            // tryBindAndOpen passed through, so the later openUri reuses the caller's original
            // JSON.
            params = getIntent().getStringExtra("json");
            // Only this branch passes the activity's WebView and pageClient, so only wap pages
            // start bind polling.
            TaokeLoginHelper.openPage(AlibcPageActivity.this, pageType, url, params, webView, pageClient, chromeClient,null);
        } else if (pageType == 2) {
            titleBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            setSwipeBackEnable(false);
            findViewById(R.id.content).setBackgroundColor(Color.TRANSPARENT);
            loadLinkUri();
        } else {
            ToastUtil.showToast("暂不支持打开类型" + pageType + "");
            AlibcPageActivity.this.finish();
        }
    }

    /**
     * With a link extra, the link is resolved in the background while contentLayout shows view 0,
     * and the returned uri is opened, falling back to the uri extra when the response has none.
     * Without a link, the uri extra is opened directly.
     */
    private void loadLinkUri() {
        String link = getIntent().getStringExtra("link");
        uri = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(link)) {
            contentLayout.showView(0);
            // The callback is created once and reused on later calls.
            if (null == linkCallback) {
                linkCallback = new BaseCallback() {
                    @Override
                    public void handleResponse(String s, MapBean mapBean) {
                        contentLayout.hideView(0);
                        String openUri = mapBean.getString("uri");
                        if (!TextUtils.isEmpty(openUri)) {
                            openUri(openUri);
                        } else {
                            openUri(uri);
                        }
                    }
                };
            }
            UriFetchTask.fetchUri(link, linkCallback);
        } else {
            openUri(uri);
        }
    }

    private void openUri(String openUri) {
        // The bind check runs only when the needAuth extra was present and empty; when it is
        // absent, needAuth is null and the check is skipped. The callback is null and the activity
        // finishes at once, so the open's outcome is not reported here.
        TaokeLoginHelper.showWithBindCheck("".equals(needAuth), this, openUri, params, null);
        finish();
    }

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logVerbose(TAG, "onPageFinished# url=" + url);
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            // Each page finish, including in-page navigations, queues another poll; retryHandler
            // decides whether a fetch actually starts.
            if (pageType == -1) {
                // poll the bind state until a membership id is available
                scheduleRetry();
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
    };


    @Override
    public void onRefresh() {
    }

    /**
     * A valid membership id stops polling and opens the saved uri, which finishes the activity. A
     * failed code or an invalid id schedules another attempt, so polling continues until a valid
     * id arrives or the activity is destroyed.
     */
    private BaseCallback bindResponse = new BaseCallback() {
        @Override
        public void handleResponse(String response, MapBean bean) {
            if (bean.isCodeSuccess()) {
                if (TaokeLoginHelper.isMembershipValid(bean.getString(""))) {
                    cancelRetry();
                    openUri(uri);
                } else {
                    scheduleRetry();
                }
            } else {
                scheduleRetry();
            }
        }
    };

    /**
     * Starts a fetch only when MyAsyncTask.isFinish reports bindTask as finished; otherwise the
     * message is dropped without being rescheduled, and the running fetch's response schedules the
     * next attempt.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MyAsyncTask.isFinish(bindTask)) {
                bindTask = TaokeLoginHelper.fetchBind(bindResponse);
            }
        }
    };

    private void scheduleRetry() {
        if (null != retryHandler) {
            // Queues message 1 after 2000 ms; handleMessage ignores the message code, so several
            // queued messages each just retry the check.
            retryHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void cancelRetry() {
        if (null != retryHandler) {
            // Passing null removes every queued message and callback on this handler.
            retryHandler.removeCallbacksAndMessages(null);
        }
    }
}
