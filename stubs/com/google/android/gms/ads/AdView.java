// Stand-in for the Google Mobile Ads banner view: a TextView showing "Ad". Loading succeeds
// at once (the listener hears of it on the main looper); a click opens the ad and the user
// comes back from it, closing it, after AD_VIEWING_TIME_MS on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public static final long AD_VIEWING_TIME_MS = 35 * 1000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setText("Ad");
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request; the listener hears of it on the main looper. */
    public void loadAd(AdRequest request) {
        loaded = request != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final AdListener clicked = listener;
        if (loaded && clicked != null) {
            clicked.onAdOpened();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clicked.onAdClosed();
                }
            }, AD_VIEWING_TIME_MS);
        }
        return true;
    }
}
