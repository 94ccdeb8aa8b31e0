// Stand-in for the Facebook SDK's callback manager implementation: keeps, per request
// code, the handlers that the login and share stand-ins register, and runs them on a result.
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB00;
    public static final int SHARE_REQUEST_CODE = 0xFB01;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, List<Callback>> callbacks = new HashMap<Integer, List<Callback>>();

    CallbackManagerImpl() {
    }

    public synchronized void registerCallback(int requestCode, Callback callback) {
        List<Callback> list = callbacks.get(requestCode);
        if (list == null) {
            list = new ArrayList<Callback>();
            callbacks.put(requestCode, list);
        }
        list.add(callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Callback> list;
        synchronized (this) {
            List<Callback> registered = callbacks.get(requestCode);
            if (registered == null || registered.isEmpty()) {
                return false;
            }
            list = new ArrayList<Callback>(registered);
        }
        for (Callback callback : list) {
            callback.onActivityResult(resultCode, data);
        }
        return true;
    }
}
