package com.talvetra.pelrovel.gui.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Looper;

import com.talvetra.pelrovel.gui.common.view.HandyListView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageBucketInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImagePickerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Albums handed over by a loader thread reach the album list with a change notice.
 */
@RunWith(RobolectricTestRunner.class)
public class BucketsListAdapterLoaderThreadTest {

    @Test
    public void albumsSetOnALoaderThreadAreAnnounced() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BucketsListAdapter adapter = new BucketsListAdapter(activity, new HandyListView(activity), null,
                new ImagePickerService(activity));
        final AtomicInteger changes = new AtomicInteger();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });

        Thread loader = new Thread(() -> adapter.setBuckets(Arrays.asList(bucket("Camera"), bucket("Screenshots"))));
        loader.start();
        loader.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, adapter.getCount());
        assertEquals(1, changes.get());
    }

    private static ImageBucketInfo bucket(String name) {
        ImageBucketInfo info = new ImageBucketInfo();
        info.bucketId = name;
        info.bucketName = name;
        info.imageCount = 3;
        return info;
    }
}
