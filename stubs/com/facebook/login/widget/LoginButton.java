// Stand-in for the Facebook SDK's LoginButton: shows "Log in with Facebook" while signed
// out and "Log out" while signed in (an AccessToken is current); a click logs in (through
// LoginManager, which succeeds only when a Profile has been set) or out.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    public static final String LOG_IN_TEXT = "Log in with Facebook";
    public static final String LOG_OUT_TEXT = "Log out";

    private final List<String> readPermissions = new ArrayList<String>();
    private CallbackManager callbackManager;
    private final AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                refreshText();
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshText();
                    }
                });
            }
        }
    };

    public LoginButton(Context context) {
        super(context);
        refreshText();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshText();
    }

    public void setReadPermissions(String... permissions) {
        readPermissions.clear();
        readPermissions.addAll(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (isSignedIn()) {
            LoginManager.getInstance().logOut();
        } else {
            LoginManager.getInstance().logIn(callbackManager);
        }
        refreshText();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accessTokenTracker.startTracking();
        refreshText();
    }

    @Override
    protected void onDetachedFromWindow() {
        accessTokenTracker.stopTracking();
        super.onDetachedFromWindow();
    }

    private static boolean isSignedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    private void refreshText() {
        setText(isSignedIn() ? LOG_OUT_TEXT : LOG_IN_TEXT);
    }
}
