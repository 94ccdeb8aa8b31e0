// Stand-in for the job dispatcher's Google Play driver: keeps the context jobs run in.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
