package app.config;

import android.content.Context;
import android.graphics.Typeface;

import java.util.concurrent.atomic.AtomicReference;

import malaysia.news.noticias.R;

/**
 * Factory to create fonts that app needs.
 * 
 */
public final class Typefaces {
	/** Internal purpose. */
	private static final AtomicReference<Typeface> newspaperTitleCache = new AtomicReference<>();
	/** Internal purpose. */
	private static final AtomicReference<Typeface> feedTitleCache = new AtomicReference<>();

	/**
	 * Gets newspaper's title {@link Typeface}.
	 * 
	 * @param context
	 *            the context to get resources.
	 * @return the {@link Typeface}.
	 */
	public static Typeface getNewspaperTitleTypeface(Context context) {
		// The context is used only on the first call, to read the asset path.
		Typeface ret = newspaperTitleCache.get();
		if (ret == null) {
			ret = Typeface.createFromAsset(context.getAssets(),
					context.getString(R.string.asset_path__typeface__newspaper_title));
			// Two threads may both build a typeface, but only the first stored one is kept and
			// returned, so every caller shares one instance.
			if (!newspaperTitleCache.compareAndSet(null, ret))
				ret = newspaperTitleCache.get();
		}
		return ret;
	}

	/**
	 * Gets feed's title {@link Typeface}.
	 * 
	 * @param context
	 *            the context to get resources.
	 * @return the {@link Typeface}.
	 */
	public static Typeface getFeedTitleTypeface(Context context) {
		// Same lazy, race-tolerant cache as the newspaper title typeface.
		Typeface ret = feedTitleCache.get();
		if (ret == null) {
			ret = Typeface.createFromAsset(context.getAssets(),
					context.getString(R.string.asset_path__typeface__feed_title));
			if (!feedTitleCache.compareAndSet(null, ret))
				ret = feedTitleCache.get();
		}
		return ret;
	}
}
