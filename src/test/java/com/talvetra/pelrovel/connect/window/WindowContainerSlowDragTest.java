package com.talvetra.pelrovel.connect.window;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A window dragged slowly, a few pixels per move, starts to drag once the moves add up to the touch slop. */
@RunWith(RobolectricTestRunner.class)
public class WindowContainerSlowDragTest {

    @Test
    public void aSlowDragStarts() {
        Context context = RuntimeEnvironment.getApplication();
        WindowContainerView container = new WindowContainerView(context);
        container.initDragHelper();
        container.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 720, 1280);
        AbsWindowView window = new AbsWindowView(context) {
            @Override
            public int getWindowType() {
                return 3;
            }
        };
        window.setWindowViewId("1");
        container.addWindow(window, new WindowRatioPosition(0.25f, 0.25f, 0.5f, 0.25f));
        final boolean[] started = {false};
        container.setEnableDrag(new WindowContainerView.DragMonitor<AbsWindowView>(window) {
            @Override
            public View createDragView(ViewGroup parent, AbsWindowView w) {
                return w;
            }

            @Override
            public void onDragStart(AbsWindowView w) {
                started[0] = true;
            }
        });

        float x = window.getLeft() + window.getWidth() / 2f;
        float y = window.getTop() + window.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            container.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x + 2 * i, y, 0));
        }
        assertTrue(started[0]);
    }
}
