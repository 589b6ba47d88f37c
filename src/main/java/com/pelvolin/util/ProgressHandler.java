/*
 * Passes each message to a BaseWebViewActivity that is held only through a weak reference, so
 * queued messages do not keep that activity alive; once the activity has been collected, messages
 * are dropped.
 */
package com.pelvolin.util;

import android.os.Handler;
import android.os.Message;

import com.pelvolin.ui.manager.BaseWebViewActivity;

import java.lang.ref.WeakReference;

public class ProgressHandler extends Handler {
	WeakReference<BaseWebViewActivity> mActivity;

	public ProgressHandler(BaseWebViewActivity activity) {
		mActivity = new WeakReference<BaseWebViewActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseWebViewActivity activity = null;
		if (mActivity != null) {
			activity = mActivity.get();
		}
		if(activity != null) {
			activity.handleMessage(msg);
		}
	}
	
}
