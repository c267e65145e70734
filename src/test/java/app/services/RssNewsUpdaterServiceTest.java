package app.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import app.Host;
import app.providers.RssFeedsProvider;
import app.providers.RssNewsProvider;

import com.sun.net.httpserver.HttpServer;

import haibison.android.simpleprovider.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RssNewsUpdaterServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final Uri newspapers = b.a(app, RssNewsProvider.class, RssNewsProvider.NewspapersTable.class);
    private final Uri feeds = b.a(app, RssNewsProvider.class, RssNewsProvider.NewsFeedsTable.class);
    private final Uri items = b.a(app, RssFeedsProvider.class, RssFeedsProvider.RssFeedsTable.class);

    private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Nation</title>"
            + "<item><title>First</title><link>http://127.0.0.1/first</link><description>&lt;b&gt;One&lt;/b&gt;"
            + "</description><pubDate>Mon, 02 Jun 2025 10:00:00 +0800</pubDate>"
            + "<enclosure url=\"http://127.0.0.1/first.jpg\" type=\"image/jpeg\"/></item>"
            + "<item><title>Second</title><link>http://127.0.0.1/second</link></item></channel></rss>";

    private void addFeed(long id, String url) {
        final ContentValues values = new ContentValues();
        values.put("feed_id", id);
        values.put("newspaper_id", 99);
        values.put("item_order", 0);
        values.put("url", url);
        resolver.insert(feeds, values);
    }

    private String[] column(Uri uri, String column, String selection) {
        final Cursor cursor = resolver.query(uri, new String[]{column}, selection, null, null);
        final String[] values = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++)
            values[i] = cursor.getString(0);
        cursor.close();
        return values;
    }

    @Test
    public void updateStoresRssItemsSkipsFailedFeedsAndMarksHtmlPages() throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            final byte[] body = (path.equals("/rss") ? RSS : "<html><body>Hello<br></body></html>").getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            addFeed(1001, base + "/rss");
            addFeed(1002, base + "/missing");
            addFeed(1003, base + "/html");
            final ContentValues newspaper = new ContentValues();
            newspaper.put("newspaper_id", 99);
            newspaper.put("logo_uri", base + "/logo");
            resolver.insert(newspapers, newspaper);
            final Host host = new Host();
            RssNewsUpdaterService.IntentBuilder.newUpdater(app).start();
            host.settle();

            assertEquals(Arrays.asList(-1, -2, -1), host.states);
            assertEquals("[First, Second]", Arrays.toString(column(items, "title", "feed_id = 1001")));
            final Cursor first = resolver.query(items, null, "title = 'First'", null, null);
            first.moveToFirst();
            assertEquals("http://127.0.0.1/first", first.getString(first.getColumnIndex("target_url")));
            assertEquals("<b>One</b>", first.getString(first.getColumnIndex("description")));
            assertEquals("http://127.0.0.1/first.jpg", first.getString(first.getColumnIndex("image_url")));
            assertEquals(1748829600000L, first.getLong(first.getColumnIndex("publish_date")));
            first.close();
            // RSS, not downloaded, HTML; the downloaded ones carry their time.
            assertEquals("[1, 0, 2]", Arrays.toString(column(feeds, "content_type", "feed_id > 1000")));
            assertEquals("0", column(feeds, "last_download", "feed_id = 1002")[0]);
            assertEquals(0, column(items, "title", "feed_id <> 1001").length);
            // Only the served logo is stored.
            assertEquals("[" + app.getFilesDir() + "/logo-99]",
                    Arrays.toString(column(newspapers, "local_image_file", "local_image_file IS NOT NULL")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bundledListLoadsAndKeepsFavorites() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final Host host = new Host();
        RssNewsUpdaterService.IntentBuilder.newUpdater(app).start();
        host.settle();
        final ContentValues favorite = new ContentValues();
        favorite.put("favorite", 1);
        resolver.update(newspapers, favorite, "newspaper_id = 2", null);
        RssNewsUpdaterService.IntentBuilder.newUpdater(app).start();
        host.settle();

        assertEquals("[Berita Harian, Free Malaysia Today, Malay Mail]",
                Arrays.toString(column(newspapers, "display_name", null)));
        assertEquals("[Nation, World]", Arrays.toString(column(feeds, "display_name", "newspaper_id = 1")));
        assertEquals("[1]", Arrays.toString(column(newspapers, "favorite", "newspaper_id = 2")));
        assertEquals(0, column(items, "title", null).length);
    }
}
