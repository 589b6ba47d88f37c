package com.pelvolin.im.common.util.imageLoader;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.b.h;
import com.pelvolin.lib.Logger;

import java.io.InputStream;

/**
 * JPGlide配置
 */
public class JPGlideModule implements com.bumptech.glide.d.a_2 {
    static {
        // 仅引用 Hack 类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The cache size is in bytes: 100 * 1024 * 1024 = 104857600.
     */
    @Override
    public void applyOptions(Context context, k builder) {
        //  设置图片格式为ARGB 8888
        builder.a(DecodeFormat.PREFER_ARGB_8888);
        // 设置磁盘缓存及缓存大小(100MB)
        builder.a(new h(context, 104857600));
    }

    @Override
    public void registerComponents(Context context, j registry) {
        Logger.log("glide", "registerComponents");
        // Registers GlideImageLoaderFactory.Factory to turn this model type into an InputStream
        // for Glide's loads.
        registry.a(com.bumptech.glide.load.b.e.class, InputStream.class, new GlideImageLoaderFactory.Factory());
    }
}
