/*
 * Lets an Activity get an image from the camera or the gallery. Both launches report back through
 * the Activity's onActivityResult under TAKE_PHOTE or SELECT_GALLERY_PHOTO. The resulting Uri is
 * then passed to doPhoto, which resolves it to a file path. Every failure shows a toast instead of
 * throwing.
 */
package com.pelvolin.aftersales.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.jiajixin.nuwa.Hack;

import java.text.SimpleDateFormat;

public class JPPublishUtils {
    public static final String TAG = "JPPublishUtils";

    public static final int SELECT_GALLERY_PHOTO = 0x02;
    public static final int TAKE_PHOTE = 0x01;
    /**
     * Set by doTakePhoto's insert. It keeps its previous value when a later call does not reach
     * the insert, and doTakePhoto returns that value either way.
     */
    private Uri photoUri;

    private Activity mActivity;

    // Never runs; only references Hack for hotfix patching
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JPPublishUtils(Activity activity) {
        mActivity = activity;
    }

    public Uri doTakePhoto() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture time in yyyy-MM-dd HH:mm:ss format becomes the new MediaStore
                // entry's title.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(System.currentTimeMillis());
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, time);
                    // Inserting the entry first gives the camera a content Uri to write the image
                    // into through EXTRA_OUTPUT.
                    photoUri = mActivity
                            .getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    mActivity.startActivityForResult(intent, TAKE_PHOTE);
                } else {
                    ToastUtils.showLong("调用相机失败");
                }
            } else {
                ToastUtils.showLong("内存卡不存在");
            }
        } catch (Exception e) {
            ToastUtils.showLong("调用相机失败");
        }

        return photoUri;
    }


    /**
     * Reads the DATA column of the first row for the Uri. The path is kept only if it ends in png,
     * jpg, jpeg or gif, written all lower-case or all upper-case, so "a.Jpg" is rejected. A null
     * Uri, null cursor, rejected path or exception yields "".
     */
    public String doPhoto(Uri data) {
        String imgPath = "";
        String[] pojo = {MediaStore.Images.Media.DATA};
        if (data != null) {
            Cursor cursor = null;
            try {
                cursor = mActivity.getContentResolver().query(data, pojo,
                        null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imgPath = cursor.getString(columnIndex);
                    if (imgPath == null || !(imgPath.endsWith(".png") || imgPath.endsWith(".PNG") || imgPath.endsWith(".jpg") || imgPath.endsWith(".JPG") || imgPath.endsWith(".jpeg") || imgPath.endsWith(".JPEG") || imgPath.endsWith(".gif") || imgPath.endsWith(".GIF"))) {
                        imgPath = "";
                        ToastUtils.showLong("选择图片文件出错,格式不支持");
                    }
                }
            } catch (Exception e) {
                ToastUtils.showLong("选择图片文件出错");
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return imgPath;
    }

    @SuppressWarnings("deprecation")
    public void doPickPhotoFromGallery() {
        final Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // When no activity can handle ACTION_PICK on external images, a toast is shown instead of
        // launching the picker.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {

            try {
                mActivity.startActivityForResult(intent, SELECT_GALLERY_PHOTO);
            } catch (Exception e) {
                ToastUtils.showLong("启动相册失败");
            }

        } else {
            ToastUtils.showLong("启动相册失败");
        }

    }

}
