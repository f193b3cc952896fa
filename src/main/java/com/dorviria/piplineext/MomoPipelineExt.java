package com.dorviria.piplineext;

import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;

/**
 * The push end of a pipeline: its output size, the background music and audio inputs mixed into
 * it, and the codec filters that read it.
 */
public interface MomoPipelineExt {
    int getOutputWidth();

    int getOutputHeight();

    void setSurroundMusic(ISurroundMusic surroundMusic);

    void addAudioCodecInput(IAudioCodecInput input);

    void setAudioFrameCallback(IAudioCodecInput.AudioFrameAvailabelCallback callback);

    void removeFilter(MediaBaseCodecFilter filter);
}
