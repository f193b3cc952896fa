/*
 * Declares the view callbacks for the full-time audience connect screen, extending MvpView. They
 * cover user list updates and removal, per-user volume, emotions and profile paths, media-position
 * updates carrying an isTemp flag, and window steps from init and release through reset, refresh,
 * clear, hide and encrypt-id resets.
 */
package com.talvetra.pelrovel.radioconnect.fulltime.audience;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IFullTimeAudienceConnectPresenterView extends MvpView {

    void updateUserList(int count, List<String> momoids);

    void removeUser(String momoid);

    void updateVolume(String momoid, long vol);

    void showEmotion(String momoid, EmotionListEntity.DataBean.EmotionsBean bean);

    void updateUserInfo(String momoid, String path);

    void onMediaPositionsUpdated(boolean isTemp, List<OnlineMediaPosition.HasBean> mediaPositions);

    void initWindows();

    void releaseWindows();

    void resetLinkState();

    void refreshWindows();

    void clearWindows();

    void hideWindows();

    void resetEncryptIds();

}
