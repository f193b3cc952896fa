package com.talvetra.pelrovel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.talvetra.pelrovel.data.molivedao.BaseDAO;
import com.talvetra.pelrovel.data.molivedao.DaoServiceCallback;
import com.talvetra.pelrovel.data.molivedao.LiveMusicDAO;
import com.talvetra.pelrovel.data.molivedao.entity.LiveMusicEntity;

import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A3: the DAOs' content URIs, on the manifest's authority, reach the provider's per-user database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PelrovelProviderTest {

    @Before
    public void initSdkAsAppDoes() {
        MomoLiveSDK.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_LIVE_SDK_APP_ID", "YOUR_LIVE_SDK_APP_SECRET", false);
    }

    @Test
    public void aRowStoredThroughTheResolverIsReadBackAndAnUnknownTableGivesNoCursor() {
        assertEquals("com.talvetra.liveaid.pelrovel.provider", BaseDAO.LIVE_MUSIC_URI.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues values = new ContentValues();
        values.put("name", "song-a");
        values.put("author", "singer-a");
        values.put("duration", 180);
        resolver.insert(BaseDAO.LIVE_MUSIC_URI, values);

        Cursor c = resolver.query(BaseDAO.LIVE_MUSIC_URI, null, "name=?", new String[]{"song-a"}, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("singer-a", c.getString(c.getColumnIndex("author")));
            assertEquals(180, c.getInt(c.getColumnIndex("duration")));
        } finally {
            c.close();
        }

        resolver.delete(BaseDAO.LIVE_MUSIC_URI, "name=?", new String[]{"song-a"});
        Cursor after = resolver.query(BaseDAO.LIVE_MUSIC_URI, null, null, null, null);
        assertEquals(0, after.getCount());
        after.close();

        assertNull(resolver.query(Uri.parse("content://" + BaseDAO.AUTHORITY + "/nothing"), null, null, null, null));
    }

    @Test
    public void aSongSavedByTheMusicDaoIsFoundByItsName() throws Exception {
        LiveMusicDAO dao = new LiveMusicDAO(RuntimeEnvironment.getApplication());
        LiveMusicEntity song = new LiveMusicEntity();
        song.setName("song-b");
        song.setAuthor("singer-b");
        final List<String> found = new ArrayList<>();
        dao.insert(song, null);
        dao.queryByKey("song-b", new DaoServiceCallback<LiveMusicEntity>() {
            @Override
            public void onCompleted(ArrayList<LiveMusicEntity> entityList) {
                for (LiveMusicEntity e : entityList) {
                    found.add(e.getName() + "/" + e.getAuthor());
                }
                found.add("done");
            }
        });
        waitFor(found, 1);
        assertEquals("[song-b/singer-b, done]", found.toString());
    }

    private static void waitFor(List<String> found, int atLeast) throws InterruptedException {
        for (int i = 0; i < 100 && found.size() < atLeast; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
