/*
 * Shows a two-choice dialog for getting an image from the camera or the gallery, and each choice
 * first asks for runtime permissions through RXPermissionManager. The gallery choice hands off to
 * ImagePickerActivity and closes. The camera choice stores a Uri in photoUri, which
 * onActivityResult later turns into a file path and passes to ImageUploadManager as a one-element
 * list. Every result ends in finish(), and a back press also notifies the subject held by
 * PhotoSelectManager.
 */
package com.pelvolin.ui.imagepicker.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.permissions.RXPermissionManager;
import com.base.http.utils.ImageFileHelper;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.imagepicker.manager.ImageUploadManager;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 修改图像的对话框
 *
 */
public class PhotoSelectDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Uri of the image for the current pick; set when camera permission is granted, and replaced
     * in onActivityResult when a code-2 result carries its own data.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_photo_select_dialog);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns off the transition animation so the dialog appears without any motion; finish does
        // the same on exit.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void initViews() {
        //设置点击区域
        LinearLayout dialogContent = (LinearLayout) findViewById(R.id.photo_select_dialogContent);
        dialogContent.setOnClickListener(this);

        LinearLayout dialoag_ly = (LinearLayout) findViewById(R.id.photo_select_dialogLy);
        ViewGroup.LayoutParams linearParams = dialoag_ly.getLayoutParams();
        // Dialog width is the screen's short side less 26dp on each side; with a 1080px short side
        // and 26dp = 78px this gives 1080 - 156 = 924px.
        linearParams.width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(26.0F) * 2;
        dialoag_ly.setLayoutParams(linearParams);//使设置好的布局参数应用到控件

        TextView takePhoto = (TextView) findViewById(R.id.photo_select_take);
        TextView galleryPhoto = (TextView) findViewById(R.id.photo_select_gallery);
        takePhoto.setOnClickListener(this);
        galleryPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.photo_select_take) {
            //拍摄照片
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                openCamera();
            } else {
                ToastUtil.showShortToast("没有检测到SD卡,无法拍照");
            }
        } else if (view.getId() == R.id.photo_select_gallery) {
            //打开图库
            openGallery();
        } else if (view.getId() == R.id.photo_select_dialogContent) {
            // Tapping the dialogContent area closes the dialog without any result.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike closing by a tap, a back press passes "2" to a_ on PhotoSelectManager's subject
        // and then calls n_ on it.
        PhotoSelectManager.getInstance().getmPayPassWordSubject().a_("2");//取消
        PhotoSelectManager.getInstance().getmPayPassWordSubject().n_();

    }

    private void openCamera() {
        // Asks for camera and storage-read permission; the handler from defultHandler is passed to
        // a, and the Boolean outcome reaches onCameraPermissionResult through the Action1 given to
        // b.
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
                .a(RXPermissionManager.getInstance(this).defultHandler(this))
                .b(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onCameraPermissionResult(aBoolean);
                    }
                });
    }

    private void openGallery() {
        // Same flow as openCamera, but only storage-read permission is requested.
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .a(RXPermissionManager.getInstance(this).defultHandler(this))
                .b(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onGalleryPermissionResult(aBoolean);
                    }
                });
    }

    /**
     * 用户是否允许这些权限
     *
     * @param isGranted
     */
    private void onCameraPermissionResult(boolean isGranted) {
        // On denial a toast is shown and the dialog closes; on grant only photoUri is set here.
        if (isGranted) {
            // On grant this starts the camera and keeps the photo's Uri; the dialog stays open until
            // the photo comes back.
            photoUri = new ImageFileHelper(PhotoSelectDialogActivity.this).createImageUri();
        } else {
            ToastUtil.showShortToast("没有照相机,读取SD卡权限,无法拍照");
            finish();
        }
    }

    /**
     * 用户是否允许这些权限
     *
     * @param isGranted
     */
    private void onGalleryPermissionResult(boolean isGranted) {
        if (isGranted) {
            Intent intent = new Intent(PhotoSelectDialogActivity.this, ImagePickerActivity.class);
            // The caller's "content" extra is read as a maximum count and forwarded as "num"; a
            // null or empty value skips this, and non-numeric text such as "abc" throws
            // NumberFormatException, which is caught so the picker opens without "num".
            String content = getIntent().getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {
                try {
                    int maxNum = Integer.parseInt(content);
                    intent.putExtra("num", maxNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Started with startActivity rather than for a result, so the picker's outcome never
            // comes back here; the dialog closes right away.
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showToast("应用没有读取SD卡权限，无法选择本地相册");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 1 or 2 is processed; RESULT_OK with any other code
        // falls through to the final error toast.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            if (requestCode == 2) {
                // Code 2 prefers the Uri in the returned Intent and falls back to photoUri when
                // the Intent or its data is null.
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                }
                String path = new ImageFileHelper(this).getPathFromUri(photoUri);
                if (!TextUtils.isEmpty(path)) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    ImageUploadManager.getInstance().upload(paths);
                } else {
                    ToastUtil.showLongToast("选择图片文件出错");
                }
            } else if (requestCode == 1) {
                // Code 1 relies only on the photoUri stored before the request.
                String path = new ImageFileHelper(this).getPathFromUri(photoUri);
                if (!TextUtils.isEmpty(path)) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    ImageUploadManager.getInstance().upload(paths);
                } else {
                    ToastUtil.showLongToast("选择图片文件出错");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtil.showLongToast("取消选择图片");
        } else {
            ToastUtil.showLongToast("选择图片文件出错");
        }
        // Every result, whether it succeeded or not, closes the dialog.
        finish();
    }




}
