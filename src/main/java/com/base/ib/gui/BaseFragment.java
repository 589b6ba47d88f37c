package com.base.ib.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.base.R;

/**
 * Base fragment that records page start and end times as the fragment becomes visible or hidden,
 * in a pager as well as on resume and pause.
 */
public class BaseFragment extends Fragment {

    protected Handler mHandler = new Handler();
    public Activity context;
    public String TAG;
    public View view;
    public String starttime = "";
    public String endtime = "";
    /** Set in onCreate; visibility hints that come earlier are ignored. */
    protected boolean isCreated = false;
    public boolean isVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        context = getActivity();
        isCreated = true;
        isVisibleToUser = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onPageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onPageEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            if (isVisibleToUser) {
                onPageStart();
            } else if (!TextUtils.isEmpty(starttime) && this.isVisibleToUser) {
                onPageEnd();
            }
            this.isVisibleToUser = isVisibleToUser;
        }
    }

    protected void onPageStart() {
        starttime = TimeUtil.getCurrentTimeString();
    }

    protected void onPageEnd() {
        endtime = TimeUtil.getCurrentTimeString();
    }

    /** Loads the fragment's data again; fragments with data override it. */
    public void doRequest() {
    }

    /** Scrolls the fragment's list to its top; fragments with a list override it. */
    public void backToTop() {
    }

    public void backtoTopBtn(boolean flag) {
    }

    /**
     * Opens the login screen when nobody is logged in; returns the state before that.
     */
    protected boolean isLogin() {
        boolean isLogin = UserPrefs.getInstance(getActivity()).isLoggedIn();
        if (!isLogin && getActivity() != null) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.pelvolin.ui.login.gui.JPUserLoginActivity");
            startActivity(intent);
        }
        return isLogin;
    }

    protected void showCommonFailureToast() {
        if (MiscUtils.isNetworkAvailable()) {
            ToastUtil.showShortToast("加载失败，请稍后重试");
        } else {
            ToastUtil.showToastRes(R.string.network_error);
        }
    }
}
