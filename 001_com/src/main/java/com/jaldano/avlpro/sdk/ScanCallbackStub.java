/*
 * Receives ScanCallback events over Binder and dispatches them to a subclass such as
 * HandlerScanCallback. asInterface gives callers a ScanCallback for any binder, and onTransact
 * turns each transaction code into one method call. Sender and receiver must agree on the
 * descriptor string and on the codes: 1 start, 2 progress, 3 log, 4 result, 5 stop, 6 done.
 */
package com.jaldano.avlpro.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaldano.avlpro.data.AppInfo;

/**
 * 扫描回调接口的 Binder 实现
 * 
 */
public abstract class ScanCallbackStub extends Binder implements ScanCallback
{

    public ScanCallbackStub()
    {
        // Attaching the descriptor lets queryLocalInterface in asInterface find this object when
        // the caller is in the same process.
        this.attachInterface(this, "com.jaldano.avlpro.sdk.ScanCallback");
    }

    public static ScanCallback asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        // A same-process binder yields the stub itself, so calls go direct; a remote binder is
        // wrapped in ScanCallbackProxy.
        IInterface iin = obj.queryLocalInterface("com.jaldano.avlpro.sdk.ScanCallback");
        if (iin != null && iin instanceof ScanCallback)
        {
            return (ScanCallback) iin;
        }
        return new ScanCallbackProxy(obj);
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
            reply.writeString("com.jaldano.avlpro.sdk.ScanCallback");
            return true;
        }
        case 1:
        {
            // enforceInterface checks the sender's descriptor token before any payload is read and
            // throws SecurityException if it does not match.
            data.enforceInterface("com.jaldano.avlpro.sdk.ScanCallback");
            this.onStart();
            reply.writeNoException();
            return true;
        }
        case 2:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.ScanCallback");
            int i = data.readInt();
            this.onProgress(i);
            reply.writeNoException();
            return true;
        }
        case 3:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.ScanCallback");
            String msg = data.readString();
            this.onLog(msg);
            reply.writeNoException();
            return true;
        }
        case 4:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.ScanCallback");
            AppInfo result;
            // A leading int tells whether an AppInfo follows. With 0, onResult gets null;
            // otherwise the AppInfo is read through its CREATOR.
            if (0 != data.readInt())
            {
                result = AppInfo.CREATOR.createFromParcel(data);
            } else
            {
                result = null;
            }

            this.onResult(result);
            reply.writeNoException();
            return true;
        }
        case 5:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.ScanCallback");
            this.onStop();
            reply.writeNoException();
            return true;
        }
        case 6:
        {
            data.enforceInterface("com.jaldano.avlpro.sdk.ScanCallback");
            this.onDone();
            reply.writeNoException();
            return true;
        }

        }

        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
