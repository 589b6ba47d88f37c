/*
 * Grid picker for device photos that sends up to three of them as images. pickPhotos requests
 * READ_EXTERNAL_STORAGE through PermissionHelper with a PhotoPermissionCallback. onCreate
 * registers on EventBus, hooks into PhotoManager and starts LoadPhotosTask, whose result decides
 * whether the grid is built. The selection lives in PhotoManager.selectedPhotos and is shared with
 * PhotoGalleryActivity, which can replace it and post "refreshData" back here. Sending posts the
 * paths on "im_sendImage". onDestroy then clears the selection, releases PhotoManager and
 * unregisters.
 */
package com.pelvolin.im.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.common.util.CommonUtil;
import com.pelvolin.im.common.view.ContentLayout;
import com.pelvolin.im.permissions.PermissionHelper;
import com.pelvolin.im.photo.model.Photo;
import com.pelvolin.im.photo.adapter.PhotoListAdapter;
import com.pelvolin.im.photo.manager.PhotoManager;
import com.pelvolin.im.ResourceIds;
import com.base.http.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PhotoListActivity extends IMSwipeBackActivity implements ContentLayout.OnReloadListener, PhotoListAdapter.OnPhotoCheckListener {

    private ContentLayout contentLayout;
    private PhotoManager photoManager;
    private ArrayList<Photo> photos;
    private GridView gridView;
    private TextView previewButton, okButton;
    private PhotoListAdapter adapter;

    public static void pickPhotos(Context context) {
        PermissionHelper.getInstance(context).permission("android.permission.READ_EXTERNAL_STORAGE").rationale(PermissionHelper.getInstance(context).getRationale()).request(new PhotoPermissionCallback(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_photo_list);
        getTitleBar().setTitle("选择图片");
        // Registration is needed for the refreshData subscriber below, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        photoManager = PhotoManager.getInstance();
        photoManager.setCallback(this);
        contentLayout = (ContentLayout) findViewById(ResourceIds.Id.mContentLayout);
        contentLayout.getEmptyMainView().setText("暂无照片");
        contentLayout.getEmptyTipsView().setText("快去拍照一张吧");
        contentLayout.setOnReloadListener(this);
        new LoadPhotosTask().execute();

    }

    @Override
    public void onReload() {
        // A reload reruns the whole query, and a successful run calls initViews again with a fresh
        // adapter.
        new LoadPhotosTask().execute();
    }

    /**
     * Called only from onPostExecute when photos is non-empty, so the adapter never gets an unset
     * list.
     */
    public void initViews() {
        gridView = (GridView) findViewById(ResourceIds.Id.gridview);
        previewButton = (TextView) findViewById(ResourceIds.Id.preview);
        previewButton.setOnClickListener(this);
        previewButton.setEnabled(false);
        // Preview starts disabled and in translucent grey; updateButtons later switches its color.
        previewButton.setTextColor(Color.parseColor("#6e666666"));
        okButton = (TextView) findViewById(ResourceIds.Id.ok_button);
        okButton.setText("发送 0/3");
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);
        adapter = new PhotoListAdapter(photos, this);
        adapter.setOnPhotoCheckListener(this);
        gridView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!CommonUtil.getInstance().isEmpty(photoManager.selectedPhotos)) {
            photoManager.selectedPhotos.clear();
        }
        PhotoManager.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    class LoadPhotosTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layer is 0 while the query runs, 2 when it returns nothing and 1 when it has
            // photos.
            contentLayout.setViewLayer(0);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and only assigns the field; all view work waits for
            // onPostExecute.
            photos = photoManager.queryPhotos(false);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (CommonUtil.getInstance().isEmpty(photos)) {
                contentLayout.setViewLayer(2);
            } else {
                contentLayout.setViewLayer(1);
                initViews();
            }
        }
    }

    @Override
    public void onPhotoCheck(int position, boolean isChecked, CheckBox checkBox) {
        // At the limit of 3 the box is forced unchecked. Tapping an already selected photo still
        // removes it, while tapping a new one only shows the limit toast.
        if (photoManager.selectedPhotos.size() >= 3) {
            checkBox.setChecked(false);
            if (photoManager.selectedPhotos.contains(photos.get(position))) {
                photoManager.selectedPhotos.remove(photos.get(position));
            } else {
                CommonUtil.getInstance().showToast("一次最多只能选3张哦");
            }
            // This branch enables the send button directly instead of going through updateButtons.
            okButton.setEnabled(true);
            okButton.setText("发送" + photoManager.selectedPhotos.size() + "/3");
        } else {
            // Below the limit, isChecked is the box's state before the tap and gets flipped. For
            // example, with 2 selected, tapping an unchecked photo checks it and adds it, and the
            // label reads 3 out of 3.
            if (isChecked) {
                checkBox.setChecked(false);
                photoManager.selectedPhotos.remove(photos.get(position));
            } else {
                checkBox.setChecked(true);
                photoManager.selectedPhotos.add(photos.get(position));
            }
            updateButtons();
            okButton.setText("发送" + photoManager.selectedPhotos.size() + "/3");
        }
    }

    public void updateButtons() {
        // The buttons depend only on whether anything is selected. In the empty case only the
        // preview button's color changes.
        if (photoManager.selectedPhotos.size() > 0) {
            okButton.setEnabled(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setEnabled(true);
            previewButton.setTextColor(Color.parseColor("#666666"));
        } else {
            okButton.setEnabled(false);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.parseColor("#6e666666"));
        }
    }


    /**
     * PhotoGalleryActivity posts this tag after replacing the shared selection. The handler
     * redraws the label, the buttons and the grid's check marks.
     */
    @Subscriber(tag = "refreshData")
    public void refreshData(String value) {
        updateButtons();
        okButton.setText("发送" + photoManager.selectedPhotos.size() + "/3");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.preview) {
            // Preview opens only with at least one photo selected.
            if (photoManager.selectedPhotos.size() > 0) {
                startActivity(new Intent(this, PhotoGalleryActivity.class));
            }
        } else if (v.getId() == ResourceIds.Id.ok_button) {
            List<String> filePaths = new ArrayList<>();
            for (int i = 0; i < photoManager.selectedPhotos.size(); i++) {
                // Each photo contributes its file path, or its URI when the path is empty.
                if (!TextUtils.isEmpty(photoManager.selectedPhotos.get(i).getPath())) {
                    filePaths.add(photoManager.selectedPhotos.get(i).getPath());
                } else {
                    filePaths.add(photoManager.selectedPhotos.get(i).getUri());
                }
            }

            EventBus.getDefault().post(filePaths,"im_sendImage");
            // Finishing leads to onDestroy, which clears the shared selection and releases
            // PhotoManager.
            finish();
        }
    }
}
