/*
 * Defines a Binder IPC contract for a remote permission service: request and check a permission,
 * read its state, and get, set or remove string values by key. PermMgrStub is the service side:
 * onTransact checks the interface token, reads arguments in the order the proxy wrote them, calls
 * the matching abstract method, and writes a no-exception marker plus any result. PermMgrProxy is
 * the client side: it writes the token and arguments, calls transact with the matching code,
 * rethrows remote exceptions through readException, then reads the result. Both ends must agree on
 * the descriptor, the codes and the argument order.
 */
package controlfile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PermMgrService extends IInterface {

    /**
     * checkState travels as an int, 1 for true and 0 for false.
     */
    boolean requestPermission(boolean checkState) throws RemoteException;

    boolean isPermissionGranted() throws RemoteException;

    /**
     * PermMgrServiceHelper polls this value: it requests when the value is 0 or 3, keeps waiting
     * on 1, and stops on 2, 3 or 4.
     */
    int getPermissionState() throws RemoteException;

    String queryPermissionValue(String key, String defaultValue) throws RemoteException;

    void setPermissionValue(String key, String value) throws RemoteException;

    void removePermissionValue(String key, String defaultValue) throws RemoteException;

    abstract class PermMgrStub extends Binder implements PermMgrService {
        /**
         * Written by the proxy and checked by enforceInterface on every call; a token that does
         * not match makes the stub reject the call.
         */
        private static final String DESCRIPTOR = "com.jalnolin.clean.permmgrservice.service.IESPermMgrService";
        /**
         * Codes 1 to 6 select the call in transact and onTransact; client and service must use the
         * same numbers.
         */
        private static final int TRANSACTION_getPermissionState = 6;
        private static final int TRANSACTION_isPermissionGranted = 5;
        private static final int TRANSACTION_queryPermissionValue = 2;
        private static final int TRANSACTION_removePermissionValue = 4;
        private static final int TRANSACTION_requestPermission = 1;
        private static final int TRANSACTION_setPermissionValue = 3;

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; the reply lets
                // callers verify which interface they reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Literal 1 is TRANSACTION_requestPermission. The boolean arrives as an int, and
                // any nonzero value counts as true.
                case 1: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean success = requestPermission(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }

                case TRANSACTION_queryPermissionValue: {
                    data.enforceInterface(DESCRIPTOR);

                    // Java evaluates arguments left to right, so the key is read first and then
                    // the default value, matching the proxy's write order.
                    String value = queryPermissionValue(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }

                case TRANSACTION_setPermissionValue: {
                    data.enforceInterface(DESCRIPTOR);

                    // Same order as the proxy: key first, then value.
                    setPermissionValue(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removePermissionValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // The second string is the proxy's value argument, received here as the
                    // interface's defaultValue parameter.
                    removePermissionValue(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_isPermissionGranted: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = isPermissionGranted();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getPermissionState: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = getPermissionState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class PermMgrProxy implements PermMgrService {
            /**
             * Remote binder handed over by the service connection; every call transacts on it.
             */
            private IBinder binder;

            public PermMgrProxy(IBinder remote) {
                binder = remote;
            }

            public IBinder asBinder() {
                return binder;
            }

            public boolean requestPermission(boolean checkState) throws RemoteException {
                boolean result = false;
                // Parcels come from a pool, so finally recycles both even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PermMgrStub.DESCRIPTOR);
                    data.writeInt(checkState ? 1 : 0);
                    // Flags 0 make this a synchronous call that blocks until the service replies.
                    binder.transact(TRANSACTION_requestPermission, data, reply, 0);
                    // readException rethrows any exception the service wrote into the reply; only
                    // after it returns is the result int read.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public String queryPermissionValue(String key, String defaultValue) throws RemoteException {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PermMgrStub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(defaultValue);
                    binder.transact(TRANSACTION_queryPermissionValue, data, reply, 0);
                    reply.readException();
                    // The string is whatever the service wrote, so it can be null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void setPermissionValue(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PermMgrStub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    binder.transact(TRANSACTION_setPermissionValue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removePermissionValue(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PermMgrStub.DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    binder.transact(TRANSACTION_removePermissionValue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isPermissionGranted() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PermMgrStub.DESCRIPTOR);
                    binder.transact(TRANSACTION_isPermissionGranted, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getPermissionState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PermMgrStub.DESCRIPTOR);
                    binder.transact(TRANSACTION_getPermissionState, data, reply, 0);
                    reply.readException();
                    // A return inside try still runs finally, so both parcels are recycled after
                    // the int is read.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }


}
