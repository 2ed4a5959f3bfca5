/*
 * Stand-in for the ad service's banner size (com.google.android.gms.ads.AdSize). No banner is
 * ever shown, so the size holds nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
