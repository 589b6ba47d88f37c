/*
 * Relays each Message that arrives on this Handler to the handleMessage of a BaseWebViewActivity.
 * The activity is held only through a WeakReference, so messages still waiting in the queue do not
 * keep a finished activity in memory.
 */
package com.pelvolin.ui.webview.manager;

import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.webview.gui.BaseWebViewActivity;

import java.lang.ref.WeakReference;

/**
 * Forwards messages to the BaseWebViewActivity it holds weakly.
 */
public class ProgressHandler extends Handler {

    WeakReference<BaseWebViewActivity> mActivity;

    static {
        // Reference to the hotfix patcher's class; never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ProgressHandler(BaseWebViewActivity activity) {
        mActivity = new WeakReference<BaseWebViewActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseWebViewActivity activity = null;
        if (mActivity != null) {
            activity = mActivity.get();
        }
        // Once the activity has been garbage collected, get() returns null, and later messages are
        // dropped instead of delivered.
        if (activity != null) {
            activity.handleMessage(msg);
        }
    }
}
