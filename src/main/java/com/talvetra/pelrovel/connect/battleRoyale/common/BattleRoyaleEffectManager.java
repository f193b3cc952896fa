/*
 * Applies face sticker effects to a publish view. FaceEffectHelper is bound to the view, and
 * sticker ids are resolved against an ArenaEffectList that must be supplied beforehand through
 * setArenaEffectList. The resolved effect is then handed to the helper.
 */
package com.talvetra.pelrovel.connect.battleRoyale.common;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.ArenaEffectList;
import com.talvetra.pelrovel.gui.activities.live.facegift.FaceEffectHelper;
import com.talvetra.pelrovel.media.publish.PublishView;

public class BattleRoyaleEffectManager {

    private FaceEffectHelper faceEffectHelper = new FaceEffectHelper();
    private ArenaEffectList arenaEffectList;

    public void setPublishView(PublishView surfaceView) {
        if (faceEffectHelper == null) {
            return;
        }
        faceEffectHelper.bindPublishView(surfaceView);
    }

    /**
     * 设置贴纸列表
     */
    public void setArenaEffectList(ArenaEffectList arenaEffectList) {
        this.arenaEffectList = arenaEffectList;
    }

    /**
     * 添加贴纸效果
     */
    public void addEffectSticker(String faceId) {
        // If no list has been set, or the id is not in the list, the call returns without doing
        // anything.
        final ArenaEffectList.ArenaEffect arenaEffect = findEffectById(faceId);
        if (arenaEffect == null) {
            return;
        }
        if (faceEffectHelper != null) {
            faceEffectHelper.addFaceEffectSticker(arenaEffect);
        }
    }

    /**
     * 获取贴纸对象
     */
    private ArenaEffectList.ArenaEffect findEffectById(String faceId) {
        if (this.arenaEffectList == null) {
            return null;
        }
        return this.arenaEffectList.getFaceEffectById(faceId);
    }

    /**
     * An empty or null id returns false before the list is read. Otherwise setArenaEffectList must
     * already have been called, and only an effect whose type is 5 counts as a sticker.
     */
    public boolean isStickerEffect(String faceId) {
        if (TextUtils.isEmpty(faceId)) {
            return false;
        }
        ArenaEffectList.ArenaEffect faceEffectById = this.arenaEffectList.getFaceEffectById(faceId);
        return faceEffectById != null && faceEffectById.getType() == 5;
    }

    /**
     * 添加特效
     */
    private void performEffectAction(ArenaEffectList.ArenaEffect arenaEffect, int action) {
        if (faceEffectHelper != null) {
            faceEffectHelper.faceEffectAction(arenaEffect, action);
        }
    }

}
