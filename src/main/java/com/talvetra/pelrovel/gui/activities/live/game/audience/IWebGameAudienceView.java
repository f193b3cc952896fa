package com.talvetra.pelrovel.gui.activities.live.game.audience;

import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;
import com.talvetra.pelrovel.gui.activities.live.game.IWebGameView;

import java.util.List;

/**
 * What WebGameAudiencePresenter asks of the audience's web game view.
 */
public interface IWebGameAudienceView extends IWebGameView {

    void cancelConnect();

    void clearAllConnectViews();

    void closeConnect(int closeType);

    void handleAudioMute(int mute);

    void heartBeatStop(String momoid);

    void isApplyGame();

    void loadUrl(String url, double ratio, String type);

    void playMusicWithUrl(GameInfo gameInfo);

    void showCloseGameDialog();

    void showJoinGameDialog();

    void showLianmai(GameInfo gameInfo);

    void showUserCardDialog(GameInfo gameInfo);

    void startConnect();

    void updateWaitingViewInfo(int waitCount, List<String> waitList);
}
