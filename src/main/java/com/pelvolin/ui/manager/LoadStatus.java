package com.pelvolin.ui.manager;

import android.view.View;

/**
 * Load progress callbacks; loadFailed passes a listener the failure view can use to retry, and
 * whether the failure is also told in a toast.
 */
public interface LoadStatus {
    public void loading();

    public void loadingShowTips();

    public void loadSuccessed();

    public void loadFailed(String msg, View.OnClickListener reloadListener, int type, boolean showTips);
}
