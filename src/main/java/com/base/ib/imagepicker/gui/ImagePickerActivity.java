/*
 * Shows a grid of device images and lets the user pick up to the count passed in the "num" extra,
 * keeping the picks in the shared ImageManager.selectedImages. The screen is built only after
 * storage read permission is granted. LoadImagesTask then loads the images, and initViews builds
 * the grid once the list is non-empty. Grid taps update the shared list and the send and preview
 * buttons; preview opens ImagePhotoGalleryActivity, whose edits come back through the
 * selection-changed event. Sending stores the chosen paths in ImageResultHolder; other exits clear
 * that result in onDestroy.
 */
package com.base.ib.imagepicker.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.base.http.MyAsyncTask;
import com.base.ib.imagepicker.ImageManager;
import com.base.ib.imagepicker.model.ImageItem;
import com.base.ib.imagepicker.adapter.ImageGridAdapter;
import com.base.ib.imagepicker.core.ImageEventBus;
import com.base.ib.imagepicker.core.ImageResultHolder;
import com.base.ib.permissions.Permission;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.pelvolin.res.AppResources;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class ImagePickerActivity extends RxActivity implements ImageGridAdapter.OnItemClickListener, ContentLayout.OnReloadListener {

    private TextView previewButton, okButton;
    private GridView gridView;
    private ImageGridAdapter imageAdapter;
    private ImageManager imageManager;
    private ArrayList<ImageItem> images;
    private JPBaseTitle titleBar;
    /**
     * Defaults to one image when the "num" extra is absent.
     */
    int maxSelect = 1;
    /**
     * Cleared by sending or by the finishPhotoListActivity event; while true, onDestroy stores a
     * null image list.
     */
    boolean shouldClearResult = true;

    private ContentLayout contentLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first permission result is checked, as a single permission is requested. Denial
        // finishes the screen and shows the settings hint only when the system reports a
        // rationale; an error in the request also finishes it.
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                .subscribe(new Action1() {
                    @Override
                    public void call(Object t) {
                        handlePermissions((List<Permission>) t);

                    }

                    public void handlePermissions(List<Permission> mPermissions) {
                        if (mPermissions.get(0).granted) {

                            initPhotoList();
                        } else {
                            if (mPermissions.get(0).shouldShowRequestPermissionRationale) {
                                ToastUtil.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                            }
                            finish();
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object t) {
                        handleError((Throwable) t);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                        finish();
                    }

                });

    }

    private void initPhotoList() {
        // The layout is set here rather than in onCreate, so nothing is shown until permission is
        // granted; registering on the event bus here lets this activity receive the gallery's
        // selection events.
        setContentView(AppResources.AppLayouts.photo_list);
        ImageEventBus.getInstance().register(this);
        titleBar = (JPBaseTitle) findViewById(AppResources.AppIds.baseTitle);
        titleBar.setTitle("选择图片");
        maxSelect = getIntent().getIntExtra("num", maxSelect);
        imageManager = ImageManager.getInstance();

        imageManager.init(this);

        contentLayout = (ContentLayout) findViewById(AppResources.AppIds.mContentLayout);
        contentLayout.getEmptyMainView().setText("暂无照片");
        contentLayout.getEmptyTipsView().setText("快去拍照一张吧");
        contentLayout.setOnReloadListener(this);
        // The same task is rerun by onReload from the content layout.
        new LoadImagesTask().execute();
    }

    @Override
    public void onReload() {
        new LoadImagesTask().execute();
    }

    public void initViews() {
        gridView = (GridView) findViewById(AppResources.AppIds.gridview);
        previewButton = (TextView) findViewById(AppResources.AppIds.preview);
        previewButton.setOnClickListener(this);
        previewButton.setEnabled(false);
        previewButton.setTextColor(Color.parseColor("#6e666666"));
        okButton = (TextView) findViewById(AppResources.AppIds.ok_button);
        okButton.setText("发送");
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);
        // The adapter gets the loaded list, and onItemClick indexes images directly with the
        // position it reports.
        imageAdapter = new ImageGridAdapter(images, this);
        imageAdapter.setOnItemClickListener(this);
        gridView.setAdapter(imageAdapter);
    }

    @Override
    protected void onDestroy() {

        // set image count to zero when user quit ImagePickerActivity
        if (imageManager != null && !MiscUtils.isEmpty(imageManager.selectedImages)) {
            imageManager.selectedImages.clear();
        }
        ImageManager.getInstance().release();
        ImageEventBus.getInstance().unregister(this);

        // clear the pending result unless images were sent
        if (shouldClearResult)
            ImageResultHolder.getInstance().setImageList(null);

        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, boolean checked, CheckBox checkBox) {

        // At the limit a tap can only deselect. The box is forced unchecked; an already selected
        // image is removed, while a new one triggers the limit toast. For example, with maxSelect
        // 3 and three picks, tapping a fourth image shows 最多只能选3张哦 and leaves the count at three.
        if (imageManager.selectedImages.size() >= maxSelect) {
            checkBox.setChecked(false);
            if (imageManager.selectedImages.contains(images.get(position))) {
                imageManager.selectedImages.remove(images.get(position));

            } else {
                ToastUtil.showShortToast("最多只能选" + maxSelect + "张哦");
            }
            updateButtons();
            updateOkText();
        } else {

            // Below the limit, checked is treated as the box state before the tap: true removes
            // the image, false adds it.
            if (checked) {
                checkBox.setChecked(false);
                imageManager.selectedImages.remove(images.get(position));
            } else {
                checkBox.setChecked(true);
                imageManager.selectedImages.add(images.get(position));
            }
            updateOkText();
            updateButtons();
        }
    }

    public void updateOkText() {


        StringBuffer toString = new StringBuffer("发送");

        // Zero picks show just 发送; two show 发送(2张).
        if (imageManager.selectedImages.size() > 0) {
            toString.append("(");
            toString.append(imageManager.selectedImages.size());
            toString.append("张)");
        }
        okButton.setText(toString.toString());
    }

    public void updateButtons() {

        // Both buttons are enabled only while something is selected. The disabled preview text
        // uses a translucent grey, while the send text stays white in both states.
        if (imageManager.selectedImages.size() > 0) {

            okButton.setEnabled(true);
            okButton.setTextColor(Color.WHITE);

            previewButton.setEnabled(true);
            previewButton.setTextColor(Color.parseColor("#666666"));
        } else {
            okButton.setEnabled(false);
            okButton.setTextColor(Color.WHITE);
            previewButton.setEnabled(false);
            previewButton.setTextColor(Color.parseColor("#6e666666"));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.AppIds.preview) {

            // The gallery pages over the shared selection, so it opens only when something is
            // selected.
            if (imageManager.selectedImages.size() > 0) {
                ImagePhotoGalleryActivity.start(this);
            }
        } else if (view.getId() == AppResources.AppIds.ok_button) {

            ArrayList<String> images = new ArrayList<String>();
            // Each path prefers the primary path and falls back when that is empty.
            if (!MiscUtils.isEmpty(imageManager.selectedImages)) {
                for (int i = 0; i < imageManager.selectedImages.size(); i++) {
                    images.add(!TextUtils.isEmpty(imageManager.selectedImages.get(i).getPrimaryPath()) ? imageManager.selectedImages.get(i).getPrimaryPath() : imageManager.selectedImages.get(i).getFallbackPath());
                }
                ImageResultHolder.getInstance().setImageList(images);
            }
            // Keeps onDestroy from overwriting the stored list with null.
            shouldClearResult = false;
            finish();
        }
    }

    /**
     * The preview changed the selection: the check boxes and the send button follow it.
     */
    @Subscriber(tag = ImageEventBus.TAG_SELECTION_CHANGED)
    public void onSelectionChanged(String event) {
        // The adapter is null until the images have loaded, so earlier events are ignored.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
            updateOkText();
            updateButtons();
        }
    }

    @Subscriber(tag = "finishPhotoListActivity")
    public void finishPhotoListActivity(String event) {
        // Finishing this way keeps whatever result is already in ImageResultHolder.
        shouldClearResult = false;
        finish();
    }


    class LoadImagesTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Layer 0 is shown while loading; afterwards onPostExecute shows layer 2 for an empty
            // list and layer 1 with the grid otherwise.
            contentLayout.setViewLayer(0);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Only assigns images; onPostExecute decides the layer and builds the grid from it.
            images = imageManager.loadImages(false);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (MiscUtils.isEmpty(images)) {
                contentLayout.setViewLayer(2);
            } else {
                contentLayout.setViewLayer(1);
                initViews();
            }
        }
    }
}
