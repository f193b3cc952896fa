package com.talvetra.moment.mediautils.cmds;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The edit to apply to a recorded video: the source video, its video effects (cuts, speed
 * ranges, filters) and its audio effects (original track volume, background music). Read from a
 * JSON config file.
 */
public class EffectModel {
    private String videoPath;
    private VideoEffects videoEffects;
    private AudioEffects audioEffects;

    /** The model in the JSON file at configFile, or null when it cannot be read. */
    public static EffectModel parse(String configFile) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
            return new Gson().fromJson(reader, EffectModel.class);
        } catch (IOException | JsonParseException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public VideoEffects getVideoEffects() {
        return videoEffects;
    }

    public AudioEffects getAudioEffects() {
        return audioEffects;
    }
}
