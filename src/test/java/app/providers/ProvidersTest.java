package app.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import haibison.android.simpleprovider.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void insert(Uri uri, Object... columnsAndValues) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        resolver.insert(uri, values);
    }

    private List<String> names(Uri uri, String column, String selection) {
        final List<String> names = new ArrayList<>();
        final Cursor cursor = resolver.query(uri, null, selection, null, null);
        while (cursor.moveToNext())
            names.add(cursor.getString(cursor.getColumnIndex(column)));
        cursor.close();
        return names;
    }

    @Test
    public void tablesAnswerInTheirOrderAndSelection() {
        final Uri newspapers = b.a(RuntimeEnvironment.getApplication(), RssNewsProvider.class,
                RssNewsProvider.NewspapersTable.class);
        final Uri feeds = b.a(RuntimeEnvironment.getApplication(), RssNewsProvider.class,
                RssNewsProvider.NewsFeedsTable.class);
        final Uri items = b.a(RuntimeEnvironment.getApplication(), RssFeedsProvider.class,
                RssFeedsProvider.RssFeedsTable.class);
        insert(newspapers, "newspaper_id", 1, "display_name", "banana");
        insert(newspapers, "newspaper_id", 2, "display_name", "Apple", "favorite", 1);
        insert(feeds, "feed_id", 1, "newspaper_id", 1, "item_order", 2, "display_name", "second");
        insert(feeds, "feed_id", 2, "newspaper_id", 1, "item_order", 1, "display_name", "first");
        insert(feeds, "feed_id", 3, "newspaper_id", 2, "item_order", 0, "display_name", "elsewhere");
        insert(items, "feed_id", 1, "publish_date", 10, "title", "older");
        insert(items, "feed_id", 1, "publish_date", 20, "title", "newer");

        assertEquals("[Apple, banana]", names(newspapers, "display_name", null).toString());
        assertEquals("[1, 0]", names(newspapers, "favorite", null).toString());
        assertEquals("[0, 0, 0]", names(feeds, "content_type", null).toString());
        assertEquals("[elsewhere, first, second]", names(feeds, "display_name", null).toString());
        assertEquals("[first, second]", names(feeds, "display_name",
                haibison.android.simpleprovider.a.b.a(new Object[]{"newspaper_id", '=', 1L})).toString());
        assertEquals("[newer, older]", names(items, "title", null).toString());
    }
}
