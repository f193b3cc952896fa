package com.talvetra.pelrovel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.talvetra.pelrovel.data.molivedao.BaseDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider reports what it wrote: the new row's uri, and how many rows an update or delete touched. */
@RunWith(RobolectricTestRunner.class)
public class PelrovelProviderCountsTest {

    @Test
    public void insertGivesTheRowAndUpdateAndDeleteCountTheirRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues song = new ContentValues();
        song.put("name", "song-c");
        song.put("author", "singer-c");
        Uri row = resolver.insert(BaseDAO.LIVE_MUSIC_URI, song);
        assertNotNull(row);
        assertEquals(BaseDAO.LIVE_MUSIC_URI, ContentUris.removeId(row));
        assertTrue(ContentUris.parseId(row) > 0);

        ContentValues renamed = new ContentValues();
        renamed.put("author", "singer-d");
        assertEquals(1, resolver.update(BaseDAO.LIVE_MUSIC_URI, renamed, "name=?", new String[]{"song-c"}));
        assertEquals(1, resolver.delete(BaseDAO.LIVE_MUSIC_URI, "name=?", new String[]{"song-c"}));
    }
}
