package com.talvetra.pelrovel.radioconnect.friends;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Unfollowing the selected star brings the header's follow button back. */
@RunWith(RobolectricTestRunner.class)
public class AudioConnectHeaderWindowViewUnfollowTest {

    @Test
    public void unfollowShowsTheFollowButton() {
        RoomProfile.DataEntity profile = new RoomProfile.DataEntity();
        profile.setStars(Collections.singletonList(new Gson().fromJson(
                "{\"starid\":\"100\",\"thumbs\":5,\"followed\":true,\"name\":\"a\"}", RoomProfile.DataEntity.StarsEntity.class)));
        LiveData liveData = new LiveData();
        liveData.setProfile(profile);
        AudioConnectHeaderWindowView header = new AudioConnectHeaderWindowView(RuntimeEnvironment.getApplication());
        header.setLiveData(liveData);

        header.followSubscriber.onEventMainThread(new FollowChangedEvent("100", false));

        assertEquals(View.VISIBLE, header.findViewById(R.id.follow_audio_header).getVisibility());
    }
}
