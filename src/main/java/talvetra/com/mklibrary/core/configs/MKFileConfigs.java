package talvetra.com.mklibrary.core.configs;

import android.content.Context;

import java.io.File;

/**
 * The directories of the MK library, under the app's files dir in MKConfigs' mk directory.
 */
public class MKFileConfigs {

    /**
     * The mk directory itself; made when missing.
     */
    public static File getHomeDir() {
        Context context = MKConfigs.getContext();
        MKConfigs configs = MKConfigs.getInstance();
        File dir = new File(context.getFilesDir(), configs == null ? "mk" : configs.getMkDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getBaseDir() {
        return child("base");
    }

    public static File getCacheDir() {
        return child("cache");
    }

    static File child(String name) {
        File dir = new File(getHomeDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
