/*
 * Ad stand-in: the ad service is not rebuilt here. A request, which asks for nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The emulator's test device id. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
