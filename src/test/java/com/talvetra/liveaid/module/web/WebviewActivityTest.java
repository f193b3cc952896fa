package com.talvetra.liveaid.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvetra.liveaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy page loads the bundled page, and a network error swaps in the bundled error page. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void privacyShowsTheBundledPageAndAnErrorShowsTheLocalErrorPage() throws Exception {
        Intent intent = WebviewActivity.newPrivacyIntent(RuntimeEnvironment.getApplication(), "https://app.example/privacy", "Privacy");
        Activity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.layout_content)).getChildAt(0);

        assertEquals("file:///android_asset/live-helper-20191120.html", shadowOf(webView).getLastLoadedUrl());
        activity.getAssets().open("live-helper-20191120.html").close();

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://app.example/privacy");
        assertEquals("file:///android_asset/neterr/neterr.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(activity.getAssets().open("neterr/neterr.html"));
    }
}
