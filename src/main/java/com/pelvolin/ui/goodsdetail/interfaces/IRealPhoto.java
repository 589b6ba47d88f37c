/*
 * Pairs a view and a presenter for a real-photo section that switches between used and unused
 * groups and loads data for a goods id and an sku string.
 */
package com.pelvolin.ui.goodsdetail.interfaces;

public class IRealPhoto {


    public interface View {
        void showUseDetail();

        void showUsedView();

        void showUsedUnusedGroup(boolean showProgress, boolean showError);

        void showUnUsedView();

    }

    public interface Presenter {
        void clickToUsed();

        void clickToUnUsed();

        void loadData();

        void clear();

        void setGoodsId(String goodsId, String skuStr);
    }
}
