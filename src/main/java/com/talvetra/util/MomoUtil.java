/*
 * Opens URLs and the app named by momoPackageName from AppManager's current activity, and builds a
 * deep link to the current live room. openLiveRoomInApp checks that the package is installed and
 * turns LiveStatManagerImpl's room id into a profile link via buildProfileLink. It wraps that link
 * in chatLinkFormat and starts a VIEW intent, and if no link can be built it only launches the
 * app. The boolean methods return false when the package is missing or when any step throws.
 */
package com.talvetra.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;

public class MomoUtil {
    public static final String momoPackageName = "com.talvetra.momo";
    public static final String websiteUrl = "https://www.talvetra.com";
    public static final String sourceTag = "m21000-seat3-tagdm-rcmdtype7" + "-mid318382051";
    public static final String profileLinkTemplate = "[进入直间|goto_plive_profile|room_id|src]";
    public static final String chatLinkFormat = "momochat://talvetra.com?goto=%s&out_invoke_auto_login=true";

    /**
     * Unlike the boolean methods, this method catches nothing, so an exception from startActivity
     * reaches the caller.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        AppManager.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * The client app is the momo app; see launchMomoApp.
     */
    public static boolean launchClientApp() {
        return launchMomoApp();
    }

    public static boolean launchMomoApp() {
        try {
            PackageManager packageManager = PelrovelKit.getContext().getPackageManager();
            if (isPackageInstalled(momoPackageName)) {
                // momo已经安装
                Intent intent = packageManager.getLaunchIntentForPackage(momoPackageName);
                AppManager.getInstance().getCurrentActivity().startActivity(intent);
            } else {
                // momo没有被安装
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean openLiveRoomInApp() {
        try {
            if (isPackageInstalled(momoPackageName)) {
                //momo已安装
                String roomProfileLink = getRoomProfileLink();
                if (!TextUtils.isEmpty(roomProfileLink)) {
                    // For room id "42" the link keeps the template's label and becomes
                    // "goto_plive_profile|42|" plus sourceTag inside the brackets. It is then
                    // inserted after goto= without URL encoding.
                    Uri uri = Uri.parse(String.format(chatLinkFormat, roomProfileLink));
                    Intent mainAct = new Intent(Intent.ACTION_VIEW, uri);
                    AppManager.getInstance().getCurrentActivity().startActivity(mainAct);
                } else {
                    //仅仅打开陌陌应用
                    launchMomoApp();
                }
            } else {
                //momo没有被安装
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String getCurrentRoomId() {
        return LiveStatManagerImpl.getInstance().getRoomId();
    }

    public static String getRoomProfileLink() {
        try {
            // Any exception while reading the room id gives "", which makes openLiveRoomInApp fall
            // back to launching the app.
            return buildProfileLink(getCurrentRoomId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String buildProfileLink(String roomId) {
        if (TextUtils.isEmpty(roomId)) return "";
        // "src" is replaced after the room id is inserted, so any "src" inside the room id is
        // replaced as well.
        return profileLinkTemplate.replace("room_id", roomId).replace("src", sourceTag);
    }

    private static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = PelrovelKit.getContext().getPackageManager();
            // NameNotFoundException leaves packageInfo null, so the result is false. Other
            // exceptions pass to the caller, where the public methods catch them.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

}
