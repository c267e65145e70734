/*
 * Stand-in for the outside temp file cleaner, which no registry serves: it deletes the files kept
 * under an id in the app's cache directory.
 */
package haibison.android.tfp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

public class TempFileCleanerService extends Service {
    private static final String EXTRA_ID = "haibison.android.tfp.ID";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            final File[] files = new File(getCacheDir(), intent.getStringExtra(EXTRA_ID)).listFiles();
            if (files != null)
                for (File file : files)
                    file.delete();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Builds the intent that starts the service. */
    public static class a {
        private final Context context;
        private final Intent intent;

        private a(Context context) {
            this.context = context;
            intent = new Intent(context, TempFileCleanerService.class);
        }

        public static a a(Context context) {
            return new a(context);
        }

        /** The id the temp files are kept under. */
        public a a(String id) {
            intent.putExtra(EXTRA_ID, id);
            return this;
        }

        public ComponentName start() {
            return context.startService(intent);
        }
    }
}
