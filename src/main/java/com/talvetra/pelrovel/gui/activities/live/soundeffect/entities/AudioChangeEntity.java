package com.talvetra.pelrovel.gui.activities.live.soundeffect.entities;

/**
 * One voice change effect, by its scene number; 0 turns the voice change off.
 */
public final class AudioChangeEntity {
    int mScene;

    public AudioChangeEntity(int mScene) {
        this.mScene = mScene;
    }

    public int getmScene() {
        return mScene;
    }

    public void setmScene(int mScene) {
        this.mScene = mScene;
    }
}
