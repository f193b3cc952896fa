/*
 * Reads whether the companion app supports the SDK by querying the content provider at
 * Constant.ACTIVE_SUPPORT_QUERY_URI. One shared loader, created by getInstance, owns the resolver
 * context and URI. queryMomoInfo turns the first provider row into a MomoInfo. It returns null
 * when the row is missing or unusable, so a non-null result always has a non-empty package name
 * and a positive API level.
 */
package com.talvetra.momo.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvetra.momo.sdk.auth.Constant;

public final class MomoInfoLoader {

    /**
     * Lazily created singleton. Only the context passed on the first getInstance call is used.
     */
    private static MomoInfoLoader instance;

    private Context context;

    private Uri   contentUri;

    private MomoInfoLoader(Context context) {
        // Keeping the application context means the singleton does not hold on to whatever
        // activity was passed in.
        this.context = context.getApplicationContext();
        this.contentUri = Uri.parse(Constant.ACTIVE_SUPPORT_QUERY_URI);
    }

    public static synchronized MomoInfoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MomoInfoLoader(context);
        }
        return instance;
    }

    /**
     * Reads only the first row. It returns null when the cursor is null, the cursor is empty,
     * support_api is zero or negative, or package_name is null or empty. The finally block closes
     * the cursor on every path, including the early return.
     */
    public final synchronized MomoInfo queryMomoInfo() {
        Cursor c = context.getContentResolver().query(contentUri, null, null, null, null);
        if (c != null) {
            try {
                int supportApiIndex = c.getColumnIndex("support_api");
                int packageNameIndex = c.getColumnIndex("package_name");
                if (c.moveToFirst()) {
                    int supportApi = c.getInt(supportApiIndex);
                    String packageName = c.getString(packageNameIndex);
                    if (supportApi > 0 && packageName != null && packageName.length() > 0) {
                        MomoInfo info = new MomoInfo();
                        info.packageName = packageName;
                        info.supportApi = supportApi;
                        return info;
                    }
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * Only queryMomoInfo fills these fields, after the same check isAvailable repeats, so
     * instances it returns report true.
     */
    public static final class MomoInfo {
        private String packageName;
        private int    supportApi;

        public final String getPackageName() {
            return packageName;
        }

        public final int getSupportApi() {
            return supportApi;
        }

        public final boolean isAvailable() {
            return packageName != null && packageName.length() > 0 && supportApi > 0;
        }

        @Override
        public final String toString() {
            return "MomoInfo : PackageName = " + packageName + ", supportApi = " + supportApi;
        }
    }
}
