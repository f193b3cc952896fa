/*
 * Holds app-wide values (name, version code, context, channel, debug flag, device id) in one
 * eagerly created instance that other code fills through setters and reads back. Nothing here sets
 * them, so each getter returns null, 0 or false until its setter has run. getDeviceName works out
 * a display name from the Bluetooth adapter's name and falls back to build strings when there is
 * none.
 */
package com.talvetra.live.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class AppInfo {

    private static final AppInfo instance = new AppInfo();

    private String appName;

    private int versionCode;

    private Context context;

    private String channel;

    private boolean debuggable;

    private String deviceId;

    public static AppInfo getInstance()
    {
        return instance;
    }

    private AppInfo()
    {}

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        String name = BluetoothAdapter.getDefaultAdapter() != null ? BluetoothAdapter.getDefaultAdapter().getName() : null;
        // With no Bluetooth adapter, or a null or empty adapter name, the result is Build.BOARD, a
        // space and Build.MODEL; for example, board "X" and model "Y" give "X Y".
        return android.text.TextUtils.isEmpty(name) ? (Build.BOARD + " " + Build.MODEL) : name;
    }
}
