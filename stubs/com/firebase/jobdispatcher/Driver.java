// Stand-in for the job dispatcher's Driver: what runs the jobs, here just the context they run in.
package com.firebase.jobdispatcher;

import android.content.Context;

public interface Driver {
    Context getContext();
}
