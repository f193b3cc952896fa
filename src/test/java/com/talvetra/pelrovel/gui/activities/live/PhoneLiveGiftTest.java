package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.view.gift.item.ProductView;
import com.talvetra.pelrovel.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A video room opened from the dispatcher asks the server (played on 127.0.0.1) for its gift
 * list, the gift panel shows it, and a gift tapped in the panel goes out as the room's buy request.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PhoneLiveGiftTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start()
                .answer("/room/profile/full", "{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"room-7\",\"showid\":\"show-7\","
                        + "\"rtype\":1,\"live\":true,\"master_live\":1,\"online\":12,"
                        + "\"stars\":[{\"starid\":\"star-mia\",\"name\":\"Mia\",\"avatar\":\"\",\"thumbs\":40,\"followed\":true}]}}")
                .answer("/room/product/lists", "{\"ec\":0,\"em\":\"\",\"data\":{\"productv\":3,\"default_product\":\"rose\","
                        + "\"products\":[{\"product_id\":\"rose\",\"name\":\"Rose\",\"price\":2,\"pricelvl\":1,\"image\":\"\"}]}}")
                .answer("/room/product/buy", "{\"ec\":0,\"em\":\"\",\"data\":{\"balance\":98}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theGiftListLoadsAndAGiftIsSentAsTheBuyRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityDispatcher.startPhoneLive(app, "room-7", "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PhoneLiveActivity.class, intent).setup().get();
        assertTrue(server.await("/room/product/lists").contains("room-7"));

        ProductView rose = null;
        for (int i = 0; i < 200 && rose == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            View gift = activity.findViewById(R.id.phone_live_iv_gift);
            if (gift != null && gift.hasOnClickListeners()) {
                gift.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                View root = activity.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                rose = findProduct(activity.getWindow().getDecorView(), "rose");
            }
        }
        assertNotNull(server.paths.toString(), rose);
        assertEquals("Rose", ((TextView) rose.findViewById(R.id.hani_product_name)).getText().toString());
        rose.performClick();
        String buy = server.await("/room/product/buy");
        assertTrue(buy, buy.contains("product_id=rose") && buy.contains("remoteid=star-mia") && buy.contains("roomid=room-7"));
    }

    private static ProductView findProduct(View view, String id) {
        if (view instanceof ProductView && view.isShown() && ((ProductView) view).getProItem() != null
                && id.equals(((ProductView) view).getProItem().getProduct_id())) {
            return (ProductView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ProductView found = findProduct(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
