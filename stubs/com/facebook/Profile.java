// Stand-in for the Facebook SDK's Profile: the signed-in user's id and name. Nobody is
// signed in until setCurrentProfile is called; started ProfileTrackers hear of each change.
package com.facebook;

public final class Profile {
    private static volatile Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            if (old == profile) {
                return;
            }
            currentProfile = profile;
        }
        ProfileTracker.notifyChanged(old, profile);
    }
}
