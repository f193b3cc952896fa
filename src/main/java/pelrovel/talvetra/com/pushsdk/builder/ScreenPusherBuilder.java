/*
 * Gathers the settings for a screen push stream and turns them into one LinkMicParameters object,
 * which callers fetch with getLinkMicParams. Setters only store values and return the builder for
 * chaining. updateParameters is the step that combines the selected preset, the rotation reported
 * by PushSdk and the screen size into that object and into aspectRatio. setQuality maps a value
 * from 0 to 1 onto the quality level and filter strength that IjkReconnectPusher hands to the
 * pipeline. The listener, reconnect handler, projection, crop rect and bitmap are held here only
 * so other code can read them back.
 */
package pelrovel.talvetra.com.pushsdk.builder;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.dorviria.pipline.logger.MomoPipelineWatcherBase;
import com.dorviria.piplineext.config.LinkMicParameters;

import pelrovel.talvetra.com.pushsdk.common.DensityUtil;
import pelrovel.talvetra.com.pushsdk.listener.PushSdkStateListener;
import pelrovel.talvetra.com.pushsdk.push.PushSdk;
import pelrovel.talvetra.com.pushsdk.reconnect.DefaultReconnectHandler;
import pelrovel.talvetra.com.pushsdk.reconnect.PushReconnectHandler;

public class ScreenPusherBuilder {
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_HIGH = 3;
    /**
     * These are mutable statics shared by every builder; configureMrConfig reads them each time
     * setCropRect runs, so a change affects only configs built afterwards.
     */
    public static int width = 352;
    public static int height = 640;
    public static final int CAMERA_WIDTH = 480;
    public static final int CAMERA_HEIGHT = 640;
    LinkMicParameters linkMicParams;

    /**
     * Plain holder for one preset; its fields are package-visible, and updateParameters reads them
     * both directly and through the getters.
     */
    public static class InfoEntity {
        int width;
        int height;
        int fps;
        int bitrate;

        public InfoEntity(int w, int h, int fps, int bitrate) {
            this.width = w;
            this.height = h;
            this.fps = fps;
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    private int level = LEVEL_LOW;
    float aspectRatio = 1f;
    /**
     * Width, height, fps and bitrate for each level; setPresets replaces all three at once, and
     * updateParameters reads only the one that matches level.
     */
    InfoEntity lowPreset = new InfoEntity(352, 640, 20, 750 * 1000);
    InfoEntity midPreset = new InfoEntity(528, 960, 20, 1000 * 1000);
    InfoEntity highPreset = new InfoEntity(704, 1280, 20, 1500 * 1000);
    PushSdkStateListener stateListener;
    MomoPipelineWatcherBase.LogStringCallback logCallback;
    /**
     * A DefaultReconnectHandler is in place unless setReconnectHandler replaces it, so the
     * reconnect calls in IjkReconnectPusher run by default.
     */
    PushReconnectHandler reconnectHandler = new DefaultReconnectHandler();
    MediaProjection mediaProjection;
    MediaProjectionManager projectionManager;
    RectF cropRect;
    Bitmap bitmap;
    MRConfig config;
    /**
     * Zero means unset: updateParameters then reads the device size and keeps it in these fields.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    int qualityLevel = 0;
    float filterStrength = 0.1f;//默认0.1
    int retryCount = 0;

    public ScreenPusherBuilder() {
        linkMicParams = new LinkMicParameters();
        linkMicParams.X = 2;
        // These read the app context held by PushSdk, so PushSdk must already have its context
        // when a builder is created; updateParameters writes both fields again later.
        linkMicParams.aF = DensityUtil.getScreenWidth(PushSdk.getInstance().getAppContext()) + DensityUtil.getNavigationBarSize(PushSdk.getInstance().getAppContext());
        linkMicParams.aE = DensityUtil.getScreenHeight(PushSdk.getInstance().getAppContext());
        setLevel(LEVEL_LOW);
    }

    public ScreenPusherBuilder setPresets(InfoEntity lowPreset, InfoEntity midPreset, InfoEntity highPreset) {
        this.lowPreset = lowPreset;
        this.midPreset = midPreset;
        this.highPreset = highPreset;

        return this;
    }

    public ScreenPusherBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public ScreenPusherBuilder setLogCallback(MomoPipelineWatcherBase.LogStringCallback logCallback) {
        this.logCallback = logCallback;
        return this;
    }

    public MomoPipelineWatcherBase.LogStringCallback getLogCallback() {
        return logCallback;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public ScreenPusherBuilder setStreamUrl(String stream1) {
        linkMicParams.aD = stream1;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ScreenPusherBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    /**
     * Clamps progress to 0..1 and then picks a level: exactly 0 gives 0, below one third gives 1,
     * below two thirds gives 2, and the rest gives 3.
     */
    public ScreenPusherBuilder setQuality(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1f;
        }
        if (progress == 0) {
            qualityLevel = 0;
        } else if (progress > 0 && progress < 1f / 3) {
            qualityLevel = 1;
        } else if (progress >= 1f / 3 && progress < 2f / 3) {
            qualityLevel = 2;
        } else if (progress >= 2f / 3) {
            qualityLevel = 3;
        }
        //范围 0-0.3f
        filterStrength = progress * 0.1f / (1f / 3);
        // The strength works out to progress * 0.3, so 0.5 gives level 2 and 0.15, while 1 gives
        // about 0.3, which the cap keeps at 0.3 at most.
        if (filterStrength > 0.3f) {
            filterStrength = 0.3f;
        }
        return this;
    }

