/*
 * Asks a content provider whether a companion app is installed and which API level it supports,
 * and wraps the answer in MomoInfo. One process-wide instance is created lazily from the
 * application context. The constructor parses the URI once, and each getMomoInfo call runs a fresh
 * query against it. A null result means no cursor came back, the cursor had no rows, or the first
 * row was unusable.
 */
package com.talvetra.momo.sdk.auth.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvetra.momo.sdk.auth.Build;
import com.talvetra.momo.sdk.auth.Constant;

public class MomoAppManager {

    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static MomoAppManager instance;

    String releaseSupportQueryUri = "content://com.talvetra.momo.sdkProvider/query/support";

    String devSupportQueryUri = "content://com.talvetra.momo.dev.sdkProvider/query/support";

    /**
     * Chosen once per instance from Build.isProductionBuild().
     */
    String supportQueryUri = Build.isProductionBuild() ? releaseSupportQueryUri : devSupportQueryUri;

    private Context context;

    private Uri uri;

    private MomoAppManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.uri = Uri.parse(Constant.ACTIVE_SUPPORT_QUERY_URI);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MomoAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new MomoAppManager(context);
        }

        return instance;
    }

    /**
     * Synchronized on the shared instance, so queries from different threads run one at a time.
     */
    public synchronized MomoInfo getMomoInfo() {
        return queryMomoInfo(context);
    }

    private MomoInfo queryMomoInfo(Context context) {
        // The resolver can return null, for example when no provider answers the URI; that case
        // falls through to return null.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int idx_support_api = cursor.getColumnIndex("support_api");
                int idx_package_name = cursor.getColumnIndex("package_name");
                // Only the first row is read; an empty cursor yields null.
                if (cursor.moveToFirst()) {
                    int support_api = cursor.getInt(idx_support_api);
                    String package_name = cursor.getString(idx_package_name);

                    // A row is accepted only with support_api above 0 and a non-empty package
                    // name, so any returned MomoInfo passes isAvailable().
                    if (support_api > 0 && package_name != null && package_name.length() > 0) {
                        MomoInfo info = new MomoInfo();
                        info.setPackageName(package_name);
                        info.setSupportApi(support_api);
                        return info;
                    }
                }
            } finally {
                // Closes the cursor on every path, including the early return of a MomoInfo.
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The setters are private, so only the enclosing manager fills these values while callers get
     * read-only access.
     */
    public static class MomoInfo {

        private String packageName;

        private int supportApi;

        private int reserved;

        private void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        private void setSupportApi(int supportApi) {
            this.supportApi = supportApi;
        }

        public int getSupportApi() {
            return supportApi;
        }

        public boolean isAvailable() {
            return packageName != null && packageName.length() > 0 && supportApi > 0;
        }

        @Override
        public String toString() {
            return "MomoInfo : PackageName = " + packageName + ", supportApi = " + supportApi;
        }
    }

}
