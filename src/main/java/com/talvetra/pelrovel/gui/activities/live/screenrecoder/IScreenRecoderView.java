/*
 * Callbacks the screen-record presenter drives on its view: recording triggers, live-room changes,
 * network loss, animation capture at a position, and permission results.
 */
package com.talvetra.pelrovel.gui.activities.live.screenrecoder;

import android.content.Intent;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.mvp.MvpView;

public interface IScreenRecoderView extends MvpView {

    void recoderByIm(boolean isPermission);

    void changeLiveRoom();

    void doWhenNetDisconnect();

    void catchAnim(OnlineMediaPosition position);

    void onPermissionResult(int resultCode, Intent data);
}
