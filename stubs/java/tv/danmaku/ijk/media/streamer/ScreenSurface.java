// Stand-in for ijkplayer's ScreenSurface (tv.danmaku.ijk, not served by any registry): the surface
// that a screen capture draws into, to be cropped and scaled into the encoder's input surface. No
// GL copy runs here: getSurface takes the frames and they go no further.
package tv.danmaku.ijk.media.streamer;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.mediacore.strinf.VideoQuality;

public class ScreenSurface {
    private final int width;
    private final int height;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Surface encoderSurface;

    public ScreenSurface(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void activiteSurface(EGLContext sharedContext) {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(false);
            surfaceTexture.setDefaultBufferSize(width, height);
            surface = new Surface(surfaceTexture);
        }
    }

    public Surface getSurface() {
        return surface;
    }

    public void addMediaCodecSurface(Surface encoderSurface) {
        this.encoderSurface = encoderSurface;
    }

    public void setCutRange(int top, int bottom) {
    }

    public void setVideoQuality(VideoQuality quality) {
    }

    public void updateCamera(int width, int height, boolean front, int rotation) {
    }

    public void setEncoderFrameRate(int frameRate, boolean fixed) {
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        encoderSurface = null;
    }
}
