/*
 * Starts the app as the system would: it asks the package manager for the launch intent, builds
 * that activity under Robolectric, then prints the application and launcher class names and every
 * visible non-empty text on the first screen, depth-first in layout order.
 */
package com.eb.poker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

// The start: launches the manifest's launcher activity and prints what its screen shows.
// Run through the README's start command, with the game-server stand-in running (not part of `mvn test`).
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launchIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().get();
        // Runs the work the activity posted during setup, so the printed texts are the settled
        // ones.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println(RuntimeEnvironment.getApplication().getClass().getSimpleName() + " / " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
