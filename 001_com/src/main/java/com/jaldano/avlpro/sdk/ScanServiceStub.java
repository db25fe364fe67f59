/*
 * Service side of ScanService over Binder. Subclasses implement the methods, and onTransact reads
 * each call's arguments from the Parcel, invokes the matching method, and writes a no-exception
 * marker followed by any result. asInterface returns the local object for an in-process binder and
 * a ScanServiceProxy otherwise, so callers use the same interface either way. Codes 1 to 8 map to
 * registerCallback, startScan, scanUids, scanList, getStatus, release, scanPath and setMode.
 */
package com.jaldano.avlpro.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class ScanServiceStub extends Binder implements ScanService
{

    public ScanServiceStub()
    {
        // Attaching the descriptor lets queryLocalInterface find this object for callers in the
        // same process.
        this.attachInterface(this, "com.jaldano.avlpro.sdk.IAVLScanService");
    }

    public static ScanService asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.jaldano.avlpro.sdk.IAVLScanService");
        if (iin != null && iin instanceof ScanService)
        {
            return (ScanService) iin;
        }
        return new ScanServiceProxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
        case INTERFACE_TRANSACTION:
        {
            reply.writeString("com.jaldano.avlpro.sdk.IAVLScanService");
            return true;
        }
        case 1:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            // The incoming binder becomes a ScanCallback: a same-process callback is called
            // directly and a remote one through a proxy. A null binder yields null.
            ScanCallback callback = ScanCallbackStub.asInterface(data.readStrongBinder());
            int result = this.registerCallback(callback);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
        case 2:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            this.startScan();
            reply.writeNoException();
            return true;
        }
        case 3:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            int[] value = data.createIntArray();
            this.scanUids(value);
            reply.writeNoException();
            return true;
        }
        case 4:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            // Arguments are read in the order the proxy wrote them, the list first and then the
            // flag.
            List<String> value = data.createStringArrayList();
            int flag = data.readInt();
            this.scanList(value, flag);
            reply.writeNoException();
            return true;
        }
        case 5:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            int status = this.getStatus();
            reply.writeNoException();
            reply.writeInt(status);
            return true;
        }
        case 6:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            this.release();
            reply.writeNoException();
            return true;
        }
        case 7:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            String path = data.readString();
            String[] result = this.scanPath(path);
            // The marker comes before the result so that the proxy's readException runs before it
            // reads the value.
            reply.writeNoException();
            reply.writeStringArray(result);
            return true;
        }
        case 8:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.IAVLScanService");
            int mode = data.readInt();
            this.setMode(mode);
            reply.writeNoException();
            return true;
        }
        }

        return super.onTransact(code, data, reply, flags);
    }

}
