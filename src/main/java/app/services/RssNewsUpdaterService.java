/*
 * Fills the newspapers and feeds tables from a bundled XML resource and then, when a network is
 * connected, downloads newspaper logos into the app's files and each feed's page, storing RSS
 * items in a separate items table. A start command launches this work on a background thread
 * unless a run is already going, and that thread stops the service when it is done. The state is
 * -2 while working and -1 otherwise. setState pushes each change to the callbacks that clients
 * register through the binder from onBind, and a callback is told the current state as soon as it
 * registers.
 */
package app.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.Xml;

import app.config.NetworkUtils;
import app.providers.RssFeedsProvider;
import app.providers.RssFeedsProvider.RssFeedsTable;
import app.providers.RssNewsProvider;
import app.providers.RssNewsProvider.NewsFeedsTable;
import app.providers.RssNewsProvider.NewspapersTable;

import haibison.android.wls.c;
import haibison.android.wls.d;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import malaysia.news.noticias.R;

/**
 * Loads the bundled newspapers list and downloads the logos and RSS feeds. Its state, {@code -2}
 * while updating and {@code -1} when idle, goes to every callback registered through its binder.
 */
public class RssNewsUpdaterService extends Service {
    /**
     * Used as the log tag for download failures.
     */
    private static final String TAG = RssNewsUpdaterService.class.getName();

    /**
     * Builds the intent that starts an update.
     */
    public static class IntentBuilder {
        private final Context context;

        private IntentBuilder(Context context) {
            this.context = context;
        }

        /**
         * Starting the service is what runs an update; clients bind separately only to watch the
         * state.
         */
        public static IntentBuilder newUpdater(Context context) {
            return new IntentBuilder(context);
        }

        /**
         * Returns what startService returns: the started component, or null when the service does
         * not exist.
         */
        public ComponentName start() {
            return context.startService(new Intent(context, RssNewsUpdaterService.class));
        }
    }// IntentBuilder

    /**
     * Copy-on-write lets setState iterate while binder threads add or remove callbacks, and lets
     * setState drop a dead callback in the middle of its own loop without a
     * ConcurrentModificationException.
     */
    private final List<d> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Volatile because it is written on the main thread and the update thread and read on binder
     * threads.
     */
    private volatile int state = -1;

    private final c.a binder = new c.a() {
        @Override
        public void a(d callback) throws RemoteException {
            // The callback is added before it is told the state, so a change made in between still
            // reaches it; if telling it fails, it stays registered and the RemoteException goes
            // back to the caller.
            callbacks.add(callback);
            callback.a(state);
        }

        @Override
        public void b(d callback) {
            // Removing a callback that was never added changes nothing.
            callbacks.remove(callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * synchronized makes the state check and setState(-2) one step, so two starts on this instance
     * cannot both see an idle state and launch two threads.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // One update at a time: a start during an update joins it.
        if (state != -2) {
            // The state is set before the thread starts, so a start that arrives before the thread
            // runs already sees -2.
            setState(-2);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            }, RssNewsUpdaterService.class.getName()).start();
        }
        // If the process is killed, the system does not restart the service on its own; only a new
        // start runs an update again.
        return START_NOT_STICKY;
    }

