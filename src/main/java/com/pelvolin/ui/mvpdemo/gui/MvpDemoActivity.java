/*
 * Shows the mvp_demo layout and connects the fragment declared in it to a new MvpDemoPresenter.
 */
package com.pelvolin.ui.mvpdemo.gui;

import android.os.Bundle;

import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.R;

/**
 * mvp 模板
 */
public class MvpDemoActivity extends RxActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvp_demo);

        /**
         * 绑定View 和 Presenter
         */
        MvpDemoFragment mvpDemoFragment = (MvpDemoFragment) getSupportFragmentManager().findFragmentById(R.id.mvpdemo);
        // The result is not stored here; the presenter's constructor calls setPresenter, so the
        // fragment keeps the only reference.
        new MvpDemoPresenter(mvpDemoFragment);

    }

}
