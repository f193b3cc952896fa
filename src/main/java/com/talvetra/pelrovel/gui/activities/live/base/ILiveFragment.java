/*
 * Operations a live-room fragment exposes: back press, touch handling, new intents, ban and death
 * events, passing in share data and a room profile, and finishing. AbsLiveFragment implements them
 * and returns false from both touch methods.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.content.Intent;
import android.view.MotionEvent;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.gui.activities.live.interfaces.LiveShareData;

public interface ILiveFragment {

    void onDeath();

    void onBan();

    boolean onBackPressed();

    void setLiveShareData(LiveShareData mLiveShareData);

    void onNewIntent(Intent intent);

    AbsLiveFragment getFragment();

    boolean onTouchEvent(MotionEvent ev);

    boolean dispatchTouchEvent(MotionEvent ev);

    void setIntentRoomProfile(RoomPProfile roomProfile);

    void finish();
}
