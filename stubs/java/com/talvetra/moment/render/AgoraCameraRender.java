package com.talvetra.moment.render;

import com.core.glcore.config.MRCoreParameters;

/**
 * Stand-in for the recorder engine's camera render for link-mic (renders the camera into a
 * texture for the RTC sender). No texture is made, so the output texture is 0.
 */
public class AgoraCameraRender extends CameraInputRender {

    public AgoraCameraRender(MRCoreParameters parameters) {
        super(parameters);
    }

    public int getOutputTexture() {
        return 0;
    }
}
