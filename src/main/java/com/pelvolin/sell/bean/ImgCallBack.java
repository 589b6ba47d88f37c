/*
 * Callback handing back a loaded Bitmap together with the ImageView it is meant for.
 */
package com.pelvolin.sell.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    void resultImgCall(ImageView imageView, Bitmap mBitmap);
}
