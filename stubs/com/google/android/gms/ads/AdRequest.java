/*
 * Ad stand-in: the ad service is not rebuilt here. A request, which asks for nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The emulator's test device id. */
    public static final String a_4 = "emulator";

    public static final class Builder {
        /** Adds a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
