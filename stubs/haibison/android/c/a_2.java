/*
 * Stand-in for the outside helper library's id source, which no registry serves.
 */
package haibison.android.c;

import java.util.concurrent.atomic.AtomicInteger;

public final class a_2 {
    private static final AtomicInteger lastId = new AtomicInteger();

    /** A new unique int on each call. */
    public static int c() {
        return lastId.incrementAndGet();
    }
}
