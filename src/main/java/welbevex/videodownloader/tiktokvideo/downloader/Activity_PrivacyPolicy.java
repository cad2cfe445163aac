/*
 * Inflates the privacy policy layout and nothing more: it keeps no state and never reads its
 * starting intent.
 */
package welbevex.videodownloader.tiktokvideo.downloader;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy.
 */
public class Activity_PrivacyPolicy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
