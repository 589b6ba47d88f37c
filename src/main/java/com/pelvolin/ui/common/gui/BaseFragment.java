/*
 * Base fragment that stamps page start and end times as it becomes visible or hidden, either
 * through resume and pause or through setUserVisibleHint. It also offers empty hooks for
 * subclasses and helpers for login and failure toasts. onCreate fills TAG, the host activity and
 * the config prefs, and sets the created flag that setUserVisibleHint needs before it will stamp
 * anything. On detach it clears the support library's child fragment manager.
 */
package com.pelvolin.ui.common.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TimeUtil;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class BaseFragment extends Fragment {
    protected Handler mHandler = new Handler();
    public Activity context;
    protected ConfigPrefs prefs;
    public String TAG;
    /** Page statistics of the older fragments. */
    public com.pelvolin.statist.JPStatistical statistical = com.pelvolin.statist.JPStatistical.getInstance();
    public View view;
    public String starttime = "";
    public String endtime = "";
    protected boolean isCreated = false;//该方法是否已经调用过onCreate()方法
    public boolean isVisibleToUser;
    public boolean isShowRefreshHeaderIconFromNet;

    /**
     * 通过反射清空 mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The field is private to the support library's Fragment; if it is absent or cannot be
            // set, detaching throws a RuntimeException instead of going on.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        context = getActivity();
        prefs = ConfigPrefs.getInstance(context);
        isCreated = true;
        isVisibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment whose visibility hint is true ends its timing here, so pages a pager
        // keeps hidden are not stamped on pause.
        if(getUserVisibleHint()){
            onPageEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()){
            onPageStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate the hint is only stored by super, and the local flag keeps its value.
        // Example: a hide after a shown page finds starttime set and the flag true, so it calls
        // onPageEnd and clears the flag. A second hide then skips onPageEnd.
        if (isCreated) {
            if (isVisibleToUser) {
                onPageStart();
            } else {
                if(! TextUtils.isEmpty(starttime) && this.isVisibleToUser) {
                    onPageEnd();
                }
            }
            this.isVisibleToUser = isVisibleToUser;
        }
    }

    protected void onPageStart() {
        starttime = TimeUtil.getInstance().getSystemCurrentTime();
    }

    protected  void onPageEnd() {
        endtime = TimeUtil.getInstance().getSystemCurrentTime();
    }

    public void doRequest() {
    }

    /**
     * Loads the fragment's data for the given type or filter; fragments with data of their own
     * override it.
     */
    public void request(int type) {
    }

    public void backToTop(){

    }

    public void backtoTopBtn(boolean flag){

    }

    protected boolean isLogin(){
        // The first reading is returned. When the user is not logged in, the login screen is
        // started by class name, and the caller still gets false.
        boolean isLogin = UserPrefs.getInstance(getActivity()).isLogin();
        if(!UserPrefs.getInstance(getActivity()).isLogin()){
            Controller.startActivityByName("com.pelvolin.ui.login.gui.JPUserLoginActivity");
        }
        return isLogin;
    }

    protected void showCommonFailureToast() {
        // The message depends on the network state: a retry hint when online, the network error
        // string when offline.
        if(Utils.getInstance().isNetWorkAvailable()) {
            JPUtils.getInstance().showShort("加载失败，请稍后重试");
        } else {
            JPUtils.getInstance().showShort(R.string.network_error);
        }
    }

    /** A host activity that handles the clicks of a bottom bar fragment, by view id. */
    public interface OnBottomBarBtnListener {
        void disposeBottomBarBtn(int viewId);
    }
}
