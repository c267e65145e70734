/*
 * Stand-in for the outside service library's wake lock helper, which no registry serves.
 */
package haibison.android.wls;

import android.content.Context;
import android.os.PowerManager;

public final class e {
    /** Holds a partial wake lock for the given milliseconds. */
    public static void a(Context context, String tag, long timeout) {
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag).acquire(timeout);
    }
}
