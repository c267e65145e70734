package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.services.RssNewsUpdaterService;

import haibison.android.wls.c;
import haibison.android.wls.d;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Does the host's part under Robolectric: bindService gets the real updater's binder, started
 * services run through the real services, and the main looper is driven.
 */
public final class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<RssNewsUpdaterService> updater =
            Robolectric.buildService(RssNewsUpdaterService.class).create();
    /** The updater's last reported state. */
    public final AtomicInteger state = new AtomicInteger();
    private int startId;

    public Host() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RssNewsUpdaterService.class), updater.get().onBind(null));
        c.a.a(updater.get().onBind(null)).a(new d.a() {
            @Override
            public void a(int newState) {
                state.set(newState);
            }

            @Override
            public void a(android.os.Message msg) {
            }
        });
    }

    /**
     * Runs the started services and the main looper until the updater is idle and nothing is left.
     */
    @SuppressWarnings("unchecked")
    public void settle() throws Exception {
        for (int round = 0; round < 3000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                final Class<? extends Service> service =
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (service == RssNewsUpdaterService.class)
                    updater.withIntent(intent).startCommand(0, ++startId);
                else
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } else if (state.get() != -2) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } else {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("the updater did not finish");
    }
}
