/*
 * Stand-in for the outside service library's binder interface, which no registry serves. The
 * service and its clients share one process, so the binder is handed over as it is.
 */
package haibison.android.wls;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface c extends IInterface {
    /** Registers a callback. */
    void a(d callback) throws RemoteException;

    /** Unregisters a callback. */
    void b(d callback) throws RemoteException;

    abstract class a extends Binder implements c {
        private static final String DESCRIPTOR = c.class.getName();

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface behind a binder, or null for null. */
        public static c a(IBinder binder) {
            return binder == null ? null : (c) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
