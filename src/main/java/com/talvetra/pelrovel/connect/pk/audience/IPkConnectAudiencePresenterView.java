/*
 * Declares the view that a PK audience presenter drives: audience window visibility, PK and link
 * state, online media, per-user score and rank updates, microphone state and cancelling a pending
 * apply.
 */
package com.talvetra.pelrovel.connect.pk.audience;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IPkConnectAudiencePresenterView extends MvpView {

    void showAudienceWindow();

    void setPkStatus(int status);

    void updateLinkList(int linkStatus,List<String> momoIds);

    void showOnlineMedia(OnlineMediaPosition onlineMediaPosition);

    void removeAudience(String momoId);

    void updateAudienceScore(String str,long scoreLong);

    void updateAudienceRank(String momoId,List<String> rankList);

    void setMicEnabled(boolean enable);

    void hideAudienceWindow();

    void cancelPendingApply();


}
