/*
 * Declares the MVP view calls that drive overlay effects in a live room. These cover notices, AR
 * sprays, rocket and video gift animations, ambient effects, interactive gifts, top and bottom
 * advertisements, and the online-user count.
 */
package com.talvetra.pelrovel.gui.activities.live.surfaceanimm;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.gui.common.view.surface.argift.Spray;
import com.talvetra.pelrovel.mvp.MvpView;

public interface ISurfaceView extends MvpView {

    void startTopNoticAnim(ChangeCommenView.ChangeCommonBean changeCommonBean);

    void addArSpray(String perform_id, Spray spray);

    void addBigRocket(String avatar, ProductListItem.ProductItem item, boolean isHitGift);

    void addUnitAmbient(int type);

    void envir4ScreenStop(String envir);

    void showInteractGift(String str_giftid, String remoteid);

    void advertisementBottom();

    void advertisementTop();

    void updateOnlines(int onlines);

    void addVideoAnim(String param, ProductListItem.ProductItem item, String video_url, String fid, boolean isHitGift);

}
