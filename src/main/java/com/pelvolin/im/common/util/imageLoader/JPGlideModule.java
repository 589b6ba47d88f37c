/*
 * Configures Glide so decoded bitmaps prefer ARGB_8888, the disk cache lives in app-internal
 * storage with a byte limit, and GlideUrl models are loaded as InputStreams through
 * CustomUrlLoader's factory.
 */
package com.pelvolin.im.common.util.imageLoader;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.base.image.imageLoader.CustomUrlLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.pelvolin.lib.Logger;

import java.io.InputStream;

/**
 * JPGlide配置
 */
public class JPGlideModule implements GlideModule {
    static {
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //  设置图片格式为ARGB 8888
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 设置磁盘缓存及缓存大小(100MB)
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 104857600));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        Logger.log("glide", "registerComponents");
        // Registers CustomUrlLoader.Factory to turn this model type into an InputStream
        // for Glide's loads.
        registry.register(GlideUrl.class, InputStream.class, new CustomUrlLoader.Factory());
    }
}
