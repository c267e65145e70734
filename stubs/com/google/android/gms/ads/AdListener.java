/*
 * Ad stand-in: the ad service is not rebuilt here. A listener of the stand-in ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Opened. */
    public void b() {
    }

    /** Closed. */
    public void c() {
    }
}
