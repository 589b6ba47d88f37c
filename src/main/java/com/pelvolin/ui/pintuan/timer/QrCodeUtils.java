/*
 * Builds QR code bitmaps locally with ZXing, optionally with a logo scaled into the centre, and
 * fetches a code image from a remote HTTPS endpoint. Local encoding runs on the caller's thread in
 * this order: encode, re-pad the matrix with a fixed quiet zone, paint the pixels, then overlay
 * the logo. The remote fetch posts JSON on an RxJava io thread, decodes the body into a Bitmap and
 * hands it, or null, to the callback on the main thread.
 */
package com.pelvolin.ui.pintuan.timer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.base.http.DownloadHttpClient;
import com.base.http.LogUtils;
import com.base.ib.rxLifecycleHelper.DisposableManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QrCodeUtils {
    /**
     * width、height不能小于0
     */
    public static Bitmap createQrCode(String url, int width, int height) {
        // Delegates with no logo, so the same null results apply.
        return createQrCodeWithLogo(url, width, height, null);
    }

    /**
     * width、height不能小于0
     */
    public static Bitmap createQrCodeWithLogo(String url, int widthPix, int heightPix, Bitmap logo) {
        // Stays null for a null or empty url and when ZXing throws WriterException. Other
        // exceptions from encode, such as those from invalid sizes, are not caught here.
        Bitmap bitmap = null;
        try {
            if (null != url && !"".equals(url)) {
                Map hst = new HashMap();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // H is ZXing's highest error-correction level, which best tolerates a logo
                // covering the centre.
                hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hst.put(EncodeHintType.MARGIN, 0);
                BitMatrix bitMatrix = (new QRCodeWriter()).encode(url,
                        BarcodeFormat.QR_CODE,
                        widthPix,
                        heightPix,
                        hst);

                // The final size is the code's bounding box plus 5 pixels on each side, not the
                // requested widthPix by heightPix.
                bitMatrix = addQuietZone(bitMatrix, 5);

                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                int[] pixels = new int[width * height];

                // Row i, column j is stored at i*width+j, the row stride that setPixels expects.
                // Set bits and clear bits get two fixed ARGB values.
                for (int i = 0; i < height; ++i) {
                    for (int j = 0; j < width; ++j) {
                        if (bitMatrix.get(j, i)) {
                            pixels[i * width + j] = -16777216;
                        } else {
                            pixels[i * width + j] = -1;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (logo != null) {
                    bitmap = overlayLogo(bitmap, logo);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 给二维码Bitmap添加Logo图
     */
    private static Bitmap overlayLogo(Bitmap qrImg, Bitmap logoBitmap) {
        Bitmap IMAGE = null;
        if (qrImg == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrImg;
        }
        int width = qrImg.getWidth();
        int height = qrImg.getHeight();
        int width_mark = logoBitmap.getWidth();
        int height_mark = logoBitmap.getHeight();
        // A zero-size QR image gives null, while a zero-size logo returns the QR image unchanged.
        // Drawing failures also give null.
        if (width == 0 || height == 0) {
            return null;
        }
        if (width_mark == 0 || height_mark == 0) {
            return qrImg;
        }
        // Scales the logo about the centre so its width becomes one fifth of the code's width. For
        // example, a 300-pixel code and a 120-pixel logo give a scale of 0.5, so the logo is drawn
        // 60 pixels wide and centred; height uses the same factor.
        int scaleInt = 5;
        float scale = width * 1.0f / scaleInt / width_mark;
        try {
            IMAGE = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(IMAGE);
            canvas.drawBitmap(qrImg, 0, 0, null);
            canvas.scale(scale, scale, width / 2, height / 2);
            canvas.drawBitmap(logoBitmap, (width - width_mark) / 2,
                    (height - height_mark) / 2, null);

            canvas.save(android.graphics.Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            IMAGE = null;
            e.getStackTrace();
        }
        return IMAGE;
    }

    /**
     * Copies the bits inside the old matrix's enclosing rectangle into a new matrix shifted by
     * quietZoneSize, leaving a clear border that wide on every side. For example, a 290x290
     * rectangle with a size of 5 becomes a 300x300 matrix whose content starts at (5,5).
     */
    private static BitMatrix addQuietZone(BitMatrix bitMatrix, int quietZoneSize) {
        int margin = quietZoneSize * 2;
        int[] oldEnclosingRectangle = bitMatrix.getEnclosingRectangle();
        int newWidth = oldEnclosingRectangle[2] + margin;
        int newHeight = oldEnclosingRectangle[3] + margin;
        BitMatrix newBitMatrix = new BitMatrix(newWidth, newHeight);
        //对新的newBitMatrix数组进行初始化
        newBitMatrix.clear();
        for (int i = quietZoneSize; i < newWidth - quietZoneSize; ++i) {
            for (int j = quietZoneSize; j < newHeight - quietZoneSize; ++j) {
                if (bitMatrix.get(i - quietZoneSize + oldEnclosingRectangle[0], j - quietZoneSize + oldEnclosingRectangle[1])) {
                    newBitMatrix.set(i, j);
                }
            }
        }
        return newBitMatrix;
    }

    /**
     * The callback gets the decoded Bitmap, or null when the body is missing, cannot be decoded,
     * or the request fails.
     */
    public static void fetchWxaCode(final String accessToken, final String scene, final QrCodeCallback callback) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                String url = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=%s";
                url = String.format(url, accessToken);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("scene", scene);
                // The JSON body carries the scene and a fixed width of 300, while the access token
                // travels only in the query string.
                jsonObj.put("width", 300);
                byte[] jsonbt = jsonObj.toString().getBytes();

                // postJson catches its own failures and returns the partly filled response, so
                // errors show up here as an absent or undecodable body rather than an exception.
                DownloadHttpClient.HttpResponse response = postJson(url, jsonbt, null);

                Bitmap bitmap = null;
                if (null != response.body) {
                    bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
                }
                e.onNext(bitmap);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            // Each subscription gets its own DisposableManager, which holds the Disposable from
            // onSubscribe and releases it on completion.
            DisposableManager subscriptions = new DisposableManager();

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.addDisposable(d);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                showBitmap(null);
            }

            @Override
            public void onComplete() {
                subscriptions.disposeAll();
            }

            // Success and error both end here, so the callback must handle a null Bitmap.
            public void showBitmap(Bitmap bitmap) {
                callback.onBitmapReady(bitmap);
            }
        });
    }

    /**
     * 发起网络请求(POST)
     */
    private static DownloadHttpClient.HttpResponse postJson(String url, byte[] jsonbt, Map<String, String> params) {
        String TAG = "WeixinAcodeNet";
        DownloadHttpClient.HttpResponse response = new DownloadHttpClient.HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            conn.connect();

            // 写入数据（这里是 Json 数据）
            if (null != jsonbt) {
                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                out.write(jsonbt);
                out.flush();
            }

            // For HTTP error statuses getInputStream throws, so the catch logs it and the response
            // keeps its status and headers but no body.
            response.statusCode = conn.getResponseCode();
            response.headers = conn.getHeaderFields();

            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

            response.body = readAll(bis);
        } catch (Exception e) {
            LogUtils.logError(TAG, "startPost#net error, Exception=", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Reads 10K chunks until end of stream into an in-memory buffer and returns all the bytes. An
     * empty stream yields a zero-length array.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int byteReadCount = 0;

        //每次读取10K
        byte[] buf = new byte[10 * 1024];
        while (true) {
            byteReadCount = is.read(buf);
            if (byteReadCount == -1) {
                break;
            }

            os.write(buf, 0, byteReadCount);
        }

        return os.toByteArray();
    }

    public interface QrCodeCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}
