/*
 * Defines the view callbacks the material-circle presenters drive: replace or append items, stop
 * the pull refresh, toggle load-more and open posters, on top of the content-layout access.
 */
package com.pelvolin.ui.materialcircle.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;

import java.util.ArrayList;
import java.util.List;

public interface MaterialCircleContract {
    interface View extends ContentLayoutProvider<RxFragment, ContentLayout> {

        void showList(List<MaterialCircleItem> items);

        void appendList(List<MaterialCircleItem> items);

        void finishDragRefresh();

        void showLoadMore(boolean show);

        void showPoster(ArrayList<String> images, int index);
    }
}
