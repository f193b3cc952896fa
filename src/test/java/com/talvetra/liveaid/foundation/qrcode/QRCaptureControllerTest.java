package com.talvetra.liveaid.foundation.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.module.chooselivetype.ChooseLiveTypeActivity;
import com.talvetra.liveaid.module.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * On a phone on Wi-Fi, Home's scanner reads the host's QR code out of the camera preview; a
 * host in the phone's subnet is paired with and the choose screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCaptureControllerTest {

    @Test
    public void aHostsCodeSeenOnHomePairsAndOpensTheChooseScreen() throws Exception {
        // the phone: a back camera, on Wi-Fi 192.168.1.23/24
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ip(192, 168, 1, 23);
        dhcp.gateway = ip(192, 168, 1, 1);
        dhcp.netmask = ip(255, 255, 255, 0);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SurfaceView preview = home.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertEquals(View.GONE, home.findViewById(R.id.view_cover).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS); // scanning resumes after a delay

        Camera camera = camera(home);
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        // a frame without a code asks for the next one
        shadowCamera.invokePreviewCallback(frame(size.width, size.height, null));
        Thread.sleep(100);
        // the host's code: ip, port, auth type, signal threshold, the phone's ip, reason
        shadowCamera.invokePreviewCallback(frame(size.width, size.height, "192.168.1.10:9988:1:700:192.168.1.23:x"));

        Intent next = null;
        for (int i = 0; i < 300 && (next == null || next.getComponent() == null); i++) { // the system's permission prompts aside
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ChooseLiveTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("192.168.1.10", SocketConfig.getInstance().getUid());
        assertEquals(9988, SocketConfig.getInstance().getPort());
    }

    private static int ip(int a, int b, int c, int d) {
        return a | b << 8 | c << 16 | d << 24;
    }

    private static Camera camera(Activity home) throws Exception {
        Object controller = field(home, HomeActivity.class, "captureController");
        Object manager = field(controller, QRCaptureController.class, "cameraManager");
        return (Camera) field(manager, manager.getClass(), "camera");
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** An NV21 frame, white, with the code (if any) drawn in its middle. */
    private static byte[] frame(int width, int height, String text) throws Exception {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        BitMatrix matrix = text == null ? new BitMatrix(side) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }
}
