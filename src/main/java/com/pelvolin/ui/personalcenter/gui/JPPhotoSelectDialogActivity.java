/*
 * Shows a dialog-style activity that offers a camera shot or a gallery pick, and reports the
 * outcome as strings on the subject held by the PhotoSelectManager singleton. Taking a photo
 * requires mounted external storage plus the camera and read-storage permissions, while the
 * gallery path needs read-storage only. On success, onActivityResult resolves the image URI to a
 * file path and emits it. The cancel paths emit "2" and the denial or failure paths emit "1", and
 * each emission is followed by onCompleted. Transitions are set to none on resume and finish, so
 * the dialog appears and disappears without animation.
 */
package com.pelvolin.ui.personalcenter.gui;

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
import com.base.http.utils.ImageFileHelper;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.manager.PhotoSelectManager;

import rx.functions.Action1;

public class JPPhotoSelectDialogActivity extends Activity implements View.OnClickListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an activity.
     */
    public static void startJPPhotoSelectDialogActivity(Context mContext) {
        Intent intent = new Intent(mContext, JPPhotoSelectDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * Set when the camera is launched, and replaced by the URI returned in data for request code
     * 2; onActivityResult resolves whatever it holds to a path.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_photo_select_dialog);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 初始化View
     */
    private void initView() {
        //相片选择框
        LinearLayout dialogContentLayout = (LinearLayout) findViewById(R.id.photo_select_dialogContent);
        // A tap on the outer content area counts as cancel and is handled in onClick.
        dialogContentLayout.setOnClickListener(this);

        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.photo_select_dialogLy);
        ViewGroup.LayoutParams lp = dialogLayout.getLayoutParams();
        // The dialog width is the screen's short side minus a 26dp margin on each side; for
        // example, a 1080px short side at 3x density gives 1080 - 78*2 = 924px.
        lp.width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(26.0F) * 2;
        dialogLayout.setLayoutParams(lp);
        //拍照
        TextView takeTv = (TextView) findViewById(R.id.photo_select_take);
        //图片管理
        TextView galleryTv = (TextView) findViewById(R.id.photo_select_gallery);
        takeTv.setOnClickListener(this);
        galleryTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_select_take) {
            // Capture is offered only when external storage is mounted; otherwise a toast is shown
            // and the dialog stays open.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                checkPermission();
            } else {
                ToastUtil.showShortToast("没有检测到SD卡,无法拍照");
            }
        } else if (v.getId() == R.id.photo_select_gallery) {
            checkReadStoragePermission();
        } else if (v.getId() == R.id.photo_select_dialogContent) {
            //取消
            finish();
            // finish only schedules teardown, so the cancel value "2" and onCompleted are still
            // sent after it.
            PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
            PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press is reported the same way as a tap outside the dialog.
        PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
        PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
    }


    private void checkPermission() {
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE}).compose(RXPermissionManager.getInstance(this).defultHandler(this)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // The URI returned by takePhoto is kept so that onActivityResult can resolve
                    // it once the camera returns.
                    photoUri = new ImageFileHelper(JPPhotoSelectDialogActivity.this).takePhoto();
                } else {
                    ToastUtil.showShortToast("没有照相机,读取SD卡权限,无法拍照");
                    // A denial emits "1" and closes the dialog, unlike the missing-storage case,
                    // which leaves the dialog open.
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("1");
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
                    finish();
                }
            }
        });
    }


    private void checkReadStoragePermission() {
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).compose(RXPermissionManager.getInstance(this).defultHandler(this)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // No URI is stored here; the picked image's URI arrives in onActivityResult's
                    // data.
                    new ImageFileHelper(JPPhotoSelectDialogActivity.this).pickFromGallery();
                } else {
                    ToastUtil.showToast("应用没有读取SD卡权限，无法选择本地相册");
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("1");
                    PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
                    finish();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 2 with RESULT_OK count as a selection; any other RESULT_OK
        // request, like any result that is not RESULT_CANCELED, emits "1".
        if (resultCode == RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            if (requestCode == 2 && data != null && data.getData() != null) {
                photoUri = data.getData();//给图片URI重新赋值
            }
            // If the path comes back empty or null, an error toast is shown and "1" is emitted in
            // place of a path.
            String path = new ImageFileHelper(JPPhotoSelectDialogActivity.this).getPath(photoUri);
            if (!TextUtils.isEmpty(path)) {
                PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext(path);
            } else {
                ToastUtil.showLongToast("选择图片文件出错");
                PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("1");
            }
        } else if (resultCode == RESULT_CANCELED) {
            PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("2");
        } else {
            PhotoSelectManager.getInstance().getmPayPassWordSubject().onNext("1");
        }
        // Every branch ends by completing the subject and closing the dialog.
        PhotoSelectManager.getInstance().getmPayPassWordSubject().onCompleted();
        finish();

    }


}
