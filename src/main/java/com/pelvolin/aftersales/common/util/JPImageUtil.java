/*
 * Decodes an image file into a Bitmap shrunk toward a requested size. A bounds-only decode reads
 * the dimensions, calculateInSampleSize turns them into an integer reduction factor, and a second
 * decode produces the pixels at that factor.
 */
package com.pelvolin.aftersales.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jiajixin.nuwa.Hack;

/**
 * 图片处理工具
 *
 */
public class JPImageUtil {

    // Never runs; only references Hack for hotfix patching
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Bitmap decodeSampledBitmapFromFile(String path,int reqWidth, int reqHeight) { 

        // 首先将inJustDecodeBounds设置为true，decode图片，并不读取并创建内存空间
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
    
    
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // 获取图片原始的高宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // 如果高或者是宽任何一个超出目标尺寸，则取较大的比例缩放
        if (height > reqHeight || width > reqWidth) {
        	
            // Uses the larger of the rounded height and width ratios. For example, 3000x2000
            // toward 800x600 gives round(2000/600)=3 and round(3000/800)=4, so the factor is 4. A
            // size within the target keeps 1.
            inSampleSize = Math.round((float) height / (float) reqHeight);
            
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            
            if (inSampleSize <= widthRatio)
            	inSampleSize = widthRatio;
        }
        return inSampleSize;
    }
}
