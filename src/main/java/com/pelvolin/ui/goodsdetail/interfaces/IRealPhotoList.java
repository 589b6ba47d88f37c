/*
 * Ties a real-photo list view to a presenter through the shared BaseView and BasePresenter
 * contracts. The view takes photo beans with a current index, an end-of-list flag and a title.
 */
package com.pelvolin.ui.goodsdetail.interfaces;

import com.base.ib.mvp.BasePresenter;
import com.base.http.ContentLayout2;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;

import java.util.List;

public class IRealPhotoList {


    public interface View extends BaseView<Presenter> {
        void setViewsData(List<RealPhotoBean> data, int curIndex);

        void setListEnd(boolean isEnd);

        void setTitle(String title);

        void onLoadComplete();

        /** The layout whose layers show loading, the list and the error states. */
        ContentLayout2 getContent();
    }

    public interface Presenter extends BasePresenter {
    }
}
