/*
 * Plays arena face effects through a FaceEffectHelper, looking each effect up in the
 * ArenaEffectList given to setArenaEffectList. Until that list is set, the play methods return
 * without doing anything. A positive streak count selects the shared streak effect, and otherwise
 * the effect is looked up by encrypted id. The helper renders through the view passed to
 * bindPublishView.
 */
package com.talvetra.pelrovel.connect.pkmore.anchor;

import com.talvetra.pelrovel.api.beans.ArenaEffectList;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.facegift.FaceEffectHelper;
import com.talvetra.pelrovel.media.publish.PublishView;

public class PkMoreEffectManager {
    private FaceEffectHelper faceEffectHelper;
    private ArenaEffectList arenaEffectList;

    public PkMoreEffectManager() {
        faceEffectHelper = new FaceEffectHelper();
    }

    public void bindPublishView(PublishView publishView) {
        if (faceEffectHelper != null) {
            faceEffectHelper.bindPublishView(publishView);
        }
    }

    public void setArenaEffectList(ArenaEffectList arenaEffectList) {
        this.arenaEffectList = arenaEffectList;
    }

    /**
     * Any positive count plays the single streak effect whatever the id is. A count of 0 or less
     * falls back to the per-id effect.
     */
    public void playStreakFaceEffect(String encryptId, int faceEffectAction, int PbWithStreaks) {
        PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectPresenter PbFaceEffect faceEffectAction=" + faceEffectAction + " victoryCount=" + PbWithStreaks);
        if (PbWithStreaks > 0) {
            ArenaEffectList.ArenaEffect streakEffect = getStreakEffect();
            if (streakEffect == null) {
                return;
            }
            faceEffectHelper.streaksFaceEffectAction(streakEffect, faceEffectAction, PbWithStreaks);
        } else {
            playFaceEffect(encryptId, faceEffectAction);
        }
    }

    private ArenaEffectList.ArenaEffect getStreakEffect() {
        if (arenaEffectList == null) {
            return null;
        }
        return arenaEffectList.getStreaksEffect();
    }

    /**
     * The first team maps to action 1 and any other team to action 2.
     */
    public void playHalfTimeEffect(boolean isTeam1) {
        if (arenaEffectList == null) {
            return;
        }
        ArenaEffectList.ArenaEffect halfTimeEffect = arenaEffectList.getHalfTimeEffect();
        if (halfTimeEffect == null) {
            return;
        }
        playEffect(halfTimeEffect, isTeam1 ? 1 : 2);
    }

    public void playFaceEffect(String encryptId, int faceEffectAction) {
        ArenaEffectList.ArenaEffect effect = getFaceEffectById(encryptId);
        if (effect == null) {
            return;
        }
        playEffect(effect, faceEffectAction);
    }

    private ArenaEffectList.ArenaEffect getFaceEffectById(String id) {
        if (arenaEffectList == null) {
            return null;
        }
        return arenaEffectList.getFaceEffectById(id);
    }

    private void playEffect(ArenaEffectList.ArenaEffect effect, int faceEffectAction) {
        if (faceEffectHelper != null) {
            faceEffectHelper.faceEffectAction(effect, faceEffectAction);
        }
    }

    /**
     * Clears effects through the same helper that plays them.
     */
    public void clearFaceEffect() {
        if (faceEffectHelper != null) {
            faceEffectHelper.clearFaceEffect();
        }
    }
}
