/*
 * Ad stand-in: the ad service is not rebuilt here. The banner's size.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
