package com.talvetra.pelrovel.gui.activities.live.tunion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.PelroVelWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop window's script bridge acts for the shop page, and not for another site the user went on to. */
@RunWith(RobolectricTestRunner.class)
public class EShopPopupWindowOtherPageBridgeTest {

    public static class RoomActivity extends BaseActivity {
        @Override
        protected void initViews() {
        }

        @Override
        protected void initEvents() {
        }
    }

    @Test
    public void anotherSitesScriptGetsNoInAppAction() {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class).setup().get();
        EShopPopupWindow shop = new EShopPopupWindow(activity, activity);
        shop.show(activity.getWindow().getDecorView(), "https://shop.liveapp.example/list");
        PelroVelWebView page = (PelroVelWebView) shop.getContentView();
        EShopPopupWindow.JsInteration bridge = (EShopPopupWindow.JsInteration) shadowOf(page).getJavascriptInterface("tunionobj");

        bridge.directGoto("{\"param\":\"[t|goto_live_show_toast|from the shop]\"}");
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(page).pushEntryToHistory("https://other.example/page");
        bridge.directGoto("{\"param\":\"[t|goto_live_show_toast|from another site]\"}");
        bridge.jumpProductDetail("{\"param\":\"[t|goto_live_show_toast|from another site]\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("from the shop", ShadowToast.getTextOfLatestToast());
    }
}
