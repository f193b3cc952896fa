/*
 * Callbacks LiveStartPresenter needs from its screen: it reads the launch Intent and LifeHolder
 * from the view, and sends back the profile and the room's star details.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.content.Intent;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.mvp.MvpView;

public interface ILiveTagView extends MvpView {

    void showProfile(RoomPProfile profile);

    void setRoomInfo(String roomId, String name, String avatar);

    Intent getIntent();

    LifeHolder getLifeHolder();

    void finish();
}
