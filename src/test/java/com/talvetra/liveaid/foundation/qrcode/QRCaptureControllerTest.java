package com.talvetra.liveaid.foundation.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** B2: the home screen's scanner reads the host's QR code out of the camera preview, inside the scan frame. */
@RunWith(RobolectricTestRunner.class)
public class QRCaptureControllerTest {

    private final List<String> results = new ArrayList<>();

    @Test
    public void aCodeInsideTheScanFrameIsReadOnceAndABlankFrameKeepsScanning() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView preview = new SurfaceView(activity);
        // a portrait view shows the landscape frame turned: view (left, top) is frame (top, left)
        preview.layout(0, 0, 480, 640);
        View cover = new View(activity);
        QRCaptureController controller = new QRCaptureController(new IQrcodeHolder() {
            @Override
            public Rect getScanRect() {
                return new Rect(20, 320, 320, 620);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onQrcodeResult(Result rawResult, Bundle bundle) {
                results.add(rawResult.getText());
            }
        }, preview, cover);

        controller.startPreview();
        controller.surfaceCreated(preview.getHolder());
        assertEquals(View.GONE, cover.getVisibility());
        controller.resumeScan();

        Camera camera = camera(controller);
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());

        shadowCamera.invokePreviewCallback(frame(size.width, size.height, null));
        settle();
        assertTrue(results.isEmpty());

        // the blank frame asked for another; this one holds a code in the frame area (320..620, 20..320)
        shadowCamera.invokePreviewCallback(frame(size.width, size.height, "127.0.0.1:9988:host"));
        settle();
        assertEquals(Arrays.asList("127.0.0.1:9988:host"), results);

        // scanning pauses after a result: no further frame is taken until resumeScan
        shadowCamera.invokePreviewCallback(frame(size.width, size.height, "127.0.0.1:1:other"));
        settle();
        assertEquals(1, results.size());

        controller.release();
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    private static Camera camera(QRCaptureController controller) throws Exception {
        Field managerField = QRCaptureController.class.getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(controller);
        Field cameraField = manager.getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(manager);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An NV21 frame, white, with the code drawn 300 px wide at (320, 20). */
    private static byte[] frame(int width, int height, String text) throws Exception {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (matrix.get(x, y)) {
                        nv21[(20 + y) * width + 320 + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
