/*
 * Pairs the share screen's view callbacks with the presenter's requests. The presenter loads data
 * and renders views to bitmaps or files, then reports the result through the View methods.
 */
package com.pelvolin.ui.share.gui;

import android.graphics.Bitmap;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.share.bean.CreateDistributionShareBean;

public interface CreateDistributionShareContract {
    interface View extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showShareInfo(CreateDistributionShareBean entry);

        void toShareImage(String imgPath);

        /**
         * Receives the rendered bitmap, with the same isOnlyDownload flag passed to
         * createBigShareBitmap.
         */
        void toShowBigShareView(Bitmap bitmap, boolean isOnlyDownload);
    }

    interface Presenter {
        void toGetData(String goods_id);

        void createShareView(android.view.View view);

        /**
         * 创建大图bitmap
         */
        void createBigShareBitmap(android.view.View view, boolean isOnlyDownload);

    }
}
