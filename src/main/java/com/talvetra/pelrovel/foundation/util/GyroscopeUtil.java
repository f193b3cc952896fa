/*
 * Samples device orientation from the accelerometer, magnetometer and gravity sensors, and posts
 * the latest angles to the server at a fixed interval. start registers this object for all three
 * sensors and schedules the first report. onSensorChanged keeps overwriting the angle fields, and
 * ReportHandler reads them each time it fires and then reschedules itself, until stop unregisters
 * and clears the queue. The handler binds to the Looper of the thread that builds the object, so
 * that thread needs a Looper and reportGyroscope is called on it.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.talvetra.pelrovel.api.GyroscopeRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.GyroscopeEntity;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.config.IndexConfigs;

import java.lang.ref.WeakReference;

public class GyroscopeUtil implements SensorEventListener {
    /**
     * These hold the latest raw readings; each update replaces the reference with the event's
     * values array. They hold zeros until a reading arrives.
     */
    float[] accelValues = new float[3];
    float[] magnetValues = new float[3];

    /**
     * Scratch buffers reused on every event: a 3x3 rotation matrix, and azimuth, pitch and roll in
     * radians derived from it.
     */
    float[] orientationAngles = new float[3];
    float[] rotationMatrix = new float[9];

    private double azimuth;
    private double pitch;
    private double roll;
    private double accelRoll;
    private double accelPitch;

    private static final long DEFAULT_INTERVAL_MS = 3000L;
    private static final int MSG_REPORT = 10002;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor gravitySensor;
    /**
     * Default is 3000 ms. A configured interval is given in seconds and multiplied by 1000.
     */
    private long reportInterval = DEFAULT_INTERVAL_MS;

    private ReportHandler reportHandler;

    public GyroscopeUtil() {
        sensorManager = (SensorManager) PelrovelKit.getContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        reportHandler = new ReportHandler(this);

        IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();
        if (dataEntity != null) {
            // The configured interval is in seconds, so 5 becomes 5000 ms. Zero, a negative value
            // or a missing data entity keeps the 3000 ms default.
            long gyroInterval = dataEntity.getGyro_intsec();
            if (gyroInterval > 0) {
                reportInterval = gyroInterval * 1000;
            }
        }
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Only the first report is scheduled here; ReportHandler queues each later one.
        reportHandler.sendEmptyMessageDelayed(MSG_REPORT, reportInterval);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        // Passing null drops every pending message, so no report fires after stop.
        reportHandler.removeCallbacksAndMessages(null);
    }

    static class ReportHandler extends Handler {
        /**
         * The util is held weakly so queued messages do not keep it reachable; once it is
         * collected the handler just returns.
         */
        private WeakReference<GyroscopeUtil> utilRef;

        public ReportHandler(GyroscopeUtil util) {
            utilRef = new WeakReference<GyroscopeUtil>(util);
        }

        @Override public void handleMessage(Message msg) {
            GyroscopeUtil util = utilRef.get();
            if (util == null) {
                return;
            }
            if (MSG_REPORT == msg.what) {
                util.reportGyroscope();
                // Clearing pending reports before queueing the next keeps a single report queued,
                // so calling start twice does not double the rate after the next tick.
                removeMessages(MSG_REPORT);
                sendEmptyMessageDelayed(MSG_REPORT, util.reportInterval);
            }
        }
    }


    @Override public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            double x = event.values[0];
            double y = event.values[1];

            // Pitch is the angle of gravity out of the x-y plane. Lying flat, (0, 0, 9.81) gives
            // 90 degrees; upright in portrait, (0, 9.81, 0) gives 0.
            double p = Math.atan2(event.values[2], Math.sqrt(x * x + y * y));

            setAccelPitch(p / Math.PI * 180);
            // Roll compares x with y. Upright portrait (0, 9.81, 0) gives 0, and turned onto its
            // side (9.81, 0, 0) gives 90 degrees.
            double r = Math.atan2(x, y);
            setAccelRoll(r / Math.PI * 180);
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues = event.values;
        }
        // Runs for accelerometer and magnetometer events and combines the latest reading of each.
        // orientationAngles holds azimuth, pitch and roll in that order.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        azimuth = Math.toDegrees(orientationAngles[0]);
        pitch = Math.toDegrees(orientationAngles[1]);
        roll = Math.toDegrees(orientationAngles[2]);
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getRoll() {
        return roll;
    }

    public void setRoll(double roll) {
        this.roll = roll;
    }

    public double getAccelRoll() {
        return accelRoll;
    }

    public void setAccelRoll(double accelRoll) {
        this.accelRoll = accelRoll;
    }

    public double getAccelPitch() {
        return accelPitch;
    }

    public void setAccelPitch(double accelPitch) {
        this.accelPitch = accelPitch;
    }

    public void reportGyroscope() {
        // Sends the five angles in the order roll, pitch, azimuth, accelPitch, accelRoll. The
        // response only reaches the base callback.
        new GyroscopeRequest(getRoll(), getPitch(), getAzimuth(), getAccelPitch(), getAccelRoll()).postHeadSafe(new ResponseCallback<GyroscopeEntity>() {
            @Override
            public void onSuccess(GyroscopeEntity data) {
                handleEntity(data);
            }

            @Override public void onCancel() {
                super.onCancel();
            }

            @Override public void onError(int responseCode, String error) {
                super.onError(responseCode, error);
            }

            @Override public void onFinish() {
                super.onFinish();
            }

            public void handleEntity(GyroscopeEntity data) {
                super.onSuccess(data);

            }
        });
    }
}
