package com.talvetra.liveaid.module.photolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.liveaid.module.community.CommunityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Casting a photo from the preview and swiping on to one that is too small refuses it (the
 * check reads the photo now on screen).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AlbumPreviewDialogTest {

    private static String[][] gallery;
    private LocalServer server;

    /** The phone's media store, holding the gallery's photos. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < gallery.length; i++) {
                cursor.addRow(new Object[]{i + 1, gallery[i][0], gallery[i][1], 100 - i, 7, "Camera"});
            }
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

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        gallery = new String[][]{photo("large", 400, 300), photo("small", 100, 80)};
        Robolectric.buildContentProvider(Media.class).create("media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void swipingWhileCastingRefusesTheTooSmallPhotoOnScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(CommunityActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.tv_photo).performClick();
        RecyclerView grid = activity.findViewById(R.id.recycleview_photo);
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        grid.getChildAt(0).performClick();
        AlbumPreviewDialog preview = (AlbumPreviewDialog) ShadowDialog.getLatestDialog();
        settle();

        assertEquals("投射", ((TextView) preview.findViewById(R.id.tv_much_screen)).getText().toString());
        preview.findViewById(R.id.tv_much_screen).performClick();
        settle();
        assertTrue(preview.casting);

        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        settle();
        assertEquals(activity.getString(R.string.img_erro_tip), ShadowToast.getTextOfLatestToast());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10); // photos decode on Glide's threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String[] photo(String name, int width, int height) throws Exception {
        File file = File.createTempFile(name, ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return new String[]{file.getAbsolutePath(), file.getName()};
    }
}
