package com.talvetra.pelrovel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.talvetra.pelrovel.data.molivedao.BaseDAO;
import com.talvetra.pelrovel.data.molivedao.DaoServiceCallback;
import com.talvetra.pelrovel.data.molivedao.LiveMusicDAO;
import com.talvetra.pelrovel.data.molivedao.entity.LiveMusicEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The DAOs reach the provider's per-user database through the manifest's authority; an unknown table gives no cursor. */
@RunWith(RobolectricTestRunner.class)
public class PelrovelProviderTest {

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
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[song-b/singer-b, done]", found.toString());

        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://" + BaseDAO.AUTHORITY + "/nothing"), null, null, null, null));
    }
}
