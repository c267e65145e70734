/*
 * Stand-in for the outside content provider library's base of tables, which no registry serves.
 */
package haibison.android.simpleprovider.database;

public interface b {
    /** INTEGER PRIMARY KEY AUTOINCREMENT in every table. */
    String _ID = "_id";
}
