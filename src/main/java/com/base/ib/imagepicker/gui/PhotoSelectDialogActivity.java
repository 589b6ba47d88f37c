/*
 * Acts as a transparent chooser between taking a photo and picking from the gallery. It is
 * configured by string extras, which also set the upload URL, loading flag and select-only flag in
 * the shared ImageResultHolder. The "img_select_type" extra can trigger either choice at once
 * through performClick. Both choices request permissions first. The camera path keeps its output
 * URI in imageUri, saved across recreation, and resolves it in onActivityResult; the gallery path
 * hands over to ImagePickerActivity. Cancelling, denial and camera or gallery results write either
 * a one-path list or null into ImageResultHolder and then finish.
 */
package com.base.ib.imagepicker.gui;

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

import com.base.ib.imagepicker.core.ImageResultHolder;
import com.base.ib.permissions.RXPermissionManager;
import com.base.http.utils.ImageFileHelper;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.res.AppResources;

import java.util.ArrayList;

import rx.functions.Action1;

public class PhotoSelectDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Values of the "img_select_type" extra: 1 opens the camera at once, 2 the gallery, and 0
     * waits for a tap.
     */
    private final int typeNone = 0;
    private final int typeCamera = 1;
    private final int typeGallery = 2;
    private int selectType = typeNone;
    private Uri imageUri;

    private int selectCount = 1;
    private int onlySelect = 0;//默认为0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.AppLayouts.jp_photo_select_dialog);

        //获取上传地址
        String upLoadUrl = getIntent().getStringExtra("img_upload_url");
        if (!TextUtils.isEmpty(upLoadUrl)) {
            ImageResultHolder.getInstance().setUploadUrl(upLoadUrl);
        }

        //是否需要loading
        int showLoading = Integer.parseInt(getIntent().getExtras().getString("img_show_loading", "0"));
        if (showLoading == 1) {
            ImageResultHolder.getInstance().setShowLoading(true);
        } else {
            ImageResultHolder.getInstance().setShowLoading(false);
        }

        //选择类型
        selectType = Integer.parseInt(getIntent().getExtras().getString("img_select_type", "0"));
        // After recreation the camera URI comes back from the saved state and the auto-start is
        // cancelled, so returning from the camera does not launch the chosen action again.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("image_uri");
            selectType = typeNone;
        }
        // Passed on to ImagePickerActivity as its "num" limit.
        selectCount = Integer.parseInt(getIntent().getExtras().getString("selectCount", "1"));

        onlySelect = Integer.parseInt(getIntent().getExtras().getString("onlySelect", "0"));
        if (onlySelect == 1) {
            ImageResultHolder.getInstance().setOnlySelect(true);
        } else {
            ImageResultHolder.getInstance().setOnlySelect(false);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with the finish override, this removes the enter and exit animations.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void initViews() {
        ((LinearLayout) findViewById(AppResources.AppIds.photo_select_dialogContent)).setOnClickListener(this);
        LinearLayout dialogLy = (LinearLayout) findViewById(AppResources.AppIds.photo_select_dialogLy);
        ViewGroup.LayoutParams linearParams = dialogLy.getLayoutParams();
        // The dialog is as wide as the screen's short side less a 26 dp margin on each side; for
        // example, if dpToPx(26) gives 78 on a 1080-pixel short side, the width is 1080 − 156 =
        // 924.
        linearParams.width = MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(26) * 2;
        dialogLy.setLayoutParams(linearParams);
        TextView takeButton = (TextView) findViewById(AppResources.AppIds.photo_select_take);
        TextView galleryButton = (TextView) findViewById(AppResources.AppIds.photo_select_gallery);
        takeButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        // performClick runs onClick as if the user had tapped, so auto-start goes through the same
        // storage and permission checks.
        if (selectType == typeCamera) {
            takeButton.performClick();
        } else if (selectType == typeGallery) {
            galleryButton.performClick();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == AppResources.AppIds.photo_select_take) {
            // The camera needs mounted external storage; otherwise only a toast is shown and the
            // dialog stays open.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                takePhoto();
            } else {
                ToastUtil.showShortToast("没有检测到SD卡,无法拍照");
            }
        } else if (v.getId() == AppResources.AppIds.photo_select_gallery) {
            pickFromGallery();
        } else if (v.getId() == AppResources.AppIds.photo_select_dialogContent) {
            // A tap on the outer content area cancels with a null result.
            finish();
            ImageResultHolder.getInstance().setImageList(null);
        }
    }

    private void takePhoto() {

        RXPermissionManager.getInstance(this)
                .requestForPermission(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(this)
                        .defultHandler(this))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object t) {
                        handlePermissionResult((Boolean) t);
                    }

                    // The composed handler delivers a single Boolean. When it is granted, the
                    // camera's output URI is kept for onActivityResult and onSaveInstanceState.
                    public void handlePermissionResult(Boolean granted) {
                        if (granted) {
                            imageUri = new ImageFileHelper(PhotoSelectDialogActivity.this).startCamera();
                        } else {
                            ToastUtil.showShortToast("没有照相机,读取SD卡权限,无法拍照");
                            finish();
                            ImageResultHolder.getInstance().setImageList(null);
                        }
                    }
                });

    }

    private void pickFromGallery() {

        RXPermissionManager.getInstance(this)
                .requestForPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(this)
                        .defultHandler(this))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object t) {
                        handlePermissionResult((Boolean) t);
                    }

                    public void handlePermissionResult(Boolean granted) {
                        // The picker stores its own result, so this dialog finishes right after
                        // starting it without touching ImageResultHolder.
                        if (granted) {
                            Intent intent = new Intent(PhotoSelectDialogActivity.this, ImagePickerActivity.class);
                            intent.putExtra("num", selectCount);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast("应用没有读取SD卡权限，无法选择本地相册");
                            finish();
                            ImageResultHolder.getInstance().setImageList(null);
                        }
                    }
                });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 2 are accepted. For 2, a URI in the returned intent replaces
        // imageUri; otherwise the URI kept when the camera started is used. The URI is turned into
        // a file path, and an empty path counts as an error.
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            if (requestCode == 2 && data != null && data.getData() != null) {
                imageUri = data.getData();
            }
            String sendUrl = new ImageFileHelper(PhotoSelectDialogActivity.this).getPath(imageUri);
            if (!TextUtils.isEmpty(sendUrl)) {
                ArrayList<String> list = new ArrayList<>();
                list.add(sendUrl);
                ImageResultHolder.getInstance().setImageList(list);
            } else {
                ToastUtil.showLongToast("选择图片文件出错");
                ImageResultHolder.getInstance().setImageList(null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtil.showLongToast("取消选择图片");
            ImageResultHolder.getInstance().setImageList(null);
        } else {
            ToastUtil.showLongToast("选择图片文件出错");
            ImageResultHolder.getInstance().setImageList(null);
        }
        finish();
    }


}
