/*
 * Callbacks through which the PK anchor presenter pushes IM-driven updates, invites and id
 * mappings into the anchor-side controller, and asks it whether a guest already holds a window.
 */
package com.talvetra.pelrovel.connect.pk.anchor;

import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IPkConnectAnchorPresenterView extends MvpView {
    void updateLinkCount(int count, List<String> avatars);

    void updateThumbs(String starid, long thums);

    void updateRank(String starid, List<String> avatars);

    void showInvite(String momoId);

    void startPublish();

    void onHeartBeatStop(String momoId);

    /**
     * Stores the momo id to encrypt id mapping and may trigger inviting the next waiting guest.
     */
    void bindUserId(String momoId, String encryptId);

    /**
     * 是否有窗口为该用户服务
     *
     * @param encryptId
     * @return 是否有窗口
     */
    boolean hasWindowFor(String encryptId);
}
