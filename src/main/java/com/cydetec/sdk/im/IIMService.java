/*
 * Carries two calls across a binder between processes: starting the IM with an IMParam, and
 * closing it. Stub is the receiving side, which reads each transaction code and calls the matching
 * method. Proxy is the sending side, which writes the same values in the same order and waits for
 * the reply. asInterface picks between them, so a caller holds either the service object itself or
 * a proxy to it.
 */
package com.cydetec.sdk.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cydetec.sdk.im.param.IMParam;

/**
 * The IM service's binder interface (the form the AIDL tool gives): start the IM with the user's parameters, or
 * close it.
 */
public interface IIMService extends IInterface {

    void initIM(IMParam imParam) throws RemoteException;

    void closeIM() throws RemoteException;

    abstract class Stub extends Binder implements IIMService {
        private static final String DESCRIPTOR = "com.cydetec.sdk.im.IIMService";
        /**
         * Both sides must agree on these codes: initIM uses the first call code and closeIM the
         * next one.
         */
        static final int TRANSACTION_initIM = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_closeIM = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIMService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process the binder is the Stub itself, so calls go straight to
            // it without parceling; any other binder is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIMService) {
                return (IIMService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_initIM:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether an IMParam follows, and 0 means the call was made
                    // with null.
                    initIM(data.readInt() != 0 ? IMParam.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_closeIM:
                    data.enforceInterface(DESCRIPTOR);
                    closeIM();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIMService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void initIM(IMParam imParam) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the flag and then the parcel, in the order onTransact reads them.
                    if (imParam != null) {
                        data.writeInt(1);
                        imParam.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make the call two-way, so it waits for the service to finish, and
                    // readException then rethrows any exception the service side sent back.
                    mRemote.transact(TRANSACTION_initIM, data, reply, 0);
                    reply.readException();
                } finally {
                    // The parcels come from a pool and go back to it even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeIM() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_closeIM, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
