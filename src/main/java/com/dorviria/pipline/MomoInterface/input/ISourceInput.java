package com.dorviria.pipline.MomoInterface.input;

import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoSurfaceRender;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A source of pictures (and possibly audio) for the pipeline's renderer. a and b are the short
 * names of setRenderer and getOutputRenderer.
 */
public interface ISourceInput {
    default void setRenderer(MomoSurfaceRender renderer) {
        a(renderer);
    }

    default void a(MomoSurfaceRender renderer) {
    }

    default GLTextureOutputRenderer getOutputRenderer() {
        return b();
    }

    default GLTextureOutputRenderer b() {
        return null;
    }

    /** The frame rate the source delivers. */
    default void b(int fps) {
    }

    default void destroy() {
    }

    default void releaseFrameBuffer() {
    }

    default GLTextureOutputRenderer getPrimaryInput() {
        return getOutputRenderer();
    }

    default GLTextureOutputRenderer getSecondaryInput() {
        return null;
    }

    default void addAudioCodecInput(IAudioCodecInput input) {
    }

    default void removeAudioCodecInput(Object input) {
    }

    default void setAudioFrameCallback(IAudioCodecInput.AudioFrameAvailabelCallback callback) {
    }
}
