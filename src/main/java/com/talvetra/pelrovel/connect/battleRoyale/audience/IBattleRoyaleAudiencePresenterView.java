package com.talvetra.pelrovel.connect.battleRoyale.audience;

import com.talvetra.pelrovel.mvp.MvpView;
/**
 * What the presenter tells its controller.
 */
public interface IBattleRoyaleAudiencePresenterView extends MvpView {

    void onSurvivorStop();
}
