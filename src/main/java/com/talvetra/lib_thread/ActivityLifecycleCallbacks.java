/*
 * Screen lifecycle hooks that ActivityBindThreadPool receives and forwards to its registered
 * tasks.
 */
package com.talvetra.lib_thread;

import android.os.Bundle;

public interface ActivityLifecycleCallbacks {
    void onCreate(Bundle b);

    void onDestroy();

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

}
