package com.talvetra.pelrovel.weex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A page's fetch without a url is answered, so the page does not wait forever. */
@RunWith(RobolectricTestRunner.class)
public class MWSPelrovelNetWorkNoUrlTest {

    @Test
    public void fetchWithoutUrlAnswersWithAnError() throws Exception {
        final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new MWSPelrovelNetWork().fetch("{}", new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });

        Object answer = answers.poll(5, TimeUnit.SECONDS);
        assertNotNull(answer);
        assertEquals(-200, new JSONObject(answer.toString()).getInt("ec"));
    }
}
