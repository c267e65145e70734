/*
 * Declares, through annotations, the schema for a table of newspapers and a table of their feeds,
 * plus a plain NewsItem holder for items read from feeds. Each table interface lists column names
 * as String constants tagged with SQL types. Its class annotation carries an ordering phrase built
 * from one of those constants. The content type column is read against the CONTENT_TYPE_*
 * constants, which NewsItem also uses as its default.
 */
package app.providers;

import haibison.android.simpleprovider.annotation.Column;

public class RssNewsProvider
        extends
        haibison.android.simpleprovider.c {

    @Override
    protected String a() {
        // Differs from the name in RssFeedsProvider, so the two providers keep separate files.
        return "rss-news.sqlite";
    }

    /**
     * Contains all available newspapers.
     *
     */
    @haibison.android.simpleprovider.annotation.a(a = "newspapers", c = NewspapersTable.COLUMN_DISPLAY_NAME
            + " COLLATE NOCASE")
    public static interface NewspapersTable
            extends
            haibison.android.simpleprovider.database.b {

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, d = true)
        public static final String COLUMN_NEWSPAPER_ID = "newspaper_id";

        /**
         * The newspapers annotation orders on this column with COLLATE NOCASE, SQLite's
         * case-insensitive comparison, so "abc" and "Abc" sort together.
         */
        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.TEXT)
        public static final String COLUMN_DISPLAY_NAME = "display_name";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.TEXT)
        public static final String COLUMN_URL = "url";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.TEXT)
        public static final String COLUMN_LOGO_URI = "logo_uri";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.TEXT)
        public static final String COLUMN_LOCAL_IMAGE_FILE = "local_image_file";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, e = true, f = 0L)
        public static final String COLUMN_FAVORITE = "favorite";

        /**
         * Unlike the other flagged INTEGER columns in this file, it carries f = 1L rather than 0L.
         */
        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, e = true, f = 1L)
        public static final String COLUMN_NEW = "new";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, e = true, f = 0L)
        public static final String COLUMN_UPDATED_AT = "updated_at";

    }// NewspapersTable

    /**
     * Contains all news feeds.
     *
     */
    @haibison.android.simpleprovider.annotation.a(a = "feeds", c = NewsFeedsTable.COLUMN_ITEM_ORDER)
    public static interface NewsFeedsTable
            extends
            haibison.android.simpleprovider.database.b {

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, d = true)
        public static final String COLUMN_FEED_ID = "feed_id";

        /**
         * Same column name as NewspapersTable.COLUMN_NEWSPAPER_ID, so feed rows can be matched to
         * newspaper rows on it.
         */
        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, d = true)
        public static final String COLUMN_NEWSPAPER_ID = "newspaper_id";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.TEXT)
        public static final String COLUMN_DISPLAY_NAME = "display_name";

        /**
         * The feeds annotation orders by this column alone, in SQL's default ascending direction.
         */
        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, d = true)
        public static final String COLUMN_ITEM_ORDER = "item_order";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.TEXT)
        public static final String COLUMN_URL = "url";

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, d = true, e = true, f = 0L)
        public static final String COLUMN_CONTENT_TYPE = "content_type";

        /**
         * Values for COLUMN_CONTENT_TYPE, whose f = 0L equals CONTENT_TYPE_UNKNOWN.
         */
        public static final int CONTENT_TYPE_UNKNOWN = 0;

        public static final int CONTENT_TYPE_RSS = 1;

        public static final int CONTENT_TYPE_HTML = 2;

        @haibison.android.simpleprovider.annotation.Column(a = Column.Type.INTEGER, e = true, f = 0L)
        public static final String COLUMN_LAST_DOWNLOAD = "last_download";

    }// NewsFeedsTable

    public static class NewsItem {

        /**
         * Ids start at -1, a value SQLite never assigns as an automatic row id, so an unset id can
         * be told apart from a real one.
         */
        public long id = -1;

        public long feedId = -1;

        public String title;

        public String description;

        public long publishDate;

        /**
         * Starts as CONTENT_TYPE_UNKNOWN, matching the f = 0L on COLUMN_CONTENT_TYPE.
         */
        public int contentType = NewsFeedsTable.CONTENT_TYPE_UNKNOWN;

        public int status = 1;
    }

}
