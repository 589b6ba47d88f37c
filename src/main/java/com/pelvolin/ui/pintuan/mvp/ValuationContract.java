/*
 * Defines the view and presenter pair for the evaluation list. The view renders goods info, tags,
 * first and later pages, the load-more state, and error or empty results. The presenter drives tag
 * changes, paging, reloads, likes and request cancellation.
 */
package com.pelvolin.ui.pintuan.mvp;

import com.base.http.MapBean;
import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;

import java.util.List;

public class ValuationContract {
    public interface ValuationView extends BaseView<ValuationPresenter> {

        void showError(MapBean bean);

        void showEmpty(MapBean bean);
        
        void showLoadError();

        void showGoodsInfo(ValuationInfoBean.GoodsInfo info);

        void showTags(List<ValuationInfoBean.Tag> tags, String selected);

        void showValuations(List<ValuationInfoBean.Valuation> list);

        /**
         * Called for pages after the first, while showValuations receives page 1.
         */
        void appendValuations(List<ValuationInfoBean.Valuation> list);

        void enableLoadMore();

        void disableLoadMore();

    }

    public interface ValuationPresenter extends BasePresenter {
        void changeTag(String selected);

        void refreshFirstPage();

        void loadNextPage();

        void reloadPage();

        void likeValuation(String id);

        void cancelRequest();

        String getGoodsId();
    }
}
