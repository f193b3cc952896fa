/*
 * Carries a session's capture, render, encode and audio settings as public mutable fields with
 * fixed starting values, next to groups of int constants for media type, mode, scaling, state,
 * feature flags, filters and levels. Nothing here checks or links the fields; callers read and
 * write them directly. toString builds a one-line dump of every instance field by reflection, and
 * logParameters hands that text to Log4Cam.log.
 */
package com.core.glcore.config;

import com.core.glcore.util.Log4Cam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MRCoreParameters
{
    public static final int TYPE_VIDEO = 0x00001;
    public static final int TYPE_AUDIO = 0x00002;

    public static final int DECODE_MODE = 0;
    public static final int ENCODE_MODE = 1;
    public static final int PREVIEW_MODE = 2;

    public static final int SCALE_FILL = 1;
    public static final int SCALE_FIT = 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;

    /**
     * These values sit in separate bits (16, 32, 64, 128), so several can be OR-ed into one int
     * and tested with a mask.
     */
    public static final int FLAG_FACE = 0x00010;
    public static final int FLAG_SKIN = 0x00020;
    public static final int FLAG_EYE = 0x00040;
    public static final int FLAG_WARP = 0x00080;

    public static final int FILTER_NONE = 0x00000;
    public static final int FILTER_BEAUTY = 0x00001;
    public static final int FILTER_SKIN = 0x00002;

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HIGH = 2;
    public static final int LEVEL_MAX = 3;

    public static final int HEADER_SIZE = 564;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    public static final float DEFAULT_BEAUTY_LEVEL = 0.55f;
    public static final int DEFAULT_HEIGHT_540 = 540;
    public static final int DEFAULT_HEIGHT_402 = 402;
    public static final int DEFAULT_WIDTH_352 = 352;
    public static final int DEFAULT_HEIGHT_352 = 352;
    public static final int DEFAULT_WIDTH_528 = 528;

    public int renderMode                           = 0;
    public boolean debugEnabled                     = false;
    public boolean recordingEnabled                 = false;

    public int previewWidth                         = 640;
    public int previewHeight                        = 480;
    public int cropWidth                            = 352;
    public int cropHeight                           = 640;
    /**
     * These fold to 160 and 190.
     */
    public int landmarkCount                        = 106 + 54;
    public int landmarkSize                         = 95 * 2;
    public boolean mirrorEnabled                    = false;
    public int rotationDegree                       = 0;
    public int orientation                          = 0;

    public int minFps                               = 20;
    public int maxFps                               = 1;
    /**
     * 3 << 20 is 3,145,728 and 100 << 10 is 102,400.
     */
    public int maxBitrate                           = 3 << 20;
    public int minBitrate                           = 100 << 10;
    public int audioBitrateLimit                    = 64000;  // 64Kbps

    /**
     * sessionId, cameraId and surfaceId start at -1 rather than the Java default of 0.
     */
    public long sessionId                           = -1;

    public int cameraId                             = -1;
    public int cameraIndex;
    public int surfaceId                            = -1;
    public boolean flashEnabled;
    public int timeoutMs                            = 30000;

    public int audioSampleRate                      = 44100;
    public int audioFormat                          = 1;
    public int audioChannelCount;
    public int audioBitrate;
    public int frameRate                            = 5;
    public int gopSize                              = 20;
    public int videoBitrate;
    public int videoFps;
    public int videoProfile                         = 0;
    public int videoWidth;
    public int videoHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int outputWidth;
    public int outputHeight;
    public int displayWidth;
    public int displayHeight;
    /**
     * The cast applies to 16 before dividing, so this is float division giving about 1.778;
     * without it, integer division would store 1.0.
     */
    public float aspectRatio                        = (float)16/9;
    public float zoomRatio;

    public int audioProfile                         = 2;


    public boolean smoothEnabled                    = false;
    public boolean stabilizeEnabled                 = false;
    public boolean warmupEnabled                    = false;
    public boolean hdrEnabled                       = false;
    public boolean nightModeEnabled                 = false;
    public int beautyLevel;
    public int faceDetectCount;
    public int width;
    public int height;
    public int inputWidth;
    public int inputHeight;
    public int visualWidth;
    public int visualHeight;
    public int targetWidth;
    public int targetHeight;
    public int captureWidth;
    public int captureHeight;
    public int renderWidth;
    public int renderHeight;
    public int rotation;
    public int cameraOrientation;
    public int cameraRotation;
    public int videoRotation;
    public int renderUV;
    /**
     * audioChannels starts at 1, while the separate audioChannelCount field starts at 0.
     */
    public int audioChannels = 1;
    public int bitrate;
    public int fps;
    public int videoFrameRate;
    public int keyFrameInterval;
    public int encodeMode;
    public int encodeProfile;
    public android.os.Bundle encoderParams;
    public int recordMode;
    public int previewFormat;
    public boolean mirror;
    public int faceCheckInterval;
    public int noFaceLimit;
    public int renderIntervalMs;
    public int renderWaitTime;


    /**
     * The whole reflective dump is rebuilt on each call.
     */
    public void logParameters(){
        Log4Cam.log(toString());
    }

    /**
     * getDeclaredFields covers only fields declared in this class, and reflection does not promise
     * their order. Output looks like ResParameter:renderMode=0;debugEnabled=false;... with each
     * entry ending in ';'.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("ResParameter:");

        for (Field field : this.getClass().getDeclaredFields()) {
            // Skip static members.
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                continue;
            }

            // setAccessible lets get read a field whatever its modifier. If get still throws, the
            // name and '=' are already in the builder, and that entry stays without a value or
            // ';'.
            field.setAccessible(true);
            try {
                // Add the name and the value of field to builder.
                builder.append(field.getName());
                builder.append('=');
                // Primitives are boxed and printed by their toString; a null reference field such
                // as encoderParams prints as null.
                builder.append(field.get(this));
                builder.append(';');
            } catch (IllegalAccessException ignore) {
            }
        }

        return builder.toString();
    }
}
