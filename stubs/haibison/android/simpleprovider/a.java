/*
 * Stand-in for the outside content provider library's selection helper, which no registry serves.
 */
package haibison.android.simpleprovider;

import android.database.DatabaseUtils;

public final class a {
    public static final class b {
        /** Joins {column, operator, value} into a selection; a string value is escaped. */
        public static String a(Object[] selection) {
            final Object value = selection[2];
            return selection[0] + " " + selection[1] + " "
                    + (value instanceof CharSequence ? DatabaseUtils.sqlEscapeString(value.toString()) : value);
        }
    }
}
