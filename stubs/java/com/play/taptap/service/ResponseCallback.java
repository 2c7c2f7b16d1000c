// Stand-in for the store app's licence-result callback binder interface, in the shape AIDL generates:
// only the Stub the licence check extends, which takes the store app's onResult call.
package com.play.taptap.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResponseCallback extends IInterface
{
    void onResult(int code) throws RemoteException;

    abstract class Stub extends Binder implements ResponseCallback
    {
        private static final String DESCRIPTOR = "com.play.taptap.service.ResponseCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub()
        {
            attachInterface( this, DESCRIPTOR );
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            if (code == TRANSACTION_onResult)
            {
                data.enforceInterface( DESCRIPTOR );
                onResult( data.readInt( ) );
                if (reply != null)
                    reply.writeNoException( );
                return true;
            }
            return super.onTransact( code, data, reply, flags );
        }
    }
}
