// Stand-in for the Google Mobile Ads ad request: the test devices it names, built by a_2.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class c_2 {
    /** Error code the ad stand-ins report when asked to load without a request or ad unit. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Set<String> testDevices;

    private c_2(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<String>(testDevices));
    }

    /** Builder for an ad request. */
    public static class a_2 {
        private final Set<String> testDevices = new LinkedHashSet<String>();

        /** Adds a test device. */
        public a_2 b(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(testDevices);
        }
    }
}
