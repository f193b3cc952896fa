/*
 * View callback through which a presenter delivers a room's sticker list and the viewer's author
 * status.
 */
package com.talvetra.pelrovel.gui.activities.live.sticker;

import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IRoomStickerView extends MvpView {
    void updateStickers(List<StickerEntity> stickers,boolean isAuthor);
}
