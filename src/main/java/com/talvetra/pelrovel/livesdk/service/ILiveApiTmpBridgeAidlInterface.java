/*
 * Defines a binder IPC contract of 34 remote calls, together with both ends of its wire format.
 * Stub is the service-side base: its onTransact decodes each numbered transaction from a Parcel,
 * calls the matching abstract method and encodes the result into the reply. Proxy is the client
 * side: it encodes the arguments, sends them through IBinder.transact and decodes the reply.
 * Callers obtain an implementation from Stub.asInterface, which returns the local object when one
 * is attached to the binder under the interface token and a Proxy otherwise. Both ends must agree
 * on the token string, the transaction numbers and the exact order and type of every value written
 * and read. For several calls the byte-array arguments travel both ways: the service writes its
 * copies back after the call and the proxy copies them into the caller's arrays.
 */
package com.talvetra.pelrovel.livesdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, through Proxy, each call is a blocking binder
 * transaction that can fail in transport. An implementation found locally by asInterface is called
 * directly with no marshalling at all.
 */
public interface ILiveApiTmpBridgeAidlInterface extends IInterface {
   String getVersion() throws RemoteException;

   String getToken() throws RemoteException;

   int getState() throws RemoteException;

   /**
    * On the wire the key string goes first, then the boolean encoded as the int 1 or 0.
    */
   void setConfig(String key, boolean value) throws RemoteException;

   String getRoomId() throws RemoteException;

   String getUserId() throws RemoteException;

   String queryByKey(String key) throws RemoteException;

   String queryByName(String name) throws RemoteException;

   /**
    * Both arrays are sent to the service and copied back into the caller's arrays afterwards, so a
    * remote implementation's changes to them become visible to the caller. The boolean result
    * travels as an int that is nonzero for true.
    */
   boolean verifySignature(byte[] data, byte[] signature) throws RemoteException;

   /**
    * On the way out, data, key and iv are followed by mode. On the way back, the int result is
    * read before the three arrays are copied back in that same order.
    */
   int encryptBlock(byte[] data, byte[] key, byte[] iv, int mode) throws RemoteException;

   String getStreamUrl() throws RemoteException;

   String getLogPath() throws RemoteException;

   String getPreference(String key) throws RemoteException;

   /**
    * The returned array is built fresh from the reply, and data is also refreshed in place from
    * the service's copy. The token travels as a string after the array.
    */
   byte[] decryptData(byte[] data, String token) throws RemoteException;

   /**
    * Uses the same layout as decryptData under its own transaction number: the result array comes
    * first, then the echoed input.
    */
   byte[] encryptData(byte[] data, String token) throws RemoteException;

   /**
    * The two ints are sent in argument order, and whatever int the service returns is handed back
    * unchanged.
    */
   int addValues(int first, int second) throws RemoteException;

   String getDeviceId() throws RemoteException;

   String getAppName() throws RemoteException;

   String getChannel() throws RemoteException;

   boolean checkFeature(String feature) throws RemoteException;

   boolean isReady() throws RemoteException;

   String getSessionId() throws RemoteException;

   int getPlayState() throws RemoteException;

   int getBitrate() throws RemoteException;

   void setVolume(int volume) throws RemoteException;

   int getMode() throws RemoteException;

   void setQuality(int quality) throws RemoteException;

   int getStatus() throws RemoteException;

   void setLevel(int level) throws RemoteException;

   /**
    * The reply carries the result array, then data and key echoed back and copied into the
    * caller's arrays in that order.
    */
   byte[] signData(byte[] data, byte[] key) throws RemoteException;

   /**
    * Uses the same three-array reply layout as signData, under transaction 31.
    */
   byte[] wrapKey(byte[] data, byte[] key) throws RemoteException;

   /**
    * Only the two ints go out. The array comes back freshly created from the reply, with no
    * in-place copy.
    */
   byte[] readBuffer(int offset, int length) throws RemoteException;

   int getCode() throws RemoteException;

   /**
    * On the way out, mode sits between buffer2 and buffer3. On the way back, the int result
    * precedes all three buffers, which are copied back as buffer1, buffer2, buffer3.
    */
   int transformBuffers(byte[] buffer1, byte[] buffer2, int mode, byte[] buffer3) throws RemoteException;

