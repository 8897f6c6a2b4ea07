/*
 * Camera helper: startPreview sets up a portrait Camera preview with chosen preview and picture
 * sizes and continuous focus where supported, and the bitmap helpers rotate a captured photo and
 * turn it into base64 JPEG text. closest picks a size by summed width and height distance from a
 * target. The single shared instance keeps no state between calls.
 */
package com.ralbeto.cds.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 自定义相机：预览、旋转、压缩
 */
public class OCRActivityManager {
    private static final OCRActivityManager INSTANCE = new OCRActivityManager();

    public static OCRActivityManager getInstance() {
        return INSTANCE;
    }

    public Bitmap rotatePhoto(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new bitmap with filtering on for smoother edges; a 90 degree turn swaps width
        // and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * JPEG 压缩后转 base64
     */
    public String compressImage(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG quality 90; Base64.DEFAULT wraps lines, so the returned text contains newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        return Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 竖屏预览，选最大的照片尺寸和与控件最接近的预览尺寸
     */
    public void startPreview(Activity activity, Camera camera, Camera.CameraInfo cameraInfo, SurfaceHolder holder,
                             SurfaceView surfaceView) throws IOException {
        camera.setPreviewDisplay(holder);
        // Turns the preview 90 degrees for a portrait screen.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        // Camera sizes are landscape, so the surface height is matched against preview width and
        // the surface width against preview height.
        Camera.Size preview = closest(parameters.getSupportedPreviewSizes(), surfaceView.getHeight(), surfaceView.getWidth());
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        // A target of MAX_VALUE by 0 makes the score MAX_VALUE minus width plus height, so the
        // size with the largest width minus height wins: 4000x3000 (1000) beats 1920x1080 (840).
        Camera.Size picture = closest(parameters.getSupportedPictureSizes(), Integer.MAX_VALUE, 0);
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it; otherwise the current
        // mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Changes take effect only once the parameters are set back, and this happens before
        // startPreview.
        camera.setParameters(parameters);
        camera.startPreview();
    }

    /**
     * Returns null for a null list; on a tie the earlier size stays because the comparison is
     * strict.
     */
    private Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Long arithmetic keeps the summed distances from overflowing int when a target is
            // MAX_VALUE.
            if (best == null || Math.abs((long) size.width - width) + Math.abs((long) size.height - height)
                    < Math.abs((long) best.width - width) + Math.abs((long) best.height - height)) {
                best = size;
            }
        }
        return best;
    }
}
