package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Decodes the current frame of a GIF decoder (which GifFrameLoader advances) into a Bitmap
 * resource whose bitmap goes back to the pool when released.
 */
class GifFrameResourceDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    private final BitmapPool bitmapPool;

    GifFrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height) {
        Bitmap bitmap = source.getNextFrame();
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.c";
    }
}
