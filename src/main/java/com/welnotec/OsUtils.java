package com.welnotec;

/**
 * The platform the face library runs on.
 */
public class OsUtils {
    public static boolean isWindows() {
        String os = System.getProperty("os.name");
        return os != null && os.toLowerCase().startsWith("windows");
    }
}
