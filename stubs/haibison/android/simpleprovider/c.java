/*
 * Stand-in for the outside content provider library's provider base, which no registry serves: a
 * SQLite table per nested interface annotated with annotation.a, a column per field annotated
 * with Column, served on content://authority/table.
 */
package haibison.android.simpleprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import haibison.android.simpleprovider.annotation.Column;
import haibison.android.simpleprovider.annotation.a;
import haibison.android.simpleprovider.database.b;

import java.lang.reflect.Field;

/**
 * Creates one SQLite table per public nested type annotated with annotation.a when the database
 * file is first made, starting with an autoincrement _id and adding a column named by each Column
 * field's static value. Query, insert, update and delete use the table named by the Uri's first
 * path segment and notify that Uri after every update or delete, and after an insert that
 * succeeds. Since onUpgrade is empty and the version stays 1, schema changes never reach an
 * existing file.
 */
public abstract class c extends ContentProvider {
    private SQLiteOpenHelper helper;

    /** The database file name. */
    protected abstract String a();

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), a(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> table : c.this.getClass().getClasses()) {
                    final a tableInfo = table.getAnnotation(a.class);
                    if (tableInfo == null)
                        continue;
                    final StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableInfo.a())
                            .append(" (" + b._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
                    for (Field field : table.getDeclaredFields()) {
                        final Column column = field.getAnnotation(Column.class);
                        if (column == null)
                            continue;
                        try {
                            sql.append(", ").append(field.get(null)).append(' ').append(column.a());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                        if (column.d())
                            sql.append(" NOT NULL");
                        if (column.e())
                            sql.append(" DEFAULT ").append(column.f());
                    }
                    db.execSQL(sql.append(')').toString());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The annotation of the table that the Uri names. */
    private a table(Uri uri) {
        for (Class<?> table : getClass().getClasses()) {
            final a tableInfo = table.getAnnotation(a.class);
            if (tableInfo != null && tableInfo.a().equals(uri.getPathSegments().get(0)))
                return tableInfo;
        }
        throw new IllegalArgumentException("Unknown table: " + uri);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final a tableInfo = table(uri);
        final Cursor cursor = helper.getReadableDatabase().query(tableInfo.a(), projection, selection, selectionArgs,
                null, null, TextUtils.isEmpty(sortOrder) ? tableInfo.c() : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final long id = helper.getWritableDatabase().insert(table(uri).a(), null, values);
        if (id < 0)
            return null;
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = helper.getWritableDatabase().update(table(uri).a(), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count = helper.getWritableDatabase().delete(table(uri).a(), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
