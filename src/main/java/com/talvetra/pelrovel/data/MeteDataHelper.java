/*
 * Reads string values from the application's manifest meta-data, mainly provider authorities. The
 * meta-data Bundle is fetched once through the PackageManager and kept in a static field. Every
 * read goes through loadMetaData, which returns the cached Bundle when it is present.
 */
package com.talvetra.pelrovel.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talvetra.pelrovel.AppManager;

public class MeteDataHelper {

    public static String getPelrovelAuthority() {
        return readMetaData("com.talvetra.pelrovel.mo_live_provider", "com_talvetra_pelrovelAuthorities");
    }

    /**
     * The authority of PelrovelProvider, which the molive DAOs build their URIs on.
     */
    public static String getAuthority() {
        return getPelrovelAuthority();
    }

    public static String getImAuthority() {
        return readMetaData("com.talvetra.pelrovel.im_provider", "com_talvetra_imAuthorities");
    }

    /**
     * Stays null if the package lookup fails or the manifest has no meta-data, so loadMetaData
     * repeats the lookup on each later call.
     */
    static Bundle metaData;

    private static Bundle loadMetaData() {
        if (metaData != null) {
            return metaData;
        }
        try {
            ApplicationInfo appinfo = AppManager.getInstance().getApplication().getPackageManager().getApplicationInfo(AppManager.getInstance().getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = appinfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }

    /**
     * The second argument is returned when there is no meta-data or the key is absent. For
     * example, getPelrovelAuthority falls back to "com_talvetra_pelrovelAuthorities".
     */
    public static String readMetaData(@Nullable String key, String defValue) {
        if (loadMetaData() == null) {
            return defValue;
        }
        return loadMetaData().getString(key, defValue);
    }

    /**
     * Returns an empty string when there is no meta-data. When meta-data exists but the key is
     * absent, Bundle.getString returns null, so callers can get either value.
     */
    public static String readMetaData(@Nullable String key) {
        if (loadMetaData() == null) {
            return "";
        }
        return loadMetaData().getString(key);
    }

}
