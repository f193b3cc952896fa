/*
 * Reads and writes audio pipeline settings straight through PrivatePreference, each accessor under
 * its own fixed key, so the class keeps no fields and every call goes to storage. Values outlive
 * the instance: a new PipelineParams sees whatever an earlier one saved. Tone, timbre, scene and
 * voice index are only read here and stay 0 until something else stores them.
 */
package com.talvetra.pelrovel.media.publish.bean;

import com.talvetra.pelrovel.preference.PrivatePreference;

public class PipelineParams {

    public boolean isVoicebackwardsEnable() {
        return PrivatePreference.getBoolean("isVoicebackwardsEnable", false);
    }

    public void setVoicebackwardsEnable(boolean b) {
        PrivatePreference.putBoolean("isVoicebackwardsEnable", b);
    }

    /**
     * Uses a different key from isVoicebackwardsEnable, so the two flags are stored and returned
     * independently.
     */
    public boolean isVoiceBackward() {
        return PrivatePreference.getBoolean("isVoiceBackward", false);
    }

    public void setVoiceBackward(boolean b) {
        PrivatePreference.putBoolean("isVoiceBackward", b);
    }

    public int getToneLevel() {
        return PrivatePreference.getInt("key_audio_tone_level", 0);
    }

    public int getTimbreLevel() {
        return PrivatePreference.getInt("key_audio_timbre_level", 0);
    }

    public int getSceneIndex() {
        return PrivatePreference.getInt("key_audio_scene_index", 0);
    }

    public float getMusicMasterLevel() {
        return PrivatePreference.getFloat("KEY_MUSIC_MASTER_LEVEL", 1f);
    }

    public void setMusicMasterLevel(float f) {
        PrivatePreference.putFloat("KEY_MUSIC_MASTER_LEVEL", f);
    }

    /**
     * Defaults to 0.5, against 1 for the master level.
     */
    public float getMusicSlaveLevel() {
        return PrivatePreference.getFloat("KEY_MUSIC_SLAVE_LEVEL", 0.5f);

    }

    public void setMusicSlaveLevel(float f) {
        PrivatePreference.putFloat("KEY_MUSIC_SLAVE_LEVEL", f);

    }

    public int getVoiceIndex() {
        return PrivatePreference.getInt("key_audio_voice_index", 0);

    }
}
