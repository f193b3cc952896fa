/*
 * Turns a connectivity broadcast into a NetworkEvent by reading Wi-Fi and mobile state from
 * ConnectivityManager. When both are connected, Wi-Fi takes precedence, and only Wi-Fi clears the
 * global active flag.
 */
package com.talvetra.pelrovel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class NetworkReceivr extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = conMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 获取Wifi网络状态
        NetworkInfo mobileNetInfo = conMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 获取移动数据网络连接状态
        boolean isConnected = false;
        boolean isMobileConnected = false;
        // A null NetworkInfo, returned when the device lacks that network type, counts as
        // disconnected.
        if (wifiNetInfo != null) {
            isConnected = wifiNetInfo.isConnected();
        }
        if (mobileNetInfo != null) {
            isMobileConnected = mobileNetInfo.isConnected();
        }


        // 事件值：1 为 Wifi，0 为移动网络，-1 为无网络
        if (isConnected || isMobileConnected) {
            // Example: Wi-Fi and mobile both connected dispatches 1 and sets active to false;
            // mobile alone dispatches 0 and leaves the flag unchanged.
            if (isConnected) {
                GlobalData.getInstance().setActive(false);
                NotifyDispatcher.dispatch(new NetworkEvent(1));
            } else {
                NotifyDispatcher.dispatch(new NetworkEvent(0));
            }
        } else {
            NotifyDispatcher.dispatch(new NetworkEvent(-1));
        }
    }
}
