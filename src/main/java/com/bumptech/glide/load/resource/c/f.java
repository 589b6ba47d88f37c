package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Plays GIF frames one at a time. Each next frame is loaded as a Bitmap and handed over on the
 * handler at its due time.
 */
class f {

    private final GifDecoder b;
    private final Handler c;
    private final b a;
    private boolean d = false;
    private boolean e = false;
    /**
     * Set by c(). Frames that arrive afterwards are cleared instead of shown.
     */
    private boolean h;

    private a_2 g;
    private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> f_3;

    public interface b {
        void b(int index);
    }

    static class a_2 extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

        private final Handler a;
        private final int b;
        private final long c;
        private Bitmap d;

        public a_2(Handler handler, int index, long targetTime) {
            this.a = handler;
            this.b = index;
            this.c = targetTime;
        }

        public Bitmap a() {
            return d;
        }

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            a(resource, glideAnimation);
        }

        public void a(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            this.d = resource;
            Message msg = a.obtainMessage(1, this);
            // The frame is delivered at its due uptime, not when loading ends, so frame delays are
            // kept.
            a.sendMessageAtTime(msg, c);
        }
    }


    f(b frameCallback, GifDecoder gifDecoder, Handler handler,
                       GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
        // The default handler runs on the main thread and routes messages to c.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new c());
        }
        this.a = frameCallback;
        this.b = gifDecoder;
        this.c = handler;
        this.f_3 = requestBuilder;
    }

    public f(Context context, b frameCallback, GifDecoder gifDecoder,
                       int targetWidth, int targetHeight) {
        this(frameCallback, gifDecoder, null,
                a(context, gifDecoder, targetWidth, targetHeight,
                        Glide.get(context).getBitmapPool()));
    }

    public void a(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        f_3 = f_3.transform(new com.bumptech.glide.load.Transformation[]{transformation});
    }

    public void a() {
        if (d) {
            return;
        }
        d = true;
        // Starting again clears the cleared flag, so new frames are shown.
        h = false;
        e();
    }

    public void b() {
        d = false;
    }

    public void c() {
        b();
        if (g != null) {
            Glide.clear(g);
            g = null;
        }
        h = true;
    }

    public Bitmap d() {
        return g != null ? g.a() : null;
    }

    private void e() {
        // Only one frame load runs at a time, and none while stopped.
        if (!d || e) {
            return;
        }

        // Advance the decoder and request the next frame, delivered after its delay
        e = true;
        b.advance();
        // Due time is the current uptime plus the next delay. For example, 1000 + 100 gives 1100 ms.
        long targetTime = SystemClock.uptimeMillis() + b.getNextDelay();

        a_2 target = new a_2(c, b.getCurrentFrameIndex(), targetTime);
        // A new d for every request gives a key that never equals another frame's key.
        f_3.signature(new d()).into(target);
    }

    void a(a_2 result) {
        // After c(), a late frame is cleared at once rather than shown.
        if (h) {
            c.obtainMessage(2, result)
                    .sendToTarget();
        } else {
            a_2 previous = g;
            g = result;
            a.b(result.b);

            // The replaced frame is cleared only after g points to the new one.
            if (previous != null) {
                c.obtainMessage(2, previous)
                        .sendToTarget();
            }
            // The in-flight flag is cleared before e(), or no further frame would load. This
            // chains the animation.
            e = false;
            e();
        }
    }

    private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap>
                 a(Context context, GifDecoder gifDecoder,
                                 int targetWidth, int targetHeight, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        h transform = new h(bitmapPool);
        g decoder = new g();
        com.bumptech.glide.load.Encoder<GifDecoder> cacheDecoder = com.bumptech.glide.load.resource.NullEncoder.get();
        return Glide.with(context)
                .using(decoder, GifDecoder.class)
                .load(gifDecoder)
                .as(Bitmap.class)
                .sourceEncoder(cacheDecoder)
                .decoder(transform)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(targetWidth, targetHeight);
    }

    static class d implements Key {

        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID id) {
            this.a = id;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                return ((d) o).a.equals(a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            // This key is only compared through equals and hashCode. Writing it to a digest
            // throws.
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    private class c implements Handler.Callback {

        // what == 1: a frame is loaded; what == 2: a frame target is to be cleared
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                a_2 target = (a_2) msg.obj;
                a(target);
                return true;
            } else if (msg.what == 2) {
                a_2 target = (a_2) msg.obj;
                Glide.clear(target);
            }
            return false;
        }
    }
}
