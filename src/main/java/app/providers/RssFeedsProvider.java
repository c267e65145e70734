/*
 * Declares the schema for stored RSS feed entries by subclassing the library provider c, naming a
 * storage file and describing one table through annotations. Each column is a String constant
 * holding its name and tagged with its type, and the table annotation carries the ordering phrase
 * "publish_date DESC", so later dates come first.
 */
package app.providers;

import haibison.android.simpleprovider.annotation.Column;
import haibison.android.simpleprovider.c;

/**
 * RSS feeds provider.
 *
 */
public class RssFeedsProvider extends c {

    @Override
    protected String a() {
        // Fixed file name, kept distinct from the one RssNewsProvider returns so the two providers
        // do not share a file.
        return "rss-feeds.sqlite";
    }

    /**
     * Contains feeds.
     *
     */
    @haibison.android.simpleprovider.annotation.a(a = "rss_feeds", c = RssFeedsTable.COLUMN_PUBLISH_DATE + " DESC")
    public static interface RssFeedsTable extends haibison.android.simpleprovider.database.b {

        @Column(a = Column.Type.INTEGER, d = true)
        public static final String COLUMN_FEED_ID = "feed_id";

        @Column(a = Column.Type.TEXT)
        public static final String COLUMN_TITLE = "title";

        @Column(a = Column.Type.TEXT)
        public static final String COLUMN_DESCRIPTION = "description";

        @Column(a = Column.Type.TEXT)
        public static final String COLUMN_TARGET_URL = "target_url";

        @Column(a = Column.Type.TEXT)
        public static final String COLUMN_IMAGE_URL = "image_url";

        @Column(a = Column.Type.TEXT)
        public static final String COLUMN_LOCAL_IMAGE_FILE = "local_image_file";

        @Column(a = Column.Type.INTEGER, e = true, f = 0L)
        public static final String COLUMN_PUBLISH_DATE = "publish_date";
    }// RssFeedsTable

}
