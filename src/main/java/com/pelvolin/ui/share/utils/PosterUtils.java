/*
 * Saves a share poster bitmap into the shared image folder. savePoster first asks for permission
 * to write to external storage, and only on a granted result hands off to saveBitmap. saveBitmap
 * writes a JPEG on an I/O thread and registers it with the media store. Back on the main thread,
 * it shows a toast and broadcasts a media scan for the file. File names come from an MD5 of the
 * given prefix, so saving again with the same prefix replaces the earlier file.
 */
package com.pelvolin.ui.share.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.ib.permissions.RXPermissionManager;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.order.manager.SellCons;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.functions.Action1;

/**
 * 保存分享海报图片到本地
 *
 */

public class PosterUtils {

    public static void savePoster(final Context context, final Bitmap bitmap, final String prename) {
        RXPermissionManager.getInstance(context)
                .requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).compose(RXPermissionManager.getInstance
                (context).defultHandlerNoDialog()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // A result of 1 means granted; 2 and every other value show the same denial toast.
                if(integer == 1){
                    saveBitmap(context,bitmap,prename);
                }else if (integer == 2){
                    ToastUtil.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                }else{
                    ToastUtil.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                }
            }
        });
    }

    /**
     * subscribeOn(io) keeps the file work off the main thread, and observeOn(mainThread) runs the
     * toasts and the broadcast on the UI thread.
     */
    private static void saveBitmap(final Context context, final Bitmap bm, final String prename) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String fileName = getImageFileName(prename);
                if (!TextUtils.isEmpty(fileName)) {
                    File imgFile = new File(SellCons.imgPath);
                    if(!imgFile.exists()){
                        imgFile.mkdirs();
                    }
                }
                // The parent folder is created above when missing. An existing file with the same
                // name is deleted so the new poster takes its place.
                File f = new File(SellCons.imgPath, fileName);
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream out = new FileOutputStream(f);
                // Writes JPEG at quality 80 out of 100.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                try {
                    // Also adds the image to the system gallery under the same name; a
                    // FileNotFoundException here is only logged, and the save still reports
                    // success.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                out.flush();
                out.close();
                // onNext receives the absolute path and uses it for the scan broadcast.
                emitter.onNext(f.getAbsolutePath());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            // Holds this subscription so onComplete can dispose of it.
            private com.base.ib.rxLifecycleHelper.DisposableManager rxManager = new com.base.ib.rxLifecycleHelper.DisposableManager();

            @Override
            public void onSubscribe(Disposable d) {
                rxManager.addDisposable(d);
            }

            @Override
            public void onNext(String filePath) {
                ToastUtil.showLongToast("图片保存成功，图片保存在"+SellCons.imgPath);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShortToast("图片保存失败,请稍候重试");
            }

            @Override
            public void onComplete() {
                rxManager.disposeAll();
                rxManager = null;
            }
        });
    }

    /**
     * A null or empty prefix gives "<millis>.jpg"; any other prefix gives its MD5 digest as 32
     * lowercase hex characters plus ".jpg".
     */
    private static String getImageFileName(String prename) {
        String name = "";
        if (TextUtils.isEmpty(prename)) {
            name = System.currentTimeMillis() + ".jpg";
        } else {
            String tmp = prename;
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                byte[] md5 = digest.digest(tmp.getBytes());
                String md5_str = "";
                for (byte b : md5 ) {
                    // Masking with 0xFF turns negative bytes into positive values, e.g. byte -1
                    // becomes 255, written "ff".
                    String hex = Integer.toHexString(b & 0xFF);
                    // Pads single hex digits, e.g. byte 10 gives "a" and becomes "0a", so every
                    // byte takes exactly two characters.
                    if (hex.length() == 1) {
                        hex = '0' + hex;
                    }
                    md5_str += hex;
                }
                name = md5_str + ".jpg";
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // Falls back to a time-based name if MD5 is not available.
                name = System.currentTimeMillis() + ".jpg";
            }
        }
        return name;
    }
}
