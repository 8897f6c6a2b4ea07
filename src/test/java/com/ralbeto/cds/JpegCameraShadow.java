/*
 * Replaces Robolectric's camera shadow so tests steer it through two static fields: takePicture
 * hands the bytes in jpeg to the final picture callback, and setParameters throws while noTorch is
 * set. Both fields keep their values between tests.
 */
package com.ralbeto.cds;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** A camera whose shutter hands back {@link #jpeg} (Robolectric's own hands back nothing). */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {
    public static byte[] jpeg;
    public static boolean noTorch;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
        // The shutter and raw callbacks are never called, and whatever jpeg holds, null included,
        // is passed on as it is.
        callback.onPictureTaken(jpeg, null);
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        if (noTorch) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }
}