    //用户设置完参数后需要update一下
    public void updateParameters() {
        // Only the three LEVEL constants select a preset; any other level leaves the fps and
        // bitrate fields as they were and both sizes at 0.
        int wTmp = 0;
        int hTmp = 0;
        switch (level) {
            case LEVEL_LOW:
                linkMicParams.ae = lowPreset.fps;
                linkMicParams.aJ = lowPreset.fps;
                linkMicParams.aK = lowPreset.fps;
                linkMicParams.ag = (lowPreset.getBitrate());
                wTmp = lowPreset.getWidth();
                hTmp = lowPreset.getHeight();
                break;
            case LEVEL_MID:
                linkMicParams.ae = midPreset.fps;
                linkMicParams.aJ = midPreset.fps;
                linkMicParams.aK = midPreset.fps;
                linkMicParams.ag = (midPreset.getBitrate());
                wTmp = midPreset.getWidth();
                hTmp = midPreset.getHeight();
                break;
            case LEVEL_HIGH:
                linkMicParams.ae = highPreset.fps;
                linkMicParams.aJ = highPreset.fps;
                linkMicParams.aK = highPreset.fps;
                linkMicParams.ag = (highPreset.bitrate);
                wTmp = highPreset.width;
                hTmp = highPreset.height;
                break;
        }

        //根据旋转角度计算输出高宽
        if (PushSdk.getInstance().getRotation() % 180 == 0) {
            // Rotation is read at call time and not stored, so updateParameters must run again
            // after it changes; a multiple of 180 keeps the preset's width-then-height order, and
            // any other rotation swaps it.
            linkMicParams.M = wTmp;
            linkMicParams.N = hTmp;
        } else {
            linkMicParams.M = hTmp;
            linkMicParams.N = wTmp;
        }

        // This is N over M, so low at rotation 0 gives 640 / 352 = 1.82, and a swapped preset
        // gives the inverse.
        aspectRatio = (float) (linkMicParams.N) / linkMicParams.M;
        linkMicParams.R = 528;
        linkMicParams.S = 564;

        // The device size is read only while screenHeight is 0, so once a height is set through
        // setScreenHeight, the width from setScreenWidth is used as it is, even if it is still 0.
        if (screenHeight == 0) {
            screenWidth = DensityUtil.getScreenWidth(PushSdk.getInstance().getAppContext()) + DensityUtil.getNavigationBarSize(PushSdk.getInstance().getAppContext());
            screenHeight = DensityUtil.getScreenHeight(PushSdk.getInstance().getAppContext());
        }
        linkMicParams.aF = screenWidth;
        linkMicParams.aE = screenHeight;

        // Example: a 1080 x 1920 screen gives 0.5625. Low at rotation 90 gives 0.55, so U = 1056
        // and T = 1920. At rotation 0 it gives 1.82, so U = 1080 and T = (int)(1080 / 1.82) =
        // 594.
        if (aspectRatio < linkMicParams.aF / (float) linkMicParams.aE) {
            // In both branches U / T equals aspectRatio, U stays at or below screenWidth, and T
            // stays at or below screenHeight, because this comparison picks the side that reaches
            // the screen edge.
            linkMicParams.U = ((int) ((screenHeight * aspectRatio)));
            linkMicParams.T = (screenHeight);
        } else {
            linkMicParams.U = screenWidth;
            linkMicParams.T = (int) ((float) screenWidth / aspectRatio);
        }
    }

    public ScreenPusherBuilder setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        return this;
    }

    public ScreenPusherBuilder setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    /**
     * Setting a crop rect also rebuilds config, so getConfig returns null until this method has
     * been called at least once.
     */
    public ScreenPusherBuilder setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
        configureMrConfig();
        return this;
    }

    public ScreenPusherBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ScreenPusherBuilder setStateListener(PushSdkStateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public PushSdkStateListener getStateListener() {
        return stateListener;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ScreenPusherBuilder setReconnectHandler(PushReconnectHandler reconnectHandler) {
        this.reconnectHandler = reconnectHandler;
        return this;
    }

    public PushReconnectHandler getReconnectHandler() {
        return reconnectHandler;
    }

    /**
     * Builds a new MRConfig from the static width and height, replacing any earlier one.
     */
    private void configureMrConfig() {
        config = MRConfig.a();
        config.b(new Size(width, height));
        config.e(1);
        config.a(new Size(width, height));
    }

    public int getLevel() {
        return level;
    }

    public boolean hasCropRect() {
        return cropRect != null;
    }

    public boolean hasBitmap() {
        return this.bitmap != null;
    }

    /**
     * Returns the live object, so later calls to updateParameters and setStreamUrl change what an
     * earlier caller holds.
     */
    public LinkMicParameters getLinkMicParams() {
        return linkMicParams;
    }

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public void setProjectionManager(MediaProjectionManager projectionManager) {
        this.projectionManager = projectionManager;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public MRConfig getConfig() {
        return config;
    }

    /**
     * A fresh config for the camera input, sized CAMERA_WIDTH by CAMERA_HEIGHT.
     */
    public MRConfig getCameraConfig() {
        MRConfig cameraConfig = MRConfig.a();
        cameraConfig.b(new Size(CAMERA_WIDTH, CAMERA_HEIGHT));
        cameraConfig.e(1);
        cameraConfig.a(new Size(CAMERA_WIDTH, CAMERA_HEIGHT));
        return cameraConfig;
    }

    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
}
