/*
 * Plays an animated GIF frame by frame: each frame is requested through Glide with the decoder
 * itself as the model, decoded to a Bitmap, and held back on a handler until its due time. start()
 * begins a chain in which each delivered frame becomes current, is reported to the FrameCallback
 * and triggers the request for the next one. stop() ends the chain after the frame in flight, and
 * clear() also releases the frame on screen. Handler messages carry the targets: what 1 shows a
 * frame, what 2 releases one.
 */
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

class GifFrameLoader {

    /**
     * Shared with the request: loadNextFrame advances it and GifFrameResourceDecoder decodes the
     * frame it stands at, which is why isLoadPending allows only one frame in flight.
     */
    private final GifDecoder gifDecoder;
    private final Handler handler;
    private final FrameCallback callback;
    /**
     * stop() only resets this flag, so a frame already requested still arrives and is shown, but
     * onFrameReady's call to loadNextFrame then requests nothing more.
     */
    private boolean isRunning = false;
    private boolean isLoadPending = false;
    /**
     * Set by clear(). Frames that arrive afterwards are cleared instead of shown.
     */
    private boolean isCleared;

    /**
     * The frame on screen; its target keeps the Bitmap until a newer frame replaces it or clear()
     * runs.
     */
    private DelayTarget current;
    private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder;

    public interface FrameCallback {
        void onFrameReady(int index);
    }

    /**
     * Receives a decoded frame early and posts itself as message 1 at targetTime, so the frame is
     * shown only when its GIF delay has passed.
     */
    static class DelayTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

        private final Handler handler;
        private final int index;
        /**
         * An uptime in SystemClock.uptimeMillis units, as sendMessageAtTime expects; if decoding
         * took longer than the delay, the message is handled at once.
         */
        private final long targetTime;
        private Bitmap resource;

        public DelayTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        public Bitmap getResource() {
            return resource;
        }

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            deliverAtTargetTime(resource, glideAnimation);
        }

        public void deliverAtTargetTime(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            this.resource = resource;
            Message msg = handler.obtainMessage(1, this);
            handler.sendMessageAtTime(msg, targetTime);
        }
    }


    GifFrameLoader(FrameCallback frameCallback, GifDecoder gifDecoder, Handler handler,
                       GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
        // The default handler runs on the main thread and routes messages to FrameLoaderCallback.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new FrameLoaderCallback());
        }
        this.callback = frameCallback;
        this.gifDecoder = gifDecoder;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
    }

    public GifFrameLoader(Context context, FrameCallback frameCallback, GifDecoder gifDecoder,
                       int targetWidth, int targetHeight) {
        // Uses the default main-thread handler and sizes every frame to targetWidth by
        // targetHeight.
        this(frameCallback, gifDecoder, null,
                getRequestBuilder(context, gifDecoder, targetWidth, targetHeight,
                        Glide.get(context).getBitmapPool()));
    }

    public void setFrameTransformation(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        // Replaces the builder, so the transformation applies only to frames requested after this
        // call, not to one already in flight.
        requestBuilder = requestBuilder.transform(new com.bumptech.glide.load.Transformation[]{transformation});
    }

    /**
     * Restarting after stop() goes on from the decoder's current frame. If the old frame is still
     * pending, loadNextFrame returns here and the chain resumes when that frame arrives.
     */
    public void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        isCleared = false;
        loadNextFrame();
    }

    public void stop() {
        isRunning = false;
    }

    /**
     * isCleared is set last so that a frame still in flight is released on arrival instead of
     * becoming current again.
     */
    public void clear() {
        stop();
        if (current != null) {
            Glide.clear(current);
            current = null;
        }
        isCleared = true;
    }

    /**
     * Null before the first frame arrives and after clear().
     */
    public Bitmap getCurrentFrame() {
        return current != null ? current.getResource() : null;
    }

    private void loadNextFrame() {
        if (!isRunning || isLoadPending) {
            return;
        }

        // Advance the decoder and request the next frame, delivered after its delay
        isLoadPending = true;
        gifDecoder.advance();
        // Due time is the current uptime plus the next delay. For example, 1000 + 100 gives 1100 ms.
        long targetTime = SystemClock.uptimeMillis() + gifDecoder.getNextDelay();

        DelayTarget target = new DelayTarget(handler, gifDecoder.getCurrentFrameIndex(), targetTime);
        // A new FrameSignature for every request gives a key that never equals another frame's key.
        requestBuilder.signature(new FrameSignature()).into(target);
    }

    /**
     * Reached through message 1 on the handler's thread at the frame's due time.
     */
    void onFrameReady(DelayTarget result) {
        // After clear(), a late frame is cleared at once rather than shown.
        if (isCleared) {
            handler.obtainMessage(2, result)
                    .sendToTarget();
        } else {
            DelayTarget previous = current;
            current = result;
            callback.onFrameReady(result.index);

            // The replaced frame is cleared only after current points to the new one.
            if (previous != null) {
                handler.obtainMessage(2, previous)
                        .sendToTarget();
            }
            // The in-flight flag is cleared before loadNextFrame(), or no further frame would
            // load. This chains the animation.
            isLoadPending = false;
            loadNextFrame();
        }
    }

    /**
     * The decoder serves as both model and data. Memory and disk caching are off and NullEncoder
     * stores no source, so every frame is decoded anew from the decoder's state, and the bitmap
     * pool is handed to GifFrameResourceDecoder.
     */
    private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap>
                 getRequestBuilder(Context context, GifDecoder gifDecoder,
                                 int targetWidth, int targetHeight, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        GifFrameResourceDecoder transform = new GifFrameResourceDecoder(bitmapPool);
        GifFrameModelLoader decoder = new GifFrameModelLoader();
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

    /**
     * Equality and hash rest on the UUID alone, so two signatures match only when built from the
     * same id; the public constructor makes a random one.
     */
    static class FrameSignature implements Key {

        private final UUID id;

        public FrameSignature() {
            this(UUID.randomUUID());
        }

        FrameSignature(UUID id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof FrameSignature) {
                return ((FrameSignature) o).id.equals(id);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    private class FrameLoaderCallback implements Handler.Callback {

        // what == 1: a frame is loaded; what == 2: a frame target is to be cleared
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                DelayTarget target = (DelayTarget) msg.obj;
                onFrameReady(target);
                return true;
            } else if (msg.what == 2) {
                DelayTarget target = (DelayTarget) msg.obj;
                // The released target's bitmap goes back through Glide, for a frame that was
                // replaced or arrived after clear().
                Glide.clear(target);
            }
            return false;
        }
    }
}
