// Stand-in for the Google Mobile Ads rewarded video listener: a(reward) rewarded,
// b(errorCode) failed to load, k() loaded, l() opened, m() started, n() closed, o() left the app.
package com.google.android.gms.ads.reward;

public interface c {
    void a(a_2 reward);

    void b(int errorCode);

    void k();

    void l();

    void m();

    void n();

    void o();
}
