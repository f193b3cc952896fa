package com.talvetra.pelrovel.gui.common.view.frame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A view taken off the screen while its render thread is drawing a frame lets that thread end
 * quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAnimTextureViewDetachMidFrameTest {

    @Test
    public void detachingWhileAFrameIsDrawnEndsTheRenderThreadQuietly() throws Exception {
        final CountDownLatch drawing = new CountDownLatch(1);
        final CountDownLatch detached = new CountDownLatch(1);
        final AtomicReference<Thread> renderThread = new AtomicReference<>();
        final AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Only the render thread's end counts; the app's own start threads are not this view's.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if ("AnimTextureView".equals(thread.getName())) {
                crash.set(e);
            }
        });
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            FrameAnimTextureView view = new FrameAnimTextureView(activity) {
                @Override
                public Resources getResources() {
                    // The render thread decodes a frame; it is held there until the view is gone.
                    if ("AnimTextureView".equals(Thread.currentThread().getName()) && renderThread.get() == null) {
                        renderThread.set(Thread.currentThread());
                        drawing.countDown();
                        try {
                            detached.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    return super.getResources();
                }
            };
            root.addView(view);
            view.setFrames(new int[]{0}, 20);
            assertTrue(drawing.await(10, TimeUnit.SECONDS));

            root.removeView(view);
            detached.countDown();
            renderThread.get().join(10000);

            assertFalse(renderThread.get().isAlive());
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
