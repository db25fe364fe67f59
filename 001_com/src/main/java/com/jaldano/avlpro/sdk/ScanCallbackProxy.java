/*
 * Every callback becomes one synchronous transact. token builds a parcel holding the interface
 * token, the method appends its arguments, and call sends the parcel under the method's code. call
 * then rethrows any exception the other side wrote into the reply and recycles both parcels. The
 * codes run 1 to 6 in the order onStart, onProgress, onLog, onResult, onStop, onDone.
 */
package com.jaldano.avlpro.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaldano.avlpro.data.AppInfo;

/**
 * Client side of ScanCallback. Each method writes the interface token, then its arguments, in the
 * order ScanCallbackStub reads them, under the same code number.
 */
class ScanCallbackProxy implements ScanCallback
{
    private IBinder remote;

    ScanCallbackProxy(IBinder obj)
    {
        this.remote = obj;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    private void call(int code, Parcel data) throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            // Flags 0 makes this a two-way call, so the caller waits until the other side has
            // handled it.
            this.remote.transact(code, data, reply, 0);
            // Rethrows in this thread any exception the other side wrote into the reply.
            reply.readException();
        } finally
        {
            reply.recycle();
            // call takes ownership of data and recycles it, so callers must not use the parcel
            // after passing it in.
            data.recycle();
        }
    }

    private Parcel token()
    {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.jaldano.avlpro.sdk.ScanCallback");
        return data;
    }

    @Override
    public void onStart() throws RemoteException
    {
        call(1, token());
    }

    @Override
    public void onProgress(int rate) throws RemoteException
    {
        Parcel data = token();
        data.writeInt(rate);
        call(2, data);
    }

    @Override
    public void onLog(String result) throws RemoteException
    {
        Parcel data = token();
        data.writeString(result);
        call(3, data);
    }

    @Override
    public void onResult(AppInfo info) throws RemoteException
    {
        Parcel data = token();
        // A leading int flags presence: 0 for null, 1 followed by the AppInfo parcel.
        if (info != null)
        {
            data.writeInt(1);
            info.writeToParcel(data, 0);
        } else
        {
            data.writeInt(0);
        }
        call(4, data);
    }

    @Override
    public void onStop() throws RemoteException
    {
        call(5, token());
    }

    @Override
    public void onDone() throws RemoteException
    {
        call(6, token());
    }
}
