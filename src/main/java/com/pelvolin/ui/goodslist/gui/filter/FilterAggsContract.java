package com.pelvolin.ui.goodslist.gui.filter;

import com.base.http.ContentLayout2;
import com.base.ib.mvp.BaseView;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;

import java.util.List;
import java.util.Map;

/**
 * The filter menu of a goods list and the requests that count the goods a filter leaves
 * ("filter aggs").
 */
public interface FilterAggsContract {

    interface MenuView extends BaseView<Presenter> {
        ContentLayout2 getContent();

        /** The goods count text of the current filter. */
        void setGoodsCount(String count);

        /** The attribute values that the chosen categories offer. */
        void setCategoryValues(List<CategoryValueListBean> values);
    }

    interface Presenter {
        /** Counts the goods for a price range, categories, a goods filter and attribute values. */
        void requestFilterAggs(Map<String, String> baseParams, String priceRange, String catIds, String filterId, String valueIds);

        /** As requestFilterAggs, and the categories' attribute values come back too. */
        void requestCategoryFilterAggs(Map<String, String> baseParams, String priceRange, String catIds, String filterId, String valueIds);
    }
}
