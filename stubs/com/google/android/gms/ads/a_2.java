// Stand-in for the Google Mobile Ads ad listener: callers override the events they need.
// a() loaded, a(errorCode) failed to load, b() closed, c() left the app / came back from
// the ad, d() opened/clicked.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
