/*
 * Glide model loader that turns each GlideUrl into a new CustomFetcher, which reads the image as
 * an InputStream; the requested width and height are ignored. JPGlideModule registers the nested
 * Factory, whose teardown has nothing to release.
 */
package com.base.image.imageLoader;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class CustomUrlLoader implements
		ModelLoader<GlideUrl, InputStream> {

	@Override
	public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
		return new CustomFetcher(url);
	}

	public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

		@Override
		public ModelLoader<GlideUrl, InputStream> build(
				Context context, GenericLoaderFactory factories) {
			return new CustomUrlLoader();
		}

		@Override
		public void teardown() {
		}
	}
}
