/*
 * Contract for a startable, stoppable audio input that passes SavedFrames to a callback, which
 * returns frames.
 */
package com.dorviria.pipline.MomoInterface.audio;

import com.talvetra.baseutil.SavedFrames;

public interface IAudioCodecInput {
    interface AudioFrameAvailabelCallback {
        SavedFrames onAudioFrame(SavedFrames frames);

        /**
         * Delegates to onAudioFrame, so an implementer only has to write onAudioFrame.
         */
        default SavedFrames onFrameAvailable(SavedFrames frames) {
            return onAudioFrame(frames);
        }
    }

    void setFrameCallback(AudioFrameAvailabelCallback callback);

    void start();

    boolean isRunning();

    void stop();
}
