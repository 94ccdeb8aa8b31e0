/*
 * Loads the saved font name and size into GlobalState when the process starts, keeping
 * GlobalState's current values when nothing is saved. It also hands out one Tracker, created the
 * first time any caller asks for it.
 */
package com.eb.poker;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    // the font choices kept by the settings screen
    @Override
    public void onCreate() {
        super.onCreate();
        // This is the same "settings" file the settings screen writes, so the key names here must
        // match the ones it uses.
        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        GlobalState.fontName = prefs.getString("font1", GlobalState.fontName);
        GlobalState.fontSize = prefs.getInt("fontsize1", GlobalState.fontSize);
    }

    // the tracker that the game screen sends its screens and events to
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized, so two threads asking at once can't each create their own
        // Tracker.
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
