/*
 * Loads one magazine page and drives its view. onCreated reads the "content" extra, falling back
 * to "magazine", then calls loadMagazine. loadMagazine sets content layer 0, sends the request
 * through the layout transformer and handles the reply. The reply branches on HTTP status first,
 * then on the business code "1000". On success it shows the first entry's images and passes on the
 * share info and jump URL; any other code sets layer 3.
 */
package com.pelvolin.ui.magazine.presenter;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.bean.ActivityBean;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.PageTracker;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.magazine.contract.MagazineView;
import com.pelvolin.ui.magazine.gui.MagazineActivity;
import com.pelvolin.ui.magazine.manager.MagazineManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MagazinePresenter extends PageTracker {


    private String contentName = "magazine";
    private MagazineView view;

    public MagazinePresenter(MagazineActivity depend) {
        super(depend);
        // The activity serves both as the PageTracker dependency and as the view this presenter
        // updates.
        this.view = depend;
    }

    @Override
    public String getPageName() {
        return "page_magazine";
    }

    @Override
    public void onCreated() {
        super.onCreated();
        contentName = view.getDependType().getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(contentName)) {
            contentName = "magazine";
        }
        loadMagazine();
    }

    public void loadMagazine() {
        view.setNowContentViewLayer(0);
        MagazineManager.requestMagazine(contentName)
                .compose(RxTransformers.applyLayoutTransformer(view.getContentLayout(), view.getDependType()))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((MapBean) o);
                    }

                    public void handleResult(MapBean result) {
                        // When LayoutStateHelper has already applied a layer for the HTTP status,
                        // nothing else runs.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), result.getHttpCode())) {
                            return;
                        }
                        if ("1000".equals(result.getCode())) { // 成功
                            // Unchecked cast: the "data" entry must hold an ArrayList of
                            // ActivityBean or this throws ClassCastException.
                            ArrayList<ActivityBean> resultData = (ArrayList<ActivityBean>) result.getOfType("data");
                            if (resultData.size() == 0) {//没数据
                                LayoutStateHelper.showEmptyState(view.getContentLayout(), result.getMsg(),resultData);
                            } else {
                                // Only the first ActivityBean is used; any further entries are
                                // ignored.
                                ArrayList<ActivityBean.ImageItemBean> detail = resultData.get(0).getImageList();
                                // Stops when showEmptyState reports that it handled the image
                                // list, so the layer and list stay unchanged.
                                if(LayoutStateHelper.showEmptyState(view.getContentLayout(), result.getMsg(),detail)){
                                    return;
                                }
                                // Downloads start before the list is shown so the images can
                                // already be loading when rows bind.
                                preloadImages(detail);
                                view.setNowContentViewLayer(1);
                                view.showImageList(detail);
                                // A missing shareInfo or jump_url is passed on as an empty string,
                                // never null.
                                view.setShareInfo(result.getString("shareInfo", ""));
                                view.setJumpUrl(result.getString("jump_url", ""));
                            }
                        } else {
                            view.setNowContentViewLayer(3);
                        }
                    }
                });
    }

    /**
     * Starts two downloads per item, image and background, so three items start six downloads.
     */
    private void preloadImages(List<ActivityBean.ImageItemBean> detail) {
        for (int i = 0; i < detail.size(); i++) {
            GlideImageManager.getInstance().downloadFile(view.getDependType(), detail.get(i).getImage());
            GlideImageManager.getInstance().downloadFile(view.getDependType(), detail.get(i).getBackgroundImage());
        }
    }

}
