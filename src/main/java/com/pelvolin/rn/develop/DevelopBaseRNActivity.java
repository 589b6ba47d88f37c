/*
 * onCreate builds the frame and, when a component name is given, mounts a ReactRootView on the
 * host's instance manager. Resume, pause and destroy are forwarded to that manager. Back presses
 * go to JS first, and JS falls back through invokeDefaultOnBackPressed. getMainComponentName
 * returns null here, so without an override no React view is mounted, but the title bar and
 * content layer still show.
 */
package com.pelvolin.rn.develop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.base.http.utils.PageTrackManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;

/**
 * Developer screens: shows the component getMainComponentName() names from the Application's
 * ReactNativeHost (DevelopReactNativeHost, developer support on), in the same frame as
 * BaseRNActivity (title bar, content layout, main layout). The host is shared, so leaving the
 * screen unmounts the component and ends this activity's host but keeps the instance.
 */
public class DevelopBaseRNActivity extends RxActivity implements DefaultHardwareBackBtnHandler {

    /**
     * The three values are passed to trackPage together. params and url are private and assigned
     * nowhere in this class, so trackPage always receives "" for them.
     */
    private String page_name = "";
    private String params = "";
    private String url = "";

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    /**
     * Every call records a page with trackPage, so calling it twice tracks twice.
     */
    public void setPage_name(String page_name) {
        this.page_name = page_name;
        PageTrackManager.getInstance().trackPage(true, page_name, params, url);
    }

    /**
     * Subclasses return the registered JS component. null skips mounting.
     */
    protected @Nullable String getMainComponentName() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_base_layout);
        JPBaseTitle titleBar = (JPBaseTitle) findViewById(R.id.titleBar);
        titleBar.showCenterText(getMainComponentName());
        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ContentLayout contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);

        // Fetched even when no component is mounted, because onResume, onPause, onDestroy and
        // onBackPressed call the manager without a null check.
        mReactInstanceManager = getReactNativeHost().getReactInstanceManager();
        String mainComponentName = getMainComponentName();
        if (mainComponentName != null) {
            mReactRootView = new ReactRootView(this);
            // The intent's extras become the component's initial properties.
            mReactRootView.startReactApplication(mReactInstanceManager, mainComponentName, getIntent().getExtras());
            mainLayout.addView(mReactRootView);
        }
        // Switches straight to the content layer; it does not wait for JS to render.
        contentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The second this registers the activity as the back handler that
        // invokeDefaultOnBackPressed serves.
        mReactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The root view is null when no component was mounted.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        mReactInstanceManager.onHostDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // Every back press goes to the manager; when JS does not consume it, the manager calls
        // invokeDefaultOnBackPressed.
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super rather than this.onBackPressed, which would hand the press back to the
        // manager and loop.
        super.onBackPressed();
    }
}
