/*
 * Declares the MVP view contract for a live room: status and settings updates, loading, error and
 * message display, room-closed and publishing notices, online count and thumbs queries.
 */
package com.talvetra.pelrovel.sdk.base;

import android.app.Activity;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.mvp.MvpView;

public interface ILiveView extends MvpView {
    void setStatus(int status);

    void applySettings(RoomSettings.DataEntity.SettingsEntity settingsEntity);

    void refreshView();

    void showLoading();

    void hideLoading();

    void showError();

    void showMessage(String msg);

    void onRoomClosed();

    void setPublishing(boolean publishing);

    Activity getNomalActivity();

    int getOnlineNum();

    void notifyStateChanged(int code);

    long getThumbs();
}
