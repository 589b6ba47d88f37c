/*
 * Saves a remote image to local storage once the user confirms in a dialog. The save button
 * dismisses the dialog and calls saveImages, which loads the URL as a Bitmap through
 * GlideImageManager. When the bitmap arrives, hasSDCardPermission requests write-storage
 * permission, and only a result code of 1 leads to saveBitmap writing the file into
 * SellCons.imgPath under a name taken from the URL. Load, write and permission failures are
 * reported through JPUtils messages, while errors while building the dialog are only printed.
 */
package com.pelvolin.ui.goodsdetail.uitls;

import android.Manifest;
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
import com.base.ib.permissions.RXPermissionManager;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.SellCons;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.functions.Action1;

public class DownloadImgUtils {

    /**
     * Lazily created shared instance; getInstances has no synchronization, and the public
     * constructor lets callers create other instances too.
     */
    private static DownloadImgUtils instances;

    public static DownloadImgUtils getInstances() {
        if (instances == null) {
            instances = new DownloadImgUtils();
        }

        return instances;
    }

    public DownloadImgUtils() {
    }

    /**
     * 显示保存图片对话框.
     */
    public void showSaveImageDialog(final Context context, final String url) {
        // Any exception while inflating, building or showing the dialog is caught and printed, so
        // the user then sees no dialog and no message.
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.sell_save_images_dailog, null);
            builder.setView(view);
            builder.setTitleVisible(false);
            builder.setCancelable(true);
            final Dialog dialog = builder.create();
            view.findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first, so the asynchronous load and save run with no
                    // dialog on screen.
                    dialog.dismiss();
                    saveImages(context, url);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void saveImages(final Context context, final String url){

        // The load is asynchronous: the bitmap arrives later in onResourceReady, and a failed load
        // shows the failure message.
        GlideImageManager.getInstance().loadImageAsBitmap(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception ex, Drawable errorDrawable) {
                super.onLoadFailed(ex, errorDrawable);
                JPUtils.getInstance().showShort("图片保存失败,请稍候重试");
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                // A null bitmap ends the flow silently, with no success or failure message.
                if(resource != null){
                    hasSDCardPermission(context, resource, url);
                }
            }
        });
    }

    final void saveBitmap(Bitmap bitmap, String url) {

        try {
            // getImageFileName always returns a non-empty name, either taken from the URL or built
            // from the current time.
            String imageFileName = getImageFileName(url);
            File directory = null;
            if(!TextUtils.isEmpty(imageFileName)){
                directory = new File(SellCons.imgPath);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }
            File file = new File(SellCons.imgPath, imageFileName);
            // An existing file with the same name is deleted first, so saving the same URL twice
            // replaces the earlier image.
            if (file.exists()){
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Writes PNG data; the quality argument of 100 has no effect for PNG, which is
                // lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws, and that
                // IOException then reaches the catch below.
                out.close();
            }
            JPUtils.getInstance().showLong("图片保存成功，图片保存在" + SellCons.imgPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("图片保存失败,请稍候重试");
        } catch (IOException e) {
            e.printStackTrace();
            JPUtils.getInstance().showShort("图片保存失败,请稍候重试");
        }
    }

    private String getImageFileName(String url) {
        String fileName = "";
        try {
            if(!TextUtils.isEmpty(url)){
                fileName = url.substring(url.lastIndexOf("/"));
                if (fileName.contains("?")) {
                    // Drops the query string: "/x.png?w=1" becomes "/x.png".
                    fileName = fileName.split("\\?")[0];
                }
            }
        } catch (Exception e) {
            fileName = "";
        }
        if(TextUtils.isEmpty(fileName)){
            // Fallback name from the current millisecond time, e.g. "1700000000000.jpg".
            fileName = System.currentTimeMillis()+".jpg";
        }
        return fileName;
    }

    /**
     * 判断是否有sd卡写入权限
     */
    final void hasSDCardPermission(final Context context, final Bitmap bitmap, final String url){
        // The permission result arrives as an Integer code after passing through the manager's
        // defultHandlerNoDialog transformer.
        RXPermissionManager.getInstance(context)
                .requestForPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only code 1 saves. Code 2 and every other code show the same
                        // missing-permission message.
                        if (integer == 1) {
                            saveBitmap(bitmap, url);
                        } else if(integer == 2){
                            JPUtils.getInstance().showLong("应用没有写入SD卡权限，请至设置中开启");
                        }else{
                            JPUtils.getInstance().showLong("应用没有写入SD卡权限，请至设置中开启");
                        }
                    }
                });

    }

}
