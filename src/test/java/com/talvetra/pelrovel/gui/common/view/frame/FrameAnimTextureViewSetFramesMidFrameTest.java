package com.talvetra.pelrovel.gui.common.view.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * New frames set while the render thread draws a frame keep one render loop, so playback keeps
 * its speed.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAnimTextureViewSetFramesMidFrameTest {

    @Test
    public void setFramesWhileAFrameIsDrawnKeepsOneLoop() throws Exception {
        final CountDownLatch drawing = new CountDownLatch(1);
        final CountDownLatch framesSet = new CountDownLatch(1);
        final AtomicInteger frames = new AtomicInteger();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FrameAnimTextureView view = new FrameAnimTextureView(activity) {
            @Override
            public Resources getResources() {
                // Each frame the render thread decodes; the first is held until new frames are set.
                if ("AnimTextureView".equals(Thread.currentThread().getName()) && frames.incrementAndGet() == 1) {
                    drawing.countDown();
                    try {
                        framesSet.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return super.getResources();
            }
        };
        root.addView(view);
        // One frame a second.
        view.setFrames(new int[]{0}, 1);
        assertTrue(drawing.await(10, TimeUnit.SECONDS));

        view.setFrames(new int[]{0}, 1);
        framesSet.countDown();
        // The held frame, then the new loop's first at once.
        for (int i = 0; i < 100 && frames.get() < 2; i++) {
            Thread.sleep(20);
        }
        // Two seconds more, a frame a second.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(500);
        }
        view.stop();

        assertEquals(4, frames.get());
    }
}
