/*
 * Stand-in for the outside screen library's dialog owner interface, which no registry serves.
 */
package haibison.android.fad7;

import android.os.Messenger;

public interface c<T> {
    /** The messenger that receives the results of the given dialog. */
    Messenger a(T dialog);
}
