/*
 * Stand-in for the outside helper library's e-mail builder, which no registry serves.
 */
package haibison.android.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class a {
    public static class b {
        private final Context context;
        private String recipient = "";

        public b(Context context) {
            this.context = context;
        }

        public b b(String recipient) {
            this.recipient = recipient;
            return this;
        }

        /** Lets the user pick the e-mail app to write to the recipient. */
        public void d() {
            context.startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null)), null));
        }
    }
}
