// Stand-in for the support library's ActionBar: wraps the activity's platform
// action bar, which may be missing (e.g. after requestWindowFeature(FEATURE_NO_TITLE)).
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void hide() {
        android.app.ActionBar platformBar = activity.getActionBar();
        if (platformBar != null) {
            platformBar.hide();
        }
    }
}
