/*
 * Handles refreshes of the Firebase registration token: it reads the new token, logs it at debug
 * level and passes it to sendTokenToServer.
 */
package com.eb.poker;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
  private static final String TAG = "MyFirebaseIIDService";
  @Override
  public void onTokenRefresh() {
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    Log.d(TAG, "Refreshed token: " + refreshedToken);
    sendTokenToServer(refreshedToken);
  }
  private void sendTokenToServer(String token) {
    // Intentionally does nothing.
  }
}
