/*
 * Implements the same codec interface as CodecBridgerImpl, but sends each call through the remote
 * service interface returned by LiveSDKTempBridgeManager's singleton, looking it up again on every
 * call. Only RemoteException is caught; it is printed and replaced by a fallback value, so a
 * failed call looks the same as a real result equal to that value. The fallbacks are an empty
 * string for text, false for generate, 0 for int results and null for byte arrays.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.os.RemoteException;

import com.talvetra.pelrovel.bridge.CodecBridger;
import com.talvetra.pelrovel.livesdk.service.LiveSDKTempBridgeManager;

public class CodecBridgerImplAIDL implements CodecBridger {

    @Override
    public String encode(String dataString) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().encode(dataString);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String decode(String dataString) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().decode(dataString);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean generate(byte[] key, byte[] serverRandom) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().generate(key, serverRandom);
        } catch (RemoteException e) {
            e.printStackTrace();
            // generate reports a failed remote call as false, the same as a false answer from the
            // service.
            return false;
        }
    }

    @Override
    public int secret(byte[] dataEncrypted, byte[] key, byte[] iv, int dataLen) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().secret(dataEncrypted, key, iv, dataLen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public String hfdwefher() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().hfdwefher();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String gvk() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().gvk();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getAESKey(String key) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().getAESKey(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public byte[] l1Encodee(byte[] result, String aesKey) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().encodeBytes(result, aesKey);
        } catch (RemoteException e) {
            e.printStackTrace();
            // The byte-array methods fall back to null rather than an empty array, so callers must
            // null-check the result.
            return null;
        }

    }

    @Override
    public byte[] l1decodee(byte[] result, String aesKey) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().decodeBytes(result, aesKey);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int ewfet4fwesdegrhrtr(Object data, int dataLenth, int key) {
        try {
            // Only dataLenth and key are sent to the service; the data object is not passed on.
            return LiveSDKTempBridgeManager.getInstance().getService().ewfet4fwesdegrhrtr(dataLenth, key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
