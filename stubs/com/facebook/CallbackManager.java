// Stand-in for the Facebook SDK's CallbackManager: activities forward their
// activity results here, and it hands them to the callbacks registered for that request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
