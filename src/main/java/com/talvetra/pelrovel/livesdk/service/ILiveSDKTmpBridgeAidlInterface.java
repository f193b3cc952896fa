/*
 * Defines a Binder IPC contract whose calls each carry one transaction code, along with the client
 * and service plumbing that moves those calls between processes. On the client side, Proxy packs a
 * call's arguments into a Parcel and sends it through the remote binder. On the service side,
 * Stub.onTransact unpacks the arguments in the same order, invokes the matching abstract method
 * and writes the results back. The reply is then read by the Proxy in the same order. Byte array
 * arguments go both ways: the service's copies come back and overwrite the caller's arrays in
 * place. Every read must mirror the other side's writes exactly, so any change to an argument
 * list, its order or a transaction code must be made on both sides at once.
 */
package com.talvetra.pelrovel.livesdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a caller holding a Proxy reaches the
 * implementation through Binder.transact. A caller in the same process gets the Stub itself from
 * asInterface and makes ordinary method calls.
 */
public interface ILiveSDKTmpBridgeAidlInterface extends IInterface {

    /**
     * Service implementations extend this class and supply the abstract methods. The constructor
     * registers the descriptor so the binder can be found locally, and onTransact turns each
     * incoming code into exactly one method call.
     */
    abstract class Stub extends Binder implements ILiveSDKTmpBridgeAidlInterface {
        /**
         * Written as the interface token at the head of every request and checked by
         * enforceInterface on arrival. Both ends must hold the identical string, or every call
         * fails the check.
         */
        private static final String DESCRIPTOR = "com.talvetra.pelrovel.livesdk.service.ILiveSDKTmpBridgeAidlInterface";
        /**
         * Codes run from 1 to 34 without gaps, and each maps to one method. Proxy and onTransact
         * must map the same number to the same method, so a new method needs a fresh number rather
         * than a reused or shifted one. All codes sit in the user range that starts at
         * IBinder.FIRST_CALL_TRANSACTION, clear of system codes such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_getToken = 2;
        static final int TRANSACTION_getCount = 3;
        static final int TRANSACTION_setOption = 4;
        static final int TRANSACTION_getDeviceId = 5;
        static final int TRANSACTION_getChannel = 6;
        static final int TRANSACTION_queryByKey = 7;
        static final int TRANSACTION_lookupString = 8;
        /**
         * Codes 9, 10, 14, 15, 30, 31 and 34 carry byte arrays. Their replies hold more than one
         * value, and those values must be read back in the order the service wrote them.
         */
        static final int TRANSACTION_verifyBuffers = 9;
        static final int TRANSACTION_transformBuffers = 10;
        static final int TRANSACTION_getAppKey = 11;
        static final int TRANSACTION_getSecret = 12;
        static final int TRANSACTION_resolveString = 13;
        static final int TRANSACTION_encodeWithKey = 14;
        static final int TRANSACTION_decodeWithKey = 15;
        static final int TRANSACTION_compute = 16;
        static final int TRANSACTION_getSessionId = 17;
        static final int TRANSACTION_getRegion = 18;
        static final int TRANSACTION_getAccount = 19;
        static final int TRANSACTION_isSupported = 20;
        static final int TRANSACTION_isReady = 21;
        static final int TRANSACTION_getLabel = 22;
        static final int TRANSACTION_getStatus = 23;
        static final int TRANSACTION_getMode = 24;
        static final int TRANSACTION_setLevel = 25;
        static final int TRANSACTION_getLevel = 26;
        static final int TRANSACTION_setState = 27;
        static final int TRANSACTION_getPriority = 28;
        static final int TRANSACTION_setIndex = 29;
        static final int TRANSACTION_mixBuffers = 30;
        static final int TRANSACTION_combineBuffers = 31;
        static final int TRANSACTION_fetchBytes = 32;
        static final int TRANSACTION_getTimeout = 33;
        static final int TRANSACTION_processBuffers = 34;

        /**
         * Returns null for a null binder. If the binder lives in this process, queryLocalInterface
         * finds the Stub registered by its constructor, and that object is returned as is. Calls
         * then skip Parcel copying entirely, and arrays are shared by reference. Otherwise a new
         * Proxy wraps the binder on each call.
         */
        public static ILiveSDKTmpBridgeAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test only accepts a local object that really implements this
            // interface; anything else falls through to the Proxy path.
            if (iin != null && iin instanceof ILiveSDKTmpBridgeAidlInterface) {
                return (ILiveSDKTmpBridgeAidlInterface) iin;
            }
            return new Proxy(binder);
        }

