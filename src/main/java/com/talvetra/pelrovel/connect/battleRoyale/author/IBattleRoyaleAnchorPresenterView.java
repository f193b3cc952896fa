/*
 * Callbacks the anchor presenter makes on its view when a link heartbeat stops for a momoid or
 * when a survivor-stop event arrives.
 */
package com.talvetra.pelrovel.connect.battleRoyale.author;

import com.talvetra.pelrovel.mvp.MvpView;

public interface IBattleRoyaleAnchorPresenterView extends MvpView {
    void onLinkHeartBeatStop(String momoid);

    void onSurvivorStop();
}
