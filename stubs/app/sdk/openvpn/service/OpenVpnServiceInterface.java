// Stand-in for the OpenVPN engine's internal service interface (the real engine needs a device tunnel and native code this host lacks): stopVpn, local or through a binder.
package app.sdk.openvpn.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenVpnServiceInterface extends IInterface {

    String DESCRIPTOR = "com.module.openvpn.core.IOpenVPNServiceInternal";

    boolean stopVpn(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements OpenVpnServiceInterface {
        static final int TRANSACTION_stopVpn = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_stopVpn) {
                data.enforceInterface(DESCRIPTOR);
                boolean result = stopVpn(data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OpenVpnServiceInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean stopVpn(boolean replaceConnection) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(replaceConnection ? 1 : 0);
                    remote.transact(TRANSACTION_stopVpn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
