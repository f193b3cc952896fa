package com.talvetra.pelrovel.gui.activities.live.game.anchor;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.foundation.eventcenter.event.GameWebToNativeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** A hang-up sent by the game page for a linked guest asks the server to hang up that guest. */
@RunWith(RobolectricTestRunner.class)
public class WebGameAnchorPresenterWebHangUpTest {

    @Test
    public void theWebHangUpTargetsTheGuest() throws Exception {
        final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        OkHttpUtils.a(Collections.singletonList(chain -> {
            Buffer buffer = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(buffer);
            }
            bodies.add(buffer.readUtf8());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"ec\":0,\"em\":\"\"}")).build();
        }));
        final LiveData liveData = new LiveData();
        liveData.setIntentRoomId("room-1");
        WebGameAnchorController controller = new WebGameAnchorController(null) {
            @Override
            public LiveData getLiveData() {
                return liveData;
            }
        };
        UserIdMapHolder.getInstance().putMapping("70001", "90001");
        WebGameAnchorPresenter presenter = new WebGameAnchorPresenter(controller, null);
        presenter.attachView(controller);
        try {
            GameInfo gameInfo = new Gson().fromJson("{\"userinfo\":{\"momoId\":\"70001\"}}", GameInfo.class);
            NotifyDispatcher.dispatch(new GameWebToNativeEvent(3, 0, gameInfo));

            boolean guestHungUp = false;
            String body;
            while ((body = bodies.poll(5, TimeUnit.SECONDS)) != null) {
                guestHungUp |= body.contains("remoteid=70001");
            }
            assertTrue(guestHungUp);
        } finally {
            presenter.detachView(false);
        }
    }
}
