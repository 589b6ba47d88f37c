/*
 * Shows a dialog-styled chooser where the user takes a camera photo or picks an image from the
 * gallery, then reports the outcome through the shared subject held by PhotoSelectManager. Every
 * path here that closes the activity first pushes one string onto that subject and then completes
 * it: a file path on success, "1" on failure, or "2" when the user cancels or denies permission.
 * For camera capture, the target Uri is kept in photoUri and saved in the instance state, so a
 * recreated activity can still read it when the camera result arrives.
 * PhotoSelectManager.getPhotoURI creates the subject and starts this activity.
 */
package com.pelvolin.aftersales.common.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import com.base.http.utils.AppUtils;
import com.base.http.utils.PhotoHelper;
import com.base.http.utils.ToastUtils;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.common.manager.PhotoSelectManager;

import rx.functions.Action1;

/**
 * 图片选择界面，使用dialog形式
 */
public class JPPhotoSelectDialogActivity extends Activity implements View.OnClickListener {

    /**
     * NEW_TASK is required when the caller passes a non-Activity context, such as the application
     * context.
     */
    public static void startJPPhotoSelectDialogActivity(Context context) {
        Intent target = new Intent(context, JPPhotoSelectDialogActivity.class);
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(target);
    }

    /**
     * For the camera path, this is set from takePhoto. For the gallery path, the Uri returned in
     * the result data replaces it. onActivityResult turns it into a file path.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the Uri here lets onActivityResult resolve the camera photo even when the
        // activity was recreated while the camera app was in front.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.jp_photo_select_dialog);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero enter transition makes the screen appear in place, like a dialog.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Disabling the transition after super.finish() removes the exit animation as well.
        overridePendingTransition(0, 0);
    }

    private void initView() {
        //点击空白处退出
        LinearLayout container = (LinearLayout) findViewById(R.id.photo_select_dialogContent);
        // The container is the backdrop around the dialog. Tapping it is treated as a cancel in
        // onClick.
        container.setOnClickListener(this);
        LinearLayout photoSelectDialogLy = (LinearLayout) findViewById(R.id.photo_select_dialogLy);
        ViewGroup.LayoutParams layoutParams = photoSelectDialogLy.getLayoutParams();
        // The dialog keeps a 26 dp margin on each side. For example, if dip2px(26) returns 78, a
        // 1080 px wide screen gives a dialog 924 px wide.
        layoutParams.width = AppUtils.getScreenWidth() - AppUtils.dip2px(26.0F) * 2;
        photoSelectDialogLy.setLayoutParams(layoutParams);
        TextView photoSelectTake = (TextView) findViewById(R.id.photo_select_take);
        TextView photoSelectGallery = (TextView) findViewById(R.id.photo_select_gallery);
        photoSelectTake.setOnClickListener(this);
        photoSelectGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.photo_select_take) {
            // Without mounted external storage, only a toast is shown. The dialog stays open and
            // nothing is emitted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                checkPermission();
            } else {
                ToastUtils.showToast("没有检测到SD卡,无法拍照");
            }
        } else if (view.getId() == R.id.photo_select_gallery) {
            checkReadStoragePermission();
        } else if (view.getId() == R.id.photo_select_dialogContent) {
            // Cancelling by tapping outside emits "2" and completes the subject, so the subscriber
            // ends instead of waiting.
            finish();
            PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
            PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also reports a cancel with "2".
        super.onBackPressed();
        PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
        PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
    }

    private void checkPermission(){
        // Camera and read-storage permission are requested together, and the handler reduces them
        // to one Boolean. If granted, takePhoto starts capture and its Uri is stored for
        // onActivityResult. If denied, the result is reported like a cancel and the dialog closes.
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}).compose(RXPermissionManager.getInstance(this).defultHandler(this)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean){
                    photoUri = new PhotoHelper(JPPhotoSelectDialogActivity.this).takePhoto();
                }else{
                    ToastUtils.showToast("没有照相机权限,无法拍照");
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
                    finish();
                }
            }
        });
    }


    private void checkReadStoragePermission() {
        // The gallery path needs only read-storage permission. A denial also emits "2".
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).compose(RXPermissionManager.getInstance(this).defultHandler(this)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    new PhotoHelper(JPPhotoSelectDialogActivity.this).openGallery();
                } else {
                    ToastUtils.showToast("应用没有读取SD卡权限，请至设置中开启");
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 2 are accepted. Code 2 matches
        // AftersalesConts.SELECT_GALLERY_PHOTO and may replace photoUri with the returned Uri.
        // Code 1 uses the stored photoUri as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            if (requestCode == 2) {
                if (data != null) {
                    // If the gallery returns no Uri, the earlier photoUri value is used.
                    if (data.getData() != null) {
                        photoUri = data.getData();
                    }
                }
            }
            // An empty path from the Uri conversion is reported as failure "1".
            String uri = new PhotoHelper(this).getPathFromUri(photoUri);
            if (!TextUtils.isEmpty(uri)) {
                PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext(uri);
            } else {
                ToastUtils.showToast("选择图片文件出错");
                PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("1");
            }
        } else {
            // For example, RESULT_CANCELED gives "2". RESULT_OK with an unexpected request code,
            // or any other result code, gives "1".
            if (resultCode == Activity.RESULT_CANCELED) {//取消拍照或者选择相册返回的情况
                PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
            } else {
                PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("1");
            }
        }
        // The subject is completed after exactly one value on every branch, so the stream from
        // getPhotoURI finishes before the activity closes.
        PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
        finish();
    }
}
