package talvetra.com.mklibrary.core;

import android.util.Log;

/**
 * The JNI side of the offline packages: the key of their AES encryption lives in the native
 * library "mkkey", which the app ships beside its code.
 */
public class NDKWrapper {

    static {
        try {
            System.loadLibrary("mkkey");
        } catch (Throwable t) {
            Log.e("NDKWrapper", "native library mkkey not loaded", t);
        }
    }

    /**
     * The AES key of the offline packages.
     */
    public static native String a();
}
