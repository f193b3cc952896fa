/*
 * Builds a GL chain for a video gift: the media input feeds VideoAlphaMergeFilter, then
 * VideoStickerMaskFilter, then AlphaBlendFilter, and finally GLScreenEndpoint. The merge filter
 * and the endpoint both render at 720 by 1280. The sticker filter receives the video's duration so
 * stickers can be timed against it. When the video completes, release runs and then stop. Stickers
 * are added and removed through the sticker filter.
 */
package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import android.content.Context;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.piplinemomoext.input.MediaPlayerInput;

import project.android.imageprocessing.ext.GLScreenEndpoint;
import project.android.imageprocessing.ext.VideoAlphaMergeFilter;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoAnimationManager {
    private MomoProcessingPipeline pipeline = new MomoProcessingPipeline();
    private MediaPlayerInput mediaInput;
    private GLScreenEndpoint screenEndpoint;
    private VideoAlphaMergeFilter alphaMergeFilter;
    private VideoStickerMaskFilter stickerFilter;

    public VideoAnimationManager(Context cx, String path, String fsFilter) {
        pipeline.b(true);
        mediaInput = new MediaPlayerInput(cx, path);
        pipeline.a(mediaInput);

        mediaInput.a(pipeline.b(mediaInput));


        screenEndpoint = new GLScreenEndpoint();


        alphaMergeFilter = new VideoAlphaMergeFilter();
        alphaMergeFilter.setRenderSize(720, 1280);
        mediaInput.addTarget(alphaMergeFilter);

        stickerFilter = new VideoStickerMaskFilter(cx);
        stickerFilter.setDuration(PelrovelKit.getVideoDuration(path));
        alphaMergeFilter.addTarget(stickerFilter);

        AlphaBlendFilter alphaBlend = new AlphaBlendFilter();
        stickerFilter.addTarget(alphaBlend);

        alphaBlend.addTarget(screenEndpoint);

        screenEndpoint.setRenderSize(720, 1280);
        // Wrapped by setCompletionListener, so completion first runs release, which itself calls
        // stop, and then this stop.
        setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                stop();
            }
        });
    }


    /**
     * The null check matters only for calls before the constructor has assigned mediaInput;
     * afterwards it is always set.
     */
    public void setVideoSizeListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (mediaInput != null) {
            mediaInput.a(listener);
        }
    }

    public void setCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        if (mediaInput != null) {
            // Each listener passed in is wrapped so that release runs before it.
            mediaInput.a(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    release();
                    listener.onCompletion(iMediaPlayer);
                }

            });
        }
    }

    public void addInput(Object input) {
        pipeline.a(input);
    }


    public void stop() {
        if (mediaInput != null) {
            mediaInput.d();
        }

        if (pipeline != null) {
            pipeline.f();
        }
    }

    /**
     * Stops playback before the filters are detached and the sticker filter is destroyed.
     */
    public void release() {
        stop();
        pipeline.a(alphaMergeFilter, mediaInput.toString());
        pipeline.a(screenEndpoint, mediaInput.toString());
        pipeline.a(stickerFilter, mediaInput.toString());

        if (stickerFilter != null) {
            stickerFilter.destroy();
        }

        pipeline.k();
    }

    public void removeSticker(Sticker s) {
        if (stickerFilter != null) {
            stickerFilter.removeSticker(s);
        }
    }

    public void addSticker(Sticker s) {
        if (stickerFilter != null) {
            // Stickers go through addGiftSticker on the sticker filter, which the constructor
            // always creates.
            stickerFilter.addGiftSticker(s);
        }
    }
}
