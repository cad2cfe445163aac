/* Stand-in for the ads SDK (not served by the registry): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /**
     * Ignores the context and width and returns a size with no dimensions, while the SDK computes
     * an adaptive banner size.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
