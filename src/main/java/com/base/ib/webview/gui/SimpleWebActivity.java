/*
 * Shows one web page inside this activity, under a custom title bar that has a close button, a
 * title and an optional image button on the right. onCreate reads and prepares the URL from the
 * intent first, then builds the WebFragment with it and wires a BaseWebPresenter as its listener
 * and JS bridge. The activity is passed to the fragment as its WebController host, so page code
 * can change the title, hide the title bar, set the right button and switch swipe-back. Back and
 * close return to the home screen when push_noti is positive.
 */
package com.base.ib.webview.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.MiscUtils;
import com.base.ib.webview.CookieSyncHelper;
import com.base.ib.webview.core.BaseWebPresenter;
import com.base.ib.webview.core.JsObjectBridge;
import com.base.ib.webview.core.RnJsBridge;
import com.base.ib.webview.core.WebController;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.res.AppResources;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 简单的网页activity
 *
 */
public class SimpleWebActivity extends RxActivity implements WebController {
    private WebFragment webFragment;

    private String url;
    private BaseWebPresenter presenter;

    private View titleBar;
    private TextView titleView;
    private ImageView closeButton;
    private ImageView rightButton;


    private String navBgColor;
    private String rightBtnUrl;

    public SimpleWebActivity() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the state is saved, so the framework fragment manager stops treating its
        // state as already saved; any failure is only logged.
        noteFragmentStateNotSaved();
    }

    /**
     * 反射调用框架中的noteStateNotSaved()方法
     */
    private void noteFragmentStateNotSaved() {
        try {
            Class cls = getClass();
            // Walks up the superclasses to the one named "Activity"; if none matches, cls becomes
            // null and the resulting exception is caught below.
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field mFragments = cls.getDeclaredField("mFragments");
            mFragments.setAccessible(true);
            Object mFragmentsObj = mFragments.get(this);
            Method noteStateNotSaved = mFragmentsObj.getClass().getDeclaredMethod("noteStateNotSaved");
            noteStateNotSaved.invoke(mFragmentsObj);
            LogUtils.logWarning("DLOutState", "Successful call for noteStateNotSaved!!!");
        } catch (Exception e) {
            LogUtils.logWarning("DLOutState", "Exception on worka FM.noteStateNotSaved" + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.web_simple_activity);
        parseIntent();
        initViews();

    }

    private void parseIntent() {
        Intent intent = getIntent();
        navBgColor = getIntent().getStringExtra("navbgcolor");
        url = intent.getStringExtra("url");
        // The "content" extra is the fallback, used only when "url" is missing or empty.
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("content");
        }
        // The URL is resolved first and then has cookies applied, so the cookies go onto the final
        // address.
        url = NetEngine.resolveUrl(url);
        url = CookieSyncHelper.getInstance().applyCookies(url);
    }

    private void initViews() {
        titleBar = findViewById(AppResources.id.title);
        closeButton = (ImageView) findViewById(AppResources.id.webview_closebtn);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(AppResources.id.webview_title);
        rightButton = (ImageView) findViewById(AppResources.id.webview_rightbtn);
        rightButton.setOnClickListener(this);
        // The fragment is built from the prepared url, so parseIntent must run before initViews.
        webFragment = (WebFragment) WebFragment.newInstance(url);
        presenter = new BaseWebPresenter(webFragment);
        webFragment.setWebViewListener(presenter);
        webFragment.setJsObject(new JsObjectBridge(presenter));
        webFragment.setRnBridge(new RnJsBridge());
        // Registering this activity as host lets the fragment and presenter call the WebController
        // methods below.
        webFragment.setHost(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(AppResources.id.fragment_container, webFragment);
        // Committing with state loss allowed avoids an exception if the state has already been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();

        // This is a plain substring test, so "qmtitleview=10" in the URL also hides the title bar.
        if (!TextUtils.isEmpty(url) && url.contains("qmtitleview=1")) {
            setTitleBarVisibility(false);
        }
        // A nav colour from the intent turns the title text white, paints the bar with the parsed
        // colour and hides the divider line.
        if (!TextUtils.isEmpty(navBgColor)) {
            titleView.setTextColor(Color.WHITE);
            titleBar.setBackgroundColor(MiscUtils.toColor(navBgColor));
            findViewById(AppResources.id.title_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.webview_closebtn) {
            // When push_noti is positive, the home activity is started before this one finishes.
            if (push_noti > 0) {
                Controller.startActivityByName(Controller.HOME_ACTIVITY);
            }
            finish();
        } else if (v.getId() == AppResources.id.webview_rightbtn) {
            if(!TextUtils.isEmpty(rightBtnUrl)){
                Controller.openUrl(rightBtnUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter built in initViews once the activity is destroyed.
        presenter.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the fragment, which issued the requests.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Web history is unwound first; only when it can go back no further does back close the
        // page or go home.
        if (!webFragment.goBackIfPossible()) {
            if (push_noti > 0) {
                Controller.startActivityByName(Controller.HOME_ACTIVITY);
                finish();
            } else {
                super.onBackPressed();
            }
        }

    }


    /**
     * Kept empty because this screen has no share button.
     */
    @Override
    public void setShareBtnRes(int resId) {
        //没有分享按钮

    }

    @Override
    public void setShareBtnVisible(boolean isShow) {
        //没有分享按钮
    }

    @Override
    public void setWebViewTitle(String title) {
        titleView.setText(title);

    }

    @Override
    public void setTitleBarVisibility(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean supportDownFlexibly() {
        // Always false for this screen.
        return false;
    }

    /**
     * 显示右上角图片按钮，点击后打开targetUrl；参数为空时隐藏按钮
     */
    @Override
    public void setTitleRightBtn(final String title, final String targetUrl) {
        // The UI changes are posted to the main thread, so callers can reach this method from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rightButton != null) {
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)) {
                        rightButton.setVisibility(View.GONE);
                    } else {
                        // The title argument is loaded by Glide as the button image, and the
                        // button only becomes visible once the bitmap is ready.
                        GlideImageManager.getInstance().loadBitmap(mContext, title, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap o, GlideAnimation<? super Bitmap> cVar) {
                                    showBitmap((Bitmap) o, cVar);
                            }

                            public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                rightButton.setVisibility(View.VISIBLE);
                                rightButton.setImageBitmap(bitmap);
                            }
                        });
                        // The target is stored right away, before the image has loaded, and
                        // onClick opens it.
                        rightBtnUrl = targetUrl;
                    }
                }
            }
        });
    }

    /**
     * h5页面控制手势滑动开关
     */
    @Override
    public boolean setSlidingFocus(boolean hasFocus) {
        /**
         * 是从推送进入时，不支持滑动关闭
         */
        if (hasFocus || push_noti > 0) {
            // Swipe-back is off while the page asks for the gesture or when push_noti is positive;
            // the result is always true.
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        return true;
    }
}
