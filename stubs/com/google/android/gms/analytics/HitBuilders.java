// Stand-in for the Google Analytics hit builders: an event hit and a screen view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    public static final String HIT_TYPE_KEY = "hitType";
    public static final String CATEGORY_KEY = "category";
    public static final String ACTION_KEY = "action";

    private HitBuilders() {
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put(HIT_TYPE_KEY, "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put(CATEGORY_KEY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put(ACTION_KEY, action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(HIT_TYPE_KEY, "screenview");
            return hit;
        }
    }
}
