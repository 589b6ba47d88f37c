/*
 * Hosts the category menu screen. It logs the visit, sets up the title bar, and passes the
 * intent's title, item and isPelvolin extras to a ClassifyFragment placed in the container. Search
 * taps from the title bar arrive in onClick and are forwarded to the fragment's presenter.
 */
package com.pelvolin.ui.goodslist.gui.classify;

import android.os.Bundle;
import android.view.View;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.ClassifyTitle;

public class ClassifyActivity extends SwipeBackActivity {

    private ClassifyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_classify);

        ZhugeManager.trackEvent("进入分类菜单页");

        ClassifyTitle title = (ClassifyTitle) findViewById(R.id.classify_title);
        title.hideMoreBtn();
        // The activity itself is the click listener, so taps on the search button reach onClick
        // below.
        title.setOnSearchClick(this);

        String title2 = getIntent().getStringExtra("title");
        String item = getIntent().getStringExtra("item");
        // A missing "isPelvolin" extra counts as false.
        boolean isPelvolin = getIntent().getBooleanExtra("isPelvolin", false);

        fragment = ClassifyFragment.newInstance(title2, item, isPelvolin);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_ll, fragment)
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.classify_search:
                StatistFacade.logEventWithLabel("click_category_search", "");
                // The presenter is null until the fragment's view has been created. A tap before
                // that is only logged.
                if (fragment.getPresenter() != null)
                    fragment.getPresenter().openSearch();
                break;
        }
    }
}
