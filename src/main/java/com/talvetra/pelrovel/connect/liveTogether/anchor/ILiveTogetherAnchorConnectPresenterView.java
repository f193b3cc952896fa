package com.talvetra.pelrovel.connect.liveTogether.anchor;

import com.talvetra.pelrovel.mvp.MvpView;
/**
 * What the presenter tells its controller.
 */
public interface ILiveTogetherAnchorConnectPresenterView extends MvpView {

    void onThumbsChange(String momoId, long score);

    void onPkStop(int pktimes, int result, String loserId, long linkTime, int pkType);

    void onLinkHeartBeatStop(String momoId);

    void playFaceEffect(String momoId, String remoteUid, int rewardType, int hasCount);
}
