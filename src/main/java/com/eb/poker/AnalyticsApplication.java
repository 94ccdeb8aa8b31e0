package com.eb.poker;

import android.app.Application;

import com.google.android.gms.a.i;

public class AnalyticsApplication extends Application {
    private i tracker;

    // the tracker that the game screen sends its screens and events to
    synchronized public i getDefaultTracker() {
        if (tracker == null) {
            tracker = new i();
        }
        return tracker;
    }
}
