/*
 * Offers the same IM security operations as ImSecurityBridgerImpl, but sends each one to the
 * service obtained from LiveSDKTempBridgeManager. A RemoteException is printed and replaced by a
 * fallback. That fallback is 0 for the int methods and a new empty byte array for the byte-array
 * methods, so this catch never returns null. Other exceptions thrown while getting the manager or
 * service, or from the call itself, are not caught here.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.os.RemoteException;

import com.talvetra.pelrovel.bridge.ImSecurityBridger;
import com.talvetra.pelrovel.livesdk.service.LiveSDKTempBridgeManager;

public class ImSecurityBridgerImplAIDL implements ImSecurityBridger {

    @Override
    public int computeOutputLength() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().computeOutputLength();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int clientSecretGen(byte[] clientPK, byte[] serverPK, int serverVer, byte[] szBuf) {
        try {
            return LiveSDKTempBridgeManager.getInstance().getService().clientSecretGen(clientPK, serverPK, serverVer, szBuf);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }


    @Override
    public byte[] decryptMessage(byte[] xbytevalue, byte[] bytekey) {
        byte[] resultbuf;
        try {
            resultbuf = LiveSDKTempBridgeManager.getInstance().getService().decryptMessage(xbytevalue, bytekey);
        } catch (RemoteException e) {
            e.printStackTrace();
            // An empty array signals failure; callers that check only for null will treat it as a
            // valid zero-length result.
            return new byte[0];
        }
        return resultbuf;
    }

    @Override
    public byte[] encryptMessage(byte[] msgData, byte[] bytekey) {
        byte[] resultbuf;
        try {
            resultbuf = LiveSDKTempBridgeManager.getInstance().getService().encryptMessage(msgData, bytekey);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return resultbuf;
    }

    @Override
    public byte[] getDefaultServerPK(int ver, int curver) {
        byte[] resultbuf;
        try {
            resultbuf = LiveSDKTempBridgeManager.getInstance().getService().getDefaultServerPK(ver, curver);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return resultbuf;
    }


}
