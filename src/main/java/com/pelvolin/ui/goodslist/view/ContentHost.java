package com.pelvolin.ui.goodslist.view;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.view.bottombar.JPBottomBar;
import com.pelvolin.ui.goodslist.view.bottombar.item.BottomBarItem2;
import com.pelvolin.ui.start.view.customMagicView.MagicView;

import java.util.List;

/**
 * The main screen as its presenter sees it: the activity it lives in, its bottom bar, rebuilding
 * the tabs from new bar items, and the layer the magic view is shown on.
 */
public interface ContentHost extends ContentLayoutProvider<RxActivity, ContentLayout> {

    JPBottomBar getBottomBar();

    void onBottomBarUpdated(List<BottomBarItem2> items);

    MagicView getMagicView();
}
