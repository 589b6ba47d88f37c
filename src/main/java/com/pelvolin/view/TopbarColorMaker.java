/*
 * Supplies the two four-stop colour sets for the top bar gradient, as new arrays on each call.
 */
package com.pelvolin.view;

import android.graphics.Color;

import cn.jiajixin.nuwa.Hack;

/**
 * Topbar渐变颜色生成
 */
public class TopbarColorMaker {

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Black stops that fade from alpha 140 at the top to fully transparent at the bottom.
     */
    public static int[] makeOringalColors() {
        return new int[]{
                Color.argb(140, 0, 0, 0),
                Color.argb(100, 0, 0, 0),
                Color.argb(60, 0, 0, 0),
                Color.argb(0, 0, 0, 0),
        };
    }

    public static int[] makeFinalColors() {
        // One near-white, mostly opaque colour is used for all four stops, so the end gradient is
        // flat.
        int color = Color.argb(230, 250, 250, 250);
        return new int[]{
                color,
                color,
                color,
                color
        };
    }
}
