/*
 * Builds the main activity under Robolectric with a Host serving the real updater, lets the update
 * finish, then prints the window title and the text of each visible text view, depth first.
 */
package app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, as its host, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        final Host host = new Host();
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.settle();
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not visible hides its whole subtree, because its children are never visited;
     * empty texts are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