        /**
         * The Stub is itself the Binder, so it hands out itself for registration or for passing to
         * other processes.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ILiveSDKTmpBridgeAidlInterface {
            /**
             * The remote binder every call goes through; it is set once by the constructor and
             * never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Supplies the token written at the start of every request; it must equal what
             * onTransact enforces.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getVersion() throws RemoteException {
                // The pattern shared by every Proxy method: obtain pooled Parcels, write the
                // token, transact, check the status and read the results.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because enforceInterface on the service side reads it
                    // before any argument.
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Flags 0 make this a two-way call, so the thread blocks until the service has
                    // written the reply.
                    mRemote.transact(TRANSACTION_getVersion, data, reply, 0);
                    // readException consumes the status header written by writeNoException and
                    // rethrows any exception the service reported. It must come before reading
                    // results, or a failure status would be misread as data.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getToken, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOption(String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(key);
                    data.writeInt(value ? 1 : 0);
                    mRemote.transact(TRANSACTION_setOption, data, reply, 0);
                    // Nothing follows the status. The call still waits for the reply, though, so
                    // an exception thrown by the service reaches this caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getDeviceId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getChannel, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String queryByKey(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_queryByKey, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String lookupString(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_lookupString, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean verifyBuffers(byte[] buffer, byte[] signature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeByteArray(buffer);
                    data.writeByteArray(signature);
                    mRemote.transact(TRANSACTION_verifyBuffers, data, reply, 0);
                    reply.readException();
                    // The boolean comes first because onTransact writes it before the two arrays.
                    int result = reply.readInt();
                    // readByteArray fills the given array and requires the returned length to
                    // match it. onTransact writes back the very arrays it passed to the method, so
                    // their lengths can't change. A 16-byte buffer comes back as 16 bytes.
                    reply.readByteArray(buffer);
                    reply.readByteArray(signature);
                    return result != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int transformBuffers(byte[] src, byte[] dst, byte[] key, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeByteArray(src);
                    data.writeByteArray(dst);
                    data.writeByteArray(key);
                    data.writeInt(flags);
                    mRemote.transact(TRANSACTION_transformBuffers, data, reply, 0);
                    reply.readException();
                    // The int result precedes the three copied-back arrays in the reply, so it is
                    // read first.
                    int len = reply.readInt();
                    reply.readByteArray(src);
                    reply.readByteArray(dst);
                    reply.readByteArray(key);
                    return len;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppKey() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getAppKey, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSecret() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getSecret, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String resolveString(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_resolveString, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] encodeWithKey(byte[] data, String key) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeByteArray(data);
                    args.writeString(key);
                    mRemote.transact(TRANSACTION_encodeWithKey, args, reply, 0);
                    reply.readException();
                    // createByteArray allocates a fresh array sized from the reply, or returns
                    // null when the service returned null. The result therefore needs no caller
                    // buffer, unlike the copy-back into data on the next line.
                    byte[] result = reply.createByteArray();
                    reply.readByteArray(data);
                    return result;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public byte[] decodeWithKey(byte[] data, String key) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeByteArray(data);
                    args.writeString(key);
                    mRemote.transact(TRANSACTION_decodeWithKey, args, reply, 0);
                    reply.readException();
                    byte[] result = reply.createByteArray();
                    reply.readByteArray(data);
                    return result;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public int compute(int a, int b) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeInt(a);
                    args.writeInt(b);
                    mRemote.transact(TRANSACTION_compute, args, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public String getSessionId() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getSessionId, args, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public String getRegion() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getRegion, args, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public String getAccount() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getAccount, args, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public boolean isSupported(String feature) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeString(feature);
                    mRemote.transact(TRANSACTION_isSupported, args, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_isReady, args, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public String getLabel() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getLabel, args, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getStatus, args, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public int getMode() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getMode, args, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public void setLevel(int level) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeInt(level);
                    mRemote.transact(TRANSACTION_setLevel, args, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public int getLevel() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getLevel, args, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public void setState(int state) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeInt(state);
                    mRemote.transact(TRANSACTION_setState, args, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public int getPriority() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getPriority, args, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public void setIndex(int index) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeInt(index);
                    mRemote.transact(TRANSACTION_setIndex, args, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public byte[] mixBuffers(byte[] a, byte[] b) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeByteArray(a);
                    args.writeByteArray(b);
                    mRemote.transact(TRANSACTION_mixBuffers, args, reply, 0);
                    reply.readException();
                    byte[] result = reply.createByteArray();
                    reply.readByteArray(a);
                    reply.readByteArray(b);
                    return result;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public byte[] combineBuffers(byte[] a, byte[] b) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeByteArray(a);
                    args.writeByteArray(b);
                    mRemote.transact(TRANSACTION_combineBuffers, args, reply, 0);
                    reply.readException();
                    byte[] result = reply.createByteArray();
                    reply.readByteArray(a);
                    reply.readByteArray(b);
                    return result;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public byte[] fetchBytes(int offset, int count) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeInt(offset);
                    args.writeInt(count);
                    mRemote.transact(TRANSACTION_fetchBytes, args, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public int getTimeout() throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    mRemote.transact(TRANSACTION_getTimeout, args, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }

            @Override
            public int processBuffers(byte[] src, byte[] dst, int flags, byte[] extra) throws RemoteException {
                Parcel args = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    args.writeInterfaceToken(getInterfaceDescriptor());
                    args.writeByteArray(src);
                    args.writeByteArray(dst);
                    args.writeInt(flags);
                    args.writeByteArray(extra);
                    mRemote.transact(TRANSACTION_processBuffers, args, reply, 0);
                    reply.readException();
                    // The reply holds the int, then src, dst and extra. Flags is not returned,
                    // because an int is passed by value.
                    int result = reply.readInt();
                    reply.readByteArray(src);
                    reply.readByteArray(dst);
                    reply.readByteArray(extra);
                    return result;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface, and so asInterface, return it directly within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query with no token check, since the caller is asking which
                // interface this is.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion:
                    // enforceInterface reads the token and throws SecurityException if it differs
                    // from DESCRIPTOR, so a request built for another interface is never parsed as
                    // arguments here.
                    data.enforceInterface(DESCRIPTOR);
                    String result = getVersion();
                    // The status must precede the value because the Proxy calls readException
                    // before reading results. If getVersion throws, control leaves before this
                    // line and no success status is written.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_getToken:
                    data.enforceInterface(DESCRIPTOR);
                    String result2 = getToken();
                    reply.writeNoException();
                    reply.writeString(result2);
                    return true;
                case TRANSACTION_getCount:
                    data.enforceInterface(DESCRIPTOR);
                    int count = getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                case TRANSACTION_setOption:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the string is read before the
                    // int, matching the Proxy's writes.
                    setOption(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getDeviceId:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    return true;
                case TRANSACTION_getChannel:
                    data.enforceInterface(DESCRIPTOR);
                    String channel = getChannel();
                    reply.writeNoException();
                    reply.writeString(channel);
                    return true;
                case TRANSACTION_queryByKey:
                    data.enforceInterface(DESCRIPTOR);
                    String queryResult = queryByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(queryResult);
                    return true;
                case TRANSACTION_lookupString:
                    data.enforceInterface(DESCRIPTOR);
                    String lookupResult = lookupString(data.readString());
                    reply.writeNoException();
                    reply.writeString(lookupResult);
                    return true;
                case TRANSACTION_verifyBuffers:
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray gives fresh copies. Changes the implementation makes to buf0
                    // and buf1 affect only these copies until they are written back below.
                    byte[] buf0 = data.createByteArray();
                    byte[] buf1 = data.createByteArray();
                    boolean verified = verifyBuffers(buf0, buf1);
                    reply.writeNoException();
                    reply.writeInt(verified ? 1 : 0);
                    // The arrays follow the boolean, in the order the Proxy's readByteArray calls
                    // expect.
                    reply.writeByteArray(buf0);
                    reply.writeByteArray(buf1);
                    return true;
                case TRANSACTION_transformBuffers:
                    data.enforceInterface(DESCRIPTOR);
                    // os, realKey and out receive the Proxy's src, dst and key in that order and
                    // go to transformBuffers in the same positions.
                    byte[] os = data.createByteArray();
                    byte[] realKey = data.createByteArray();
                    byte[] out = data.createByteArray();
                    int flagsIn = data.readInt();
                    int len = transformBuffers(os, realKey, out, flagsIn);
                    reply.writeNoException();
                    // The length comes first, then the three arrays in their original order.
                    reply.writeInt(len);
                    reply.writeByteArray(os);
                    reply.writeByteArray(realKey);
                    reply.writeByteArray(out);
                    return true;
                case TRANSACTION_getAppKey:
                    data.enforceInterface(DESCRIPTOR);
                    String appKey = getAppKey();
                    reply.writeNoException();
                    reply.writeString(appKey);
                    return true;
                case TRANSACTION_getSecret:
                    data.enforceInterface(DESCRIPTOR);
                    String secret = getSecret();
                    reply.writeNoException();
                    reply.writeString(secret);
                    return true;
                case TRANSACTION_resolveString:
                    data.enforceInterface(DESCRIPTOR);
                    String resolveResult = resolveString(data.readString());
                    reply.writeNoException();
                    reply.writeString(resolveResult);
                    return true;
                case TRANSACTION_encodeWithKey:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] data2 = data.createByteArray();
                    // The array is read on the line above, before the key string, matching the
                    // Proxy's write order.
                    byte[] encoded = encodeWithKey(data2, data.readString());
                    reply.writeNoException();
                    reply.writeByteArray(encoded);
                    // encoded is written before data2 because the Proxy reads the result with
                    // createByteArray first and copies the input back second.
                    reply.writeByteArray(data2);
                    return true;
                case TRANSACTION_decodeWithKey:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] encoded2 = data.createByteArray();
                    byte[] decoded = decodeWithKey(encoded2, data.readString());
                    reply.writeNoException();
                    reply.writeByteArray(decoded);
                    // Mirrors the encode case: the decoded result first, then the possibly
                    // modified input.
                    reply.writeByteArray(encoded2);
                    return true;
                case TRANSACTION_compute:
                    data.enforceInterface(DESCRIPTOR);
                    // a is read before b in separate statements, so the order is explicit rather
                    // than left to argument evaluation.
                    int a = data.readInt();
                    int b = data.readInt();
                    int computed = compute(a, b);
                    reply.writeNoException();
                    reply.writeInt(computed);
                    return true;
                case TRANSACTION_getSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    String sessionId = getSessionId();
                    reply.writeNoException();
                    reply.writeString(sessionId);
                    return true;
                case TRANSACTION_getRegion:
                    data.enforceInterface(DESCRIPTOR);
                    String region = getRegion();
                    reply.writeNoException();
                    reply.writeString(region);
                    return true;
                case TRANSACTION_getAccount:
                    data.enforceInterface(DESCRIPTOR);
                    String account = getAccount();
                    reply.writeNoException();
                    reply.writeString(account);
                    return true;
                case TRANSACTION_isSupported:
                    data.enforceInterface(DESCRIPTOR);
                    boolean supported = isSupported(data.readString());
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0, and the Proxy turns any nonzero value back
                    // into true.
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case TRANSACTION_isReady:
                    data.enforceInterface(DESCRIPTOR);
                    boolean ready = isReady();
                    reply.writeNoException();
                    reply.writeInt(ready ? 1 : 0);
                    return true;
                case TRANSACTION_getLabel:
                    data.enforceInterface(DESCRIPTOR);
                    String label = getLabel();
                    reply.writeNoException();
                    reply.writeString(label);
                    return true;
                case TRANSACTION_getStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int status = getStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case TRANSACTION_getMode:
                    data.enforceInterface(DESCRIPTOR);
                    int mode = getMode();
                    reply.writeNoException();
                    reply.writeInt(mode);
                    return true;
                case TRANSACTION_setLevel:
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read inline; nothing is written after the status.
                    setLevel(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLevel:
                    data.enforceInterface(DESCRIPTOR);
                    int level = getLevel();
                    reply.writeNoException();
                    reply.writeInt(level);
                    return true;
                case TRANSACTION_setState:
                    data.enforceInterface(DESCRIPTOR);
                    setState(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPriority:
                    data.enforceInterface(DESCRIPTOR);
                    int priority = getPriority();
                    reply.writeNoException();
                    reply.writeInt(priority);
                    return true;
                case TRANSACTION_setIndex:
                    data.enforceInterface(DESCRIPTOR);
                    setIndex(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_mixBuffers:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] m0 = data.createByteArray();
                    byte[] m1 = data.createByteArray();
                    byte[] mixed = mixBuffers(m0, m1);
                    reply.writeNoException();
                    // The result array goes first, then m0 and m1, matching the Proxy's
                    // createByteArray followed by two readByteArray calls.
                    reply.writeByteArray(mixed);
                    reply.writeByteArray(m0);
                    reply.writeByteArray(m1);
                    return true;
                case TRANSACTION_combineBuffers:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] c0 = data.createByteArray();
                    byte[] c1 = data.createByteArray();
                    byte[] combined = combineBuffers(c0, c1);
                    reply.writeNoException();
                    // Same reply order as mixBuffers: the combined result, then c0 and c1.
                    reply.writeByteArray(combined);
                    reply.writeByteArray(c0);
                    reply.writeByteArray(c1);
                    return true;
                case TRANSACTION_fetchBytes:
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation makes the first readInt the offset and the second
                    // the count. fetchBytes(8, 4) arrives as 8, then 4.
                    byte[] fetched = fetchBytes(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(fetched);
                    return true;
                case TRANSACTION_getTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    int timeout = getTimeout();
                    reply.writeNoException();
                    reply.writeInt(timeout);
                    return true;
                case TRANSACTION_processBuffers:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] p0 = data.createByteArray();
                    byte[] p1 = data.createByteArray();
                    // The int read sits between the second and third arrays because processBuffers
                    // writes flags there.
                    int p2 = data.readInt();
                    byte[] p3 = data.createByteArray();
                    int processed = processBuffers(p0, p1, p2, p3);
                    reply.writeNoException();
                    // Only the arrays are written back after the result; p2 is left out, just as
                    // the Proxy reads nothing for it.
                    reply.writeInt(processed);
                    reply.writeByteArray(p0);
                    reply.writeByteArray(p1);
                    reply.writeByteArray(p3);
                    return true;
                default:
                    // Codes outside the cases above go to Binder.onTransact, which handles the
                    // framework's own transaction codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Code 1, with no arguments; the reply holds one string, possibly null.
     */
    String getVersion() throws RemoteException;

