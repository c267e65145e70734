/*
 * Stand-in for the outside service library's toasts helper, which no registry serves.
 */
package haibison.android.wls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastsService {
    /** Shows a toast on the main thread, from any thread. */
    public static void a(final Context context, final int messageId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
