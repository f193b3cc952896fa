package com.dorviria.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's sticker blend filter (GL renderer): passes the picture through.
 */
public class StickerBlendFilter extends BasicFilter {

    /** Told when a sticker has finished playing. */
    public interface StickerMaskFinishListener {
        void stickerRenderFinished();
    }
}
