/*
 * Drives the card-capture camera activity against a fake back camera whose shutter returns a 1600
 * x 1200 solid-colour JPEG, a fake accelerometer, and a reset sensor singleton. Each test opens
 * the activity with an ocrType extra. It then checks either the prompt and frame shown for that
 * type, or the last host event, named getCusTomCameraImage, which carries a base64 photo under obj
 * or an error under err. Native graphics mode makes the bitmaps really encode and decode, so sizes
 * and ratios can be measured.
 */
package com.ralbeto.cds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralbeto.cds.Activity.OCRActivity;
import com.ralbeto.cds.Utils.SensorControler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@Config(shadows = JpegCameraShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRActivityTest extends AppTestBase {
    /**
     * One accelerometer instance is added to the sensor manager in setup and reused when sending
     * events, so the readings reach the listener the activity registers.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void backCameraAndPhoto() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing so the activity has a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        // The source is landscape, wider than tall, so the shutter test can tell from the result's
        // shape whether it was turned upright.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JpegCameraShadow.jpeg = jpeg.toByteArray();
        // Reset here because the torch test sets noTorch and static fields keep their values into
        // the next test.
        JpegCameraShadow.noTorch = false;
        // Clearing the controller's static instance stops sensor state from an earlier test from
        // carrying over.
        ReflectionHelpers.setStaticField(SensorControler.class, "mInstance", null);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    private OCRActivity open(int ocrType) {
        Intent intent = new Intent().putExtra("ocrType", ocrType);
        OCRActivity activity = start(Robolectric.buildActivity(OCRActivity.class, intent)).get();
        // Advances the looper 100 ms so work the activity schedules with a short delay has run
        // before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private JSONObject lastEvent() {
        // Fails unless the newest host event is the camera result, and only then returns its
        // payload.
        assertEquals("getCusTomCameraImage", host.eventNames.get(host.eventNames.size() - 1));
        return (JSONObject) host.eventData.get(host.eventData.size() - 1);
    }

    @Test
    public void shutterSendsUprightPhotoCroppedToFrame() {
        // Type 11 is the identity-card face, whose prompt is checked next.
        OCRActivity activity = open(11);
        assertEquals("请将身份证人像面放入框内拍摄", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // Destroying and recreating the surface before the click shows the camera is usable again
        // after the surface comes back.
        activity.surfaceDestroyed(null);
        activity.surfaceCreated(null);
        activity.findViewById(R.id.taker_photo).performClick();

        String base64 = lastEvent().getJSONObject("obj").getString("base64Image");
        // The base64 text must be a single line, with no wrapping newlines.
        assertFalse(base64.contains("\n"));
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The 1600 x 1200 shot must come back portrait, at most 600 wide and under 800 tall, with
        // height over width near 0.661; for example 600 x 397 gives 0.662, inside the 0.02
        // tolerance.
        assertTrue("cropped from the upright 600 x 800 photo", photo.getWidth() <= 600 && photo.getHeight() < 800);
        assertEquals(0.661, (double) photo.getHeight() / photo.getWidth(), 0.02);
        // Sending the photo also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneHeldStillAfterMovingTakesPhoto() {
        OCRActivity activity = open(21);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Sensor timestamps are in nanoseconds, so this is one second.
        long second = 1_000_000_000L;
        // At rest, then a jump of 4 and 2 on x and y at 0.1 s, the same reading held at 0.5 s, and
        // a 0.1 change at 1 s. Because the loop asserts no event before each send, the photo may
        // only follow the last reading.
        float[][] values = {{0, 0, 9.8f}, {4, 2, 9.8f}, {4, 2, 9.8f}, {4.1f, 2, 9.8f}};
        long[] times = {0, second / 10, second / 2, second};
        for (int i = 0; i < values.length; i++) {
            assertTrue(host.eventNames.isEmpty());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values[i]).setTimestamp(times[i]).build());
        }
        assertNotNull(lastEvent().getJSONObject("obj").getString("base64Image"));
    }

    @Test
    public void torchTogglesWithItsIcon() {
        OCRActivity activity = open(11);
        View light = activity.findViewById(R.id.light);
        // Reads the activity's private camera field so the flash mode can be checked on the camera
        // itself.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.open_light, shadowOf(((ImageView) light).getDrawable()).getCreatedFromResId());
        light.performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.close_light, shadowOf(((ImageView) light).getDrawable()).getCreatedFromResId());
        // With setParameters throwing, a click must leave the icon on the off image rather than
        // switch it.
        JpegCameraShadow.noTorch = true;
        light.performClick();
        assertEquals(R.mipmap.close_light, shadowOf(((ImageView) light).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoThatCannotBeDecodedReportsError() {
        // Three bytes that are not a JPEG make decoding fail once the shutter callback runs.
        JpegCameraShadow.jpeg = new byte[]{1, 2, 3};
        OCRActivity activity = open(11);
        activity.findViewById(R.id.taker_photo).performClick();
        // On failure the event carries err instead of an obj payload, a toast is shown, and the
        // activity still finishes.
        assertEquals("拍照失败，请检查权限", lastEvent().getString("err"));
        assertEquals("照片拍摄失败是否允许拍照权限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardTypesShowTheirFrameAndUnknownFallsBackToIdCardFace() {
        // Type 31 shows the driving-licence tip and its own frame image.
        OCRActivity driver = open(31);
        assertEquals(View.VISIBLE, driver.findViewById(R.id.text_tip).getVisibility());
        assertEquals("请拍摄驾驶证，保持证件清晰完整", ((TextView) driver.findViewById(R.id.text_tip)).getText().toString());
        assertEquals(R.mipmap.jiashizhengzheng,
                shadowOf(((ImageView) driver.findViewById(R.id.image_id)).getDrawable()).getCreatedFromResId());

        // An unrecognised type, 99, hides the tip and falls back to the same prompt and frame as
        // type 11.
        OCRActivity unknown = open(99);
        assertEquals(View.GONE, unknown.findViewById(R.id.text_tip).getVisibility());
        assertEquals("请将身份证人像面放入框内拍摄", ((TextView) unknown.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(R.mipmap.shenfenzhengzheng,
                shadowOf(((ImageView) unknown.findViewById(R.id.image_id)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backFinishes() {
        OCRActivity activity = open(12);
        activity.findViewById(R.id.goBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
