/*
 * Hosts the fragment built by JPUserFragment.newInstance(true), placing it in the id_ll container
 * during onCreate, and makes the status bar translucent by passing no view to StatusBarUtil.
 */
package com.pelvolin.ui.personalcenter.gui;

import android.os.Bundle;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.StatusBarUtil;
import com.pelvolin.ui.R;

public class JPUserCenterActivity extends RxActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        fragment = JPUserFragment.newInstance(true);
        // replace, rather than add, puts a new instance in the container each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_ll, fragment).commit();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.applyTranslucentToView(this,null);
    }
}
