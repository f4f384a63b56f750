package app.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base binder stub that checks the interface token before dispatching transactions.
 */
public abstract class RemoteStub extends Binder implements IInterface {
    /**
     * @param descriptor Shorthand for the interface, such as the class name.
     */
    public RemoteStub(String descriptor) {
        // Lets queryLocalInterface return this object to same-process callers that ask for this
        // descriptor.
        attachInterface(this, descriptor);
    }

    /**
     * Ensures conformance with the {@link IInterface} contract.
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Subclasses should not override this method.
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) { // Codes above LAST_CALL_TRANSACTION are system transactions; let Binder handle them first
                return true;
            }
        } else { // Verify the caller's interface token before dispatching
            // A token mismatch throws SecurityException, so handleTransaction never sees the call.
            data.enforceInterface(getInterfaceDescriptor());
        }

        // System codes that Binder leaves unhandled also reach here, without a token check.
        return handleTransaction(code, data, reply, flags);
    }

    public abstract boolean handleTransaction(int code, Parcel data, Parcel reply, int flags);
}
