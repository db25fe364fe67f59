/*
 * Client side of ScanService. Each method writes the IAVLScanService token and its arguments into
 * a Parcel and sends them over the remote binder with transact. It then rethrows any exception the
 * service reported and reads the return value. Codes 1 to 8 and the argument order must match
 * ScanServiceStub.onTransact, or calls reach the wrong method. Both parcels are recycled in
 * finally on every path.
 */
package com.jaldano.avlpro.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class ScanServiceProxy implements ScanService
{
    /**
     * Binder of the service, as handed over by ScanServiceStub.asInterface when the service is not
     * local.
     */
    private IBinder remote;

    ScanServiceProxy(IBinder obj)
    {
        this.remote = obj;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public int registerCallback(ScanCallback callback) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            // A null callback is sent as a null binder. Otherwise the service side turns the
            // binder back into a ScanCallback through ScanCallbackStub.asInterface.
            data.writeStrongBinder((callback != null ? callback.asBinder() : null));
            // Flags 0 make this a two-way call that blocks until the reply arrives.
            this.remote.transact(1, data, reply, 0);
            // readException must run before any result is read; it throws the exception the
            // service wrote, if there is one.
            reply.readException();
            return reply.readInt();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void startScan() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setMode(int mode) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            data.writeInt(mode);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void scanList(List<String> paths, int flag) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            // The list goes before the flag because the stub reads them in that order.
            data.writeStringList(paths);
            data.writeInt(flag);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void scanUids(int[] uids) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            // writeIntArray writes the length first, and createIntArray on the service side uses
            // it to rebuild the array.
            data.writeIntArray(uids);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String[] scanPath(String path) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            data.writeString(path);
            this.remote.transact(7, data, reply, 0);
            reply.readException();
            // createStringArray rebuilds the array that the stub wrote with writeStringArray.
            return reply.createStringArray();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            // The status int follows the no-exception marker in the reply.
            return reply.readInt();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void release() throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.jaldano.avlpro.sdk.IAVLScanService");
            this.remote.transact(6, data, reply, 0);
            reply.readException();
        } finally
        {
            reply.recycle();
            data.recycle();
        }
    }

}