    private void setState(int state) {
        this.state = state;
        for (d callback : callbacks) {
            try {
                // Runs on whichever thread changes the state, the update thread included; a
                // RemoteException means the client's process is gone, so its callback is dropped.
                callback.a(state);
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }

    private void update() {
        try {
            // Runs even offline, so the bundled list reaches the tables without a network; the
            // logo and feed steps read rows this step writes, so it must come first.
            loadNewspapers();
            if (NetworkUtils.isNetworkAvailable(this)) {
                downloadLogos();
                downloadFeeds();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // In finally, so clients see -1 and the service stops even when a step failed.
            setState(-1);
            stopSelf();
        }
    }

    private Uri uri(Class<? extends haibison.android.simpleprovider.c> provider, Class<?> table) {
        return haibison.android.simpleprovider.b.a(this, provider, table);
    }

    /**
     * Updates the row with that id, or inserts it; columns not given, such as favorite, stay.
     */
    private void upsert(Uri uri, String idColumn, String id, ContentValues values) {
        final ContentResolver resolver = getContentResolver();
        // A count of zero means no row has that ID, so the same values are inserted; reloading the
        // XML therefore keeps one row per ID.
        if (resolver.update(uri, values, idColumn + " = ?", new String[]{id}) == 0)
            resolver.insert(uri, values);
    }

    /**
     * Loads res/xml/newspapers.xml into the newspapers and feeds tables; feeds keep its order.
     */
    private void loadNewspapers() throws IOException, XmlPullParserException {
        final Uri newspapersUri = uri(RssNewsProvider.class, NewspapersTable.class);
        final Uri feedsUri = uri(RssNewsProvider.class, NewsFeedsTable.class);
        final XmlResourceParser parser = getResources().getXml(R.xml.newspapers);
        try {
            // Holds the enclosing newspaper's id for the feed tags after it, so the XML must list
            // a newspaper before its feeds, or Long.parseLong gets null.
            String newspaperId = null;
            // Restarts at 0 for each newspaper, so order counts only within it: its first feed
            // gets 0, the second 1, and so on.
            int itemOrder = 0;
            // Only start tags are used; text, end tags and the document start are skipped.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                final ContentValues values = new ContentValues();
                final String id = parser.getAttributeValue(null, "id");
                if ("newspaper".equals(parser.getName())) {
                    newspaperId = id;
                    itemOrder = 0;
                    // The id attribute must be a decimal number; its text form is what upsert
                    // matches the existing row with.
                    values.put(NewspapersTable.COLUMN_NEWSPAPER_ID, Long.parseLong(id));
                    values.put(NewspapersTable.COLUMN_DISPLAY_NAME, parser.getAttributeValue(null, "name"));
                    values.put(NewspapersTable.COLUMN_URL, parser.getAttributeValue(null, "site"));
                    values.put(NewspapersTable.COLUMN_LOGO_URI, parser.getAttributeValue(null, "logo"));
                    // Stamped on every load, so this column changes on each update even when
                    // nothing else did.
                    values.put(NewspapersTable.COLUMN_UPDATED_AT, System.currentTimeMillis());
                    upsert(newspapersUri, NewspapersTable.COLUMN_NEWSPAPER_ID, id, values);
                } else if ("feed".equals(parser.getName())) {
                    values.put(NewsFeedsTable.COLUMN_FEED_ID, Long.parseLong(id));
                    values.put(NewsFeedsTable.COLUMN_NEWSPAPER_ID, Long.parseLong(newspaperId));
                    values.put(NewsFeedsTable.COLUMN_DISPLAY_NAME, parser.getAttributeValue(null, "name"));
                    // Post-increment stores the current value, then advances it for the next feed.
                    values.put(NewsFeedsTable.COLUMN_ITEM_ORDER, itemOrder++);
                    values.put(NewsFeedsTable.COLUMN_URL, parser.getAttributeValue(null, "url"));
                    upsert(feedsUri, NewsFeedsTable.COLUMN_FEED_ID, id, values);
                }
            }
        } finally {
            // Closes the resource parser in every case, parse errors included.
            parser.close();
        }
    }

    /**
     * Reads the whole response body into memory; any status other than 200 becomes an IOException
     * naming the URL and the code.
     */
    private static byte[] download(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 seconds to connect and 30 seconds between reads; a timeout surfaces as an
        // IOException, which the callers catch.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            final InputStream input = connection.getInputStream();
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int read; (read = input.read(buffer)) > 0; )
                output.write(buffer, 0, read);
            return output.toByteArray();
        } finally {
            // Runs after the status error too, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Downloads each logo that has no local file into the app's files.
     */
    private void downloadLogos() {
        final Uri uri = uri(RssNewsProvider.class, NewspapersTable.class);
        // Only newspapers whose local file column is null are fetched, so a logo that has been
        // saved once is not downloaded again.
        final Cursor cursor = getContentResolver().query(uri,
                new String[]{NewspapersTable.COLUMN_NEWSPAPER_ID, NewspapersTable.COLUMN_LOGO_URI},
                NewspapersTable.COLUMN_LOCAL_IMAGE_FILE + " IS NULL", null, null);
        if (cursor == null)
            return;
        try {
            while (cursor.moveToNext()) {
                final String id = cursor.getString(0);
                // The newspaper ID names the file, so ID 7 gives "logo-7" in the files directory
                // and a retry writes to the same file.
                final File file = new File(getFilesDir(), "logo-" + id);
                try {
                    final FileOutputStream output = new FileOutputStream(file);
                    try {
                        output.write(download(cursor.getString(1)));
                    } finally {
                        output.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, e);
                    file.delete();
                    continue;
                }
                final ContentValues values = new ContentValues();
                values.put(NewspapersTable.COLUMN_LOCAL_IMAGE_FILE, file.getAbsolutePath());
                // The row already exists, so upsert only updates it and changes no column but the
                // file path.
                upsert(uri, NewspapersTable.COLUMN_NEWSPAPER_ID, id, values);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Downloads each feed; an RSS page's items replace that feed's rows.
     */
    private void downloadFeeds() {
        final Uri feedsUri = uri(RssNewsProvider.class, NewsFeedsTable.class);
        final Uri itemsUri = uri(RssFeedsProvider.class, RssFeedsTable.class);
        final Cursor cursor = getContentResolver().query(feedsUri,
                new String[]{NewsFeedsTable.COLUMN_FEED_ID, NewsFeedsTable.COLUMN_URL}, null, null, null);
        // With no cursor there is nothing to download, so the step is skipped.
        if (cursor == null)
            return;
        try {
            while (cursor.moveToNext()) {
                final long feedId = cursor.getLong(0);
                final String page;
                try {
                    // Pages are always decoded as UTF-8, whatever charset the server declares.
                    page = new String(download(cursor.getString(1)), "UTF-8");
                } catch (IOException e) {
                    Log.w(TAG, e);
                    // A failed download leaves the feed's items and its last-download time as they
                    // were.
                    continue;
                }

                final ContentValues feed = new ContentValues();
                final List<ContentValues> items = parseRss(page, feedId);
                // A page that is not RSS marks the feed as HTML and keeps its old items. An RSS
                // page's items replace all stored items of that feed, deleting before inserting,
                // so an RSS page with no items empties the feed.
                if (items == null) {
                    feed.put(NewsFeedsTable.COLUMN_CONTENT_TYPE, NewsFeedsTable.CONTENT_TYPE_HTML);
                } else {
                    getContentResolver().delete(itemsUri, RssFeedsTable.COLUMN_FEED_ID + " = ?",
                            new String[]{String.valueOf(feedId)});
                    getContentResolver().bulkInsert(itemsUri, items.toArray(new ContentValues[0]));
                    feed.put(NewsFeedsTable.COLUMN_CONTENT_TYPE, NewsFeedsTable.CONTENT_TYPE_RSS);
                }
                // Set for both the RSS and the HTML outcome, so it records the last download that
                // succeeded.
                feed.put(NewsFeedsTable.COLUMN_LAST_DOWNLOAD, System.currentTimeMillis());
                upsert(feedsUri, NewsFeedsTable.COLUMN_FEED_ID, String.valueOf(feedId), feed);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the RSS 2.0 items as rss_feeds rows, or {@code null} if the page is not RSS.
     */
    private static List<ContentValues> parseRss(String page, long feedId) {
        // Parses RFC 822 dates such as "Tue, 3 Jun 2008 11:05:30 +0000"; Locale.US keeps the
        // English day and month names parsing when the device uses another language.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
        final List<ContentValues> items = new ArrayList<>();
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(page));
            // The root element must be rss; any other root, such as html, makes the page count as
            // not RSS.
            if (parser.nextTag() != XmlPullParser.START_TAG || !"rss".equals(parser.getName()))
                return null;

            ContentValues item = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The end of an item adds the values built since its start tag; this check comes
                // first because the branches below look only at start tags.
                if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    items.add(item);
                    item = null;
                } else if (event != XmlPullParser.START_TAG) {
                    continue;
                } else if ("item".equals(parser.getName())) {
                    item = new ContentValues();
                    item.put(RssFeedsTable.COLUMN_FEED_ID, feedId);
                } else if (item == null || parser.getDepth() != 4) {
                    continue;
                } else if ("enclosure".equals(parser.getName())) {
                    item.put(RssFeedsTable.COLUMN_IMAGE_URL, parser.getAttributeValue(null, "url"));
                } else if ("title".equals(parser.getName())) {
                    // nextText returns the element's text and leaves the parser on its end tag.
                    item.put(RssFeedsTable.COLUMN_TITLE, parser.nextText().trim());
                } else if ("link".equals(parser.getName())) {
                    item.put(RssFeedsTable.COLUMN_TARGET_URL, parser.nextText().trim());
                } else if ("description".equals(parser.getName())) {
                    item.put(RssFeedsTable.COLUMN_DESCRIPTION, parser.nextText().trim());
                } else if ("pubDate".equals(parser.getName())) {
                    try {
                        // A date in another format is logged, and that item keeps no publish date.
                        item.put(RssFeedsTable.COLUMN_PUBLISH_DATE, dateFormat.parse(parser.nextText().trim()).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // An rss document with no items gives an empty list, not null, so the caller still
            // clears that feed's stored items.
            return items;
        } catch (XmlPullParserException | IOException e) {
            // Not well-formed XML, such as most HTML pages.
            return null;
        }
    }
}
