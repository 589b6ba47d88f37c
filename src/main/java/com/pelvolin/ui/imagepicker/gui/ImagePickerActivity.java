/*
 * Lets the user pick up to maxCount images from the device, then preview them or upload them. It
 * first requests storage read permission. Only when permission is granted does it build the
 * screen, register with EvaluateRefreshManager and run LoadImagesTask. That task fills images in
 * doInBackground and then shows the loading, content or empty layer of the ContentLayout. The
 * choice lives in the shared ImageScanner.cachedImages list. The grid adapter reads it for ticks,
 * onItemClick edits it, the preview screen copies it, and the send button turns it into paths for
 * ImageUploadManager. onDestroy empties it.
 */
package com.pelvolin.ui.imagepicker.gui;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.base.http.MyAsyncTask;
import com.base.ib.permissions.Permission;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.imagepicker.ImageScanner;
import com.pelvolin.ui.imagepicker.adapter.ImageGridAdapter;
import com.pelvolin.ui.imagepicker.bean.ImageItem;
import com.pelvolin.ui.imagepicker.manager.ImageUploadManager;
import com.pelvolin.ui.order.evaluate.manager.EvaluateRefreshManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 选择图片
 */
public class ImagePickerActivity extends RxActivity implements ContentLayout.OnReloadListener, ImageGridAdapter.ItemSelectListener {

    private ArrayList<ImageItem> images;
    private ImageScanner picker;
    private ImageGridAdapter adapter;
    private ContentLayout contentLayout;
    private GridView grid;
    private TextView previewButton;
    private TextView sendButton;

