/*
 * Saves a remote image to local storage on request. showSaveImageDialog offers a save button;
 * tapping it dismisses the dialog and calls saveImages, which loads the URL as a bitmap through
 * GlideImageManager and passes it to saveBitmap. saveBitmap writes a PNG into SellCons.imgPath
 * under a name from getImageFileName and reports success or failure with a short toast.
 */
package com.pelvolin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadImgUtils {

    static DownloadImgUtils instances;

    /**
     * Created on first call without locking; the class has no instance fields, so this only gives
     * callers one shared object.
     */
    public static DownloadImgUtils getInstances() {
        if (instances == null) {
            instances = new DownloadImgUtils();
        }
        return instances;
    }

    /**
     * 保存图片的弹框
     */
    public void showSaveImageDialog(final Context context, final String imgUrl) {
        // The dialog is cancelable and untitled; any exception while building or showing it is
        // only printed.
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(context);
            final View view = LayoutInflater.from(context).inflate(R.layout.sell_save_images_dailog, null);
            builder.setView(view);
            builder.setTitleVisible(false);
            builder.setCancelable(true);
            final Dialog dialog = builder.create();
            view.findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    saveImages(context, imgUrl);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片
     */
    public void saveImages(final Context context, final String imgUrl) {
        // Loading is asynchronous, so this returns before any file is written; a null bitmap is
        // skipped with no message, while a load failure shows the failure toast.
        GlideImageManager.getInstance().loadImageAsBitmap(context, imgUrl,
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null)
                            saveBitmap(context, resource, imgUrl);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Utils.getInstance().showShort("图片保存失败,请稍候重试", context);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }
                }
        );

    }

    /**
     * 保存bitmap
     */
    public void saveBitmap(final Context context, final Bitmap bitmap, final String imgUrl) {
        try {
            String fileName = getImageFileName(imgUrl);
            if (!TextUtils.isEmpty(fileName)) {
                File tempFile = new File(SellCons.imgPath);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
            }
            // An existing file with the same name is deleted first, so saving the same URL again
            // replaces the earlier file.
            File file = new File(SellCons.imgPath, fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality of 100 has no effect; the finally block closes
                // the stream even when compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            Utils.getInstance().showShort("图片保存成功，图片保存在" + SellCons.imgPath, context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Utils.getInstance().showShort("图片保存失败,请稍候重试", context);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.getInstance().showShort("图片保存失败,请稍候重试", context);
        }
    }

    /**
     * 获取图片名称和格式
     */
    public String getImageFileName(final String imgUrl) {
        // Keeps the text from the last "/" onward, slash included, and cuts any query:
        // ".../img/b.png?w=1" gives "/b.png". A string with no "/" makes substring throw, which is
        // caught, and an empty result falls back to the current time in milliseconds plus ".jpg".
        String fileName = "";
        try {
            if (!TextUtils.isEmpty(imgUrl)) {
                fileName = imgUrl.substring(imgUrl.lastIndexOf("/"));
                if (fileName.contains("?")) {
                    fileName = fileName.split("\\?")[0];
                }
            }
        } catch (Exception e) {
            fileName = "";
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".jpg";
        }
        return fileName;
    }
}
