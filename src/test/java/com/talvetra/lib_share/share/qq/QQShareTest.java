package com.talvetra.lib_share.share.qq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** H2: a QQ share reports its outcome to the caller; on a phone without QQ that is a failure, and a cleared share reports nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QQShareTest {

    @Test
    public void aShareWithoutQQFailsAndAClearedShareStaysSilent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcomes = new ArrayList<>();
        QQShare share = new QQShare(activity, new IShareCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void onFailure() {
                outcomes.add("failure");
            }
        });

        share.shareWebpage("https://app.example/live/1", "title", "text", "content", "desc", "https://app.example/c.jpg", ShareType.QQ_FRIEND);
        assertEquals("[failure]", outcomes.toString());

        share.clear();
        share.shareText("hello", ShareType.QQ_FRIEND);
        assertEquals("[failure]", outcomes.toString());
    }
}
