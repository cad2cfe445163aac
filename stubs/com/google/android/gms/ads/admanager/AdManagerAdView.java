/* Stand-in for the ads SDK (not served by the registry): a banner view that shows nothing. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/**
 * Loading, pausing, resuming and destroying do nothing here, while the SDK's view fetches and
 * manages a live banner.
 */
public final class AdManagerAdView extends View {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdManagerAdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
