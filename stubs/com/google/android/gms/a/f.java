// Stand-in for the Google Analytics hit builders: a_2 builds an event hit,
// d builds a screen view hit.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public final class f {
    public static final String HIT_TYPE_KEY = "hitType";
    public static final String CATEGORY_KEY = "category";
    public static final String ACTION_KEY = "action";

    private f() {
    }

    /** Event hit builder. */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a_2() {
            hit.put(HIT_TYPE_KEY, "event");
        }

        /** Sets the event category. */
        public a_2 a(String category) {
            hit.put(CATEGORY_KEY, category);
            return this;
        }

        /** Sets the event action. */
        public a_2 b(String action) {
            hit.put(ACTION_KEY, action);
            return this;
        }

        /** Builds the hit. */
        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }

    /** Screen view hit builder. */
    public static class d {
        /** Builds the hit. */
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(HIT_TYPE_KEY, "screenview");
            return hit;
        }
    }
}
