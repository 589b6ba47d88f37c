/*
 * Shows a camera's preview on a SurfaceView. It registers itself for surface callbacks in the
 * constructor, starts the preview when the surface is created and restarts it when the surface
 * changes. setAspectRatio makes onMeasure fix the height from the measured width.
 */
package com.pelvolin.ui.address.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's live picture, sized to the aspect ratio that the capture screen gives it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;
    private int ratioWidth;
    private int ratioHeight;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /** The preview keeps width x height's shape. */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /** The preview's size on screen. */
    public Point getViewParams() {
        return new Point(getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0 && width > 0) {
            // Height follows width: with width 1080 and setAspectRatio(3, 4), 1080 * 4 / 3 gives
            // 1440. The integer division rounds down, and without a ratio the size from super
            // stays.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again, then restarted on the
            // changed surface.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is stopped or released here; that is left to whoever owns the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
