/*
 * Defines a Binder interface that sets or resets a user session, passes backup data and reports
 * whether the service is active, so these calls can cross process boundaries. Stub is the
 * receiving side. Its asInterface returns the local object when the binder lives in the same
 * process and otherwise wraps the binder in Proxy. Proxy writes the interface token, a presence
 * flag and the parcelable into a Parcel, then transacts with a numbered code and reads back any
 * exception and result. Stub.onTransact reads that same layout in the same order.
 */
package com.talvetra.pelrovel.im.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talvetra.pelrovel.account.BackupIms;
import com.talvetra.pelrovel.account.UserSession;

public interface IIMGlobalSessionService extends IInterface {
    public static abstract class Stub extends Binder implements IIMGlobalSessionService {
        /**
         * This interface token is written by every proxy call and checked by enforceInterface on
         * the receiving side, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.talvetra.pelrovel.im.base.IIMGlobalSessionService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and both sides must share the same
         * numbering; a change on only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_setSession = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setBackupIms = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself within the same process and a Proxy
         * for a remote binder.
         */
        public static IIMGlobalSessionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IIMGlobalSessionService)) {
                return new Proxy(binder);
            }
            return (IIMGlobalSessionService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setSession:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means a null session, and any other value means a
                    // UserSession follows, matching what Proxy.setSession writes.
                    setSession(data.readInt() != 0 ? UserSession.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setBackupIms:
                    data.enforceInterface(DESCRIPTOR);
                    setBackupIms(data.readInt() != 0 ? BackupIms.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isActive:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses code to hold the result, which is written as 1 or 0 after the
                    // no-exception marker.
                    code = isActive() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(code);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIMGlobalSessionService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void setSession(UserSession userSession) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even if transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (userSession != null) {
                        data.writeInt(1);
                        userSession.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_setSession, data, reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setBackupIms(BackupIms backupIms) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (backupIms != null) {
                        data.writeInt(1);
                        backupIms.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_setBackupIms, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_isActive, data, reply, 0);
                    reply.readException();
                    // Any non-zero int is read as true, matching the 1 or 0 that onTransact
                    // writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean isActive() throws RemoteException;

    void reset() throws RemoteException;

    void setBackupIms(BackupIms backupIms) throws RemoteException;

    void setSession(UserSession userSession) throws RemoteException;
}
