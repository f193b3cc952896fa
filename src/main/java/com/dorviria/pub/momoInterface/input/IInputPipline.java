package com.dorviria.pub.momoInterface.input;

import android.view.Surface;

/**
 * One picture source of the pipeline (camera, screen, image, player). The surface calls bind the
 * preview surface; a, b and their overloads are the short names of the calls below.
 */
public interface IInputPipline {
    void attachSurface(Surface surface);

    void updateSurface(Surface surface);

    void detachSurface();

    void release();

    default void a() {
        detachSurface();
    }

    default void b() {
        release();
    }

    default void a(Surface surface) {
        updateSurface(surface);
    }

    default void b(Surface surface) {
        attachSurface(surface);
    }
}
