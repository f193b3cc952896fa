/*
 * Callbacks a tag panel raises to its host: beauty, sticker, camera, cancel, icon and cover
 * clicks, publish with its collected options, data and animation events, mode updates and a tag's
 * check-state change.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareProvider;

public interface OnTagViewClickListener {

    void onBeautyClick();

    void onStickerClick();

    void onCameraClick();

    void onCancelClick();

    void onIconClick();

    void onAnimationEnded();

    void onDataLoad(TagEntity dataEntity);

    void updateCurrentMode();

    void onPublishClick(boolean isPublish, String realContent, boolean hasStar, String starName, String tag, StartLiveShareProvider startLiveShareProvider, boolean canKTV, String originAlert);

    void onCoverClick();

    void onTwentyFourRadioTagCheckStatusUpdate(String currentCheckTag, boolean status);
}
