package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import app.services.RssNewsUpdaterService;

import haibison.android.wls.c;
import haibison.android.wls.d;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric: bindService gets the real updater's binder, started
 * services run through the real services, and the main looper is driven.
 */
public final class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<RssNewsUpdaterService> updater =
            Robolectric.buildService(RssNewsUpdaterService.class).create();
    /** The states the updater reported, in order. */
    public final List<Integer> states = new CopyOnWriteArrayList<>();
    private int startId;
    /** bindService records its intent as a started one too; those are left out. */
    private final Set<ServiceConnection> connections = new HashSet<>();
    private int binds;

    public Host() throws Exception {
        final IBinder binder = updater.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RssNewsUpdaterService.class), binder);
        c.a.a(binder).a(new d.a() {
            @Override
            public void a(int newState) {
                states.add(newState);
            }

            @Override
            public void a(android.os.Message msg) {
            }
        });
    }

    /**
     * The next service that was started, not bound, or null.
     */
    public Intent nextStartedService() {
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
            if (connections.add(connection))
                binds++;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (binds > 0 && intent.getComponent().getClassName().equals(RssNewsUpdaterService.class.getName()))
                binds--;
            else
                return intent;
        }
        return null;
    }

    /**
     * Runs the started services and the main looper until the updater is idle and nothing is left.
     */
    @SuppressWarnings("unchecked")
    public void settle() throws Exception {
        for (int round = 0; round < 3000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final Intent intent = nextStartedService();
            if (intent != null) {
                final Class<? extends Service> service =
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (service == RssNewsUpdaterService.class)
                    updater.withIntent(intent).startCommand(0, ++startId);
                else
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } else if (states.get(states.size() - 1) != -2) {
                // Lets the loaders deliver what the update stored.
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return;
            } else {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("the updater did not finish");
    }

    /**
     * Drives the main looper until the condition holds, such as a loader having delivered.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int round = 0; !condition.getAsBoolean(); round++) {
            if (round == 500)
                throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
