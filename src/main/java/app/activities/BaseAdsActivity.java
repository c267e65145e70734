package app.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.config.AdConfig.AdUnits;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import haibison.android.fad7.ActivityWithFragments;

import malaysia.news.noticias.R;

/**
 * All Ad Activities should extend from this base class.
 * 
 */
public class BaseAdsActivity extends BaseActivity {
	/**
	 * Prefix for the extra keys below, so they don't clash with other classes' extras.
	 */
	private static final String CLASS_NAME = BaseAdsActivity.class.getName();

	/**
	 * Set this extra key to true to show interstitial ad when new activity is first loaded with ads.
	 */
	public static final String EXTRA_SHOW_AD_ON_FIRST_LOAD = CLASS_NAME + ".SHOW_INTERSTITIAL_AD_ON_FIRST_LOAD";

	/**
	 * Internal purpose.
	 * <p/>
	 * {@code 0} means no interstitial ad has been shown yet in this activity.
	 */
	private static final String EXTRA_INTERSTITIAL_AD_SHOW_COUNT = CLASS_NAME + "INTERNAL.INTERSTITIAL_AD_SHOW_COUNT";

	/**
	 * Internal purpose.
	 */
	private ViewGroup adContainer;
	/**
	 * Available if the app {@link AdUnits#isAdSupported()} is supported.
	 */
	private AdView adView;
	/**
	 * Available if the app {@link AdUnits#isAdSupported()} is supported.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * The state of this activity, {@code true} means it's active and visible, {@code false} means it's not active.
	 */
	private boolean active = false;
	/**
	 * Listener of the banner ad.
	 */
	private final AdListener adListener = new AdListener() {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onAdLoaded() {
			// The banner is attached only from this listener; a failed load leaves the container
			// empty.
			BaseAdsActivity.this.setAdVisible(true);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onAdFailedToLoad(int i) {
			BaseAdsActivity.this.setAdVisible(false);
		}
	};
	/**
	 * Receives requests to show the interstitial ad.
	 */
	private final BroadcastReceiver showAdReceiver = new BroadcastReceiver() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The expected action is built from the runtime class, so each subclass listens on its
			// own action name.
			if (qualifyActionName(BaseAdsActivity.this, "INTERNAL.SHOW_INTERSTITIAL_AD").equals(action)) {
				showInterstitialIfReady();
			}
		}
	};

	/**
	 * Builds a new {@link ActivityWithFragments.b} that always creates {@link Intent} for this activity class.
	 * 
	 * @param context
	 *            the context to create the builder.
	 * @param <T>
	 *            the type of builder you want to get. Generally it's {@link ActivityWithFragments.b}.
	 * @return new builder instance.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ActivityWithFragments.b> T newBuilder(Context context) {
		return (T) new ActivityWithFragments.b(context, BaseAdsActivity.class);
	}

	/**
	 * Sends a local broadcast asking the activity to show its interstitial ad, if it is ready.
	 * 
	 * @param activity
	 *            the activity.
	 */
	public static void requestShowInterstitialAd(BaseAdsActivity activity) {
		// Delivered only to live activities of the same concrete class whose interstitial was set
		// up in onCreate; otherwise nothing receives it.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(qualifyActionName(activity, "INTERNAL.SHOW_INTERSTITIAL_AD")));
	}

	/**
	 * Appends a name with this activity's class name.
	 * 
	 * @param actionName
	 *            the name that you want to append.
	 * @return new action name.
	 */
	private static String qualifyActionName(BaseAdsActivity activity, String actionName) {
		return activity.getClass().getName() + "." + actionName;
	}

	/**
	 * Internal purpose.
	 */
	private void setAdVisible(boolean visible) {
		// Clearing first means repeated listener calls never add the banner twice; adding a view
		// that already has a parent would throw.
		if (adContainer != null) {
			adContainer.removeAllViews();
			if (visible && adView != null)
				adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Internal purpose.
	 * <p/>
	 * Shows the interstitial ad if it's ready.
	 * 
	 * @return {@code true} if ad was shown, or {@code false} if ad is not ready or activity is not visible.
	 */
	protected boolean showInterstitialIfReady() {
		// Shows only while the activity is marked active and the interstitial is ready; otherwise
		// nothing happens.
		if (active && interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
			return true;
		}
		return false;
	}

	/**
	 * Loads the banner ad into the view with ID {@code R.id.ad_view_container}, once.
	 */
	@SuppressWarnings({"ConstantConditions", "Convert2Diamond"})
	@SuppressLint("InlinedApi")
	protected void loadBannerAd() {
		if (!AdUnits.isAdSupported())
			return;
		// Runs once per activity, because every setContentView overload calls it. If the container
		// is not found, both fields stay null, so a later call tries again.
		if (adContainer != null || adView != null)
			return;

		adContainer = (ViewGroup) findViewById(R.id.ad_view_container);
		if (adContainer == null)
			return;
		final AdRequest adRequest = AdUnits.buildAdRequest();
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AdUnits.getBannerAdUnitId(this));
		adView.setAdListener(adListener);
		adView.loadAd(adRequest);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver is registered only in this branch, which is why onDestroy unregisters only
		// when interstitialAd is set.
		if (AdUnits.isAdSupported() && !TextUtils.isEmpty(AdUnits.getInterstitialAdUnitId(this))) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AdUnits.getInterstitialAdUnitId(this));
			interstitialAd.setAdListener(new AdListener() {
				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onAdLoaded() {
					// Auto-shows only when the caller asked for it and the count stored in the
					// intent is still 0.
					if (getIntent().getBooleanExtra(EXTRA_SHOW_AD_ON_FIRST_LOAD, false)
							&& getIntent().getIntExtra(EXTRA_INTERSTITIAL_AD_SHOW_COUNT, 0) == 0)
						showInterstitialIfReady();
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onAdOpened() {
					super.onAdOpened();
					// Bumping the count stops later calls to the callback above from auto-showing
					// again in this activity.
					getIntent().putExtra(
							EXTRA_INTERSTITIAL_AD_SHOW_COUNT,
							getIntent().getIntExtra(EXTRA_INTERSTITIAL_AD_SHOW_COUNT, 0) + 1);
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// A fresh request is loaded each time this callback fires, so a later show can
					// find an ad ready.
					interstitialAd.loadAd(AdUnits.buildAdRequest());
				}
			});
			interstitialAd.loadAd(AdUnits.buildAdRequest());
			LocalBroadcastManager.getInstance(this).registerReceiver(
					showAdReceiver, new IntentFilter(qualifyActionName(this, "INTERNAL.SHOW_INTERSTITIAL_AD")));
		}

		//	Try to show the interstitial ad once, 10 minutes later
		new Handler().postDelayed(new Runnable() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void run() {
				showInterstitialIfReady();

			}
		}, 10 * 60 * 1000);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		if (interstitialAd != null) {
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(showAdReceiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Cleared so calls arriving later, such as the delayed runnable, find no interstitial
			// and do nothing.
			interstitialAd = null;
		}

		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
		// active is true from onStart through onPause and false again after onStop.
		active = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		active = true;

		if (adView != null)
			adView.resume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();
		active = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStop() {
		super.onStop();
		active = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The banner is tried right after each content view is set, once the container can be
		// looked up.
		loadBannerAd();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setContentView(View v) {
		super.setContentView(v);
		loadBannerAd();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		loadBannerAd();
	}
}
