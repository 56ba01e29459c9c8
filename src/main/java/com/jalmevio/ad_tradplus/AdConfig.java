/*
 * Holds the interstitial ad unit id in one shared, process-wide instance. The plugin's initSdk
 * handler writes it, and AdManager reads it once when it builds its interstitial.
 */
package com.jalmevio.ad_tradplus;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class AdConfig {
    public static final AdConfig instance = new AdConfig();

    @NonNull
    private static String interstitialId = "";

    private AdConfig() {
    }

    @NonNull
    public final String getInterstitialId() {
        return interstitialId;
    }

    public final void setInterstitialId(@NonNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        interstitialId = value;
    }
}
