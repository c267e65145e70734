package app.newspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.WebView;
import android.widget.TextView;

import app.Host;
import app.activities.BaseAdsActivity;
import app.activities.MainActivity;
import app.config.Typefaces;
import app.providers.RssFeedsProvider;
import app.providers.RssNewsProvider;

import haibison.android.simpleprovider.b;

import malaysia.news.noticias.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewspapersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void insert(Class<?> provider, Class<?> table, Object... columnsAndValues) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        app.getContentResolver().insert(b.a(app, (Class) provider, table), values);
    }

    /** Stores a newspaper with two feeds, listed in item_order, and a click on it in the grid. */
    private BaseAdsActivity openNewspaper() throws Exception {
        insert(RssNewsProvider.class, RssNewsProvider.NewspapersTable.class, "newspaper_id", 7, "display_name", "The Star");
        insert(RssNewsProvider.class, RssNewsProvider.NewsFeedsTable.class,
                "feed_id", 71, "newspaper_id", 7, "display_name", "Sport", "item_order", 1);
        insert(RssNewsProvider.class, RssNewsProvider.NewsFeedsTable.class,
                "feed_id", 72, "newspaper_id", 7, "display_name", "Nation", "item_order", 0);
        insert(RssNewsProvider.class, RssNewsProvider.NewsFeedsTable.class,
                "feed_id", 81, "newspaper_id", 8, "display_name", "Other", "item_order", 0);
        new Host();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_fragment__recycler);
        Host.until(() -> grid.getChildCount() == 1);
        final TextView name = (TextView) grid.getChildAt(0)
                .findViewById(R.id.fragment__newspapers__list_item__newspaper__text__display_name);
        assertEquals("The Star", name.getText().toString());
        assertSame(Typefaces.getFeedTitleTypeface(app), name.getTypeface());
        grid.getChildAt(0).performClick();
        return Robolectric.buildActivity(BaseAdsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static NewspaperFeedsFragment feedsOf(BaseAdsActivity activity) {
        return (NewspaperFeedsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment__newspaper_feeds);
    }

    @Test
    public void gridClickOpensNewspaperWithItsIdAndTitle() throws Exception {
        final BaseAdsActivity activity = openNewspaper();
        assertEquals("The Star", activity.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(7, feedsOf(activity).getArguments().getLong(NewspaperFeedsFragment.NEWSPAPER_ID_EXTRA));
    }

    @Test
    public void topicsShowAsTabsAndTheDialogMovesThePager() throws Exception {
        final BaseAdsActivity activity = openNewspaper();
        final NewspaperFeedsFragment fragment = feedsOf(activity);
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Host.until(() -> tabs.getTabCount() > 0);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Nation", tabs.getTabAt(0).getText().toString());
        assertEquals("Sport", tabs.getTabAt(1).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        final Menu menu = new RoboMenu(activity);
        fragment.onCreateOptionsMenu(menu, new MenuInflater(activity));
        assertTrue(menu.findItem(R.id.action__select_topic).isEnabled());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action__select_topic));
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        Host.until(() -> pager.getCurrentItem() == 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageListsItsFeedNewestFirstAndOpensTheArticle() throws Exception {
        final Class<?> items = RssFeedsProvider.RssFeedsTable.class;
        insert(RssFeedsProvider.class, items, "feed_id", 72, "title", "Old", "publish_date", 1000,
                "target_url", "http://127.0.0.1/old", "description", "<p>Before</p>");
        insert(RssFeedsProvider.class, items, "feed_id", 72, "title", "New", "publish_date", 2000,
                "target_url", "http://127.0.0.1/new", "description", "<p>After <b>all</b></p>");
        insert(RssFeedsProvider.class, items, "feed_id", 71, "title", "Goal", "publish_date", 3000);
        final BaseAdsActivity activity = openNewspaper();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_fragment__recycler);
        Host.until(() -> list.getChildCount() == 2);
        final TextView title = (TextView) list.getChildAt(0).findViewById(R.id.fragment__news_feeds__list_item__text__title);
        assertEquals("New", title.getText().toString());
        assertSame(Typefaces.getNewspaperTitleTypeface(app), title.getTypeface());
        assertEquals("After all", ((TextView) list.getChildAt(0)
                .findViewById(R.id.fragment__news_feeds__list_item__text__description)).getText().toString());
        assertEquals("Old", ((TextView) list.getChildAt(1)
                .findViewById(R.id.fragment__news_feeds__list_item__text__title)).getText().toString());

        list.getChildAt(0).performClick();
        final BaseAdsActivity article = Robolectric.buildActivity(BaseAdsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final WebView webView =
                ((WebViewFragment) article.getSupportFragmentManager().findFragmentById(R.id.fragment__article)).ae();
        assertEquals("New", article.getTitle().toString());
        assertEquals("http://127.0.0.1/new", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
