/*
 * Plugs a custom data source into Glide for GlideUrl models. Glide calls Factory.build to get a
 * loader, and the loader hands each requested URL to a CustomFetcher, which supplies the
 * InputStream that Glide decodes. Neither class keeps state, so every build returns an independent
 * loader.
 */
package com.pelvolin.aftersales.common.util.imageLoader;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.base.image.imageLoader.CustomFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * 自定义图片加载器
 */
public class CustomLoader implements ModelLoader<GlideUrl, InputStream> {

    static {
        // 仅引用 Hack 类，条件恒假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // width and height are not passed on, so the fetcher receives only the URL and the same
        // stream is fetched whatever size the target requests.
        return new CustomFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        static {
            // 仅引用 Hack 类，条件恒假，不会执行
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Returns a new loader on each call; multiFactory and context are not used.
            return new CustomLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
