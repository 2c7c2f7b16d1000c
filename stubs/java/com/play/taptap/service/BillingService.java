// Stand-in for the store app's billing binder interface, in the shape AIDL generates:
// only the client side the licence check calls (asInterface and a Proxy for requestLicense).
package com.play.taptap.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BillingService extends IInterface
{
    void requestLicense(int apiVersion, String packageName, int type, ResponseCallback callback) throws RemoteException;

    /**
     * A subclass of this stub gets no dispatch of incoming calls: it attaches no descriptor and
     * has no onTransact that decodes requestLicense. An AIDL-generated Stub does both.
     */
    abstract class BillingServiceStub extends Binder implements BillingService
    {
        private static final String DESCRIPTOR = "com.play.taptap.service.BillingService";
        static final int TRANSACTION_requestLicense = IBinder.FIRST_CALL_TRANSACTION;

        public static BillingService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface local = obj.queryLocalInterface( DESCRIPTOR );
            if (local instanceof BillingService)
                return (BillingService) local;
            return new Proxy( obj );
        }

        private static class Proxy implements BillingService
        {
            private final IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void requestLicense(int apiVersion, String packageName, int type, ResponseCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain( );
                Parcel reply = Parcel.obtain( );
                try
                {
                    data.writeInterfaceToken( DESCRIPTOR );
                    data.writeInt( apiVersion );
                    data.writeString( packageName );
                    data.writeInt( type );
                    data.writeStrongBinder( callback != null ? callback.asBinder( ) : null );
                    remote.transact( TRANSACTION_requestLicense, data, reply, 0 );
                    reply.readException( );
                }
                finally
                {
                    reply.recycle( );
                    data.recycle( );
                }
            }
        }
    }
}
