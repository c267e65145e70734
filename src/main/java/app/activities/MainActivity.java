/*
 * Hosts the newspapers fragment with ads, binds to RssNewsUpdaterService and shows the updater's
 * state in its options menu. When the service connects, its binder becomes updaterService and
 * updaterCallback is passed to it. The callback's int override stores each new value and redraws
 * the menu, and onCreateOptionsMenu enables refresh only while that value is -1. onDestroy passes
 * the callback to updaterService.b and then unbinds.
 */
package app.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;

import app.newspapers.NewspapersFragment;
import app.services.RssNewsUpdaterService;

import haibison.android.fad7.ActivityWithFragments;
import haibison.android.tfp.TempFileCleanerService;
import haibison.android.wls.ToastsService;
import haibison.android.wls.c;
import haibison.android.wls.d;

import malaysia.news.noticias.R;

/**
 * Main application activity.
 * 
 */
public class MainActivity extends BaseAdsActivity implements ServiceConnection {

	/**
	 * Builder to build {@link Intent} for {@link MainActivity}.
	 * 
	 */
	public static class MainActivityBuilder extends ActivityWithFragments.b {
		/**
		 * Constructor.
		 * 
		 * @param context
		 *            the context.
		 */
		public MainActivityBuilder(Context context) {
			super(context, MainActivity.class);
		}
	}// MainActivityBuilder

	/**
	 * Last state reported by the updater service; {@code -1} enables refreshing the database.
	 */
	private int updateState = -1;
	/**
	 * Internal purpose.
	 */
	private c updaterService;
	/**
	 * Internal purpose.
	 */
	private final d updaterCallback = new d.a() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void a(Message msg) {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void a(final int whatMsg) {
			// Only a changed value redraws the menu, so a repeat of the current value does
			// nothing. runOnUiThread moves the invalidation onto the UI thread whichever thread
			// delivers the value.
			if (updateState != whatMsg) {
				updateState = whatMsg;
				runOnUiThread(new Runnable() {
					/**
					 * {@inheritDoc}
					 */
					@Override
					public void run() {
						MainActivity.this.supportInvalidateOptionsMenu();
					}
				});
			}
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		a(this, getIntent()).b().a(R.layout.activity__main).a(NewspapersFragment.class, R.id.fragment__newspapers);

		super.onCreate(savedInstanceState);
		bindService(new Intent(this, RssNewsUpdaterService.class), this, Context.BIND_AUTO_CREATE);

		TempFileCleanerService.a.a(this).a("0f5f918b-71b4-4617-9d1c-429aab2c9f05").start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity__main, menu);
		// updateState starts at -1, so refresh is enabled before any value arrives. Any other
		// value disables it until -1 is reported again, and this check runs again each time the
		// menu is invalidated.
		menu.findItem(R.id.action__refresh_database).setEnabled(updateState == -1);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		// updaterService is null if the service never connected or has disconnected. A
		// RemoteException is only logged, so the unbind below still runs.
		if (updaterService != null) {
			try {
				updaterService.b(updaterCallback);
			} catch (final RemoteException e) {
				e.printStackTrace();
			}
		}

		// unbindService throws IllegalArgumentException when not bound, and catching it lets
		// super.onDestroy still run.
		try {
			unbindService(this);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("StringFormatMatches")
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button acts as back, so BaseActivity's fragment handlers get the first
				// chance to handle it.
				onBackPressed();
				break;

			case R.id.action__share:
				try {
					// The shared text is the formatted title with the app name, then a colon and
					// space, then the store page address.
					final String subject =
							getString(R.string.ptext__s_for_android, getString(R.string.app_name)) + ": ";
					final String text = subject + "https://play.google.com/store/apps/details?id=malaysia.news.noticias";

					startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
							Intent.EXTRA_TEXT, text));

				} catch (final ActivityNotFoundException e) {
					// If no app can handle the intent, the error is only logged and the item still
					// counts as handled.
					e.printStackTrace();
				}
				break;

			case R.id.action__rate_us:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
							.parse("https://play.google.com/store/apps/details?id=malaysia.news.noticias")));
				} catch (final ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;

			case R.id.action__refresh_database:
				// Starts an update. The refresh item is enabled only while updateState is -1.
				RssNewsUpdaterService.IntentBuilder.newUpdater(this).start();
				break;

			case R.id.action__contact_email:
				new haibison.android.c.a.b(this).b(getString(R.string.s__support_email)).d();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		updaterService = c.a.a(service);
		try {
			updaterService.a(updaterCallback);
		} catch (RemoteException e) {
			// If the first call on the service fails, a toast is shown and the activity finishes
			// instead of staying open without the callback passed.
			e.printStackTrace();
			ToastsService.a(this, R.string.msg__unknown_error_try_again);
			finish();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so onDestroy skips the unregister call; the binding is still released there.
		updaterService = null;
	}
}
