// Stand-in for the Facebook SDK's initializer: a(Context) keeps the application context.
package com.facebook;

import android.content.Context;

public final class o {
    private static volatile Context applicationContext;

    private o() {
    }

    public static void a(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }
}
