package com.dorviria.piplinemomoext.input;

import android.content.Context;

import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.MomoSurfaceRender;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the media engine's video file input (plays a gift video into the GL pipeline).
 * Nothing is decoded: it keeps the file, the renderer and the listeners. Stopping sends no
 * completion notice.
 */
public class MediaPlayerInput extends GLTextureOutputRenderer implements ISourceInput {
    private final Context context;
    private final String path;
    private MomoSurfaceRender surfaceRender;
    private IMediaPlayer.OnVideoSizeChangedListener sizeListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public MediaPlayerInput(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void a(MomoSurfaceRender render) {
        this.surfaceRender = render;
    }

    public void a(IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    public void a(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /** Stops the playback. */
    public void d() {
    }
}
