/*
 * Resolves face-effect ids against an ArenaEffectList and drives a FaceEffectHelper bound to the
 * publish view. playEffect chooses one of three paths. A positive victory count plays the list's
 * streak effect, and an id whose effect has type 5 becomes a sticker. Anything else runs the
 * effect with the given action. Until setArenaEffects supplies a list, every lookup yields null
 * and nothing plays.
 */
package com.talvetra.pelrovel.connect.basepk.common;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.ArenaEffectList;
import com.talvetra.pelrovel.gui.activities.live.facegift.FaceEffectHelper;
import com.talvetra.pelrovel.media.publish.PublishView;

public class PkFaceEffectManager {

    private ArenaEffectList arenaEffects;
    private FaceEffectHelper faceEffectHelper;

    public PkFaceEffectManager() {
        faceEffectHelper = new FaceEffectHelper();
    }

    public void bindView(PublishView publishView) {
        if (faceEffectHelper != null) {
            faceEffectHelper.bindPublishView(publishView);
        }
    }

    public void setArenaEffects(ArenaEffectList arenaEffects) {
        this.arenaEffects = arenaEffects;
    }

    public void playEffect(String faceEffectId, int faceEffectAction, int victoryCount) {
        // Victory count takes precedence over the id: with a count of 3, the streak effect
        // receives the action and the count, whatever id was sent.
        if (victoryCount > 0) {
            ArenaEffectList.ArenaEffect streaksEffect = findStreaksEffect();
            if (streaksEffect == null) return;
            faceEffectHelper.streaksFaceEffectAction(streaksEffect, faceEffectAction, victoryCount);
        } else if (isStickerEffect(faceEffectId)) {
            addSticker(faceEffectId);
        } else {
            playEffectAction(faceEffectId, faceEffectAction);
        }
    }

    private ArenaEffectList.ArenaEffect findStreaksEffect() {
        if (arenaEffects == null) return null;
        return arenaEffects.getStreaksEffect();
    }

    public void playHalfTimeEffect(boolean isFirst) {
        if (arenaEffects == null) {
            return;
        }
        ArenaEffectList.ArenaEffect arenaEffect = arenaEffects.getHalfTimeEffect();
        if (arenaEffect == null) {
            return;
        }
        // The first half-time maps to action 1; any later call maps to action 2.
        applyEffectAction(arenaEffect, isFirst ? 1 : 2);
    }

    public void playEffectAction(String faceEffectId, int faceEffectAction) {
        ArenaEffectList.ArenaEffect effect = findEffectById(faceEffectId);
        if (effect == null) return;
        applyEffectAction(effect, faceEffectAction);
    }

    public void addSticker(String faceEffectId) {
        ArenaEffectList.ArenaEffect effect = findEffectById(faceEffectId);
        if (effect == null) return;
        if (faceEffectHelper != null) {
            faceEffectHelper.addFaceEffectSticker(effect);
        }
    }

    public boolean isStickerEffect(String faceEffectId) {
        // A null or empty id is never a sticker, so it falls through to playEffectAction, where
        // the lookup decides.
        if (TextUtils.isEmpty(faceEffectId)) {
            return false;
        } else {
            ArenaEffectList.ArenaEffect arenaEffect = findEffectById(faceEffectId);
            // An unknown id yields null here and is treated as not a sticker.
            return arenaEffect != null && arenaEffect.getType() == 5;
        }
    }

    private ArenaEffectList.ArenaEffect findEffectById(String faceEffectId) {
        if (arenaEffects == null) return null;
        return arenaEffects.getFaceEffectById(faceEffectId);
    }

    private void applyEffectAction(ArenaEffectList.ArenaEffect arenaEffect, int faceEffectAction) {
        if (faceEffectHelper != null) {
            faceEffectHelper.faceEffectAction(arenaEffect, faceEffectAction);
        }
    }

    public void clearEffects() {
        if (faceEffectHelper != null) {
            faceEffectHelper.clearFaceEffect();
        }
    }
}
