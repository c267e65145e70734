/*
 * Stand-in for the outside helper library's colour helpers, which no registry serves.
 */
package haibison.android.c;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

public final class b {
    /** The colour of a theme attribute, or the default when the theme has none. */
    public static int b(Context context, int attr, int defaultColor) {
        final TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, defaultColor);
        } finally {
            array.recycle();
        }
    }

    /** The colour of a colour resource. */
    public static int b(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
