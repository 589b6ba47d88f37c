/*
 * Owns one android.hardware.Camera for the ID card capture screen. openCamera opens the default
 * back camera if none is held, and the flash and the preview shape are read from or written to its
 * parameters. takeStillshot takes a JPEG, which writeShot saves to a timestamped file before the
 * CaptureInterface set by init is told. The camera field is shared state: every method but
 * takeStillshot checks it for null, and closeCamera stops the preview, releases the camera and
 * clears the field so that a later openCamera can open it again.
 */
package com.pelvolin.ui.address.manager;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The back camera for the ID card capture: opens and closes it, sets its flash, and takes the
 * still shot, which it writes to a JPEG file and hands to the CaptureInterface.
 */
public class CameraManager {

    /** Told when a still shot has been written. */
    public interface CaptureInterface {
        void onShowStillshot(File file);
    }

    private final Context context;
    private CaptureInterface captureInterface;
    private Camera camera;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void init(CaptureInterface captureInterface) {
        this.captureInterface = captureInterface;
    }

    public void openCamera() throws IOException {
        if (camera == null) {
            try {
                // Camera.open throws a RuntimeException when the camera is in use or not allowed,
                // and returns null when there is no back-facing camera. Both cases become an
                // IOException, so callers handle one type.
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera not available", e);
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The flash modes the camera has, as the capture screen counts them: 0 off, 1 on, 2 auto.
     */
    public List<Integer> getSupportedFlashModes(Context context) {
        List<Integer> modes = new ArrayList<Integer>();
        if (camera == null) {
            return modes;
        }
        // The list is null when the camera has no flash, which gives an empty result. The codes
        // are added in the order off, on, auto.
        List<String> supported = camera.getParameters().getSupportedFlashModes();
        if (supported == null) {
            return modes;
        }
        if (supported.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            modes.add(0);
        }
        if (supported.contains(Camera.Parameters.FLASH_MODE_ON)) {
            modes.add(1);
        }
        if (supported.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            modes.add(2);
        }
        return modes;
    }

    public void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The shape of the preview: 0 for 4:3, 1 for 16:9, else the long side over the short side.
     */
    public float getViewDimension() {
        if (camera == null) {
            return 0f;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null || size.width == 0 || size.height == 0) {
            return 0f;
        }
        // Uses the long side over the short side, so orientation does not matter. For 1920x1080
        // the ratio is 1.778, within 0.01 of 16/9, so 1 is returned; 2160x1080 gives 2.0 as it
        // stands.
        float ratio = Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
        if (Math.abs(ratio - 4f / 3f) < 0.01f) {
            return 0f;
        }
        if (Math.abs(ratio - 16f / 9f) < 0.01f) {
            return 1f;
        }
        return ratio;
    }

    /** Keeps the camera for this screen while it pauses. */
    public void lockCamera() {
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // release runs even if stopPreview failed, and clearing the field lets openCamera open
            // the camera again.
            camera.release();
            camera = null;
        }
    }

    /** Takes the still shot; the interface gets its file. */
    public void takeStillshot() {
        // Needs the camera opened and its preview started; the shot arrives later through the
        // callback.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = writeShot(data);
                if (file != null && captureInterface != null) {
                    captureInterface.onShowStillshot(file);
                }
            }
        });
    }

    private File writeShot(byte[] data) {
        if (data == null) {
            return null;
        }
        // Falls back to the internal cache when external storage is not available. The timestamp
        // in the name keeps each shot in its own file.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "idcard_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
