/*
 * Keeps a process-wide set of package names that are being processed, so one zip package is not
 * worked on by two operations at once. A caller claims a name with addPendingPackage before the
 * work and releases it with removePendingPackage afterwards.
 */
package talvetra.com.mklibrary.core.offline.download;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * Description : 下载离线资源包
 * PackageName : talvetra.com.mklibrary.core.offline.download
 */

public class OfflinePackageDownloader {
    private static final String TAG = "OfflinePackageDownloader";
    private static OfflinePackageDownloader instance;
    /**
     * The set is static, so every caller of the singleton shares the same pending names.
     */
    private static HashSet<String> pendingPackages = new HashSet<>();

    public static OfflinePackageDownloader getInstance() {
        // The instance is created lazily on the first call and reused after that.
        if (instance == null) {
            instance = new OfflinePackageDownloader();
        }
        return instance;
    }

    private OfflinePackageDownloader() {

    }

    /**
     * 加到正在处理的资源列表中中，防止多次同时对一个zip包操作
     * @param packageName 包名
     * @return 如果正在处理，返回false，否则返回true
     */
    public boolean addPendingPackage(String packageName){
        // A null or empty name is never claimed, so the caller is told the package is busy.
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        // A name already in the set returns false, and the set stays as it was until
        // removePendingPackage drops the name.
        if(!pendingPackages.contains(packageName)){
            pendingPackages.add(packageName);
            return true;
        }
        return false;
    }

    /**
     * 处理结束以后删除标志
     * @param packageName 包名
     */
    public void removePendingPackage(String packageName){
        if(TextUtils.isEmpty(packageName)){
            return ;
        }
        pendingPackages.remove(packageName);
    }

}