    /**
     * Selection limit: 1 unless the launching intent carries an int extra named num.
     */
    int maxCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built only from the permission callback. On denial or error the activity
        // shows a toast and finishes without setting any content.
        RXPermissionManager.getInstance(mContext).requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).subscribe(new Action1<List<Permission>>() {
            @Override
            public void call(List<Permission> permissions) {
                handlePermission(permissions);
            }

            public void handlePermission(List<Permission> permissions) {
                // Only the first result is read, since a single permission was requested.
                if (permissions.get(0).granted) {
                    showPhotoList();
                } else {
                    ToastUtil.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                ToastUtil.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                finish();
            }
        });
    }

    private void showPhotoList() {
        setContentView(R.layout.photo_list);
        // Registering lets the finishPhotoListActivity subscriber receive events; onDestroy
        // unregisters.
        EvaluateRefreshManager.getInstance().register(this);
        getTitleBar().setTitle("选择图片");
        maxCount = getIntent().getIntExtra("num", maxCount);
        picker = ImageScanner.getInstance();
        // The scanner is initialised before any LoadImagesTask calls getImages.
        picker.init(this);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.getEmptyMainView().setText("暂无照片");
        contentLayout.getEmptyTipsView().setText("快去拍照一张吧");
        contentLayout.setOnReloadListener(this);
        new LoadImagesTask().execute(new Void[0]);
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        // Reload runs a new task, because one task instance runs only once.
        new LoadImagesTask().execute(new Void[0]);
    }

    /**
     * 照片列表的初始化
     */
    public void initGrid() {
        grid = (GridView) findViewById(R.id.gridview);
        previewButton = (TextView) findViewById(R.id.preview);
        previewButton.setOnClickListener(this);
        // Preview and send start disabled and greyed; updatePreviewState enables them once
        // something is chosen.
        previewButton.setEnabled(false);
        previewButton.setTextColor(Color.parseColor("#6e666666"));
        sendButton = (TextView) findViewById(R.id.ok_button);
        sendButton.setText("发送");
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        // The adapter receives the same list object that the task stored in images.
        adapter = new ImageGridAdapter(images, this);
        adapter.setOnItemSelectListener(this);
        grid.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // picker is still null when permission was refused, which is why it is checked. The shared
        // selection is emptied before clearInstance is called.
        if (picker != null && !MiscUtils.isEmpty(picker.cachedImages)) {
            picker.cachedImages.clear();
        }
        ImageScanner.getInstance().clearInstance();
        EvaluateRefreshManager.getInstance().unregister(this);
        super.onDestroy();
    }

    class LoadImagesTask extends MyAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onImagesLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 加载中
            contentLayout.setViewLayer(0);
        }

        /**
         * 加载所有的图片
         *
         * @param params 参数。
         * @return 加载完毕之后返回的结果，将作为onPostExecute()函数的第一个参数。
         */
        protected Void loadImages(Void... params) {
            // Stores the loaded list in the images field instead of returning it; onImagesLoaded
            // reads that field.
            images = picker.getImages(false);
            return null;
        }


        protected void onImagesLoaded(Void result) {
            super.onPostExecute(result);
            // initGrid runs only when images were found, so the grid, buttons and adapter exist
            // only in that case.
            if (MiscUtils.isEmpty(images)) {
                // 无数据
                contentLayout.setViewLayer(2);
            } else {
                // 显示内容
                contentLayout.setViewLayer(1);
                initGrid();
            }
        }
    }

    @Override
    public void onItemClick(int po, boolean isChecked, CheckBox checkBox) {
        // At or above the limit, a tap can only deselect. The box is forced unchecked, and the
        // item is removed if it was chosen; otherwise a toast names the limit. With maxCount 1 and
        // one image chosen, tapping another image shows the toast, while tapping the chosen one
        // clears it.
        if (picker.cachedImages.size() >= maxCount) { // 最大数量处理
            checkBox.setChecked(false);
            if (picker.cachedImages.contains(images.get(po))) {
                picker.cachedImages.remove(images.get(po));
            } else {
                ToastUtil.showShortToast("最多只能选" + maxCount + "张哦");
            }
            updateSendText();
            updatePreviewState();
        } else {
            // Below the limit the tap flips the item. isChecked is the state before the tap: a
            // ticked item is unticked and removed, an unticked one is ticked and appended.
            if (isChecked) {
                checkBox.setChecked(false);
                picker.cachedImages.remove(images.get(po));
            } else {
                checkBox.setChecked(true);
                picker.cachedImages.add(images.get(po));
            }
            updateSendText();
            updatePreviewState();
        }
    }

    public void updateSendText() {
        // Reads 发送 when nothing is chosen, or 发送(2张) with two chosen.
        StringBuffer sb = new StringBuffer("发送");
        if (picker.cachedImages.size() > 0) {
            sb.append("(");
            sb.append(picker.cachedImages.size());
            sb.append("张").append(")");
        }
        sendButton.setText(sb.toString());
    }

    /**
     * 是否能点击预览或者选好按钮
     */
    public void updatePreviewState() {
        // Send keeps white text in both states; only the preview colour follows its enabled state.
        if (picker.cachedImages.size() > 0) {
            sendButton.setEnabled(true);
            sendButton.setTextColor(Color.WHITE);
            previewButton.setEnabled(true);
            previewButton.setTextColor(Color.parseColor("#666666"));
        } else {
            sendButton.setEnabled(false);
            sendButton.setTextColor(Color.WHITE);
            previewButton.setEnabled(false);
            previewButton.setTextColor(Color.parseColor("#6e666666"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preview) {
            if (picker.cachedImages.size() > 0) {
                ImagePhotoGalleryActivity.start(this);
            }
        } else if (view.getId() == R.id.ok_button) {
            // Paths follow the order the items were chosen in, and the activity finishes even when
            // nothing is chosen.
            ArrayList<String> photoList = new ArrayList();
            if (!MiscUtils.isEmpty(picker.cachedImages)) {
                for (int i = 0; i < picker.cachedImages.size(); i++) {
                    photoList.add(!TextUtils.isEmpty(picker.cachedImages.get(i).getPathValue()) ? picker.cachedImages.get(i).getPathValue() : picker.cachedImages.get(i).getPathString());
                }
                //上传图片
                ImageUploadManager.getInstance().upload(photoList);
            }
            finish();
        }
    }

    /**
     * Closes this list when the event bus delivers an event tagged finishPhotoListActivity; the
     * string payload is ignored.
     */
    @Subscriber(tag = "finishPhotoListActivity")
    public void finishPhotoListActivity(String empty) {
       finish();
    }
}
