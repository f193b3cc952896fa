package com.talvetra.momo.sdk.openapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.ShareType;
import com.talvetra.lib_share.share.momo.MomoShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H2: in-app share hands a request to the client app only when that client is genuine and new enough. */
@RunWith(RobolectricTestRunner.class)
public class MomoShareApiImplTest {

    /** The client's "support" query, as the client app would answer it. */
    public static class ClientProvider extends ContentProvider {
        static int supportApi;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"support_api", "package_name"});
            cursor.addRow(new Object[]{supportApi, "com.talvetra.momo"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aShareGoesOnlyToAGenuineClientThatAnswersApi19OrLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MomoShareApiImpl api = new MomoShareApiImpl(activity, "app-id");
        assertFalse(api.isInstalled());
        assertFalse(api.isSupportShareApi());

        ClientProvider.supportApi = 18;
        Robolectric.setupContentProvider(ClientProvider.class, "com.talvetra.momo.sdkProvider");
        assertFalse(api.isSupportShareApi());
        ClientProvider.supportApi = 19;
        assertTrue(api.isSupportShareApi());

        // a request that breaks the message rules is refused before the client is looked at
        MomoTextObject text = new MomoTextObject();
        text.setText("hello");
        MomoMessage message = new MomoMessage();
        message.setMediaObject(text);
        MomoSendMessageRequest toTimeline = new MomoSendMessageRequest();
        toTimeline.setTransaction("1");
        toTimeline.setScene(MomoSendMessageRequest.SCENE_TIMELINE);
        toTimeline.setMessage(message);
        assertFalse(toTimeline.checkArgs());
        toTimeline.setScene(MomoSendMessageRequest.SCENE_SESSION);
        assertTrue(toTimeline.checkArgs());

        // a share is not handed to a client with a foreign signature
        ClientProvider.supportApi = 20;
        PackageInfo client = new PackageInfo();
        client.packageName = "com.talvetra.momo";
        client.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(activity.getPackageManager()).installPackage(client);

        final boolean[] answered = new boolean[1];
        MomoShare share = new MomoShare(activity, new IShareCallback() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }

            @Override
            public void onCancel() {
                answered[0] = true;
            }

            @Override
            public void onFailure() {
                answered[0] = true;
            }
        });
        assertTrue(share.isAvailable());
        share.shareText("hello", ShareType.MOMO_PY);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // nor is a reply that claims to come from the client believed
        Intent reply = new Intent();
        reply.putExtra("command_type", BaseCommand.TYPE_RESPONSE);
        reply.putExtra("momo_transaction", "1");
        reply.putExtra("momo_package_name", "com.talvetra.momo");
        reply.putExtra("momo_signature", "3bfb37715a50bbd88ab6ba4572e494f7");
        reply.putExtra("result_code", 0);
        share.processIntent(reply);
        assertFalse(answered[0]);
    }
}
