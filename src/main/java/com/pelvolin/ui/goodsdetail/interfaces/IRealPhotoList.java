package com.pelvolin.ui.goodsdetail.interfaces;

import com.pelvolin.ui.common.d.BasePresenter;
import com.pelvolin.ui.common.d.BaseView;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;

import java.util.List;

/**
 * Groups the nested contracts; View is bound to the nested Presenter through BaseView's type
 * parameter.
 */
public class IRealPhotoList {


    public interface View extends BaseView<Presenter> {
        void setViewsData(List<RealPhotoBean> data, int curIndex);

        void setListEnd(boolean isEnd);

        void setTitle(String title);

        void onLoadComplete();
    }

    /**
     * Adds nothing to BasePresenter.
     */
    public interface Presenter extends BasePresenter {
    }
}
