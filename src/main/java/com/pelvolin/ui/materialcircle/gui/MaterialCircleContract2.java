/*
 * Declares the callbacks an item-list screen must offer: replacing and appending
 * MaterialCircleItem lists, toggling load-more, hiding a loading state and showing a URL list at a
 * position, plus content-layout access inherited from ContentLayoutProvider.
 */
package com.pelvolin.ui.materialcircle.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;

import java.util.ArrayList;
import java.util.List;

public interface MaterialCircleContract2 {

    interface MaterialCircleView extends ContentLayoutProvider<RxFragment, ContentLayout> {
        void showUrls(ArrayList<String> iamgeUrls, int pos);

        void showItems(List<MaterialCircleItem> beanList);

        void appendItems(List<MaterialCircleItem> beanList);

        void setLoadMoreEnabled(boolean isEnabled);

        void hideLoading();

    }

}
