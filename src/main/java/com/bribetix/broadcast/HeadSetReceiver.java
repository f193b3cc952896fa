/*
 * Tracks wired and Bluetooth headset presence and routes call audio on each broadcast. When either
 * kind of headset is present, it turns the speakerphone off and reports a headset to
 * ExternalAudioModule. Otherwise it applies the speakerphone preference stored through
 * setSpeakerphoneOn. Wired state carries over between broadcasts, while Bluetooth state is queried
 * again on every broadcast.
 */
package com.bribetix.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.bribetix.api.ExternalAudioModule;
import com.bribetix.utils.PviewLog;

public class HeadSetReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadSetReceiver";
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private boolean mHeadSet = false;
    private boolean mBlueHeadSet = false;
    private boolean mSpeakerphoneOn = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            if (intent.hasExtra("state")) {
                // A state extra of 1 means plugged in and 0 means unplugged; any other value
                // leaves mHeadSet unchanged.
                if (intent.getIntExtra("state", 0) == 1) {
                    PviewLog.i(TAG, "插入耳机");
                    mHeadSet = true;
                } else if (intent.getIntExtra("state", 0) == 0) {
                    PviewLog.i(TAG, "拔出耳机");
                    mHeadSet = false;
                }
            }
        }

        // The Bluetooth flag is reset before the query, whatever the action, so a disconnected
        // headset is never still reported.
        mBlueHeadSet = false;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
            PviewLog.i(TAG, "蓝牙耳机已连接");
            mBlueHeadSet = true;
        }

        if (mHeadSet || mBlueHeadSet) {
            audiomanager.setSpeakerphoneOn(false);
            ExternalAudioModule.getInstance().setHeadsetStatus(true);
        } else {
            // With no headset, the speaker follows the caller's preference, which defaults to
            // false.
            audiomanager.setSpeakerphoneOn(mSpeakerphoneOn);
            ExternalAudioModule.getInstance().setHeadsetStatus(false);
        }
    }

    /**
     * The preference takes effect only on the next broadcast that finds no headset.
     */
    public void setSpeakerphoneOn(boolean openSpeaker) {
        mSpeakerphoneOn = openSpeaker;
    }

    public boolean getHeadSetState() {
        return mHeadSet || mBlueHeadSet;
    }

}
