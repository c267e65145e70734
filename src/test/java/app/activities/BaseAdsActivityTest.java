/*
 * Tests the ads activity built from the intent that the app's builder starts, with a Consumer
 * fragment placed in the article layout. It checks that a banner ad is added on load, how the
 * interstitial show count kept in the intent's extras rises only while the activity is active,
 * that malformed ad unit IDs fall back to the defaults, and that the back key reaches a
 * BackPressHandler fragment before the activity.
 */
package app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import app.config.AdConfig;
import app.newspapers.BackPressHandler;

import com.google.android.gms.ads.AdView;

import malaysia.news.noticias.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseAdsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fragment that consumes the back key when told to. */
    public static class Consumer extends BackPressHandler {
        /**
         * Set by the test between back presses; false until then.
         */
        boolean consume;

        @Override
        public boolean onBackPressed() {
            return consume;
        }
    }

    /** The intent that the app's builder starts. */
    private Intent intent() {
        // The builder only starts the activity, so the started intent is read back from the
        // application's shadow and passed to Robolectric to build it.
        BaseAdsActivity.newBuilder(app).a(R.layout.activity__article).a(Consumer.class, R.id.fragment__article).d();
        return shadowOf(app).getNextStartedActivity();
    }

    private static int interstitialsShown(Activity activity) {
        final Bundle extras = activity.getIntent().getExtras();
        // The count is found by key suffix, whatever prefix the key carries; with no such extra
        // the count is 0.
        for (String key : extras.keySet())
            if (key.endsWith("INTERSTITIAL_AD_SHOW_COUNT"))
                return extras.getInt(key);
        return 0;
    }

    @Test
    public void bannerAttachesOnLoadAndInterstitialShowsOnlyWhileActive() {
        final ActivityController<BaseAdsActivity> controller = Robolectric.buildActivity(BaseAdsActivity.class,
                intent().putExtra(BaseAdsActivity.EXTRA_SHOW_AD_ON_FIRST_LOAD, true)).setup();
        final BaseAdsActivity activity = controller.get();
        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.ad_view_container);
        // Idling the main looper lets the posted ad work run before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // Shown on the first load, not again when it closed and loaded anew.
        assertEquals(1, interstitialsShown(activity));

        BaseAdsActivity.requestShowInterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, interstitialsShown(activity));
        // Ten minutes of looper time pass with no request, and the count still rises by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(3, interstitialsShown(activity));

        // Once paused and stopped, a request shows nothing, so the count stays at 3.
        controller.pause().stop();
        BaseAdsActivity.requestShowInterstitialAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, interstitialsShown(activity));

        // Without the first-load extra, nothing is shown on load.
        final BaseAdsActivity plain = Robolectric.buildActivity(BaseAdsActivity.class, intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, interstitialsShown(plain));
    }

    @Test
    public void malformedAdUnitIdFallsBackToDefault() {
        final Resources resources = app.getResources();
        // Only the banner ID is overridden to a malformed value; the interstitial ID is read from
        // the real app, and both calls must return the default IDs.
        final Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.google__ad_mob__banner_ad_unit_id ? "ca-app-pub-123" : super.getString(id);
                    }
                };
            }
        };
        assertEquals(app.getString(R.string.google__ad_mob__default__banner_ad_unit_id),
                AdConfig.AdUnits.getBannerAdUnitId(context));
        assertEquals(app.getString(R.string.google__ad_mob__default__interstitial_ad_unit_id),
                AdConfig.AdUnits.getInterstitialAdUnitId(app));
    }

    @Test
    public void backKeyGoesToBackPressHandlersFirst() {
        final BaseAdsActivity activity = Robolectric.buildActivity(BaseAdsActivity.class, intent()).setup().get();
        // The fragment the builder placed in the article container.
        final Consumer consumer =
                (Consumer) activity.getSupportFragmentManager().findFragmentById(R.id.fragment__article);
        consumer.consume = true;
        // While the fragment consumes the key the activity keeps running; once it declines, the
        // activity's own handling finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        consumer.consume = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
