/*
 * View contract for the audience side of audio connect: mic users, toasts, a countdown, notices,
 * mic enabling, online media positions, and invite and connecting panels that are shown and hidden
 * in pairs.
 */
package com.talvetra.pelrovel.radioconnect.normal.audience;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IAudioAudienceConnectPresenterView extends MvpView {
    void showMicUsers(int selfType, List<String> users);
    void showToast(String toast);
    void showCountdown(String token, long time);
    void showNotice(String title, String content);
    void setMicEnabled(boolean enabled);
    void showOnlineMedia(boolean voice, List<OnlineMediaPosition.HasBean> positionList);
    void showInvite();
    void hideInvite();
    void showConnecting();
    void hideConnecting();
}
