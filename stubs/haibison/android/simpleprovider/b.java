/*
 * Stand-in for the outside content provider library's Uri helper, which no registry serves.
 */
package haibison.android.simpleprovider;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class b {
    /** content://authority/table, the authority taken from the manifest's provider entry. */
    public static Uri a(Context context, Class<? extends c> provider, Class<?> table) {
        try {
            return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(context.getPackageManager()
                            .getProviderInfo(new ComponentName(context, provider), 0).authority)
                    .appendPath(table.getAnnotation(haibison.android.simpleprovider.annotation.a.class).a())
                    .build();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
