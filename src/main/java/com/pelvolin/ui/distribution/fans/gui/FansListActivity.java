/*
 * Hosts a single fans list fragment for the "uid" intent extra, with fan type 0.
 * commitAllowingStateLoss lets the transaction run even after the state has been saved.
 */
package com.pelvolin.ui.distribution.fans.gui;

import android.os.Bundle;

import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.R;

public class FansListActivity extends RxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_fanlist_activity);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, MyFansListFragment.newInstance(getIntent().getStringExtra("uid"), 0))
                .commitAllowingStateLoss();
    }
}
