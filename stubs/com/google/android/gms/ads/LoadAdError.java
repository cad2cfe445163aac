/* Stand-in for the ads SDK (not served by the registry): only what the app calls. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
