/*
 * Runs the network and storage work behind the share screen and reports back only through
 * ShareContract.ShareView. Each request is an Rx observable from MaterialCircleObservables, bound
 * to the view's lifecycle host, and layer 0 of the content layout is shown while it runs and
 * hidden when it ends. A response counts as good only when its HTTP status passes
 * LayoutStateHelper and its code is "1000". Sharing runs as a chain: storage permission, then a
 * server call that turns the selected ids into image URLs, then parallel bitmap downloads saved
 * into MediaStore. Once every download has reported, the view gets the saved Uris in list order.
 */
package com.pelvolin.ui.materialcircle.gui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.http.utils.ToastUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;
import com.pelvolin.ui.materialcircle.manager.MaterialCircleObservables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class SharePresenter {

    private final ShareContract.ShareView view;
    private final DisposableManager lifecycleHelper;

    public SharePresenter(ShareContract.ShareView view) {
        this.view =view;
        lifecycleHelper = new DisposableManager();
    }

    /**
     * 拉取素材圈列表数据
     *
     * @param cmId
     */
    public void openPoster(String cmId, final int selectedIndex) {
        // 状态设置为加载中
        view.getContentLayout().showLayer(0);
        // Fetches the poster image list each time a cell is tapped; selectedIndex is the tapped
        // grid position and is passed through untouched.
        MaterialCircleObservables.fetchShareObservable(cmId)
                .compose((RxTransformers.bindLifecycle(view.getDependType())))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleBean(mapBean);
                    }

                    private void handleBean(MapBean mapBean) {
                        // 状态设置为内容
                        view.getContentLayout().hideLayer(0);
                        // Only a result of 1 from resolveLayerCode counts as a usable HTTP status;
                        // anything else gets the network toast.
                        if (1 == LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // datalist is cast unchecked to a list of strings.
                                ArrayList<String> dataList = (ArrayList<String>) mapBean.getOfType("datalist");
                                view.openPoster(dataList, selectedIndex);
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        } else {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        }
                    }
                });
    }

    /**
     * 数据分享
     */
    public void loadShareData(String cmId) {
        // 状态设置为加载中
        view.getContentLayout().setViewLayer(0);
        // Unlike the other requests this one uses setViewLayer, and the response then decides
        // which layer the page ends on.
        MaterialCircleObservables.fetchDetailObservable(cmId)
                .compose((RxTransformers.bindLifecycle(view.getDependType())))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleBean(mapBean);
                    }

                    private void handleBean(MapBean mapBean) {
                        // 状态设置为内容
                        view.getContentLayout().hideLayer(0);
                        // A true result from applyLayerForStatus, which is handed the content
                        // layout, is treated as a failed call; false moves on to the business
                        // code.
                        if (LayoutStateHelper.applyLayerForStatus(view.getContentLayout(), mapBean.getHttpCode())) {
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        } else {
                            if ("1000".equals(mapBean.getCode())) {
                                // Layer 1 is set before the bean is read; a "1000" response
                                // without a resultBean switches to layer 2 instead of showing
                                // data.
                                view.setNowContentViewLayer(1);
                                MaterialCircleItem resultBean = (MaterialCircleItem) mapBean.getOfType("resultBean");
                                if (resultBean != null){
                                    view.showShareData(resultBean);
                                }else{
                                    view.setNowContentViewLayer(2);
                                }
                            } else {
                                ToastUtil.showShortToast(mapBean.getMsg());
                                // Other codes both toast and put the server code and message on
                                // the content layout's error view.
                                view.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 请求保存或分享
     * @param context
     * @param selectedIds
     */
    public void requestSaveAndShare(final Context context, final String cmId, final ArrayList<String> selectedIds){
        // Write permission is requested because the images are saved with MediaStore.insertImage;
        // result 1 continues, and every other value shows the same settings toast.
        RXPermissionManager.getInstance(context).requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer o) {
                handlePermission(o);
            }

            private void handlePermission(Integer o) {
                if (o == 1) {
                    fetchPosterImages(context, cmId, selectedIds);
                } else if (o == 2) {
                    ToastUtil.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                } else {
                    ToastUtil.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                }
            }
        });
    }

    /**
     * 图片列表
     */
    private void fetchPosterImages(final Context context, String cmId, final ArrayList<String> selectedIds){
        // On success layer 0 stays up through the downloads and is hidden later by downloadImages
        // or onImageSaved; here it is hidden only on failure.
        view.getContentLayout().showLayer(0);
        MaterialCircleObservables.fetchShareWithCommandsObservable(cmId, selectedIds)
                .compose((RxTransformers.bindLifecycle(view.getDependType())))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleBean(mapBean);
                    }

                    private void handleBean(MapBean mapBean) {
                        if (1 == LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                ArrayList<String> dataList = (ArrayList<String>) mapBean.getOfType("datalist");
                                downloadImages(context, dataList);
                            } else {
                                view.getContentLayout().hideLayer(0);
                                ToastUtil.showShortToast(mapBean.getMsg());
                            }
                        } else {
                            view.getContentLayout().hideLayer(0);
                            ToastUtil.showShortToast("你的网络好像不太给力\n请稍后再试");
                        }
                    }
                });
    }

    /**
     * Number of URLs in the current batch still expected to yield a saved Uri; it starts at the
     * list size and drops by one for each failed load or failed save.
     */
    private int pendingCount;
    private void downloadImages(Context context, ArrayList<String> images) {
        // An empty list ends the flow without calling shareImages.
        if (images.size()==0){
            view.getContentLayout().hideLayer(0);
            return;
        }
        // The counter and both collections are fields reused across share requests, so they are
        // reset for each batch.
        pendingCount = images.size();
        imageUris.clear();
        uriByUrl.clear();
        for(int i=0;i<images.size();i++){
            String url = images.get(i);
            // All downloads start at once and their callbacks can finish in any order, which is
            // why results are keyed by URL.
            downloadImage(context, url, images);
        }
    }

    /**
     * Output list passed to shareImages, filled in the order of the URL list.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Saved Uri for each URL, filled in callback order and read back in list order.
     */
    private Map<String, Uri> uriByUrl = new HashMap<>();

    private void downloadImage(final Context context, final String url, final ArrayList<String> images) {
        GlideImageManager.getInstance().loadBitmap(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                handleBitmap(resource, glideAnimation);
            }

            private void handleBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    // A null bitmap is dropped by lowering the expected count.
                    pendingCount--;
                    return;
                }
                onImageSaved(context, resource, url, images);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // The count is lowered first, then onImageSaved runs without a bitmap so that a
                // failure arriving last still triggers the share or the final hideLayer.
                pendingCount--;
                onImageSaved(context, null, url, images);
            }
        });
    }

    private void onImageSaved(Context context, Bitmap resource, String url, ArrayList<String> images){
        if (resource != null){
            // insertImage writes the bitmap into the shared image store with an empty title and
            // description, and returns the new content Uri as a string, or null on failure.
            String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), resource, "", "");
            if (saved != null) {
                Uri uri = Uri.parse(saved);
                uriByUrl.put(url, uri);
            } else {
                pendingCount--;
            }
        }
        // Each success adds a map entry and each failure lowers pendingCount, so the two match
        // once every URL has reported. E.g. with A, B, C: A saved (1 of 3), B fails (1 of 2), C
        // saved (2 of 2), and [A, C] is shared. The check that pendingCount is above zero leaves
        // the all-failed case to the branch below.
        if (pendingCount > 0 && uriByUrl.size() == pendingCount) {
            // Walking the original list restores the server order, whichever download finished
            // first.
            for (int i=0;i<images.size();i++){
                String pu = images.get(i);
                Uri uri = uriByUrl.get(pu);
                if (uri != null) {
                    imageUris.add(uri);
                }
            }
            view.shareImages(imageUris);
            view.getContentLayout().hideLayer(0);
        }
        // When every image failed, only the loading layer is hidden: nothing is shared and no
        // message is shown.
        if(pendingCount == 0) {
            view.getContentLayout().hideLayer(0);
        }
    }
}
