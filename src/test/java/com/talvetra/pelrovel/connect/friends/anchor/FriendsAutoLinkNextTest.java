package com.talvetra.pelrovel.connect.friends.anchor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An auto-link queued while the waiting list was empty connects the head of the list as it stands
 * when the link is due.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsAutoLinkNextTest {

    @Test
    public void aDueAutoLinkConnectsTheHeadOfTheWaitingList() {
        final List<String> picked = new ArrayList<>();
        FriendsAnchorConnectController controller = new FriendsAnchorConnectController(null) {
            @Override
            public void notifyAnchorMode(String momoId) {
                picked.add(momoId);
            }
        };
        FriendsAnchorConnectPressenter presenter = new FriendsAnchorConnectPressenter();
        presenter.attachController(controller);
        try {
            WaitingListDataHelper.getInstance().clear();
            presenter.startAutoLink("", true, 5000);

            List<ConnectWaitListEntity.DataBean.WaitListBean> list = new Gson().fromJson(
                    "[{\"momoid\":\"guest-a\"},{\"momoid\":\"guest-b\"}]",
                    new TypeToken<List<ConnectWaitListEntity.DataBean.WaitListBean>>() {}.getType());
            WaitingListDataHelper.getInstance().setWaitList(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

            assertEquals(Collections.singletonList("guest-a"), picked);
        } finally {
            presenter.detachView(false);
            WaitingListDataHelper.getInstance().clear();
        }
    }
}
