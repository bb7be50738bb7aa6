// Stand-in for Google Mobile Ads, which no reachable registry serves. No ad network: a load
// completes on the main thread's next turn, and show() uses up the loaded ad and reports it closed
// at once. loadsStarted and shown count what the app asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;
    public int loadsStarted;
    public int shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds here; the real class can fail and report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        loadsStarted++;
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shown++;
            listener.onAdClosed();
        }
    }
}
