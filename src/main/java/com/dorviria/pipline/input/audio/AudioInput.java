package com.dorviria.pipline.input.audio;

import com.talvetra.baseutil.SavedFrames;

/**
 * The pipeline's audio input, and its callbacks: captured frames, background-music state and
 * headset plugging. The short and long names are the same callback.
 */
public interface AudioInput {

    /** Called when a recording starts. */
    void onStartRecord();

    /** Switches back to the given capture source (a MediaRecorder.AudioSource value). */
    void restoreAudioSource(int audioSource);

    interface OnAudioFrameAvailabel {
        /** Returns the frames to encode, usually the ones passed in. */
        default SavedFrames onAudioFrameAvailable(SavedFrames frames) {
            return a(frames);
        }

        default SavedFrames a(SavedFrames frames) {
            return onFrameAvailable(frames);
        }

        default SavedFrames onFrameAvailable(SavedFrames frames) {
            return frames;
        }
    }

    interface OnSurroundMusicStatusListener {
        default void onStatusChanged(Object source, int status, int extra) {
            onSurroundMusicStatus(source, status, extra);
        }

        default void onSurroundMusicStatus(Object source, int status, int extra) {
        }
    }

    interface OnWiredHeadsetStatusListener {
        default void onWiredHeadsetStatus(Object source, int status, int extra) {
        }
    }
}