    String getToken() throws RemoteException;

    int getCount() throws RemoteException;

    /**
     * The boolean crosses the wire as an int, and any nonzero value received counts as true.
     */
    void setOption(String key, boolean value) throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getChannel() throws RemoteException;

    String queryByKey(String key) throws RemoteException;

    String lookupString(String key) throws RemoteException;

    /**
     * Both arrays are in-out: through a Proxy, the service's changes to them are copied back into
     * the caller's arrays after the call.
     */
    boolean verifyBuffers(byte[] buffer, byte[] signature) throws RemoteException;

    /**
     * The three arrays are in-out and keep their lengths. The returned int is read before the
     * arrays come back.
     */
    int transformBuffers(byte[] src, byte[] dst, byte[] key, int flags) throws RemoteException;

    String getAppKey() throws RemoteException;

    String getSecret() throws RemoteException;

    String resolveString(String key) throws RemoteException;

    /**
     * The result is a new array. The data argument is also copied back, so the service's changes
     * to it reach a remote caller.
     */
    byte[] encodeWithKey(byte[] data, String key) throws RemoteException;

    byte[] decodeWithKey(byte[] data, String key) throws RemoteException;

    /**
     * Two ints go out in order a, b, and one int comes back.
     */
    int compute(int a, int b) throws RemoteException;

