/*
 * Glide module that sets decoding to prefer ARGB_8888, puts the disk cache in a folder named
 * "GlideImageCache" with a size of 100 × 1024 × 1024 = 104,857,600 bytes, and registers
 * CustomUrlLoader so that GlideUrl loads are fetched by CustomFetcher.
 */
package com.base.image.imageLoader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class JPGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        int diskCacheSize = 100 * 1024 * 1024;// 100M
        builder.setDiskCache(new CustomDiskCacheFactory(context, "GlideImageCache", diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(GlideUrl.class, InputStream.class, new CustomUrlLoader.Factory());
    }
}
