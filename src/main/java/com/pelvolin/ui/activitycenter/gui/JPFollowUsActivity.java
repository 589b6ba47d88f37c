/*
 * Shows the steps for following the account on QQ Zone or WeChat, chosen by the flag extra, and
 * fetches a follow code from the server to display. onCreate reads flag before init, which sets
 * the title, icons, texts and page name for that mode. getFollowCode then requests the code from
 * the matching endpoint. Clicking the code copies it to the clipboard, and the follow button opens
 * the QQ Zone url from the reply in a web view or launches the WeChat app. followCode and qzoneUrl
 * are shared between the request callback and onClick.
 */
package com.pelvolin.ui.activitycenter.gui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.manager.SignManager;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

/**
 * 关注我们
 */

public class JPFollowUsActivity extends SwipeBackActivity {

    private TextView step2, step3, codeText;
    private ImageView iconStep2, iconStep3;
    private LinearLayout qzoneStep2, codeLy;
    private RelativeLayout weixinStep2;
    private Button toFollow;
    private View loadingView;
    private Context mContext;

    private String followCode;
    private String qzoneUrl;
    /**
     * 1 (FOLLOW_QZONE) selects QQ Zone; every other value takes the WeChat branch in init,
     * getFollowCode and onClick.
     */
    private int flag;
    public static final int FOLLOW_QZONE = 1;
    public static final int FOLLOW_WEIXIN = 2;

    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseCallback mCallback;

    /**
     * Starts as the QQ Zone page name and is replaced in init according to flag; it is the name
     * passed to the page tracking calls.
     */
    public String page_name = "page_task_userqq";//所在页面名称

    public static void startFollowUsAct(Context context,int flag){
        Intent intent = new Intent(context, JPFollowUsActivity.class);
        intent.putExtra("flag",flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_follow_us);

        MiscUtils.disableOverScroll((ScrollView)findViewById(R.id.scroll_view));
        mContext = this;
        // A missing extra defaults to 1, the QQ Zone mode; flag has to be set here because init
        // reads it.
        flag = getIntent().getIntExtra("flag",1);
        init();
        getFollowCode();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Tracks the page with true, logs starttime and endtime, then tracks with false, in this
        // order on each page end.
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    private void init() {
        codeLy = (LinearLayout) findViewById(R.id.jp_follow_codeLy);
        codeText = (TextView) findViewById(R.id.jp_follow_code);
        iconStep2 = (ImageView) findViewById(R.id.jp_follow_icon2);
        step2 = (TextView) findViewById(R.id.jp_follow_step2);
        qzoneStep2 = (LinearLayout) findViewById(R.id.jp_follow_step2_qzone);
        weixinStep2 = (RelativeLayout) findViewById(R.id.jp_follow_step2_weixin);
        iconStep3 = (ImageView) findViewById(R.id.jp_follow_icon3);
        step3 = (TextView) findViewById(R.id.jp_follow_step3);
        toFollow = (Button) findViewById(R.id.jp_follow_toget);
        loadingView = findViewById(R.id.loading);

        // Compares with the literal 1, the same value as FOLLOW_QZONE.
        if (flag == 1) {
            page_name = "page_task_userqq";
            getTitleBar().setTitle(R.string.follow_qzone);
            iconStep2.setBackgroundResource(R.drawable.follow_qzone_icon);
            step2.setText(getResources().getString(R.string.follow_step2_qzone));
            qzoneStep2.setVisibility(View.VISIBLE);
            weixinStep2.setVisibility(View.GONE);
            iconStep3.setBackgroundResource(R.drawable.follow_send_qzone);
            step3.setText(getResources().getString(R.string.follow_step3_qzdes));
        } else {
            page_name = "page_task_userweixin";
            getTitleBar().setTitle(R.string.follow_weixin);
            iconStep2.setBackgroundResource(R.drawable.follow_weixin_icon);
            step2.setText(getResources().getString(R.string.follow_step2_weixin));
            weixinStep2.setVisibility(View.VISIBLE);
            qzoneStep2.setVisibility(View.GONE);
            iconStep3.setBackgroundResource(R.drawable.follow_send_weixin);
            step3.setText(getResources().getString(R.string.follow_step3_wxdes));
        }

        // Both views use this activity as their click listener, so their clicks arrive in onClick
        // below.
        codeLy.setOnClickListener(this);
        toFollow.setOnClickListener(this);
        MiscUtils.disableOverScroll((ScrollView)findViewById(R.id.scroll_view));
    }

    private void getFollowCode() {
        if (flag == FOLLOW_QZONE) {
            getFollowCodeRequest("qqzone");
        } else {
            getFollowCodeRequest("weixin");
        }
    }

    private void getFollowCodeRequest(String type) {
        // Only one code request runs at a time; a call while one is running does nothing.
        if (task == null ||
                MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            loadingView.setVisibility(View.VISIBLE);
            mCallback = new BaseCallback() {

                @Override
                public void handleResponse(String ret, MapBean result) {
                    loadingView.setVisibility(View.GONE);
                    // When handle() returns true the reply counts as failed: a toast is shown and
                    // followCode keeps its old value, null if nothing arrived yet.
                    if (handle()) {
                        ToastUtil.showShortToast("获取邀请码失败,请稍后再试");
                    } else {
                        String msg = result.getMsg();
                        if ("1000".equals(ret)) {
                            followCode = (String) result.get("code");
                            // The code is shown only when non-empty, so an empty code leaves the
                            // view's layout text in place.
                            if (!TextUtils.isEmpty(followCode)) {
                                codeText.setText(followCode);
                            }
                            // qzoneUrl is filled only in QQ Zone mode on a "1000" reply and stays
                            // null until then.
                            if (flag == FOLLOW_QZONE) {
                                qzoneUrl = (String) result.get("url");
                            }
                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    }
                }
            };
            String url;
            // type "weixin" goes to task/weixin and every other value to task/qqzone.
            if("weixin".equals(type)){
                url = ApiUrls.buildUrl("task/weixin");
            }else{
                url = ApiUrls.buildUrl("task/qqzone");
            }

            // The request carries the stored user id; the returned task is kept for the running
            // check above.
            task = SignManager.requestFollowCode(UserPrefs.getInstance(this).getUid(), url, mCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_follow_codeLy:
                // From API 11 (HONEYCOMB) the android.content clipboard service is used and older
                // versions get the android.text one; both store followCode as plain text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager cmbm = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmbm.setText(followCode);
                } else {
                    android.text.ClipboardManager cmbb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmbb.setText(followCode);
                }
                // A custom toast layout confirms the copy, shown with 2000 as its duration
                // argument.
                View toastView = LayoutInflater.from(AppEngine.getApplication()).inflate(R.layout.jp_copycode_toast, null);
                ToastUtil.showToastView(toastView,2000);
                break;
            case R.id.jp_follow_toget:
                if (flag == FOLLOW_QZONE) {
                    JPWebViewActivity.startWebViewAct(mContext,qzoneUrl);
                } else {
                    // launchApp reports whether the app with that package could be started; false
                    // shows a failure toast.
                    boolean ret = MiscUtils.launchApp(mContext, "com.tencent.mm");
                    if (!ret) {
                        ToastUtil.showShortToast("应用启动失败");
                    }
                }
                break;
        }
    }

}
