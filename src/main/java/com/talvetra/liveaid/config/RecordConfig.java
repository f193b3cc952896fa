/*
 * A lazily built, process-wide set of recording settings: screen direction, camera facing, record
 * mode, record type and a rotation angle. toString writes the first four as a comma string, and
 * parse or restore reads that same order back, so a saved string round-trips. The angle is kept
 * out of that string. clear, reset and clearInstance each drop the shared object, and the next
 * getInstance rebuilds it with defaults.
 */
package com.talvetra.liveaid.config;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordConfig {
    public static final String RECORD_CONFIG_KEY = "record_config";
    static Log4Android log = new Log4Android("llc");

    private int cameraFacing;
    private int screenDirection;
    private int recordType;//录屏类型
    private int recordMode;//录屏模式
    private int angle;//录屏时的屏幕旋转角度


    private static RecordConfig instance = null;

    private RecordConfig() {
    }

    /**
     * Defaults are PORTRAIT, BACK, mode 0 and TYPE_1. The angle starts at 0 because no setter is
     * called for it.
     */
    public static RecordConfig getInstance() {
        if (instance == null) {
            instance = new RecordConfig();
            instance.setScreenDirection(RecordScreenDirection.PORTRAIT);
            instance.setCameraFacing(Camera.BACK);
            instance.setRecordMode(0);
            instance.setRecordType(RecordType.TYPE_1);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Like reset and clearInstance, this only discards the shared object. A reference already held
     * keeps its old values.
     */
    public static void clear() {
        clearInstance();
    }

    public static void reset() {
        clearInstance();
    }

    public void restore(String recordConfig) {
        parse(recordConfig);
    }

    /**
     * Zeroes only the angle. Direction, facing, mode and type stay set for the next recording.
     */
    public void onStopPublish() {
        angle = 0;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public void setScreenOrientation(@RecordScreenDirection int screenOrientation) {
        setScreenDirection(screenOrientation);
    }

    public int getScreenOrientation() {
        return screenDirection;
    }

    public int getCameraPos() {
        return cameraFacing;
    }

    /**
     * Needs at least four comma parts. With fewer, every field stays as it was, and parts after
     * the fourth are ignored. For example, "2,0,1,3" gives LANDSCAPE, FRONT, mode 1 and TYPE_3. A
     * non-numeric part throws NumberFormatException after the earlier fields have already been
     * assigned.
     */
    public void parse(String recordConfig) {
        String[] values = recordConfig.split(",");
        if (values == null || values.length < 4) {
            return;
        }
        this.screenDirection = Integer.valueOf(values[0]);
        this.cameraFacing = Integer.valueOf(values[1]);
        this.recordMode = Integer.valueOf(values[2]);
        this.recordType = Integer.valueOf(values[3]);
    }


    public void toggleCameraFacing() {
        if (cameraFacing == Camera.BACK) {
            cameraFacing = Camera.FRONT;
        } else {
            cameraFacing = Camera.BACK;
        }
    }

    public void setCameraFacing(@Camera int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setScreenDirection(@RecordScreenDirection int screenDirection) {
        this.screenDirection = screenDirection;
    }

    public int getScreenDirection() {
        return screenDirection;
    }

    public void setRecordType(@RecordType int recordType) {
        this.recordType = recordType;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    @Override
    public String toString() {
        // Field order here must match the indexes read in parse. With defaults this gives
        // "1,1,0,1".
        return screenDirection + "," + cameraFacing + "," + recordMode + "," + recordType;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordScreenDirection {
        int PORTRAIT = 0x01;
        int LANDSCAPE = 0x02;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType {
        int TYPE_1 = 0x01;
        int TYPE_2 = 0x02;
        int TYPE_3 = 0x03;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Camera {
        int FRONT = 0x00;//前置
        int BACK = 0x01; //后置
    }
}
