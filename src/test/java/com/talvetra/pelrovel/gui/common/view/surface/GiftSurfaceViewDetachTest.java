package com.talvetra.pelrovel.gui.common.view.surface;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gift view's drawing thread ends when the view leaves its window. */
@RunWith(RobolectricTestRunner.class)
public class GiftSurfaceViewDetachTest {

    @Test
    public void detachingTheViewEndsItsDrawThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        GiftSurfaceView view = new GiftSurfaceView(activity);
        root.addView(view);
        view.setInited(true);
        // A screen in the middle of its animation.
        view.addScreen("gift", new AbsScreen(activity) {
            {
                running = true;
            }

            @Override
            protected void init() {
            }

            @Override
            public void update(long elapsedTime) {
            }

            @Override
            public void draw(Canvas canvas) {
            }

            @Override
            public void release() {
                running = false;
            }
        });
        Thread drawThread = view.drawThread;
        Thread.sleep(100);

        root.removeView(view);
        drawThread.join(2000);
        boolean alive = drawThread.isAlive();

        view.release();
        assertFalse(alive);
    }
}