    String getSessionId() throws RemoteException;

    String getRegion() throws RemoteException;

    String getAccount() throws RemoteException;

    boolean isSupported(String feature) throws RemoteException;

    boolean isReady() throws RemoteException;

    String getLabel() throws RemoteException;

    int getStatus() throws RemoteException;

    int getMode() throws RemoteException;

    /**
     * Returns nothing, but a remote caller still blocks until the service has handled the call.
     */
    void setLevel(int level) throws RemoteException;

    int getLevel() throws RemoteException;

    void setState(int state) throws RemoteException;

    int getPriority() throws RemoteException;

    void setIndex(int index) throws RemoteException;

    /**
     * Both inputs are in-out, and the returned array is separate from them.
     */
    byte[] mixBuffers(byte[] a, byte[] b) throws RemoteException;

    byte[] combineBuffers(byte[] a, byte[] b) throws RemoteException;

    /**
     * Takes only ints, so nothing but the returned array, which may be null, crosses back.
     */
    byte[] fetchBytes(int offset, int count) throws RemoteException;

    int getTimeout() throws RemoteException;

    /**
     * The arrays src, dst and extra are in-out. flags is sent but not returned, and the int result
     * comes back before the arrays.
     */
    int processBuffers(byte[] src, byte[] dst, int flags, byte[] extra) throws RemoteException;
}
