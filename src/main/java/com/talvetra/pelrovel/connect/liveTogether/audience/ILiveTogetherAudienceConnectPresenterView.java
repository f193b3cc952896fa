package com.talvetra.pelrovel.connect.liveTogether.audience;

import com.talvetra.pelrovel.mvp.MvpView;
/**
 * What the presenter tells its controller.
 */
public interface ILiveTogetherAudienceConnectPresenterView extends MvpView {

    void updateWindow(int stopType, int pkResult, String pkResultStarid, long rewardPunishmentTime, int pkType);
}
