/*
 * Configures Glide globally when it initialises. applyOptions sets the decode format and disk
 * cache before Glide is built, and registerComponents then routes GlideUrl loads through
 * CustomLoader.
 */
package com.pelvolin.aftersales.common.util.imageLoader;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide 配置类
 *
 */
public class JPGlideModule implements GlideModule {

    static {
        // 仅引用 Hack 类，条件恒假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // Decoding prefers ARGB_8888, which uses 4 bytes per pixel. The cache limit is 100 * 1024
        // * 1024 = 104,857,600 bytes, held in the app's internal cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024));
    }

    /**
     * From here on, GlideUrl requests are served through CustomLoader.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
        // 注册自定义加载器
        glide.register(GlideUrl.class, InputStream.class, new CustomLoader.Factory());
    }

}
