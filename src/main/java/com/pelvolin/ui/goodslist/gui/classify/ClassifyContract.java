/*
 * Declares the category menu contract. The presenter serves item and slide lists per tab index,
 * reloads, opens search and takes the isPelvolin flag. The view shows the tabs, selects one by
 * title, shows a tab's items with slides and exposes its content layout.
 */
package com.pelvolin.ui.goodslist.gui.classify;

import com.base.http.ContentLayout2;
import com.base.ib.bean.SlideBean;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.ClassifyBean;
import com.pelvolin.ui.goodslist.bean.ClassifyItemBean;

import java.util.List;

public interface ClassifyContract {

    interface Presenter extends BasePresenter {
        List<ClassifyItemBean> getItemsByTab(int position);
        void reload();
        void setPelvolin(boolean isPelvolin);
        List<SlideBean> getSlides(int position);

        void openSearch();
    }

    interface View2 extends BaseView<Presenter> {
        void showTitle(String title);
        void showClassifies(List<ClassifyBean> classifies);
        void showItems(List<ClassifyItemBean> items, List<SlideBean> slides);

        ContentLayout2 getContent();
    }
}
