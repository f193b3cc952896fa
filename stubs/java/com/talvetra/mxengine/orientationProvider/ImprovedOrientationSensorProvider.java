package com.talvetra.mxengine.orientationProvider;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Stand-in for the 3D engine's fused orientation sensor (gyroscope and rotation vector). It reads
 * the rotation vector events it is handed; other sensors are ignored.
 */
public class ImprovedOrientationSensorProvider {
    private final SensorManager sensorManager;
    private final float[] quaternion = {1, 0, 0, 0};

    public ImprovedOrientationSensorProvider(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public void onSensorChanged(SensorEvent event) {
        if (event != null && event.values != null && event.values.length >= 3) {
            SensorManager.getQuaternionFromVector(quaternion, event.values);
        }
    }

    public void getQuaternion(Quaternion q) {
        q.set(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
    }
}
