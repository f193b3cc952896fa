package com.dorviria.pipline.codec;

import com.dorviria.pipline.MomoEventHandler;
import com.dorviria.pipline.meidautil.MediaEncoderWrapper;

/**
 * Stand-in for the media engine's encoder wrapper that reports to the pipeline's event poster.
 */
public class MediaEncoderWrapperExt extends MediaEncoderWrapper {
    private final MomoEventHandler.IMomoPostEvent postEvent;

    public MediaEncoderWrapperExt(MomoEventHandler.IMomoPostEvent postEvent) {
        this.postEvent = postEvent;
    }
}
