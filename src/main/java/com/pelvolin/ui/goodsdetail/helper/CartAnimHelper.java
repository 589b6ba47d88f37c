package com.pelvolin.ui.goodsdetail.helper;

import android.view.View;
import android.widget.ImageView;

import com.pelvolin.ui.goodsdetail.uitls.JPTemaiUtil;

/** The goods page's helpers (see JPTemaiUtil) under the names the group-buy page uses. */
public class CartAnimHelper {

    /** The goods drops into the bag: animView plays over the bag of the bar root. */
    public static void playAnim(View root, ImageView animView, View bagView) {
        JPTemaiUtil.startPackingAnim(root, animView);
    }

    /** The height that keeps an image's ratio at the given width. */
    public static int getScaledHeight(int width, float imageWidth, float imageHeight) {
        return JPTemaiUtil.getHeigtByRadio(width, imageWidth, imageHeight);
    }
}
