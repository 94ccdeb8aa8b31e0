// Stand-in for the Google Analytics tracker: keeps the hits it is sent, each tagged
// with the screen that was current when it was sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final String SCREEN_NAME_KEY = "screenName";

    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    public Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends (records) a hit. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<String, String>(hit);
        if (screenName != null) {
            recorded.put(SCREEN_NAME_KEY, screenName);
        }
        hits.add(Collections.unmodifiableMap(recorded));
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
    }
}
