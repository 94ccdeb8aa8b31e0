// Stand-in for the Facebook SDK's AccessToken: the signed-in session's token. None until
// one is set (the login stand-in sets one); started AccessTokenTrackers hear of each change.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            if (old == accessToken) {
                return;
            }
            currentAccessToken = accessToken;
        }
        AccessTokenTracker.notifyChanged(old, accessToken);
    }
}
