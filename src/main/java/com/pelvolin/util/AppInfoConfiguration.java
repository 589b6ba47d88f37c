/*
 * Holds the image and APK disk-cache paths and an application context, filled through the nested
 * Builder. Construct the Builder with any Context, optionally call diskCachePath, then build()
 * copies the builder's current values into a new configuration.
 */
package com.pelvolin.util;

import android.content.Context;

public final class AppInfoConfiguration {

     public Context context;

    final String diskCacheImgPath;
     final String disKCacheApkPath;

     public AppInfoConfiguration(Builder builder) {

     
         diskCacheImgPath = builder.diskCacheImgPath;
         disKCacheApkPath = builder.disKCacheApkPath;
         context = builder.context;
     }

     public static class Builder {
         private Context context;
         private String  diskCacheImgPath;
         private String  disKCacheApkPath;

         public Builder(Context context) {
             // Keeps the application context rather than the one passed in, so an Activity given
             // here is not held. A null context throws at this call.
             this.context = context.getApplicationContext();
         }

             public AppInfoConfiguration build() {
                 return new AppInfoConfiguration(this);
             }

         public Builder diskCachePath(String imgPath,String apkPath) {
             this.diskCacheImgPath = imgPath;
             this.disKCacheApkPath = apkPath;
             return this;
         }
     }
}
