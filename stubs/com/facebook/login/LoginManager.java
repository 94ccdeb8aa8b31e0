// Stand-in for the Facebook SDK's LoginManager. There is no sign-in service: a login
// succeeds exactly when a Profile has been set (Profile.setCurrentProfile), and then gets
// an access token for that profile; otherwise it is cancelled. Results reach the callbacks
// through the CallbackManager they were registered with.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.UUID;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new IllegalArgumentException("Use a CallbackManager from CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        LoginResult result = resultCode == Activity.RESULT_OK ? signIn() : null;
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    /** Logs in at once and reports the outcome to the callbacks registered with callbackManager. */
    public void logIn(CallbackManager callbackManager) {
        int resultCode = signIn() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if (callbackManager != null) {
            callbackManager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, null);
        }
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
        AccessToken.setCurrentAccessToken(null);
    }

    /** Gives the current profile an access token; null when nobody can sign in. */
    private static LoginResult signIn() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            return null;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !profile.getId().equals(token.getUserId())) {
            token = new AccessToken(UUID.randomUUID().toString(), profile.getId());
            AccessToken.setCurrentAccessToken(token);
        }
        return new LoginResult(token);
    }
}
