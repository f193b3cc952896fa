package com.talvetra.pelrovel.gui.activities.live.game.anchor;

import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;
import com.talvetra.pelrovel.gui.activities.live.game.IWebGameView;

import java.util.List;

/**
 * What WebGameAnchorPresenter asks of the anchor's web game view.
 */
public interface IWebGameAnchorView extends IWebGameView {

    void autoLink(String momoId);

    void gameEnd();

    void gameStar();

    void getAllLianmaiUser();

    void heartBeatStop(String momoId);

    boolean isAccompanyGame();

    void isMute(String momoId, boolean isMute);

    boolean isSlaverConnected(String agoraId);

    void linkCount(int applyLinkCount, List<String> momoIdList);

    void linkUserApply(String agoraId, String momoId);

    void loadUrl(String url, double ratio, String gameExtra);

    void playMusicWithUrl(GameInfo gameInfo);

    void showCloseGameDialog();

    void showUserCardDialog(GameInfo gameInfo);

    void trySwitchBackIjk();

    void updateRank(String responseData, List<String> users);

    void updateThumbs(String responseData, long count);
}
