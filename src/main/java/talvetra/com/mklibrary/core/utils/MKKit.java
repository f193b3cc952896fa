package talvetra.com.mklibrary.core.utils;

import android.content.Context;

import talvetra.com.mklibrary.core.configs.MKConfigs;

/**
 * What the MK library knows of its app, from MKConfigs.init.
 */
public class MKKit {

    public static Context getContext() {
        return MKConfigs.getContext();
    }

    public static boolean isDebug() {
        return MKConfigs.getInstance() != null && MKConfigs.getInstance().isDebug();
    }
}
