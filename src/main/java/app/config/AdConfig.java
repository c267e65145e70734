/*
 * Supplies ad settings: unit IDs read from string resources with a fallback, an API-level check
 * for ads, and a request builder that marks test devices.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import malaysia.news.noticias.R;

/**
 * Handles ad config for the app.
 * 
 */
public final class AdConfig {


	/** Handles Ad. */
	public static final class AdUnits {

		public static final String[] TEST_DEVICE_IDS = new String[]{
				"784D1D621525543268065F3009C2741A",
				"1CA34E41D21B5418CF8CB26132818310"
				, "95181BC437D82A59D08F250057979F5B"};

		public static String getInterstitialAdUnitId(final Context context) {
			final String ret = context.getString(R.string.google__ad_mob__interstitial_ad_unit_id);
			// An ID is used only if it is non-empty and shaped like "ca-app-pub-123/456", with
			// digits on both sides of the slash. Otherwise the default resource is returned
			// without this check.
			if (!TextUtils.isEmpty(ret) && ret.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
				return ret;
			return context.getString(R.string.google__ad_mob__default__interstitial_ad_unit_id);
		}

		public static String getBannerAdUnitId(final Context context) {
			final String ret = context.getString(R.string.google__ad_mob__banner_ad_unit_id);
			if (!TextUtils.isEmpty(ret) && ret.matches("^ca-app-pub-[0-9]+/[0-9]+$"))
				return ret;
			return context.getString(R.string.google__ad_mob__default__banner_ad_unit_id);
		}

		public static boolean isAdSupported() {
			// Ads are enabled on Gingerbread (API 9) and later.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
		}

		public static AdRequest buildAdRequest() {
			final AdRequest.Builder builder
					= new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			// The emulator and each listed device receive test ads instead of live ones.
			for (final String id : TEST_DEVICE_IDS)
				builder.addTestDevice(id);
			return builder.build();
		}
	}// AdUnits

}