   /**
    * Service-side base class. A subclass supplies the 34 methods and is itself the Binder that
    * clients call, and every incoming transaction reaches onTransact, which dispatches on the
    * transaction number.
    */
   abstract class Stub extends Binder implements ILiveApiTmpBridgeAidlInterface {
        /**
         * The same token literal is registered in the constructor, looked up in asInterface,
         * checked by enforceInterface in every numbered case and written by each Proxy method. A
         * change must be made everywhere at once, or local lookup misses and remote calls fail the
         * token check.
         */
        private static final String DESCRIPTOR = "com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface";
        /**
         * Transaction numbers run from 1 to 34 in the declaration order of the interface methods.
         * onTransact's cases and the Proxy methods repeat these values as literals, so renumbering
         * only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_getToken = 2;
        static final int TRANSACTION_getState = 3;
        static final int TRANSACTION_setConfig = 4;
        static final int TRANSACTION_getRoomId = 5;
        static final int TRANSACTION_getUserId = 6;
        static final int TRANSACTION_queryByKey = 7;
        static final int TRANSACTION_queryByName = 8;
        static final int TRANSACTION_verifySignature = 9;
        static final int TRANSACTION_encryptBlock = 10;
        static final int TRANSACTION_getStreamUrl = 11;
        static final int TRANSACTION_getLogPath = 12;
        static final int TRANSACTION_getPreference = 13;
        static final int TRANSACTION_decryptData = 14;
        static final int TRANSACTION_encryptData = 15;
        static final int TRANSACTION_addValues = 16;
        static final int TRANSACTION_getDeviceId = 17;
        static final int TRANSACTION_getAppName = 18;
        static final int TRANSACTION_getChannel = 19;
        static final int TRANSACTION_checkFeature = 20;
        static final int TRANSACTION_isReady = 21;
        static final int TRANSACTION_getSessionId = 22;
        static final int TRANSACTION_getPlayState = 23;
        static final int TRANSACTION_getBitrate = 24;
        static final int TRANSACTION_setVolume = 25;
        static final int TRANSACTION_getMode = 26;
        static final int TRANSACTION_setQuality = 27;
        static final int TRANSACTION_getStatus = 28;
        static final int TRANSACTION_setLevel = 29;
        static final int TRANSACTION_signData = 30;
        static final int TRANSACTION_wrapKey = 31;
        static final int TRANSACTION_readBuffer = 32;
        static final int TRANSACTION_getCode = 33;
        static final int TRANSACTION_transformBuffers = 34;

        /**
         * attachInterface records this object under the token, which is what lets
         * queryLocalInterface in asInterface find it and skip the Proxy when the binder is used
         * inside the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the object attached under the token
         * when queryLocalInterface finds one, and wraps any other binder in a new Proxy. In the
         * local case no parcels are involved, so the arrays a caller passes are the very objects
         * the implementation sees.
         */
        public static ILiveApiTmpBridgeAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                // The instanceof test means a local object registered under this token but of
                // another type is not returned; a Proxy is built around the binder instead.
                return (ILiveApiTmpBridgeAidlInterface) (iin != null && iin instanceof ILiveApiTmpBridgeAidlInterface ? (ILiveApiTmpBridgeAidlInterface) iin : new Proxy(obj));
            }
        }

        /**
         * The Stub is its own binder, so returning this is what exposes the service to clients.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each numbered case checks the interface token, then reads the arguments in the order the
         * matching Proxy method wrote them, calls the implementation, writes the no-exception
         * header and finally the results. Returning true tells the framework the code was handled.
         * An exception thrown by the implementation leaves this method before writeNoException, so
         * no result values are written for that call.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the result for every case that returns a single string; only one case runs per
            // call, so sharing it is harmless.
            String _result;
            switch (code) {
                case 1:
                    // enforceInterface reads the token that writeInterfaceToken put at the front
                    // of the data parcel and throws SecurityException when it differs, so a parcel
                    // built for another interface never reaches the implementation.
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getToken();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 3:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // Int results are written after the header as a plain int, with no range
                    // checks at this layer.
                    int _state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(_state);
                    return true;
                case 4:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    String key = data.readString();
                    // Any nonzero int decodes as true, matching the 1 or 0 the proxy writes.
                    boolean value = 0 != data.readInt();
                    this.setConfig(key, value);
                    // For this void call the reply holds only the no-exception header, which is
                    // all the proxy reads.
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getRoomId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 6:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getUserId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 7:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // The string argument is read inline; a null written by the proxy arrives here
                    // as null.
                    _result = this.queryByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 8:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.queryByName(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 9:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // createByteArray returns a new array, or null when the sender wrote a null
                    // array.
                    byte[] _payload = data.createByteArray();
                    byte[] _signature = data.createByteArray();
                    boolean _verified = this.verifySignature(_payload, _signature);
                    reply.writeNoException();
                    reply.writeInt(_verified ? 1 : 0);
                    // The arrays are written back after the result so the proxy can copy any
                    // changes the implementation made into the caller's arrays. The order, payload
                    // then signature, must match the proxy's reads.
                    reply.writeByteArray(_payload);
                    reply.writeByteArray(_signature);
                    return true;
                case 10:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    byte[] _blockData = data.createByteArray();
                    byte[] _blockKey = data.createByteArray();
                    byte[] _blockIv = data.createByteArray();
                    // mode is read after all three arrays because the proxy writes it last.
                    int _blockMode = data.readInt();
                    int _blockResult = this.encryptBlock(_blockData, _blockKey, _blockIv, _blockMode);
                    reply.writeNoException();
                    // The result int comes first, then data, key and iv in the same order they
                    // were received.
                    reply.writeInt(_blockResult);
                    reply.writeByteArray(_blockData);
                    reply.writeByteArray(_blockKey);
                    reply.writeByteArray(_blockIv);
                    return true;
                case 11:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getStreamUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 12:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getLogPath();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 13:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getPreference(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 14:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    byte[] _decryptInput = data.createByteArray();
                    // The token string is read inside the call expression, but still after the
                    // array, which matches the order the proxy wrote them.
                    byte[] _decrypted = this.decryptData(_decryptInput, data.readString());
                    reply.writeNoException();
                    // The decrypted result precedes the echoed input. The proxy returns the first
                    // array and copies the second into its own argument, so swapping these writes
                    // would break both.
                    reply.writeByteArray(_decrypted);
                    reply.writeByteArray(_decryptInput);
                    return true;
                case 15:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    byte[] _encryptInput = data.createByteArray();
                    byte[] _encrypted = this.encryptData(_encryptInput, data.readString());
                    reply.writeNoException();
                    // Uses the same layout as the decrypt case: the output array first, then the
                    // input array echoed back.
                    reply.writeByteArray(_encrypted);
                    reply.writeByteArray(_encryptInput);
                    return true;
                case 16:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _first = data.readInt();
                    int _second = data.readInt();
                    // The arguments are read as first then second; the sum is whatever the
                    // implementation returns and is sent back as-is.
                    int _sum = this.addValues(_first, _second);
                    reply.writeNoException();
                    reply.writeInt(_sum);
                    return true;
                case 17:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 18:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getAppName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 19:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getChannel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 20:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // The string goes straight to checkFeature, and the boolean answer is encoded
                    // as 1 or 0.
                    boolean _featureEnabled = this.checkFeature(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_featureEnabled ? 1 : 0);
                    return true;
                case 21:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // isReady takes no arguments; only its boolean is sent back, again as 1 or 0.
                    boolean _ready = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(_ready ? 1 : 0);
                    return true;
                case 22:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _result = this.getSessionId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 23:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _playState = this.getPlayState();
                    reply.writeNoException();
                    reply.writeInt(_playState);
                    return true;
                case 24:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _bitrate = this.getBitrate();
                    reply.writeNoException();
                    reply.writeInt(_bitrate);
                    return true;
                case 25:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // Like cases 27 and 29, this reads one int and replies with only the
                    // no-exception header.
                    int _volume = data.readInt();
                    this.setVolume(_volume);
                    reply.writeNoException();
                    return true;
                case 26:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _mode = this.getMode();
                    reply.writeNoException();
                    reply.writeInt(_mode);
                    return true;
                case 27:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _quality = data.readInt();
                    this.setQuality(_quality);
                    reply.writeNoException();
                    return true;
                case 28:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _status = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_status);
                    return true;
                case 29:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _level = data.readInt();
                    this.setLevel(_level);
                    reply.writeNoException();
                    return true;
                case 30:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // Both input arrays are created fresh from the request before signData runs,
                    // so the implementation may change them before they are echoed back.
                    byte[] _signInput = data.createByteArray();
                    byte[] _signKey = data.createByteArray();
                    // Unlike the verify case, the returned array comes first here, followed by the
                    // input and the key.
                    byte[] _signed = this.signData(_signInput, _signKey);
                    reply.writeNoException();
                    reply.writeByteArray(_signed);
                    reply.writeByteArray(_signInput);
                    reply.writeByteArray(_signKey);
                    return true;
                case 31:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    byte[] _wrapInput = data.createByteArray();
                    byte[] _wrapKey = data.createByteArray();
                    // Same shape as case 30, under number 31: result, then input, then key.
                    byte[] _wrapped = this.wrapKey(_wrapInput, _wrapKey);
                    reply.writeNoException();
                    reply.writeByteArray(_wrapped);
                    reply.writeByteArray(_wrapInput);
                    reply.writeByteArray(_wrapKey);
                    return true;
                case 32:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _offset = data.readInt();
                    int _length = data.readInt();
                    // The two ints are passed exactly as read; this layer applies no bounds of its
                    // own.
                    byte[] _buffer = this.readBuffer(_offset, _length);
                    reply.writeNoException();
                    // Only the returned array goes back. writeByteArray encodes a null array as
                    // length -1, which the proxy's createByteArray turns back into null.
                    reply.writeByteArray(_buffer);
                    return true;
                case 33:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    int _code = this.getCode();
                    reply.writeNoException();
                    reply.writeInt(_code);
                    return true;
                case 34:
                    data.enforceInterface("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    byte[] _buffer1 = data.createByteArray();
                    byte[] _buffer2 = data.createByteArray();
                    // In the request, mode sits between the second and third arrays; in the reply,
                    // the result int comes first.
                    int _transformMode = data.readInt();
                    byte[] _buffer3 = data.createByteArray();
                    int _transformResult = this.transformBuffers(_buffer1, _buffer2, _transformMode, _buffer3);
                    reply.writeNoException();
                    // The echo order buffer1, buffer2, buffer3 must match the proxy's three
                    // readByteArray calls.
                    reply.writeInt(_transformResult);
                    reply.writeByteArray(_buffer1);
                    reply.writeByteArray(_buffer2);
                    reply.writeByteArray(_buffer3);
                    return true;
                // INTERFACE_TRANSACTION: answer with the descriptor
                case 1598968902:
                    // The token string is the entire reply, with no no-exception header before it,
                    // so this case is read differently from the numbered ones.
                    reply.writeString("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    return true;
                default:
                    // Binder.onTransact handles the remaining system codes and returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side, used when no local object is attached to the binder. Each method writes its
         * arguments into a pooled Parcel and performs a synchronous transact with flags 0. It then
         * rethrows any exception reported in the reply, decodes the results and recycles both
         * parcels in a finally block, so they return to the pool even when the call throws.
         */
        private static class Proxy implements ILiveApiTmpBridgeAidlInterface {
            /**
             * The binder passed to asInterface; every call goes through it, and asBinder returns
             * it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Not part of the interface; it returns the same token the methods write as their
             * first value.
             */
            public String getDescriptor() {
                return "com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface";
            }

            public String getVersion() throws RemoteException {
                // Parcel.obtain takes parcels from a shared pool, which is why both parcels are
                // recycled exactly once in the finally block.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    // The token must be the first value written, because the service's
                    // enforceInterface reads it before any argument.
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    // With flags 0 the call is two-way, so transact blocks until the service has
                    // filled the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // readException reads the header the service wrote. After writeNoException it
                    // returns normally; otherwise it rethrows the recorded exception, and the
                    // result read below is skipped.
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    // The result string has already been read out of the parcel, so recycling the
                    // parcel afterwards cannot change it.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Follows the same request and reply steps as getVersion under transaction 2, sending
             * only the token.
             */
            public String getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * The int result is the only value after the exception header.
             */
            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * The key is written before the boolean, which is encoded as 1 or 0. The reply carries
             * only the header, and reading it still lets a service-side failure surface here.
             */
            public void setConfig(String key, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeString(key);
                    _data.writeInt(value ? 1 : 0);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Transaction 5; like the other argument-free string getters, it sends only the token.
             */
            public String getRoomId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public String getUserId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * The key is the only argument. writeString encodes null as a marker that the service
             * reads back as null.
             */
            public String queryByKey(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeString(key);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Follows the same layout as queryByKey under transaction 8, with name as the single
             * string argument.
             */
            public String queryByName(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeString(name);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Both arrays go out in argument order, and after the call the service's copies are
             * written back over them.
             */
            public boolean verifySignature(byte[] data, byte[] signature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeByteArray(data);
                    _data.writeByteArray(signature);
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero int means true, mirroring the 1 or 0 the service writes.
                    result = 0 != _reply.readInt();
                    // readByteArray copies the echoed bytes into the caller's existing array. Each
                    // echoed array must have the same length as the caller's, because
                    // Parcel.readByteArray throws a RuntimeException when the lengths differ.
                    _reply.readByteArray(data);
                    _reply.readByteArray(signature);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Four values go out, with mode last. The result int is read before data, key and iv
             * are refreshed in place in that order.
             */
            public int encryptBlock(byte[] data, byte[] key, byte[] iv, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeByteArray(data);
                    _data.writeByteArray(key);
                    _data.writeByteArray(iv);
                    _data.writeInt(mode);
                    this.remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                    _reply.readByteArray(data);
                    _reply.readByteArray(key);
                    _reply.readByteArray(iv);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Transaction 11; the reply holds a single string.
             */
            public String getStreamUrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Transaction 12; same argument-free string pattern.
             */
            public String getLogPath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * The single key string goes out, and a single string comes back under transaction 13.
             */
            public String getPreference(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeString(key);
                    this.remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * The result array is created fresh from the reply, then data is overwritten in place
             * from the echo that follows it. Reading them in the other order would not match the
             * service's writes.
             */
            public byte[] decryptData(byte[] data, String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeByteArray(data);
                    _data.writeString(token);
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                    _reply.readByteArray(data);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Mirrors decryptData under transaction 15, with the same order of values both ways.
             */
            public byte[] encryptData(byte[] data, String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeByteArray(data);
                    _data.writeString(token);
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                    _reply.readByteArray(data);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Two ints go out in argument order; the proxy adds nothing of its own to the int that
             * comes back.
             */
            public int addValues(int first, int second) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeInt(first);
                    _data.writeInt(second);
                    this.remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Transaction 17; only the token is sent and one string is read back.
             */
            public String getDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(17, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public String getAppName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(18, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Transaction 19; same argument-free string pattern.
             */
            public String getChannel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(19, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * The feature string goes out, and the boolean comes back as an int read as nonzero
             * for true.
             */
            public boolean checkFeature(String feature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeString(feature);
                    this.remote.transact(20, _data, _reply, 0);
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Takes no arguments; the reply is a single int read as a boolean.
             */
            public boolean isReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(21, _data, _reply, 0);
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Transaction 22; same argument-free string pattern.
             */
            public String getSessionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(22, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public int getPlayState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(23, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Transaction 24; the reply holds one int after the header.
             */
            public int getBitrate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(24, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * One int goes out and only the exception header comes back.
             */
            public void setVolume(int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeInt(volume);
                    this.remote.transact(25, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(26, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Same setter layout as setVolume, under transaction 27.
             */
            public void setQuality(int quality) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeInt(quality);
                    this.remote.transact(27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(28, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Same setter layout, under transaction 29.
             */
            public void setLevel(int level) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeInt(level);
                    this.remote.transact(29, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Three reads follow the header, in the order the service wrote them: the result, then
             * data, then key.
             */
            public byte[] signData(byte[] data, byte[] key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeByteArray(data);
                    _data.writeByteArray(key);
                    this.remote.transact(30, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                    _reply.readByteArray(data);
                    _reply.readByteArray(key);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Same layout as signData under transaction 31; data and key are refreshed in place
             * after the result is taken.
             */
            public byte[] wrapKey(byte[] data, byte[] key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeByteArray(data);
                    _data.writeByteArray(key);
                    this.remote.transact(31, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                    _reply.readByteArray(data);
                    _reply.readByteArray(key);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Only two ints go out. The returned array is freshly created from the reply and is
             * null when the service returned null.
             */
            public byte[] readBuffer(int offset, int length) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeInt(offset);
                    _data.writeInt(length);
                    this.remote.transact(32, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * Transaction 33; one int comes back.
             */
            public int getCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    this.remote.transact(33, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * The request order is buffer1, buffer2, mode, buffer3; the reply order is result,
             * buffer1, buffer2, buffer3.
             */
            public int transformBuffers(byte[] buffer1, byte[] buffer2, int mode, byte[] buffer3) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken("com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface");
                    _data.writeByteArray(buffer1);
                    _data.writeByteArray(buffer2);
                    _data.writeInt(mode);
                    _data.writeByteArray(buffer3);
                    this.remote.transact(34, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                    // Each call overwrites the caller's array in place, so after a successful call
                    // the three buffers hold the service's versions.
                    _reply.readByteArray(buffer1);
                    _reply.readByteArray(buffer2);
                    _reply.readByteArray(buffer3);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
