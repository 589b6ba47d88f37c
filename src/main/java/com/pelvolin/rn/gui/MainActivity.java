package com.pelvolin.rn.gui;

import android.support.annotation.Nullable;

import cn.jiajixin.nuwa.Hack;
import com.pelvolin.rn.develop.DevelopBaseRNActivity;

/**
 * Cleared after super.onDestroy() so the destroyed activity is no longer referenced through
 * mContext.
 */
public class MainActivity extends DevelopBaseRNActivity {
    // Never runs; only keeps a reference to the hotfix Hack class.
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Nullable
    @Override
    protected String getMainComponentName() {
        return "WinList";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
    }
}
