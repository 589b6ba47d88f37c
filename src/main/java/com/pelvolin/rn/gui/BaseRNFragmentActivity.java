package com.pelvolin.rn.gui;

import com.base.ib.rxHelper.RxActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Host of screens whose pages are React Native fragments (BaseRNFragment, TabItemFragment,
 * IndicatorViewPagerFragment). The fragment on show hands its instance manager in through
 * setReactInstanceManager; the activity's resume, pause, destroy and back press go to that one.
 */
public class BaseRNFragmentActivity extends RxActivity implements DefaultHardwareBackBtnHandler {

    private ReactInstanceManager mReactInstanceManager;
    private boolean isResumed;

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    /**
     * Makes that manager the activity's; while the activity is resumed it is resumed at once, so
     * a fragment that loads after onResume gets its host too.
     */
    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
        if (isResumed && reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            mReactInstanceManager = null;
        }
    }

    /** JS sees the back press first; with no JS handler the activity's own back follows. */
    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
