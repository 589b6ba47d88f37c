/*
 * Lists what SharePresenter may call back on its screen, on top of the lifecycle host and content
 * layout from ContentLayoutProvider.
 */
package com.pelvolin.ui.materialcircle.gui.share;

import android.net.Uri;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;

import java.util.ArrayList;

public interface ShareContract {
    interface ShareView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        /**
         * Called with a non-null entry after a successful detail request.
         */
        void showShareData(MaterialCircleItem item);
        /**
         * Receives the saved image Uris in the order the server listed them.
         */
        void shareImages(ArrayList<Uri> imageUris);
        void openPoster(ArrayList<String> images, int selectedIndex);
    }
}
