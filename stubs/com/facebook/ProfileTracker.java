// Stand-in for the Facebook SDK's ProfileTracker: once started, it is told about
// every change of the current Profile until stopped.
package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    private static final CopyOnWriteArrayList<ProfileTracker> STARTED = new CopyOnWriteArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        STARTED.addIfAbsent(this);
    }

    public void stopTracking() {
        STARTED.remove(this);
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : STARTED) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
