package com.dorviria.pub.implement.input;

import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.piplineext.input.TextureInput;

/**
 * Stand-in for the media engine's texture pipeline: a remote user's video as a pipeline input.
 */
public class TexturePipeline extends BaseInputPipline {
    private final Object source;
    private final MRRecordParameters parameters;
    private final TextureInput textureInput;
    private final long userId;

    public TexturePipeline(Object source, MRRecordParameters parameters, TextureInput textureInput, long userId) {
        this.source = source;
        this.parameters = parameters;
        this.textureInput = textureInput;
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public TextureInput getTextureInput() {
        return textureInput;
    }

    public void setOnFrameAvailableOverTimeListener(TextureInput.OnFrameAvailableOverTimeListener listener) {
        if (textureInput != null) {
            textureInput.setOnFrameAvailableOverTimeListener(listener);
        }
    }

    @Override
    public void release() {
        super.release();
        if (textureInput != null) {
            textureInput.release();
        }
    }
}
