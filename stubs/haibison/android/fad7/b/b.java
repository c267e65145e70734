/*
 * Stand-in for the outside screen library's view helper, which no registry serves.
 */
package haibison.android.fad7.b;

import android.view.View;

public final class b {
    /** Finds a view by its id. */
    public static View a(View view, int id) {
        return view.findViewById(id);
    }
}
