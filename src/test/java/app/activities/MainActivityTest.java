/*
 * Tests the main activity with a Host standing in for the system. Covered are the bundled
 * newspapers shown in a two-column grid after an update, the empty-grid message and refresh action
 * following the updater's reported state, starting the updater when a network is up, the error
 * path when callback registration fails, unbinding on destroy, and the share, rate, mail and up
 * menu actions. Tests that steer the state bind a FakeUpdater instead of the real service's
 * binder.
 */
package app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import app.Host;
import app.newspapers.NewspapersFragment;
import app.services.RssNewsUpdaterService;

import haibison.android.wls.c;
import haibison.android.wls.d;

import malaysia.news.noticias.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An updater binder that hands each client the state the test gives, or fails to register. */
    private static class FakeUpdater extends c.a {
        /**
         * Keeps every registered callback so that report can reach each one.
         */
        final List<d> callbacks = new ArrayList<>();
        boolean fail;

        @Override
        public void a(d callback) throws RemoteException {
            // Fails the way a dead remote process does, so the activity's error path runs.
            if (fail)
                throw new RemoteException();
            callbacks.add(callback);
            // Each client is told -1, idle, as it registers, like the real service telling the
            // current state.
            callback.a(-1);
        }

        @Override
        public void b(d callback) {
        }

        /**
         * Calls each callback directly on the test thread.
         */
        void report(int state) throws RemoteException {
            for (d callback : callbacks)
                callback.a(state);
        }
    }

    private FakeUpdater bindFakeUpdater() {
        final FakeUpdater updater = new FakeUpdater();
        // Replaces the binding Host set up, so binds to the updater made after this get the fake.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RssNewsUpdaterService.class), updater);
        return updater;
    }

    private static boolean refreshEnabled(MainActivity activity) {
        // The menu is built anew on each call, so its enabled state reflects the activity at that
        // moment.
        final Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action__refresh_database).isEnabled();
    }

    private static List<String> startedServices(Host host) {
        final List<String> services = new ArrayList<>();
        // Drains the started-service queue, so a later call sees only services started after this
        // one.
        for (Intent intent; (intent = host.nextStartedService()) != null; )
            services.add(intent.getComponent().getClassName());
        return services;
    }

    @Test
    public void launchShowsBundledNewspapersInColumnsAndCleansTempFiles() throws Exception {
        // A file in a subdirectory of the cache directory, which the launch is expected to remove.
        final File temp = new File(app.getCacheDir(), "0f5f918b-71b4-4617-9d1c-429aab2c9f05/page.tmp");
        assertTrue(temp.getParentFile().mkdirs() && temp.createNewFile());
        final Host host = new Host();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.settle();

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_fragment__recycler);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Berita Harian", ((TextView) grid.getChildAt(0).findViewById(
                R.id.fragment__newspapers__list_item__newspaper__text__display_name)).getText().toString());
        // Three item views must be present in the grid after the update.
        assertEquals(3, grid.getChildCount());
        assertFalse(temp.exists());
    }

    @Test
    public void emptyGridMessageAndRefreshFollowUpdaterState() throws Exception {
        // With no active network, NetworkUtils reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final Host host = new Host();
        final FakeUpdater updater = bindFakeUpdater();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView message = (TextView) activity.findViewById(R.id.recycler_fragment__text__message);
        Host.until(() -> message.getText().toString().equals(app.getString(R.string.msg__network_not_available_try_again)));
        // Without a network the activity does not start the updater on its own, but refresh stays
        // enabled.
        assertFalse(startedServices(host).contains(RssNewsUpdaterService.class.getName()));
        assertTrue(refreshEnabled(activity));

        // While the fake reports -2 the message switches to loading and refresh is disabled;
        // reporting -1 afterwards restores both.
        updater.report(-2);
        Host.until(() -> message.getText().toString().equals(app.getString(R.string.msg__loading_news)));
        assertFalse(refreshEnabled(activity));

        updater.report(-1);
        Host.until(() -> message.getText().toString().equals(app.getString(R.string.msg__network_not_available_try_again)));
        assertTrue(refreshEnabled(activity));
        // A refresh starts the updater even with no network.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action__refresh_database));
        assertTrue(startedServices(host).contains(RssNewsUpdaterService.class.getName()));
    }

    @Test
    public void emptyGridStartsUpdaterWhenNetworkIsUp() throws Exception {
        final Host host = new Host();
        bindFakeUpdater();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The fake binder means no real update runs here; the test only waits for the start intent
        // that the empty grid triggers.
        Host.until(() -> startedServices(host).contains(RssNewsUpdaterService.class.getName()));
    }

    @Test
    public void failedCallbackRegistrationShowsErrorAndFinishes() throws Exception {
        bindFakeUpdater().fail = true;
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is driven until the activity finishes, after which the latest toast must be
        // the unknown-error message.
        Host.until(() -> activity.isFinishing());
        assertEquals(app.getString(R.string.msg__unknown_error_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updaterIsUnboundOnDestroyAfterItDisconnected() throws Exception {
        new Host();
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        final NewspapersFragment fragment = (NewspapersFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment__newspapers);
        final ComponentName name = new ComponentName(app, RssNewsUpdaterService.class);
        // Both the activity and the fragment are told the service disconnected, and destroy must
        // still unbind both connections.
        activity.onServiceDisconnected(name);
        fragment.onServiceDisconnected(name);
        controller.destroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().containsAll(Arrays.asList(activity, fragment)));
    }

    @Test
    public void menuSharesRatesMailsAndUpGoesBack() throws Exception {
        new Host();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String store = "https://play.google.com/store/apps/details?id=malaysia.news.noticias";

        // Each action starts an activity, and its intent is taken from the application's shadow in
        // turn.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action__share));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("Malaysia News for Android: " + store, intent.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action__rate_us));
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(store, intent.getDataString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action__contact_email));
        // The mail intent comes wrapped in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        intent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto", intent.getScheme());
        assertEquals(app.getString(R.string.s__support_email), intent.getData().getSchemeSpecificPart());

        // The up action finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
