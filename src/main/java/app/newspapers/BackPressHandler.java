package app.newspapers;

import android.support.v4.app.Fragment;

/**
 * A fragment that {@link app.activities.BaseActivity} offers the back key before the activity
 * handles it.
 */
public class BackPressHandler extends Fragment {
    /**
     * @return {@code true} if the key was consumed; by default it is not.
     */
    public boolean onBackPressed() {
        return false;
    }
}
