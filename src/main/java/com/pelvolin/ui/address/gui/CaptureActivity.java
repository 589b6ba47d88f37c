/*
 * Camera screen for photographing an ID card inside a framed window, then cutting that band out of
 * the photo and returning the saved image's path. Each resume builds a fresh CameraManager and
 * CameraPreview. A shutter tap asks the manager for a still, which comes back through
 * onShowStillshot and switches the screen from shooting state (cameraStatus 0) to review state
 * (1). In review, the upload button crops and saves the image and finishes with RESULT_OK, while
 * the retake button deletes the shot and rebuilds the camera by calling onResume. The crop depends
 * on previewStart, which is measured when the window gains focus.
 */
package com.pelvolin.ui.address.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.LogUtils;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.manager.CameraManager;
import com.pelvolin.ui.address.manager.ICallback;
import com.pelvolin.ui.address.manager.ImageUtils;
import com.pelvolin.ui.address.view.CameraPreview;

import java.io.File;
import java.util.List;

public final class CaptureActivity extends BaseFragmentActivity implements View.OnClickListener, CameraManager.CaptureInterface {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Page key reported to PageTrackManager at page start and end.
     */
    private final String page_name = "page_identification_scan";
    private RelativeLayout container;
    private ImageButton flash;
    private ImageButton stillshot;
    private TextView uploadImage;
    private TextView captureCancel;
    private RelativeLayout captureWindow;
    private RelativeLayout captureCorner;
    private CameraManager cameraManager;
    private CameraPreview mPreviewView;
    /**
     * Pixel distance from the top of the visible window frame to the top of the capture window. It
     * is set in onWindowFocusChanged and used by saveUploadImage to find where the frame sits in
     * the photo.
     */
    private int previewStart;
    /**
     * Raw still from the camera while in review state; it is deleted and set back to null on
     * upload success or retake.
     */
    private File captureImgFile;
    // 拍身份证时 0, 上传图片时 1
    private int cameraStatus;
    /**
     * Flash modes from the camera, as the same ints used by mFlashMode; null or empty hides the
     * flash button.
     */
    private List<Integer> mFlashModes;
    // 0 关闭, 1 打开, 2 自动
    private int mFlashMode = 2;
    /**
     * Guards tap-to-focus so a new autoFocus is not started while one is still running.
     */
    private boolean mIsAutoFocusing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the camera is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_capture);

        initView();
    }

    private void initView() {
        container = (RelativeLayout) findViewById(R.id.container);
        flash = (ImageButton) findViewById(R.id.flash);
        stillshot = (ImageButton) findViewById(R.id.stillshot);
        captureWindow = (RelativeLayout) findViewById(R.id.capture_window);
        captureCorner = (RelativeLayout) findViewById(R.id.capture_corner);
        captureCancel = (TextView) findViewById(R.id.capture_cancel);
        uploadImage = (TextView) findViewById(R.id.upload_image);

        //设置显示框的高度
        float scale = MiscUtils.getScreenShortSide() / 375.0f;
        // The frame height scales with the screen's short side: a short side of 750 gives scale
        // 2.0 and a height of 468 px. saveUploadImage applies the same 375/234 proportion to the
        // photo width.
        int windowHeight = (int) (234.0f * scale);
        RelativeLayout.LayoutParams windowParams = (RelativeLayout.LayoutParams) captureWindow.getLayoutParams();
        windowParams.height = windowHeight;

        // Matches the initial mFlashMode of 2 (auto).
        flash.setImageResource(R.drawable.flash_auto);

        stillshot.setOnClickListener(this);
        flash.setOnClickListener(this);
        uploadImage.setOnClickListener(this);
        captureCancel.setOnClickListener(this);
        // Taps on the container, which holds the preview, start autofocus in onClick.
        container.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new manager is built on every resume. onPause only locks the camera; the previous
        // manager is closed here before a new one is built, and also in onDestroy or on retake.
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
        cameraManager = new CameraManager(this);
        // Each fresh manager is initialised before openCamera is called on it.
        cameraManager.init(this);

        try {
            cameraManager.openCamera();
            // Queried only after the camera is open; an empty result hides the flash button.
            mFlashModes = cameraManager.getSupportedFlashModes(this);
            if (MiscUtils.isEmpty(mFlashModes)) {
                flash.setVisibility(View.GONE);
            }

            //创建预览窗口
            mPreviewView = new CameraPreview(this, cameraManager.getCamera());

            // Only one preview is kept: a CameraPreview left at index 0 by an earlier resume is
            // removed, and the new one goes to index 0 so it is drawn beneath the frame and
            // buttons.
            if (container.getChildCount() > 0 && container.getChildAt(0) instanceof CameraPreview) {
                container.removeViewAt(0);
            }
            container.addView(mPreviewView, 0);

            float ratio = cameraManager.getViewDimension();
            int shortSide = MiscUtils.getScreenShortSide();
            int longSide;
            // A ratio of 0 is taken as 4:3, 1 as 16:9, and anything else as a direct multiplier.
            // With a 1080 px short side these give 1440, 1920, or 1080 × ratio.
            if (ratio == 0f) {
                longSide = (shortSide * 4) / 3;
            } else if (ratio == 1f) {
                longSide =(shortSide * 16) / 9;
            } else {
                longSide = (int) (shortSide * ratio);
            }
            mPreviewView.setAspectRatio(MiscUtils.getScreenShortSide(), longSide);
        } catch (Exception e) {
            // Any failure while opening or configuring the camera ends the activity with a hint to
            // check the camera permission.
            displayFrameworkBugMessageAndExit("无法获取摄像头数据，请检查是否已打开摄像头权限");
        }

        // Resets to shooting state, on both a normal resume and the retake path.
        updateUI(true);
    }

    @Override
    protected void onPause() {
        cameraManager.lockCamera();
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().trackPage(true, page_name, "");
        // Reports starttime and endtime to StatistFacade between the two trackPage calls.
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, page_name, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraManager.closeCamera();
        // Any failure here is ignored, including mPreviewView still being null because the camera
        // never opened.
        try {
            mPreviewView.getHolder().getSurface().release();
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The capture window's screen position is only known after layout, so it is measured when
        // the window gains focus rather than in onCreate.
        if (hasFocus) {
            Rect visibleRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
            Rect captureRect = new Rect();
            captureWindow.getGlobalVisibleRect(captureRect);
            // Subtracting the visible frame's top makes the value relative to the visible frame
            // rather than the whole screen.
            previewStart = captureRect.top - visibleRect.top;
        }
    }

    /**
     * Shows the message as a short toast when it is non-empty, and finishes the activity in every
     * case.
     */
    private void displayFrameworkBugMessageAndExit(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShortToast(message);
        }

        finish();
    }

    /**
     * Called by CameraManager when a still is ready; it keeps the file and moves to review state,
     * which also re-enables the shutter.
     */
    @Override
    public void onShowStillshot(File file) {
        captureImgFile = file;
        updateUI(false);
    }

    /**
     * Crops the frame band out of the photo and saves it. previewStart divided by the preview
     * height gives the band's fractional position, which is applied to the bitmap height: 300 /
     * 1500 = 0.2 of a 1000 px high bitmap starts at row 200. The band height uses the 375/234
     * proportion against the bitmap width, so a 750 px wide bitmap gives 468 rows, padded by 5 dp
     * above and below. A band that leaves the bitmap makes createBitmap throw, and onClick turns
     * that into an error message and finish.
     */
    private void saveUploadImage(File outputPic) {
        if (outputPic != null) {

            File uploadPic;

            Point pre = mPreviewView.getViewParams();
            LogUtils.logVerbose(TAG, "temp:w x h " + pre.x + " x " + pre.y);
            float preVhRatio = previewStart / (float) (pre.y);
            Bitmap originBitmap = ImageUtils.getRotatedBitmap(outputPic.getAbsolutePath(), 1000, 1000);
            int start = (int) (originBitmap.getHeight() * preVhRatio);
            float scale = originBitmap.getWidth() / 375.0f;
            int pickHeight = (int) (234.0f * scale);
            Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, start - MiscUtils.dpToPx(5.0f), originBitmap.getWidth(), pickHeight + MiscUtils.dpToPx(10.0f));

            // The output path comes from a new image Uri that ImageUtils resolves to a real file
            // path.
            uploadPic = new File(ImageUtils.getRealPathFromUri(mContext, ImageUtils.getImageUri(mContext)));

            if (bitmap != null && uploadPic != null) {
                // The result is set only on success; the raw capture is deleted, the media scanner
                // is told about the removal, and the activity finishes. On failure a toast shows
                // and the screen stays in review state.
                ImageUtils.saveBitToDisk(bitmap, uploadPic, new ICallback() {
                    @Override
                    public void done(Exception e) {

                        if(e == null) {
                            Intent intent = new Intent(CaptureActivity.this, JPMallDeliverAddressActivity.class);
                            intent.putExtra("imagePath", uploadPic.getAbsolutePath());
                            // The caller reads the cropped image from the imagePath extra.
                            setResult(RESULT_OK, intent);

                            if (captureImgFile != null) {
                                captureImgFile.delete();
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(captureImgFile)));
                                captureImgFile = null;
                            }

                            finish();
                        } else {
                            ToastUtil.showShortToast("图片保存失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * true switches to shooting state and false to review state; the flash button returns only
     * when the camera reported flash modes.
     */
    private void updateUI(boolean status) {

        if (status) {
            cameraStatus = 0;
            uploadImage.setVisibility(View.GONE);
            captureCorner.setVisibility(View.VISIBLE);
            flash.setVisibility(MiscUtils.isEmpty(mFlashModes) ? View.GONE : View.VISIBLE);
            stillshot.setVisibility(View.VISIBLE);
            captureCancel.setText("取消");
        } else {
            cameraStatus = 1;
            uploadImage.setVisibility(View.VISIBLE);
            captureCorner.setVisibility(View.GONE);
            flash.setVisibility(View.GONE);
            stillshot.setVisibility(View.GONE);
            // Re-enables the shutter that onClick disabled when the shot was requested.
            stillshot.setEnabled(true);
            captureCancel.setText("重拍");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.stillshot:
                // Stays disabled until onShowStillshot arrives, so a second tap cannot request
                // another still in the meantime.
                stillshot.setEnabled(false);
                try {
                    cameraManager.takeStillshot();
                } catch (Exception e) {
                    displayFrameworkBugMessageAndExit("拍照异常");
                }
                break;
            case R.id.upload_image:
                try {
                    saveUploadImage(captureImgFile);
                } catch (Exception e) {
                    displayFrameworkBugMessageAndExit("拍照异常");
                }
                break;
            case R.id.capture_cancel:

                // The same button means leave in shooting state and retake in review state.
                if (cameraStatus == 0) {
                    finish();
                } else if (cameraStatus == 1) {
                    if (captureImgFile != null) {
                        // The raw shot is removed, and the scan broadcast lets the media store
                        // notice the deletion.
                        captureImgFile.delete();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(captureImgFile)));
                        captureImgFile = null;
                    }

                    updateUI(true);

                    // The camera and surface are released, then onResume is called directly to
                    // build a new manager and preview without leaving the activity.
                    cameraManager.closeCamera();
                    try {
                        mPreviewView.getHolder().getSurface().release();
                    } catch (Throwable throwable) {
                    }
                    onResume();
                }
                break;
            case R.id.flash:
                if (mFlashModes != null) {
                    // Cycles to the next supported mode by list position, wrapping at the end.
                    // With modes [0, 2] and current mode 2, index 1 + 1 = 2 % 2 = 0 gives mode 0
                    // (off). A current mode missing from the list has index -1 and so moves to the
                    // first entry.
                    mFlashMode = mFlashModes.get((mFlashModes.indexOf(mFlashMode) + 1) % mFlashModes.size());
                    String mode = null;
                    int resId;
                    switch (mFlashMode) {
                        case 0:
                            mode = "off";
                            resId = R.drawable.flash_off;
                            break;
                        case 1:
                            mode = "on";
                            resId = R.drawable.flash_on;
                            break;
                        case 2:
                            mode = "auto";
                            resId = R.drawable.flash_auto;
                            break;
                        // An unknown mode shows the off icon but leaves the camera's flash setting
                        // unchanged.
                        default:
                            resId = R.drawable.flash_off;
                            break;
                    }
                    flash.setImageResource(resId);
                    if (mode != null) {
                        cameraManager.setFlashMode(mode);
                    }
                }
                break;
            case R.id.container:
                Camera camera = cameraManager.getCamera();
                // The flag is set before the request and cleared in the callback or on any
                // throwable, so taps during a focus pass are ignored.
                if (camera != null && !mIsAutoFocusing) {
                    try {
                        mIsAutoFocusing = true;
                        // Any pending focus pass is cancelled before a new one starts.
                        camera.cancelAutoFocus();
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                mIsAutoFocusing = false;
                            }
                        });
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        mIsAutoFocusing = false;
                    }
                }
                break;
        }
    }
}
