/*
 * Stand-in for the outside service library's client callback, which no registry serves.
 */
package haibison.android.wls;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface d extends IInterface {
    /** The service's state. */
    void a(int state) throws RemoteException;

    void a(Message msg) throws RemoteException;

    abstract class a extends Binder implements d {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
