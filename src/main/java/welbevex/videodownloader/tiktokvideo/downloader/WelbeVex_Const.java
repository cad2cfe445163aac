/*
 * Holds app-wide constants: an ads on/off flag, two ad unit ids, the "Ads by" label text with an
 * HTML underline, and the store link that the More button opens.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

public class WelbeVex_Const {
    public static final boolean isActive_adMob = true;
    public static final String BANNER_AD_PUB_ID = "/6499/example/banner";
    public static final String INTRESTITIAL_AD_PUB_ID = "/6499/example/interstitial";
    public static final String ADS_BY = "Ads by <u>Privacy Policy</u>";
    public static final String SHARE_APP = "https://play.google.com/store/apps/developer?id=WelbeVex";
}
