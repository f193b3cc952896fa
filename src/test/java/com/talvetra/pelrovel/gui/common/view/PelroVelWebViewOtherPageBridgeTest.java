package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.pelrovel.gui.activities.live.interfaces.IAdvertiseClickListener;
import com.talvetra.pelrovel.gui.common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The page's script bridge acts for the page the app loaded, and not for another site the user went on to. */
@RunWith(RobolectricTestRunner.class)
public class PelroVelWebViewOtherPageBridgeTest {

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
        PelroVelWebView view = new PelroVelWebView(activity);
        view.init(activity);
        activity.setContentView(view);
        final List<String> actions = new ArrayList<>();
        view.setAdvertiseClickListener(new IAdvertiseClickListener() {
            @Override
            public void showWebViewDialog(double width, double height, String url) {
                actions.add(url);
            }

            @Override
            public void executeAction(String actionid) {
                actions.add(actionid);
            }

            @Override
            public void changeSize(int height) {
            }
        });
        view.loadUrl("https://www.liveapp.example/banner");
        PelroVelWebView.JsInteration bridge = (PelroVelWebView.JsInteration) shadowOf(view).getJavascriptInterface("aobj");

        bridge.handleJsAction("{\"action\":\"[a|goto_a|1]\"}");
        bridge.handleDirectGoto("{\"param\":\"[t|goto_live_show_toast|from the banner]\"}");
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(view).pushEntryToHistory("https://other.example/page");
        bridge.handleJsAction("{\"action\":\"[b|goto_b|2]\"}");
        bridge.handleDirectGoto("{\"param\":\"[t|goto_live_show_toast|from another site]\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("from the banner", ShadowToast.getTextOfLatestToast());
        assertEquals("[[a|goto_a|1]]", actions.toString());
    }
}
